/*
 * Runs a login screen with two paths. The QR path loads an image and a scene id from the server,
 * shows the image, and then polls the scene state until the user is logged in. The phone path
 * takes digits from an on-screen numeric keyboard. Eleven digits open a confirm dialog, which
 * requests a six-digit code; six digits entered after that are checked against the stored code
 * before the login request goes out. Both paths end the same way on success: store the user in
 * UserManager, fetch the cloud list, post LoginEvent and finish the host activity. The
 * phoneLoginFocused flag and handleKeyEvent coordinate focus between the WeChat panel, the phone
 * panel and the keyboard.
 */
package com.melnodex.opreatv.ui.frg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eventbus.EventBusHelper;
import com.alvotec.Base64Util;
import com.ui.ConfirmPhoneDialog;
import com.download.ResponseData;
import com.melnodex.base.utils.CustomToast;
import com.melnodex.base.utils.KwTimer;
import com.melnodex.core.utils.JsonUtils;
import com.melnodex.opreatv.DeviceInfo;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.bean.BaseResponse;
import com.melnodex.opreatv.data.bean.UserBean;
import com.melnodex.opreatv.data.parser.UserResponseParser;
import com.melnodex.opreatv.mgr.CloudListMgr;
import com.melnodex.opreatv.network.RequestListeners.ErrorListener;
import com.melnodex.opreatv.network.RequestListeners.RemoteListener;
import com.melnodex.opreatv.ui.widget.keyboard.SkbContainer;
import com.melnodex.opreatv.ui.widget.keyboard.SoftKey;
import com.account.LoginEvent;
import com.google.gson.Gson;
import com.melnodex.opreatv.helper.DeviceUtils;
import com.melnodex.opreatv.helper.AesCipher;
import com.melnodex.opreatv.helper.ViewAnimations;
import com.keyboard.SoftKeyBoardListener;
import com.log.Logger;
import com.rentarex.RequestFactory;
import com.rentarex.RequestInfo;
import com.rentarex.UrlManager;
import com.user.UserManager;
import com.calnodor.StringUtil;

import org.json.JSONObject;

import java.security.SecureRandom;

public class LoginFragment extends LoadableFrg {

    private static final String TAG = "LoginFragment";
    /**
     * The handler maps this code to requestLoginStatus. onDestroyView drops every pending message,
     * so polling stops with the view.
     */
    private static final int MSG_POLL_LOGIN = 10001;

    /**
     * Scene id taken from the QR response in parseResponseState. A poll is only scheduled after it
     * has been checked as non-empty.
     */
    private String scene;

    /**
     * Each poll schedules the next one by sending another delayed MSG_POLL_LOGIN. The chain
     * continues until a login succeeds, saving the user fails, or an unknown status arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_POLL_LOGIN) {
                requestLoginStatus();
            }
        }
    };

    /**
     * 请求用户状态
     */
    public void requestLoginStatus() {
        RemoteListener<JSONObject> listener = new RemoteListener<JSONObject>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(JSONObject result) {
                // Drops late responses once the fragment is detached or its views are gone, so no
                // view is touched and no further poll is queued.
                if (isDetached() || !isAdded() || qrCodeView == null) {
                    return;
                }
                if (result == null) {
                    return;
                }
                // A missing status reads as -1 and goes to the last branch. Status 0 or 1 polls
                // again after 2000 ms, and 2 means the scan completed.
                int status = JsonUtils.optInt(result, "status", -1);
                if (status == 1 || status == 0) {
                    handler.sendEmptyMessageDelayed(MSG_POLL_LOGIN, 2000);
                } else if (status == 2) { // 登录成功
                    String userInfo = JsonUtils.optString(result, "user_info", "");
                    // An empty user_info with status 2 is treated as not ready yet, and polling
                    // continues.
                    if (StringUtil.isEmpty(userInfo)) {
                        handler.sendEmptyMessageDelayed(MSG_POLL_LOGIN, 2000);
                        return;
                    }
                    Gson gson = new Gson();
                    UserBean user = gson.fromJson(userInfo, UserBean.class);
                    // If the user cannot be saved, a toast is shown and no poll is rescheduled, so
                    // the chain ends here.
                    if(!UserManager.getInstance().login(user)) {
                        CustomToast.showRes(R.string.login_state_save_failed);
                        return;
                    }
                    CustomToast.showShort("登录成功");
                    CloudListMgr.getInstance().fetchCloudList();
                    EventBusHelper.post(new LoginEvent());
                    getHostActivity().finish();
                } else {
                    // Any other status shows the spinner and calls loadMore. No poll is scheduled
                    // from this branch.
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadMore();
                }
            }
        };

