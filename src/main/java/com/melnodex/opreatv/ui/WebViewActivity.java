/*
 * Shows one web page in a WebView with a title bar, back/forward/refresh buttons and a progress
 * bar, all set up in onCreate from intent extras. The WebViewClient keeps link navigation inside
 * the view and updates the back/forward buttons after each page finishes. The WebChromeClient
 * drives the progress bar and title, and it handles image picking: it stores the page's callback
 * in a field and starts a chooser with REQUEST_FILE_CHOOSER. onActivityResult then hands the
 * picked Uri back through that stored callback. The hardware back key and the back button both
 * step through the WebView history before the activity closes.
 */
package com.melnodex.opreatv.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnodor.StringUtil;
import com.melnodex.core.utils.JsonUtils;
import com.melnodex.opreatv.R;
import com.log.Logger;

import java.io.File;

import org.json.JSONObject;

public class WebViewActivity extends FragmentActivity implements View.OnClickListener{

	private static final String logTag = WebViewActivity.class.getSimpleName();
	public WebView webView;
	public ImageButton exitButton, closeButton;
	public ImageButton backButton, forwardButton, refreshButton;
	public ProgressBar progressBar;
	public TextView titleView;
	private String pageType, apkName;
	private final Activity activity = this;
	private String pageTitle;
	/**
	 * Taken from the "isZoom" extra and used only for setSupportZoom; the built-in zoom controls
	 * stay off either way.
	 */
	private boolean zoomEnabled = false;
	/**
	 * Callback for the single-Uri openFileChooser path; handleFileChooserResult reads it on
	 * devices older than Lollipop.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Callback from onShowFileChooser; handleFileChooserResult clears it after each result, so a
	 * result with no new request reaches the error-log branch.
	 */
	private ValueCallback<Uri[]> uploadMessageArray;
	/**
	 * Request code shared by both chooser paths; onActivityResult matches it.
	 */
	private final static int REQUEST_FILE_CHOOSER = 102;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		webView = (WebView)findViewById(R.id.webview_window);
		exitButton = (ImageButton)findViewById(R.id.btn_exit_web_activity);
		closeButton = (ImageButton)findViewById(R.id.btn_close_web_activity);
		backButton = (ImageButton)findViewById(R.id.web_back); //上一页button先设置为false, 检查后才设为true
		forwardButton = (ImageButton)findViewById(R.id.web_forward); 
		refreshButton = (ImageButton)findViewById(R.id.web_refresh);
		progressBar = (ProgressBar)findViewById(R.id.progressWebLoading);
		titleView = (TextView)findViewById(R.id.textWebActivityTitle);

		exitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		backButton.setEnabled(false);
		backButton.setOnClickListener(this);
		forwardButton.setEnabled(false);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		progressBar.setVisibility(View.GONE);

