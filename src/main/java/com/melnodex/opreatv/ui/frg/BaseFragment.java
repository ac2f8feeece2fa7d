/*
 * Base fragment with a soft-keyboard helper: sendInputMessage posts a show or hide request to
 * inputHandler, which runs on the thread that created the fragment. A show request retries every
 * 50 ms while showSoftInput fails. Once it succeeds or the time budget runs out, it requests focus
 * for the view, but only the first time. imm is set in onCreate, so messages must not be sent
 * before that. getHostActivity falls back to MainActivity.Instance when the fragment is detached.
 */
package com.melnodex.opreatv.ui.frg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melnodex.opreatv.ui.MainActivity;

public class BaseFragment extends Fragment {

    public static final int SOFT_INPUT_SHOW = 0;
    public static final int SOFT_INPUT_HIDDEN = 1;
    /**
     * showAttempts counts milliseconds, not tries. Each retry adds 50 while the total is below
     * 3000, which allows at most 60 retries (at 0, 50, … 2950).
     */
    private static final int MAX_SHOW_ATTEMPT_MILLIS = 3000;
    private static final int RETRY_INTERVAL_MILLIS = 50;
    public Bundle extras = new Bundle();
    public String pageName;
    public InputMethodManager imm; // 输入法管理器
    public String inputText = "";
    private int showAttempts = 0;
    private boolean inputFocusRequested = false;
    @SuppressLint("HandlerLeak")
    private Handler inputHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            View editText = (View) msg.obj;

            switch (msg.what) {
                // 显示输入法
                case SOFT_INPUT_SHOW:
                    if (!imm.showSoftInput(editText, 0) && showAttempts < MAX_SHOW_ATTEMPT_MILLIS) {
                        // 输入法弹出失败，延时重试
                        showAttempts += RETRY_INTERVAL_MILLIS;

                        // Copies what and obj into a new message, because the one being handled is
                        // recycled after dispatch.
                        Message retryMsg = Message.obtain(msg);
                        inputHandler.sendMessageDelayed(retryMsg, RETRY_INTERVAL_MILLIS);
                    } else {
                        // Reached after a success or once the budget is used up. The budget resets
                        // here, and inputFocusRequested is never cleared, so focus is requested at
                        // most once per fragment.
                        showAttempts = 0;
                        if (!inputFocusRequested) {
                            // 重设focus, 只做一次
                            editText.requestFocus();
                            inputFocusRequested = true;
                        }
                    }
                    break;
                // 隐藏输入法
                case SOFT_INPUT_HIDDEN:
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    break;
            }
        }
    };

    /**
     * Default is false, meaning the key is not consumed; subclasses override this to handle keys.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public FragmentActivity getHostActivity() {
        FragmentActivity context = super.getActivity();
        return context == null ? MainActivity.Instance : context;
    }

    /**
     * 软键盘显示/隐藏指令，显示失败时会延时重试
     */
    public void sendInputMessage(int what, View editText) {
        Message msg = inputHandler.obtainMessage(what);
        msg.obj = editText;
        inputHandler.sendMessage(msg);
    }
}
