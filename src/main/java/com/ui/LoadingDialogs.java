/*
 * Manages one shared loading dialog kept in static fields. Each show method returns the dialog
 * that is already showing, if there is one, without changing its text or its cancel setting.
 * Otherwise it inflates dialog_loading, keeps the message TextView for setLoadingMessage, and
 * shows a new full-size dialog that ignores outside touches. A null activity makes every show
 * method return null, and dismissLoading closes the dialog and clears both fields.
 */
package com.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.opreatv.R;
import com.calnodor.StringUtil;

public class LoadingDialogs {
	private static Dialog loadingDialog;
	private static TextView messageView;

	/**
	 * 显示加载中...对话框
	 */
	public static Dialog showLoading(Activity act) {
		// Passes an empty hint, so showLoadingWithHint shows its default loading text.
		return showLoadingWithHint(act, "");
	}

	/***
	 * 显示加在中，同时显示提示信息
**/
	public static Dialog showLoadingWithHint(Activity act, String msg) {
		if (null == act) {
			return null;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return loadingDialog;
		}

		View view = LayoutInflater.from(act).inflate(
				R.layout.dialog_loading, null);
		messageView = (TextView) view.findViewById(R.id.tv_loading_msg);
		// If StringUtil reports the message as empty, the default loading text is shown instead.
		if( !StringUtil.isEmpty(msg) ) {
			messageView.setText(msg);
		}else {
			messageView.setText("加载中...");
		}
		loadingDialog = new Dialog(act, R.style.LoadingDialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		// -1 is MATCH_PARENT, so the content fills the dialog in both directions.
		loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
				-1, -1));
		loadingDialog.show();
		return loadingDialog;
	}


	/**
	 * 显示加载中...对话框,可以指定提示信息
	 */
	public static Dialog showLoadingWithMessage(Activity act, String msg, boolean isIgnoreBack) {
		if (null == act) {
			return null;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return loadingDialog;
		}

		View view = LayoutInflater.from(act).inflate(
				R.layout.dialog_loading, null);
		messageView = (TextView) view.findViewById(R.id.tv_loading_msg);
		// Unlike showLoadingWithHint, the message is set exactly as given, with no default text.
		messageView.setText(msg);
		loadingDialog = new Dialog(act, R.style.LoadingDialog);
		// isIgnoreBack is inverted for setCancelable, so true keeps back from cancelling the dialog.
		loadingDialog.setCancelable(!isIgnoreBack);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
				-1, -1));
		loadingDialog.show();
		return loadingDialog;
	}
	
	/**
	 * Changes the text of the current dialog. After dismissLoading it does nothing, because
	 * messageView is null then.
	 */
	public static void setLoadingMessage( String msg ){
		if( messageView != null ) {
			messageView.setText(msg);
		}
	}
	
	/**
	 * 显示加载中...对话框, 可以强制要求用户等待
	 */
	public static Dialog showLoadingCancelable(Activity act, boolean isCancelable) {
		if (null == act) {
			return null;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return loadingDialog;
		}

		View view = LayoutInflater.from(act).inflate(
				R.layout.dialog_loading, null);
		// No text is set here, but setLoadingMessage can fill it in later.
		messageView = (TextView) view.findViewById(R.id.tv_loading_msg);
		loadingDialog = new Dialog(act, R.style.LoadingDialog);
		loadingDialog.setCancelable(isCancelable);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
				-1, -1));
		loadingDialog.show();
		return loadingDialog;
	}
	/**
	 * 取消加载中...对话框
	 */
	public static void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Both fields are cleared even when the dialog was already cancelled, so the next show
		// call builds a fresh dialog.
		loadingDialog = null;
		messageView = null;
	}
}