		Intent intent = getIntent();
		// With no intent, the WebView is never configured or loaded and only a warning is logged.
		if (intent != null) {
			String url = intent.getStringExtra("url");
			pageTitle = intent.getStringExtra("title");
			zoomEnabled = intent.getBooleanExtra("isZoom", false);
			apkName = intent.getStringExtra("apkname");
			pageType = intent.getStringExtra("type");
			// A non-empty "title" extra takes priority over the page's own title, which
			// onReceivedTitle applies.
			if (!StringUtil.isEmpty(pageTitle)) {
				titleView.setText(pageTitle);
			}
			//对webView进行设置
			WebSettings settings = this.webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
			settings.setBuiltInZoomControls(false);
			settings.setSupportZoom(zoomEnabled); // 支持缩放
			// Removes any Java objects registered under these three names, so page JavaScript
			// cannot call them.
			this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
			this.webView.removeJavascriptInterface("accessibility");
			this.webView.removeJavascriptInterface("accessibilityTraversal");
			webView.requestFocus(View.FOCUS_DOWN);
			// Gives the WebView focus on press or release when it lacks it, so key input reaches
			// the page; returning false lets the WebView still handle the touch itself.
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					int action = event.getAction();
					if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
						view.requestFocus();
					}
					return false;
				}
			});
			webView.setWebViewClient(webViewClient);
			WebChromeClient webChromeClient = new WebChromeClient(){

				public void customOpenFileChooser(ValueCallback<Uri> valueCallback) {
					uploadMessage = valueCallback;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					startActivityForResult(Intent.createChooser(i, "选择文件"), REQUEST_FILE_CHOOSER);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// For example, progress 40 shows the bar at 40, and 100 resets it to 0 and
					// hides it.
					if (newProgress < 100) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
					}
					if (newProgress == 100) {
						progressBar.setProgress(0);
						progressBar.setVisibility(View.GONE);
					}
					super.onProgressChanged(view, newProgress);
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					if (StringUtil.isEmpty(pageTitle)) {
						titleView.setText(title);
					}else{
						titleView.setText(pageTitle);
					}
				}

				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
					uploadMessageArray = filePathCallback;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					startActivityForResult(Intent.createChooser(i, "选择文件"), REQUEST_FILE_CHOOSER);
					return true;
				}

				public void openFileChooser(ValueCallback<Uri> valueCallback) {
					customOpenFileChooser(valueCallback);
				}

				public void openFileChooser(ValueCallback valueCallback, String acceptType) {
					customOpenFileChooser(valueCallback);
				}

				public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
					customOpenFileChooser(valueCallback);

				}
			};

			webView.setWebChromeClient(webChromeClient);
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

			WebSettings webSettings = webView.getSettings();
			// LOAD_NO_CACHE makes every load come from the network instead of a cached copy.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

			webView.loadUrl(url);

		}else {
			Logger.warn(logTag, "intent is null");
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(this.webView != null) {
			// Replaces the current page with a blank one before destroy, so its content stops
			// first.
			this.webView.loadUrl("about:blank");
			this.webView.destroy();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history and finishes only when there is none. It
		// returns true in both cases, so the default back handling never runs as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.debug(logTag, "keycode back");
			if(webView != null && webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private WebViewClient webViewClient = new WebViewClient(){
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.debug(logTag, "onPageFinished. goback = " +view.canGoBack() +", " +
					"forward = " +view.canGoForward());
			// The buttons follow the history after every finished load; on the first page both are
			// disabled.
			backButton.setEnabled(view.canGoBack());
			forwardButton.setEnabled(view.canGoForward());
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true in every case, so the WebView never navigates by itself. http/https
			// links are loaded through loadUrl, and URLs ending in "apk" are dropped. Any other
			// scheme goes to an ACTION_VIEW intent, and if starting it throws, nothing more
			// happens.
			Logger.debug(logTag, "jump url:" +url);
			//先检查.apk
			if(url.endsWith("apk")){
				// apk链接不处理
			}else if(!url.startsWith("http:") && !url.startsWith("https:")){
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}catch (Exception e){

				}
			} else{
				view.loadUrl(url);
			}
			return true;
		}
	};

	/**
	 * Calls the page's global updatedata function with two ints, and a missing key counts as 0.
	 * For example, {"invite_count":3} gives javascript:updatedata(3,0). It does nothing while
	 * finishing or when json is null.
	 */
	private void updatePageData(JSONObject json)
	{
		if(isFinishing() || json == null) {
			return;
		}
		int inviteCount = JsonUtils.optInt(json, "invite_count", 0);
		int vipDay = JsonUtils.optInt(json, "vip_day", 0);
		webView.loadUrl("javascript:updatedata(" +inviteCount +"," +vipDay +")");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_exit_web_activity:
		case R.id.btn_close_web_activity:
			activity.finish();
			break;
		case R.id.web_back:
			if(webView.canGoBack()){
				webView.goBack();
			}
			break;
		case R.id.web_forward:
			if(webView.canGoForward()){
				webView.goForward();
			}
			break;
		case R.id.web_refresh:
			webView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the chooser's result is routed; other request codes just reach super.
		if (requestCode == REQUEST_FILE_CHOOSER) {
			handleFileChooserResult(resultCode, intent);
		}
	}

	private void handleFileChooserResult(int resultCode, Intent intent) {
		// On Lollipop and later, parseResult turns the result into a Uri array (or null) for the
		// array callback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (uploadMessageArray != null) {
				uploadMessageArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			}else{
				Logger.error(logTag, "mUploadMsg is null");
			}
		} else {
			// Before Lollipop, the result is null unless the picker returned RESULT_OK with data.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			if(Build.BRAND != null && "smartisan".equals(Build.BRAND)){
				String path = null;
				try{
					Cursor cursor = managedQuery(result, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(index);
				}catch (Exception e){
					path = null;
				}
				if(!TextUtils.isEmpty(path)){
					try{
						result = Uri.fromFile(new File(path));
					}catch (Exception e){

					}
				}
			}
			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
			}else{
				Logger.error(logTag, "mUploadMsgOld is null");
			}
		}
		uploadMessageArray = null;
	}
}