        RequestFactory.newJsonRequest().asyncGet(
            UrlManager.checkSceneState(scene),
            listener,
            new ErrorListener() {
                @Override
                public void onError(ResponseData response) {
                    // Network errors retry after the same 2000 ms delay, but only while the
                    // fragment is still added.
                    if (isAdded()) handler.sendEmptyMessageDelayed(MSG_POLL_LOGIN, 2000);
                }
            });
    }

    private View wxLoginView;
    private View phoneLoginView;
    private View wxCodeView;
    private View phoneLoginLayout;
    private TextView phoneInput;
    private TextView getCodeView;
    private ImageView qrCodeView;
    private ProgressBar loadingProgress;
    private String phone;
    /**
     * When true, phoneInput holds the verification code rather than the phone number. It is set
     * only after the code request succeeds.
     */
    private boolean codeSent = false;
    /**
     * Six-digit code generated locally for each code request. Typed input is compared against it.
     */
    private String verifyCode;
    private SkbContainer keyboardContainer;
    private SoftKey selectKey;
    /**
     * Seconds left before another code may be requested. It is set to 60 on a request, decremented
     * by countdownCallback, and reset to 0 on a send error.
     */
    private int countdown;
    private TextView phoneNumberView;
    private KwTimer countdownTimer;
    /**
     * Set in handleKeyEvent when left or right moves focus from the phone panel to the keyboard.
     * While true, the WeChat panel ignores focus changes, and the triangle is hidden when the
     * phone panel loses focus.
     */
    private boolean phoneLoginFocused;
    private View phoneTriangleIcon;
    private boolean ready;

    private void setupListeners() {
        // Must run after bindViews, because every listener here dereferences the bound views.
        // loadData calls it.
        keyboardContainer.setOnSoftKeyBoardListener(new SoftKeyBoardListener() {

            @Override
            public void onKeyClick(SoftKey softKey) {
                if (phoneInput == null) return;
                // At 11 characters, digit keys (code >= 0) are ignored. Clear (-1) and backspace
                // (-2) still work.
                if (phoneInput.getText().length() == 11 && softKey.getKeyCode() >= 0) {
                    return;
                }
                if (softKey.getKeyCode() == -1) {
                    phoneInput.setText("");
                } else if (softKey.getKeyCode() == -2) {
                    String number = phoneInput.getText().toString();
                    if (!TextUtils.isEmpty(number)) {
                        phoneInput.setText(number.substring(0, number.length() - 1));
                    }
                } else {
                    if (!TextUtils.isEmpty(softKey.getValue()) && isAdded()) {
                        phoneInput.setText(phoneInput.getText() + softKey.getValue());

                        String inputText = phoneInput.getText().toString();
                        // The checks fire only on the keystroke that makes the length exactly 11
                        // or exactly 6. For example, typing the 11th digit before a code is sent
                        // opens ConfirmPhoneDialog if DeviceUtils accepts the number.
                        if (!codeSent && inputText.length() == 11) {
                            if (DeviceUtils.isPhoneNumber(inputText)) {
                                final ConfirmPhoneDialog dialog = new ConfirmPhoneDialog(getHostActivity(), inputText);
                                dialog.setListener(new ConfirmPhoneDialog.ConfirmListener() {
                                    @Override
                                    public void onCancel() {
                                        phoneInput.setText("");
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onConfirm() {
                                        // Confirming reuses the get-code click handler, which
                                        // rereads the same 11 digits from phoneInput.
                                        getCodeView.performClick();
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } else {
                                CustomToast.showShort("请输入正确手机号码");
                            }
                        } else if (codeSent && phoneInput.getText().length() == 6) {
                            // 验证码输入完成，开始验证
                            if (verifyCode.equals(phoneInput.getText().toString())) {
                                // Uses the number stored when the code was sent, not the current
                                // input, which now holds the code.
                                String payload = buildPhoneDidPayload(phone);
                                // Phone login sends type "phonenumber" with an empty app key and
                                // signature. The payload carries the phone and device id.
                                requestLogin("phonenumber", "", payload, "");
                            } else {
                                CustomToast.showShort("验证码错误");
                            }
                        }
                    }
                }
            }

            @Override
            public void onDelete(SoftKey softKey) {
                // Deletes one character, the same as key code -2 in onKeyClick.
                String number = phoneInput.getText().toString();
                if (!TextUtils.isEmpty(number)) {
                    phoneInput.setText(number.substring(0, number.length() - 1));
                }
            }

            @Override
            public void onClose(SoftKey softKey) {
                getHostActivity().finish();
            }
        });
        keyboardContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.log(TAG, "mKeyBoardContainer--onFocusChange--" + hasFocus);
                // Saves the highlighted key when focus leaves and restores it when focus returns,
                // so the keyboard shows no highlight while unfocused.
                if (hasFocus) {
                    if (selectKey != null) {
                        keyboardContainer.setSelectKey(selectKey);
                        keyboardContainer.postInvalidate();
                    }
                } else {
                    selectKey = keyboardContainer.getSelectKey();
                    selectKey.setFocused(false);
                    keyboardContainer.postInvalidate();
                }
            }
        });
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an 11-character input may request a code. A positive countdown blocks a
                // repeat while the timer runs.
                if (phoneInput.getText().length() != 11) {
                    CustomToast.showShort("请输入正确手机号");
                    return;
                }
                if (countdown > 0) {
                    return;
                }
                final String phone = phoneInput.getText().toString();
                // The countdown starts before the response arrives. The error path resets it to 0
                // and cancels the timer.
                countdown = 60;
                verifyCode = generateVerifyCode();
                String payload = buildPhoneCodePayload(phone, verifyCode);

                RemoteListener<JSONObject> listener = new RemoteListener<JSONObject>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(JSONObject result) {
                        CustomToast.showShort("验证码发送成功");
                        phoneNumberView.setVisibility(View.VISIBLE);
                        // The number is committed to the field only on success, so a failed send
                        // leaves the previous target in place.
                        LoginFragment.this.phone = phone;
                        phoneNumberView.setText("发送至：+86 " + LoginFragment.this.phone);
                        // Clears the field and switches its hint, so the next six keystrokes are
                        // read as the code.
                        phoneInput.setText("");
                        phoneInput.setHint("请输入验证码");
                        codeSent = true;
                    }
                };

                // The payload is null if building or encrypting the JSON threw. It is passed to
                // UrlManager.verify as is.
                RequestFactory.newJsonRequest().asyncGet(
                    UrlManager.verify(payload), listener,
                    new ErrorListener() {
                        @Override
                        public void onError(ResponseData response) {
                            if (isDetached() || !isAdded() || getCodeView == null) {
                                return;
                            }
                            if (!StringUtil.isEmpty(response.name)) {
                                CustomToast.showShort(response.name);
                            } else {
                                CustomToast.showShort("验证码发送失败，请重试");
                            }
                            getCodeView.setText("获取验证码");
                            countdown = 0;
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                            }
                        }
                    });
                // Starts the countdown ticks right away, whatever the outcome of the request. Each
                // tick runs countdownCallback.
                if (countdownTimer != null) {
                    countdownTimer.startNow(1000);
                }
            }
        });

        // Created before any click can reach the get-code handler, which refers to it through the
        // field.
        countdownTimer = new KwTimer(countdownCallback);

        phoneLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneLoginView.requestFocus();
            }
        });

        wxLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxLoginView.requestFocus();
            }
        });

        phoneLoginView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.log(TAG, "mRlPhoneLogin--onFocusChange--" + hasFocus);
                // The phone panel is hidden only when focus went to the WeChat view. If focus went
                // to the keyboard, the panel stays visible.
                if (!hasFocus && wxLoginView.hasFocus()){
                    phoneLoginLayout.setVisibility(View.GONE);
                }
                phoneLoginView.setSelected(hasFocus);
                // The triangle is re-enabled on every change. It is disabled again below only when
                // focus left for the keyboard.
                phoneTriangleIcon.setEnabled(true); //恢复三角
                if (hasFocus) {
                    // Regaining focus clears the keyboard-transfer flag set in handleKeyEvent.
                    phoneLoginFocused = false; // 手机输入框已经获得焦点
                    ViewAnimations.popIn(phoneLoginView);
                    phoneLoginLayout.setVisibility(View.VISIBLE);
                } else {
                    if (phoneLoginFocused){
                        phoneTriangleIcon.setEnabled(false); //三角消失
                    }
                    ViewAnimations.settle(phoneLoginView);
                }
            }
        });

        wxLoginView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.log(TAG, "mRlWxLogin--onFocusChange--" + hasFocus);
                // Skips the WeChat panel update while focus is moving to the keyboard, so the QR
                // panel does not flash.
                if (phoneLoginFocused) { //手机输入框已经获得焦点或者正在获得焦点
                    return;
                }
                if (hasFocus) {
                    ViewAnimations.popIn(wxLoginView);
                } else {
                    ViewAnimations.settle(wxLoginView);
                }
                wxCodeView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                wxLoginView.setSelected(hasFocus);
            }
        });
    }

    /**
     * Called from createContentView2 with the inflated layout. Both login panels are made
     * focusable so the remote can move between them.
     */
    private void bindViews(View view) {
        wxLoginView = view.findViewById(R.id.rl_login_wx);
        wxLoginView.setFocusable(true);
        wxLoginView.setFocusableInTouchMode(true);
        phoneLoginView = view.findViewById(R.id.rl_login_phone);
        phoneLoginView.setFocusable(true);
        phoneLoginView.setFocusableInTouchMode(true);
        bindQrViews(view);
        phoneLoginLayout = view.findViewById(R.id.ll_phone_login);
        getCodeView = (TextView) view.findViewById(R.id.get_code_tv);
        phoneInput = (TextView) view.findViewById(R.id.input_tv);
        phoneTriangleIcon = view.findViewById(R.id.icon_trangle2);
        phoneNumberView = (TextView) view.findViewById(R.id.tv_phone_number);
        keyboardContainer = (SkbContainer) view.findViewById(R.id.skbContainer);
        keyboardContainer.setSkbLayout(R.xml.sbd_number);
        keyboardContainer.setFocusable(true);
        keyboardContainer.setFocusableInTouchMode(true);
        setupKeyboard();
        // Stores the initial key and unfocuses it, so no key appears highlighted until the
        // keyboard gains focus.
        selectKey = keyboardContainer.getSelectKey();
        selectKey.setFocused(false);
        keyboardContainer.postInvalidate();
    }

    /**
     * The spinner stays visible until parseResponseState decodes the QR image.
     */
    private void bindQrViews(View view) {
        wxCodeView = view.findViewById(R.id.rl_wx_code);
        qrCodeView = (ImageView) view.findViewById(R.id.iv_qr_code);
        loadingProgress = (ProgressBar) view.findViewById(R.id.pb_loading);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 登录请求
     */
    private void requestLogin(String type, String appKey, String playLoad, String signature) {
        // The four arguments are forwarded unchanged to UrlManager.login. The response arrives as
        // a raw string.
        RequestInfo requestInfo = UrlManager.login(type, appKey, playLoad, signature);
        RemoteListener<String> loginListener = new RemoteListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {
                BaseResponse<UserBean> responseInfo = UserResponseParser.getInstance().parseUserResponse(result);
                if (responseInfo != null) {
                    UserBean user = responseInfo.getData();
                    // Success needs both the success flag and non-null user data. Every other
                    // case, including a null parse result, falls through to the generic failure
                    // toast.
                    if (responseInfo.isSuccess() && user != null) {
                        if(!UserManager.getInstance().login(user)) {
                            CustomToast.showRes(R.string.login_state_save_failed);
                            return;
                        }
                        CustomToast.showShort("登录成功");
                        CloudListMgr.getInstance().fetchCloudList();
                        EventBusHelper.post(new LoginEvent());
                        getHostActivity().finish();
                        return;
                    }
                }
                CustomToast.showShort("登录失败，请重试");
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onError(ResponseData response) {
                if (isDetached() || !isAdded()) {
                    return;
                }
                // Prefers the server-supplied message in response.name. Otherwise it shows a
                // generic retry message.
                if (response != null && !StringUtil.isEmpty(response.name)) {
                    CustomToast.showShort(response.name);
                } else {
                    CustomToast.showShort("登录失败，请重试");
                }
            }
        };
        RequestFactory.newStringRequest().asyncGet(requestInfo, loginListener, errorListener);
    }

    public static LoginFragment newInstance() {
        LoginFragment loginFragment = new LoginFragment();
        return loginFragment;
    }


    private void setupKeyboard() {
        keyboardContainer.setMoveSoftKey(true);
        // Equal padding on all four sides: the dp_10 dimension truncated to int.
        RectF rectF = new RectF(
            (int) getResources().getDimension(R.dimen.dp_10),
            (int) getResources().getDimension(R.dimen.dp_10),
            (int) getResources().getDimension(R.dimen.dp_10),
            (int) getResources().getDimension(R.dimen.dp_10));
        keyboardContainer.setSoftKeySelectPadding(rectF);
        keyboardContainer.setMoveDuration(100);
        keyboardContainer.setSelectSofkKeyFront(false);
        keyboardContainer.setAnimated(false);
    }

    /**
     * 构造手机验证码请求参数
     */
    private String buildPhoneCodePayload(String phone, String code) {
        // Returns null if JSON building or AesCipher throws.
        String payload = null;
        try {
            // 组装手机信息
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            json.put("code", code);
            String jsonStr = json.toString();
            payload = AesCipher.encryptWithSecretKey(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Trace after a request: the tick shows 60, 59 … 0, then at -1 resets the label and cancels
     * the timer. Because the click guard is countdown > 0, a new request is accepted once the
     * value drops to 0, one tick before the label resets.
     */
    private KwTimer.TickListener countdownCallback = new KwTimer.TickListener() {
        @Override
        public void onTick() {
            if (countdown == -1) {
                getCodeView.setText("获取验证码");
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
            } else {
                getCodeView.setText("验证码已发送(" + countdown + "秒)");
            }
            countdown--;
        }
    };

    /**
     * Each of the six characters is an independent digit from 0 to 9. Building a string keeps
     * leading zeros, as in "042917".
     */
    private String generateVerifyCode() {
        SecureRandom random = new SecureRandom();
        String s = "";
        for (int i = 0; i < 6; ++i) {
            s += random.nextInt(10);
        }
        return s;
    }

    /**
     * 构造手机信息request参数
     */
    private String buildPhoneDidPayload(String phone) {
        // Pairs the phone with DeviceInfo.ANDROID_ID and encrypts the JSON. Returns null if that
        // throws.
        String payload = null;
        try {
            // 组装手机信息
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            json.put("did", DeviceInfo.ANDROID_ID);

            String phoneInfo = json.toString();
            payload = AesCipher.encryptWithSecretKey(phoneInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return payload;
    }

    @Override
    public RequestInfo buildRequest(boolean refresh) {
        // The request whose JSON reply parseResponseState reads for "pic" and "scene".
        return UrlManager.getWxMinCode();
    }

    @Override
    public void loadData() {
        // Listeners are attached after the base load, when the views from createContentView2
        // exist.
        super.loadData();
        setupListeners();
    }

    @Override
    public View createContentView2(ViewGroup root) {
        // The content state is set right away, so the layout and keyboard show while the QR image
        // is still loading.
        View root1 = getCachedInflater().inflate(R.layout.fragment_login, root, false);
        bindViews(root1);
        setState(STATE_CONTENT);
        return root1;
    }

    @Override
    public int parseResponseState(JSONObject json, boolean refresh) {
        // Reports failure if the fragment or its views are gone before the reply arrives.
        if (isDetached() || !isAdded() || qrCodeView == null) {
            return STATE_FAILED;
        }
        if (json != null && !StringUtil.isEmpty(json.toString())) {
            String wxMinPicStr = JsonUtils.optString(json, "pic", "");
            if (StringUtil.isEmpty(wxMinPicStr)) {
                return STATE_FAILED;
            }
            // Without a scene there is nothing to poll, so the load counts as failed.
            scene = JsonUtils.optString(json, "scene", "");
            if (StringUtil.isEmpty(scene)) {
                return STATE_FAILED;
            }
            // The "pic" value is Base64 image bytes, decoded here to a bitmap for the QR view.
            byte[] imageData = Base64Util.decodeToBytes(wxMinPicStr);
            Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            qrCodeView.setImageBitmap(bmp);
            loadingProgress.setVisibility(View.GONE);
            // 二维码显示后开始轮询登陆状态
            handler.sendEmptyMessageDelayed(MSG_POLL_LOGIN, 5000);
            // Only the first load moves focus to the WeChat panel. A refresh leaves focus where
            // the user put it.
            if (!refresh) {
                wxLoginView.requestFocus();
            }
            return STATE_CONTENT;
        }
        return STATE_FAILED;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Passing null removes every pending poll message, so requestLoginStatus no longer
            // runs after the view is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The keyboard gets the key first. Only keys it leaves unhandled reach the panel logic
        // below.
        if (keyboardContainer.handleKeyEvent(keyCode, event)) {
            Logger.log(TAG, "onKeyDown--keyborad--处理");
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Left and right are swallowed on the WeChat panel, so focus stays there.
                if (wxLoginView.hasFocus()) {
                    Logger.log(TAG, "onKeyDown--mRlWxLogin--处理");
                    return true;
                }
                if (phoneLoginView.hasFocus()) {
                    // The flag must be set before clearFocus, because the focus listeners that
                    // fire during the move read it.
                    phoneLoginFocused = true; // 手机输入框获得焦点或者正在获得焦点
                    Logger.log(TAG, "onKeyDown--mRlPhoneLogin--处理");
                    phoneLoginView.clearFocus();
                    keyboardContainer.requestFocus();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the host activity, and the event still goes on to the base
                // handler.
                getHostActivity().finish();
                break;
            default:
                break;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public void clearContent()
    {
        
    }
}
