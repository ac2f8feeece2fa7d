/*
 * Drives the VIP membership screen: a login QR code while signed out, a list of membership plans,
 * and a payment QR code for the focused plan. loadData requests the plan list and, when signed
 * out, lets the base class fetch a login code whose scene is then polled through the shared
 * Handler. Picking a plan sends it down one of three payment paths: a wxNativePay order URL drawn
 * locally as a QR code, a QR code from the Wasu SDK obtained after an SDK login or registration,
 * or a shafaPay order handed to TVPayment. Several maps keyed by list position, order id or plan
 * id track orders in flight, cached URLs, expiry deadlines and retry state, and requestToken
 * discards Wasu callbacks that belong to a cancelled flow. Orders are polled every 2 s until
 * queryOrderStatus sees an active VIP, which clears all order state and posts VipUpdateEvent.
 */
package com.melnodex.opreatv.ui.frg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ui.list.VipItemAdapter;
import com.alvotec.Base64Util;
import com.download.ResponseData;
import com.melnodex.base.utils.CustomToast;
import com.melnodex.core.utils.JsonUtils;
import com.melnodex.opreatv.DeviceInfo;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.bean.UserBean;
import com.melnodex.opreatv.data.bean.VipInfoBean;
import com.melnodex.opreatv.data.bean.VipItemBean;
import com.melnodex.opreatv.network.RequestListeners.ErrorListener;
import com.melnodex.opreatv.network.RequestListeners.RemoteListener;
import com.melnodex.opreatv.ui.WebViewActivity;
import com.melnodex.opreatv.utils.ServerConfig;
import com.account.LoginEvent;
import com.account.LogoutEvent;
import com.event.VipUpdateEvent;
import com.eventbus.BaseEvent;
import com.eventbus.EventBusHelper;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.melnodex.opreatv.helper.DateFormatter;
import com.melnodex.opreatv.helper.ImageLoader;
import com.melnodex.opreatv.helper.SpanUtils;
import com.log.Logger;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.rentarex.RequestFactory;
import com.rentarex.RequestInfo;
import com.rentarex.UrlManager;
import com.calnodor.StringUtil;
import com.user.UserManager;
import com.util.ListUtils;
import com.nornezo.sdk2playcontrol.WasuPaySDK;
import com.nornezo.sdk2playcontrol.WasuSDK;
import com.nornezo.sdk2playcontrol.iface.IUserData;
import com.nornezo.sdk2playcontrol.listener.IFullPayListener;
import com.xmxgame.pay.PayInfo;
import com.xmxgame.pay.TVPayment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VipFragment extends LoadableFrg {
    /**
     * Message codes handled by handler: login-scene polling, order-status polling and the QR
     * expiry check.
     */
    private static final int MSG_LOGIN_POLL = 10001;
    private static final int MSG_POLL_ORDERS = 10002;
    private static final int MSG_QR_EXPIRE_CHECK = 10003;
    /**
     * Lifetime of a wx order QR code, 5 × 60 × 1000 = 300000 ms. It is measured on
     * SystemClock.elapsedRealtime, so changing the wall clock does not affect it.
     */
    private static final long QR_EXPIRE_MILLIS = 5 * 60 * 1000L;
    /**
     * queryOrderStatus gives up on an order only once retryCount is already above 5. From a reset
     * to 0, six misses raise it to 6 and the seventh miss gives up.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Sent as pay_channel in the Wasu order request. The next two constants are the type argument
     * of user_register and user_login respectively.
     */
    private static final String WASU_PAY_CHANNEL = "wasuPay";
    private static final String LAUNCHER_TYPE = "LAUNCHER";
    private static final String VIDEO_TYPE = "VIDEO";
    private static final String TAG = VipFragment.class.getSimpleName();

    private ImageView authorImageView, qrCodeView, loginCodeView;
    private ProgressBar payLoadingBar, loginLoadingBar;
    private TextView qrMaskView;
    private TvRecyclerView vipListView;
    private TextView priceView, titleView3, descView;
    private View payCodeView, noLoginView, wxPayHintView, wasuPayHintView, wasuRegistrationView;
    private View privacyView;
    private VipItemAdapter vipAdapter;

    // 数据相关
    private String sceneName;
    /**
     * Plans parsed from the last list response; the same items are also added to vipAdapter, and
     * positions index both.
     */
    private List<VipItemBean> vipItems;
    /**
     * Counts up on every wx order request; the value stored in orderIdByPosition lets a late
     * response tell whether it is still the latest request for its position.
     */
    private int orderSeq;
    /**
     * Adapter index of the plan whose payment panel is shown; bindVipList sets it to 0 and the
     * list listeners and startSelected* methods move it.
     */
    private int selectedPosition;
    private boolean loadedOnce;
    /**
     * Set from the Wasu order response and from the shafaPay order response; the shafa path passes
     * it to startPayment.
     */
    private int wasuOrderId;
    private boolean wasuUnavailable;

    /**
     * A single handler dispatches the three delayed message types and also runs runIfCurrent's
     * posts. The no-argument Handler constructor binds it to the Looper of the thread that creates
     * the fragment. onDestroyView removes all of its messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == MSG_LOGIN_POLL) {
                checkLoginState();
            } else if (what == MSG_POLL_ORDERS) {
                pollOrders();
            } else if (what == MSG_QR_EXPIRE_CHECK) {
                expireOrders();
            }
        }
    };

    /**
     * One miss counter shared by every polled order. addPollingPosition resets it to 0 and a
     * confirmed payment also resets it.
     */
    private int retryCount = 0;
    // 是否沙发用户
    private boolean isShafaUser = false;
    /**
     * loadData sets it equal to isShafaUser. A failed shafa order creation turns it off, so
     * isShafaMode becomes false and the QR panel can appear instead.
     */
    private boolean isShafaChannel = false;
    /**
     * Generation counter for the Wasu flow. cancelWasuPayment increments it, each flow captures
     * the value when it starts, and every callback whose captured value differs is dropped by
     * isRequestCurrent.
     */
    private int requestToken;
    /**
     * True from the start of a Wasu flow until its QR code is drawn or the flow fails or is
     * cancelled. While true, tryStartPay refuses to restart.
     */
    private boolean isWasuQrPending;
    /**
     * True while a Wasu QR code is on screen. The scanned and expire callbacks act only while it
     * is true and isWasuQrPending is false.
     */
    private boolean isWasuQrShown;
    /**
     * List position targeted by the current or last Wasu flow, or -1 after cancelWasuPayment.
     * onItemSelected compares it against the selected position to decide whether to cancel and
     * restart.
     */
    private int pendingPosition = -1;

    /**
     * Retry state per plan id (item.getId()), not per position, created lazily by getQrState. A
     * confirmed payment clears it.
     */
    private final Map<Integer, RetryPolicy> qrStates = new HashMap<>();
    /**
     * Position to orderSeq value of a wx order request still in flight. A present key blocks
     * duplicate requests for that position and stops tryStartPay.
     */
    private final Map<Integer, Integer> orderIdByPosition = new HashMap<>();
    /**
     * Order id to the elapsedRealtime deadline after which the order's QR code counts as expired.
     */
    private final Map<Integer, Long> orderExpireTimes = new HashMap<>();

    /**
     * Holds order ids, not positions, in insertion order. pollOrders queries each one every 2 s,
     * and queryOrderStatus ignores any order id not in this set.
     */
    private Set<Integer> pollingPositions = new LinkedHashSet<>();
    /**
     * Position to the wx order URL, kept so reselecting a plan redraws its QR code without a new
     * order.
     */
    private HashMap<Integer, String> orderUrls = new HashMap<>();
    /**
     * Keyed by position with the order id as value. removeOrder searches it by value to map an
     * expiring order back to its position.
     */
    private HashMap<Integer, Integer> positionByOrderId = new HashMap<>();

    public static VipFragment newInstance() {
        return new VipFragment();
    }

    @Override
    public RequestInfo buildRequest(boolean isAutoload) {
        // The base class sends this request when super.loadData runs, and its JSON result reaches
        // parseResponseState.
        return UrlManager.getWxMinCode();
    }

    @Override
    public void loadData() {
        // The plan list is requested on every load, signed in or not. The shafa flags and pay hint
        // are set next, while the request is still in flight.
        loadVipData();
        isShafaUser = "shafa".equals(DeviceInfo.UMENG_CHANNEL);
        isShafaChannel = isShafaUser;

        switchPayHint(isWasuEnabled());

        // Signed-out users see the login panel, and super.loadData fetches the login QR code
        // through buildRequest.
        if (!UserManager.getInstance().isLoggedIn()) {
            noLoginView.setVisibility(View.VISIBLE);
            payCodeView.setVisibility(View.GONE);
            super.loadData();
        } else {
            noLoginView.setVisibility(View.GONE);
            // In shafa mode the QR panel stays hidden, because payment goes through TVPayment when
            // a plan is clicked.
            payCodeView.setVisibility(isShafaMode() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View createContentView2(ViewGroup container) {
        // The init methods below look up child views in this inflated layout, so they must run
        // after inflation. EventBus registration comes last, once every field a handler touches is
        // set.
        View view = getCachedInflater().inflate(R.layout.fragment_vip, container, false);

        initUserViews(view);
        initPayViews(view);
        initListViews(view);
        initLoginViews(view);

        // The content state is set at once so the layout shows while the plan list is still
        // loading.
        setState(STATE_CONTENT);
        EventBusHelper.register(this);
        return view;
    }

    private void initUserViews(View parent) {
        authorImageView = parent.findViewById(R.id.author_iv);
        titleView3 = parent.findViewById(R.id.tv_title);
        descView = parent.findViewById(R.id.tv_desp);
        refreshUserInfo();
    }

    private void initPayViews(View parent) {
        payCodeView = parent.findViewById(R.id.ll_pay_code_view);
        priceView = parent.findViewById(R.id.tv_price);
        qrCodeView = parent.findViewById(R.id.iv_qr_code);
        payLoadingBar = parent.findViewById(R.id.pb_loading);
        wxPayHintView = parent.findViewById(R.id.ll_wx_pay_hint);
        wasuPayHintView = parent.findViewById(R.id.ll_wasu_pay_hint);
        wasuRegistrationView = parent.findViewById(R.id.ll_wasu_pay_registration);
        // Called right after its view is found, because updateWasuRegistration returns early while
        // wasuRegistrationView is null.
        updateWasuRegistration();
        qrMaskView = parent.findViewById(R.id.tv_pay_qr_mask);
        // The mask covers the QR code once it has been scanned or has run out of retries. Tapping
        // it calls tryStartPay, which starts a fresh order if the plan's state allows it.
        qrMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryStartPay();
            }
        });
        // Stays visible until a QR bitmap is drawn, a mask is shown or a failure hides it.
        payLoadingBar.setVisibility(View.VISIBLE);
    }

    private void initListViews(View parent) {
        privacyView = parent.findViewById(R.id.tv_vip_privacy);
        vipListView = parent.findViewById(R.id.tv_vip_list);
        // bindListeners sets listeners on privacyView and vipListView, so both must be assigned
        // first.
        bindListeners();
        vipAdapter = new VipItemAdapter(getHostActivity());
        vipListView.setAdapter(vipAdapter);
    }

    private void initLoginViews(View parent) {
        noLoginView = parent.findViewById(R.id.rl_no_login_view);
        loginCodeView = parent.findViewById(R.id.iv_login_code);
        loginLoadingBar = parent.findViewById(R.id.pb_login_loading);
    }

    @Override
    public int parseResponseState(JSONObject data, boolean hasCache) {
        // The qrCodeView null check also catches a destroyed view, since onDestroyView nulls that
        // field. A missing "pic" or "scene" value gives STATE_FAILED.
        if (!isDetached() && isAdded() && qrCodeView != null && data != null && !StringUtil.isEmpty(data.toString())) {
            String avatar = JsonUtils.optString(data, "pic", "");
            if (StringUtil.isEmpty(avatar)) {
                return STATE_FAILED;
            }
            sceneName = JsonUtils.optString(data, "scene", "");
            if (StringUtil.isEmpty(sceneName)) {
                return STATE_FAILED;
            }
            // "pic" holds a Base64-encoded image that is decoded straight into the login code
            // view.
            byte[] picData = Base64Util.decodeToBytes(avatar);
            Bitmap bitmap = BitmapFactory.decodeByteArray(picData, 0, picData.length);
            loginCodeView.setImageBitmap(bitmap);
            loginLoadingBar.setVisibility(View.GONE);
            // The first scene check runs after 5 s; checkLoginState reschedules later checks at 2
            // s.
            handler.sendEmptyMessageDelayed(MSG_LOGIN_POLL, 5000);
            return STATE_CONTENT;
        }
        return STATE_FAILED;
    }

    @Override
    public void onDestroyView() {
        // Bumping the token first makes every outstanding Wasu SDK callback a no-op before the
        // maps are emptied.
        cancelWasuPayment();
        pollingPositions.clear();
        qrStates.clear();
        orderIdByPosition.clear();
        orderExpireTimes.clear();
        positionByOrderId.clear();
        orderUrls.clear();
        // Nulling these lets async callbacks detect the destroyed view: hideHint skips a null
        // mask, and parseResponseState and checkLoginState bail out on a null qrCodeView.
        qrMaskView = null;
        qrCodeView = null;
        super.onDestroyView();
        if (handler != null) {
            // Drops pending login polls, order polls and expiry checks, so nothing reaches the
            // destroyed views.
            handler.removeCallbacksAndMessages(null);
        }
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // 声明线程
    public void onMessageEvent(BaseEvent event) {
        // The registration hint depends on login state, so both login and logout refresh it. The
        // rest of the method handles login only.
        if (event instanceof LoginEvent || event instanceof LogoutEvent) {
            updateWasuRegistration();
        }
        if (!(event instanceof LoginEvent)) {
            return;
        }
        noLoginView.setVisibility(View.GONE);
        vipListView.requestFocus();
        refreshUserInfo();
        // Once signed in outside shafa mode, payment starts for the focused plan.
        // startSelectedWasuPay goes through onItemSelected, which still picks the wx path when
        // Wasu is disabled.
        if (isShafaMode()) {
            payCodeView.setVisibility(View.GONE);
        } else {
            startSelectedWasuPay();
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only the first press of a confirm key is handled, and it is consumed only if tryStartPay
        // actually restarts payment; otherwise the key falls through to the list's normal click
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == 160)
                && vipListView.hasFocus() && event.getRepeatCount() == 0 && tryStartPay()) {
            return true;
        }
        // Down on the last plan moves focus to the agreement link and clears the list highlight,
        // so no plan looks selected while the link has focus.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && vipListView.hasFocus()
                && vipListView.getSelectedPosition() == vipAdapter.getItemCount() - 1) {
            vipListView.clearFocus();
            vipAdapter.setSelectedIndex(-1);
            vipAdapter.notifyItemChanged(vipAdapter.getItemCount() - 1);
            privacyView.requestFocus();
            return true;
        }
        // Up from the agreement link puts the highlight and selection back on selectedPosition,
        // the plan shown before focus left the list.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && !vipListView.hasFocus() && privacyView.hasFocus()) {
            vipAdapter.setSelectedIndex(selectedPosition);
            vipAdapter.notifyItemChanged(selectedPosition);
            vipListView.setSelection(selectedPosition);
            privacyView.clearFocus();
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    public void refreshUserInfo() {
        // The header text follows from the stored VIP info: none or vip false means not a member,
        // end_date -1 means a permanent membership, and any other end_date is shown as a date with
        // auto-renew or expiry wording.
        boolean isLogin = UserManager.getInstance().isLoggedIn();
        if (isLogin) {
            ImageLoader.displayWithDefault(UserManager.getInstance().getAvatarUrl(), authorImageView, R.drawable.icon_author);
            titleView3.setText(UserManager.getInstance().getUserName());
            VipInfoBean vipInfoBean = UserManager.USER_DATA.getVipInfo();
            if (vipInfoBean == null) {
                descView.setText("您还没有开通会员");
            } else {
                if (vipInfoBean.vip) {
                    if (vipInfoBean.end_date == -1) {
                        descView.setText("永久会员");
                    } else {
                        if (vipInfoBean.isRenew()) {
                            // end_date is in seconds, so it is multiplied by 1000 to give the
                            // milliseconds the formatter receives.
                            descView.setText(String.format("%s自动续费", DateFormatter.getInstance().formatDate(vipInfoBean.end_date * 1000)));
                        } else {
                            descView.setText(String.format("%s到期", DateFormatter.getInstance().formatDate(vipInfoBean.end_date * 1000)));
                        }
                    }
                } else {
                    descView.setText("您还没有开通会员");
                }
            }
        } else {
            authorImageView.setImageResource(R.drawable.icon_author);
            titleView3.setText("未登录");
            descView.setText("立即登录体验更多内容");
        }
    }

    public void checkLoginState() {
        // Checks the login scene saved by parseResponseState. On a successful login no further
        // poll is scheduled, so polling stops.
        RequestFactory.newJsonRequest().asyncGet(
                UrlManager.checkSceneState(sceneName),
                new RemoteListener<JSONObject>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(JSONObject object) {
                        // Results that arrive after the view is gone are dropped without
                        // rescheduling, which ends the polling.
                        if (isDetached() || !isAdded() || qrCodeView == null || object == null) {
                            return;
                        }
                        int loginState = JsonUtils.optInt(object, "status", -1);
                        // Statuses 0 and 1, and status 2 without user_info, poll again after 2 s.
                        // Any other status, including the -1 default when missing, goes to
                        // loadMore. An error response polls again after 2 s.
                        if (loginState == 1 || loginState == 0) {
                            handler.sendEmptyMessageDelayed(MSG_LOGIN_POLL, 2000);
                        } else if (loginState == 2) {
                            String userInfo = JsonUtils.optString(object, "user_info", "");
                            if (StringUtil.isEmpty(userInfo)) {
                                handler.sendEmptyMessageDelayed(MSG_LOGIN_POLL, 2000);
                            } else {
                                // user_info is a JSON string parsed into UserBean. If UserManager
                                // cannot store it, a toast is shown and polling stops without a
                                // retry.
                                Gson gson = new Gson();
                                UserBean userBean = gson.fromJson(userInfo, UserBean.class);
                                if (!UserManager.getInstance().login(userBean)) {
                                    CustomToast.showRes(R.string.login_state_save_failed);
                                    return;
                                }
                                CustomToast.showShort("登录成功");
                                // This fragment is itself registered, so onMessageEvent also
                                // receives this event and starts the payment flow for the focused
                                // plan.
                                EventBusHelper.post(new LoginEvent()); // 发送事件
                                noLoginView.setVisibility(View.GONE);
                                payCodeView.setVisibility(isShafaMode() ? View.GONE : View.VISIBLE);
                            }
                        } else {
                            // For any status other than 0, 1 or 2, the loading bar is shown again
                            // and control passes to the base class's loadMore.
                            loginLoadingBar.setVisibility(View.VISIBLE);
                            loadMore();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onError(ResponseData response) {
                        if (isAdded()) handler.sendEmptyMessageDelayed(MSG_LOGIN_POLL, 2000);
                    }
                });
    }

    /**
     * 加载 VIP 会员列表
     */
    private void loadVipData() {
        // Posts the user id and platform "tv", encrypted. A null result or an error while attached
        // switches to the failed state; a usable result goes to bindVipList.
        RequestInfo request = UrlManager.getVipItemList();
        JSONObject params = new JSONObject();
        try {
            params.put("suid", UserManager.getInstance().getUserId());
            params.put("platform", "tv");
        } catch (Exception ignored) {
        }
        RequestFactory.newJsonRequest().asyncJsonPostEncrypt(request, params,
                new RemoteListener<JSONObject>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(JSONObject object) {
                        if (object == null) {
                            setState(STATE_FAILED);
                            return;
                        }
                        bindVipList(object);
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onError(ResponseData response) {
                        if (!isDetached() && isAdded()) {
                            setState(STATE_FAILED);
                        }
                    }
                });
    }

    /**
     * 将接口返回的数据映射到 RecyclerView
     */
    private void bindVipList(JSONObject data) {
        // Results that arrive after detachment or before the adapter exists are ignored.
        if (isDetached() || !isAdded()) {
            return;
        }
        if (vipAdapter == null) {
            return;
        }
        // Entries from any earlier load are removed from both the list and the adapter before the
        // new ones are parsed.
        if (vipItems != null) {
            vipItems.clear();
            vipAdapter.clearItems();
            vipAdapter.notifyDataSetChanged();
        }
        // The "data" field is read as a string and then parsed as a JSON list of VipItemBean.
        vipItems = com.melnodex.opreatv.utils.JsonUtils.fromJsonList(JsonUtils.optString(data, "data", ""), VipItemBean.class);
        if (ListUtils.isEmpty(vipItems)) {
            setState(STATE_EMPTY);
            return;
        }
        vipAdapter.addAllItems(vipItems);
        setState(STATE_CONTENT);
        selectedPosition = 0;
        vipListView.setSelection(0);
        VipItemBean item = vipItems.get(0);
        // Builds the price label and colours just the price, e.g. promotion price 30 gives
        // "扫码支付：30元" with "30" highlighted.
        SpannableString ss = SpanUtils.highlightText("扫码支付：" + item.getPromotionPrice() + "元", item.getPromotionPrice() + "",
                getResources().getColor(R.color.vip_price_select), 0, false);
        priceView.setText(ss);
        // When the panel is not allowed (signed out, shafa mode, or a membership that is permanent
        // or auto-renewing), nothing starts for the first plan.
        if (!canShowPayPanel()) {
            payCodeView.setVisibility(View.GONE);
            return;
        }
        payCodeView.setVisibility(View.VISIBLE);
        // Starts payment for the first plan right away, so a QR code is requested without any user
        // action.
        onItemSelected(0, item);
    }

    private void bindListeners() {
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the membership agreement in WebViewActivity, passing its URL and page
                // title as extras.
                Intent intent = new Intent(getHostActivity(), WebViewActivity.class);
                intent.putExtra("url", UrlManager.getMembershipAgreementUrl());
                intent.putExtra("title", "会员协议");
                getHostActivity().startActivity(intent);
            }
        });
        vipListView.setOnItemListener(new com.owen.tvrecyclerview.widget.b() {
            @Override
            public void a(TvRecyclerView parent, View itemView, int position) {
                super.a(parent, itemView, position);
            }

            // Moves the highlight to the given position, refreshes the price label and goes
            // through onItemSelected. No duplicate check is made here, because onItemSelected does
            // its own.
            @Override
            public void b(TvRecyclerView parent, View itemView, int position) {
                // Negative positions carry no item and are ignored.
                if (position < 0) {
                    return;
                }
                selectedPosition = position;
                vipAdapter.setSelectedIndex(position);
                vipAdapter.notifyItemChanged(position);

                if (!canShowPayPanel()) {
                    payCodeView.setVisibility(View.GONE);
                    return;
                }

                payCodeView.setVisibility(View.VISIBLE);
                VipItemBean item = vipAdapter.getItem(position);
                SpannableString ss = SpanUtils.highlightText("扫码支付：" + item.getPromotionPrice() + "元", item.getPromotionPrice() + "",
                        getResources().getColor(R.color.vip_price_select), 0, false);
                priceView.setText(ss);
                onItemSelected(position, item);
            }

            @Override
            public void c(TvRecyclerView parent, View itemView, int position) {
                // On the plan already selected, first try restarting a scanned or exhausted
                // payment; if that happens, nothing else is needed.
                if (selectedPosition == position && tryStartPay()) {
                    return;
                }
                // On the plan already selected, when a Wasu QR is pending or shown, or a wx order
                // for it is in flight or cached, the call returns so no second order is created.
                if (!isShafaMode() && selectedPosition == position
                        && (isWasuEnabled() ? isWasuQrPending || isWasuQrShown : orderIdByPosition.containsKey(position) || orderUrls.containsKey(position))) {
                    return;
                }
                vipAdapter.setSelectedIndex(position);
                // The old selectedPosition is redrawn before it is overwritten, so the previous
                // row loses its highlight and the new row gains it.
                vipAdapter.notifyItemChanged(selectedPosition);
                selectedPosition = position;
                vipAdapter.notifyItemChanged(position);

                VipItemBean item = vipAdapter.getItem(position);
                if (!canShowPayPanel()) {
                    payCodeView.setVisibility(View.GONE);
                    // In shafa mode the panel stays hidden and a click instead places a shafaPay
                    // order that opens TVPayment.
                    if (isShafaMode()) {
                        requestShafaPayOrder(item);
                    }
                    return;
                }

                payCodeView.setVisibility(View.VISIBLE);
                SpannableString ss = SpanUtils.highlightText("扫码支付：" + item.getPromotionPrice() + "元", item.getPromotionPrice() + "",
                        getResources().getColor(R.color.vip_price_select), 0, false);
                priceView.setText(ss);
                onItemSelected(position, item);
            }
        });
    }

    private boolean isWasuEnabled() {
        // Shafa users never use Wasu. Everyone else follows the server flag "enable_wasu", which
        // defaults to true.
        return !isShafaUser && ServerConfig.getBoolean("enable_wasu", true);
    }

    private void onItemSelected(int position, VipItemBean item) {
        // Chooses the payment path for a plan. With Wasu, a plan whose state is scanned or
        // exhausted only shows the mask; otherwise a new flow starts unless one is already pending
        // or shown for this same position.
        boolean useWasu = isWasuEnabled();
        switchPayHint(useWasu);
        if (useWasu) {
            RetryPolicy state = getQrState(item);
            if (state.hasPendingOrExhausted()) {
                // Switching to another plan cancels the running Wasu flow and adopts the new
                // position, so the next selection of this plan counts as the same position.
                if (position != pendingPosition) {
                    cancelWasuPayment();
                    pendingPosition = position;
                    // Clears the other plan's QR code so it cannot be scanned while this plan's
                    // mask is shown.
                    qrCodeView.setImageDrawable(null);
                }
                showQrState(state);
                return;
            }
            // E.g. with pendingPosition 2 and its QR shown, reselecting 2 does nothing, while
            // selecting 3 starts a new flow that cancels the one for 2 by bumping the token.
            if (position != pendingPosition || (!isWasuQrPending && !isWasuQrShown)) {
                startWasuPay(position, item);
            }
        } else {
            showWxPay(position, item);
        }
    }

    private void showWxPay(final int position, final VipItemBean item) {
        // Any running Wasu flow is cancelled first so its callbacks cannot draw over the wx QR
        // code.
        switchPayHint(false);
        cancelWasuPayment();
        hideHint();
        qrCodeView.setImageDrawable(null);
        RetryPolicy state = getQrState(item);
        if (state.hasPendingOrExhausted()) {
            showQrState(state);
            return;
        }
        // Reuses a cached order URL for this position when its order id is known and its deadline
        // has not passed.
        if (orderUrls.containsKey(position)) {
            String cachedUrl = orderUrls.get(position);
            if (!StringUtil.isEmpty(cachedUrl)) {
                Integer orderId = positionByOrderId.get(position);
                if (orderId == null) {
                    requestWxPayOrder(position, item);
                    return;
                }
                Long expireAt = orderExpireTimes.get(orderId);
                // E.g. an order created at t has deadline t + 300000; shown at t + 300001 it is
                // removed, and removeOrder may place a replacement order through retryWasuPay.
                if (expireAt != null && SystemClock.elapsedRealtime() >= expireAt) {
                    removeOrder(orderId);
                    scheduleExpireCheck();
                    return;
                }
                showQrFromUrl(cachedUrl, orderId);
                return;
            }
        }
        requestWxPayOrder(position, item);
    }

    /**
     * 向后台申请微信支付订单并展示支付二维码
     */
    private void requestWxPayOrder(final int position, final VipItemBean item) {
        // The loading bar is shown even when the request below is skipped, because an identical
        // request for this position is already in flight.
        if (position == selectedPosition) {
            hideHint();
            payLoadingBar.setVisibility(View.VISIBLE);
        }
        if (orderIdByPosition.containsKey(position)) {
            return;
        }
        // The pre-increment gives each request a unique seq, and it is stored before the request
        // is sent so the callbacks can compare against it.
        final int seq = ++orderSeq;
        orderIdByPosition.put(position, seq);
        RequestInfo request = UrlManager.makeVipOrder();
        JSONObject payload = new JSONObject();
        try {
            payload.put("pay_channel", "wxNativePay");
            payload.put("vip_pay_id", String.valueOf(item.getId()));
        } catch (Exception ignored) {
            onOrderFailed(position, seq, "订单参数生成失败");
            return;
        }
        RequestFactory.newJsonRequest().asyncJsonPostEncrypt(request, payload,
                new RemoteListener<JSONObject>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(JSONObject object) {
                        if (!isOrderCurrent(position, seq)) {
                            return;
                        }
                        if (object == null) {
                            onOrderFailed(position, seq, "订单信息请求失败，请稍后重试");
                            return;
                        }
                        int orderId = JsonUtils.optInt(object, "order_id", 0);
                        String orderUrl = JsonUtils.optString(object, "order_url", "");
                        // Turns escaped "\/" sequences in the URL into plain "/" before the URL is
                        // encoded as a QR code.
                        orderUrl = orderUrl.replace("\\/", "/");

                        if (orderId <= 0 || StringUtil.isEmpty(orderUrl)) {
                            onOrderFailed(position, seq, "订单信息请求失败，请稍后重试");
                            return;
                        }
                        // Moves the order from in-flight to cached: later selections find the URL
                        // in orderUrls, and the expiry check and polling start for the order id.
                        orderIdByPosition.remove(position);
                        orderUrls.put(position, orderUrl);
                        positionByOrderId.put(position, orderId);
                        orderExpireTimes.put(orderId, SystemClock.elapsedRealtime() + QR_EXPIRE_MILLIS);
                        scheduleExpireCheck();
                        addPollingPosition(orderId);
                        // The QR code is drawn only if the user is still on this plan and still in
                        // wx mode; otherwise the URL stays cached for later.
                        if (position == selectedPosition && !isWasuEnabled() && canShowPayPanel()) {
                            showQrFromUrl(orderUrl, orderId);
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onError(ResponseData response) {
                        String message = response == null ? "" : response.name;
                        onOrderFailed(position, seq, StringUtil.isEmpty(message) ? "订单信息请求失败，请稍后重试" : message);
                    }
                });
    }

    private boolean isOrderCurrent(int position, int seq) {
        // Returns false once the position's entry has been removed or replaced by a newer seq, or
        // once the fragment is detached. Either case voids the response.
        Integer currentSeq = orderIdByPosition.get(position);
        return currentSeq != null && currentSeq == seq && !isDetached() && isAdded();
    }

    private void onOrderFailed(int position, int seq, String message) {
        if (!isOrderCurrent(position, seq)) {
            return;
        }
        // Removing the in-flight marker lets the next selection or tryStartPay request again. The
        // toast and hidden loader show only when the failure is for the plan on screen in wx mode.
        orderIdByPosition.remove(position);
        if (position == selectedPosition && !isWasuEnabled()) {
            payLoadingBar.setVisibility(View.GONE);
            CustomToast.showShort(message);
        }
    }

    private boolean tryStartPay() {
        // No restart when the panel is not allowed, a Wasu QR is still pending, a wx request is in
        // flight, or selectedPosition is outside the adapter.
        if (!canShowPayPanel() || isWasuQrPending || orderIdByPosition.containsKey(selectedPosition)
                || vipAdapter == null || selectedPosition < 0 || selectedPosition >= vipAdapter.getItemCount()) {
            return false;
        }
        VipItemBean item = vipAdapter.getItem(selectedPosition);
        RetryPolicy state = getQrState(item);
        // Only a plan whose QR code has been scanned or has run out of retries can be restarted
        // this way. Returning false lets key and click handling carry on as usual.
        if (!state.hasPendingOrExhausted()) {
            return false;
        }
        // Resets the attempt count, so the restarted order gets a full set of expiry retries.
        state.resetAttempts();
        if (isWasuEnabled()) {
            startWasuPay(selectedPosition, item);
        } else {
            requestWxPayOrder(selectedPosition, item);
        }
        return true;
    }

    private void startSelectedPay() {
        // Used after a shafa order creation fails. The panel is shown and the wx path is always
        // taken for the list's current selection, even when Wasu is enabled.
        payCodeView.setVisibility(View.VISIBLE);
        int position = vipListView.getSelectedPosition();
        if (!canShowPayPanel() || position < 0 || position >= vipAdapter.getItemCount()) {
            return;
        }
        selectedPosition = position;
        VipItemBean item = vipAdapter.getItem(position);
        SpannableString ss = SpanUtils.highlightText("扫码支付：" + item.getPromotionPrice() + "元", item.getPromotionPrice() + "",
                getResources().getColor(R.color.vip_price_select), 0, false);
        priceView.setText(ss);
        showWxPay(position, item);
    }

    private void startSelectedWasuPay() {
        // Like startSelectedPay, but routes through onItemSelected so the Wasu or wx path is
        // chosen as usual.
        payCodeView.setVisibility(View.VISIBLE);
        int position = vipListView.getSelectedPosition();
        if (!canShowPayPanel() || position < 0 || position >= vipAdapter.getItemCount()) {
            return;
        }
        selectedPosition = position;
        VipItemBean item = vipAdapter.getItem(position);
        SpannableString ss = SpanUtils.highlightText("扫码支付：" + item.getPromotionPrice() + "元", item.getPromotionPrice() + "",
                getResources().getColor(R.color.vip_price_select), 0, false);
        priceView.setText(ss);
        onItemSelected(position, item);
    }

    private void startWasuPay(final int position, final VipItemBean item) {
        startWasuPayFlow(position, item, false);
    }

    private void startWasuPayFlow(final int position, final VipItemBean item, final boolean keepQrImage) {
        // Cancelling first bumps requestToken, so the token captured below belongs only to this
        // flow and earlier flows' callbacks are dropped.
        cancelWasuPayment();
        hideHint();
        pendingPosition = position;
        isWasuQrPending = true;
        // A Wasu flow does not use the wx URL cache, and the position's old order id is dropped
        // until requestWasuOrder records the new one.
        orderUrls.remove(position);
        positionByOrderId.remove(position);
        // On an expiry retry the old image stays visible until the new QR code replaces it. A
        // fresh start clears it.
        if (!keepQrImage) {
            qrCodeView.setImageDrawable(null);
        }
        payLoadingBar.setVisibility(View.VISIBLE);
        final int token = requestToken;
        // Order of steps: SDK login, falling back to registration, then the server order, then the
        // SDK QR query. Each step first checks the token is still current.
        loginWasuThen(token, new Runnable() {
            @Override
            public void run() {
                requestWasuOrder(position, item, token);
            }
        });
    }

    private void requestWasuOrder(final int position, final VipItemBean item, final int token) {
        if (!isRequestCurrent(token)) {
            return;
        }
        RequestInfo request = UrlManager.makeVipOrder();
        JSONObject payload = new JSONObject();
        try {
            payload.put("pay_channel", WASU_PAY_CHANNEL);
            payload.put("vip_pay_id", String.valueOf(item.getId()));
        } catch (Exception ignored) {
            onWasuFailed(token, "订单参数生成失败");
            return;
        }
        RequestFactory.newJsonRequest().asyncJsonPostEncrypt(request, payload,
                new RemoteListener<JSONObject>() {
                    @Override
                    public void onStart() {
                        if (isRequestCurrent(token)) {
                            payLoadingBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResult(JSONObject object) {
                        if (!isRequestCurrent(token)) {
                            return;
                        }
                        if (object == null) {
                            onWasuFailed(token, "订单信息请求失败，请稍后重试");
                            return;
                        }
                        // Reads the order id from "order_id", falling back to "id"; neither being
                        // positive fails the flow.
                        int orderId = JsonUtils.optInt(object, "order_id", 0);
                        if (orderId <= 0) {
                            orderId = JsonUtils.optInt(object, "id", 0);
                        }
                        if (orderId <= 0) {
                            onWasuFailed(token, "订单信息请求失败，请稍后重试");
                            return;
                        }
                        // The server may override the plan id and name. The name defaults to the
                        // item description and always ends up containing "VIP", e.g. "Monthly"
                        // becomes "MonthlyVIP".
                        String planBizId = JsonUtils.optString(object, "wasu_plan_biz_id", String.valueOf(item.getId()));
                        String planBizName = JsonUtils.optString(object, "plan_biz_name", item.getDesp());
                        if (!planBizName.contains("VIP")) {
                            planBizName += "VIP";
                        }
                        // is_wasu_res counts as true when given either as boolean true or as the
                        // number 1.
                        boolean isWasuRes = JsonUtils.optBoolean(object, "is_wasu_res", false)
                                || JsonUtils.optInt(object, "is_wasu_res", 0) == 1;
                        wasuOrderId = orderId;
                        // Recording the order id for the position lets retryWasuPay match the
                        // expire callback against the latest order.
                        positionByOrderId.put(position, orderId);
                        queryWasuQrCode(position, item, orderId, planBizId, planBizName, isWasuRes, token);
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onError(ResponseData response) {
                        if (!isRequestCurrent(token)) {
                            return;
                        }
                        String message = response == null ? "" : response.name;
                        onWasuFailed(token, StringUtil.isEmpty(message) ? "订单信息请求失败，请稍后重试" : message);
                    }
                });
    }

    private void loginWasuThen(final int token, final Runnable action) {
        if (!isRequestCurrent(token)) {
            return;
        }
        final WasuSDK sdk = WasuSDK.getInstance();
        // Fails at once if the SDK is not initialised or no signed-in user with a positive suid is
        // present. Otherwise the suid string serves as account and as the fourth argument of the
        // login call.
        if (!sdk.isInited()) {
            onWasuFailed(token, "华数支付初始化失败，请稍后重试");
            return;
        }
        final UserBean user = UserManager.USER_DATA;
        if (user == null || user.getSuid() <= 0) {
            onWasuFailed(token, "请先登录后再购买");
            return;
        }
        final String account = String.valueOf(user.getSuid());
        final String wasuType = getWasuUserType(user);
        final Map<String, String> extras = new HashMap<>();
        // A failed login is not reported to the user; it falls back to registering the same
        // account. A successful login runs the next step.
        sdk.user_login(account, VIDEO_TYPE, wasuType, account, extras, new IUserData() {
            @Override
            public void onFailed(String code, String message) {
                runIfCurrent(token, new Runnable() {
                    @Override
                    public void run() {
                        registerWasuUser(sdk, account, wasuType, extras, token, action);
                    }
                });
            }

            @Override
            public void onSuccess(String data) {
                runIfCurrent(token, action);
            }
        });
    }

    private void registerWasuUser(WasuSDK sdk, String account, String wasuType,
            Map<String, String> extras, final int token, final Runnable action) {
        // Registration is the last fallback. Its failure ends the flow with a toast, and its
        // success continues exactly like a successful login.
        sdk.user_register(account, LAUNCHER_TYPE, wasuType, account, extras, new IUserData() {
            @Override
            public void onFailed(final String code, final String message) {
                runIfCurrent(token, new Runnable() {
                    @Override
                    public void run() {
                        Logger.error(TAG, "Wasu user login failed, code=" + code + ", message=" + message);
                        onWasuFailed(token, "华数账号登录失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onSuccess(String data) {
                runIfCurrent(token, action);
            }
        });
    }

    private void queryWasuQrCode(final int position, final VipItemBean item, final int orderId,
            String planBizId, String planBizName, boolean isWasuRes, final int token) {
        if (!isRequestCurrent(token)) {
            return;
        }
        try {
            // All SDK callbacks go through runIfCurrent, so they run on the handler's thread only
            // if the flow has not been cancelled since. Any exception thrown by the call itself
            // fails the flow.
            WasuPaySDK.getInst().queryPayQRCode(item.getPayPrice(), planBizId, planBizName,
                    String.valueOf(orderId), isWasuRes, new IFullPayListener() {
                        @Override
                        public void onQrCode(final String url, int type) {
                            runIfCurrent(token, new Runnable() {
                                @Override
                                public void run() {
                                    // Draws the URL as a 300 × 300 QR code. The flag changes
                                    // happen only after the bitmap succeeds, so a failure leaves
                                    // isWasuQrShown false.
                                    Bitmap bitmap = createQrBitmap(url, 300, 300);
                                    if (bitmap == null) {
                                        onWasuFailed(token, "华数支付二维码生成失败");
                                        return;
                                    }
                                    isWasuQrPending = false;
                                    isWasuQrShown = true;
                                    qrCodeView.setImageBitmap(bitmap);
                                    payLoadingBar.setVisibility(View.GONE);
                                    // Keeps the mask over the new code when the plan is still
                                    // marked scanned or exhausted.
                                    if (getQrState(item).hasPendingOrExhausted()) {
                                        showQrState(getQrState(item));
                                    } else {
                                        hideHint();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onQrCodeScanned(String message) {
                            runIfCurrent(token, new Runnable() {
                                @Override
                                public void run() {
                                    // A scan is ignored unless the QR code is actually on screen,
                                    // so late scan events from an earlier code change nothing.
                                    if (!isWasuQrShown || isWasuQrPending) {
                                        return;
                                    }
                                    Logger.info(TAG, "Wasu payment QR code scanned, orderId=" + orderId);
                                    RetryPolicy state = getQrState(item);
                                    // Marks the plan as scanned, shows the scanned mask and starts
                                    // polling the order, since payment may now complete outside
                                    // the SDK callbacks.
                                    state.requestRetry();
                                    showQrState(state);
                                    addPollingPosition(orderId);
                                }
                            });
                        }

                        @Override
                        public void onQrCodeExpire(String message) {
                            runIfCurrent(token, new Runnable() {
                                @Override
                                public void run() {
                                    // An expiry is ignored when no code is shown, or when the user
                                    // has since left Wasu mode or the panel is no longer allowed.
                                    if (!isWasuQrShown || isWasuQrPending || !isWasuEnabled() || !canShowPayPanel()) {
                                        return;
                                    }
                                    // Cleared before the retry, which requests a new order for the
                                    // same position and keeps the old image until the new code
                                    // arrives.
                                    isWasuQrShown = false;
                                    retryWasuPay(position, item, orderId, true);
                                }
                            });
                        }

                        @Override
                        public void onQrFailed(String code, String message) {
                            reportWasuFailure(token, code, message, "华数支付二维码获取失败");
                        }

                        @Override
                        public void onPaySuccess(int payType, String message) {
                            runIfCurrent(token, new Runnable() {
                                @Override
                                public void run() {
                                    isWasuQrPending = false;
                                    isWasuQrShown = false;
                                    // Success clears the plan's retry state. The order is polled,
                                    // and also queried at once rather than after the 2 s delay, so
                                    // the membership updates quickly.
                                    getQrState(item).reset();
                                    hideHint();
                                    addPollingPosition(orderId);
                                    queryOrderStatus(orderId);
                                }
                            });
                        }

                        @Override
                        public void onPayError(String code, String message) {
                            reportWasuFailure(token, code, message, "华数支付失败");
                        }
                    });
        } catch (Throwable throwable) {
            Logger.error(TAG, "Wasu payment request failed: " + throwable.getMessage());
            onWasuFailed(token, "华数支付请求失败，请稍后重试");
        }
    }

    private void reportWasuFailure(final int token, final String code, final String message,
            final String defaultMessage) {
        runIfCurrent(token, new Runnable() {
            @Override
            public void run() {
                // Logs the SDK code and message. The toast shows the SDK message when it has one
                // and the default text otherwise.
                Logger.error(TAG, defaultMessage + ", code=" + code + ", message=" + message);
                onWasuFailed(token, StringUtil.isEmpty(message) ? defaultMessage : message);
            }
        });
    }

    private void onWasuFailed(int token, String message) {
        // A stale token means the flow was already cancelled. Otherwise both flags are cleared so
        // onItemSelected and tryStartPay can start a new flow.
        if (!isRequestCurrent(token)) {
            return;
        }
        isWasuQrPending = false;
        isWasuQrShown = false;
        payLoadingBar.setVisibility(View.GONE);
        CustomToast.showShort(message);
    }

    private void showQrFromUrl(String orderUrl, int orderId) {
        // A bitmap failure returns early, leaving the loading bar up and adding no polling.
        Bitmap bitmap = createQrBitmap(orderUrl, 300, 300);
        if (bitmap == null) {
            return;
        }
        qrCodeView.setImageBitmap(bitmap);
        payLoadingBar.setVisibility(View.GONE);
        hideHint();
        // Adding is idempotent for the set, but it resets retryCount to 0 on each redraw.
        addPollingPosition(orderId);
    }

    private RetryPolicy getQrState(VipItemBean item) {
        // Keyed by plan id, so one plan's state follows it across positions and flows.
        RetryPolicy state = qrStates.get(item.getId());
        if (state == null) {
            state = new RetryPolicy();
            qrStates.put(item.getId(), state);
        }
        return state;
    }

    private void hideHint() {
        // Reads the field once into a local because onDestroyView may have nulled it.
        TextView maskView = qrMaskView;
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    private void showQrState(RetryPolicy state) {
        payLoadingBar.setVisibility(View.GONE);
        // Pending means the code was scanned; otherwise the plan ran out of retries and the
        // expired text is shown.
        qrMaskView.setText(state.isPending() ? R.string.vip_pay_qr_scanned : R.string.vip_pay_qr_expired);
        qrMaskView.setVisibility(View.VISIBLE);
    }

    private void retryWasuPay(int position, VipItemBean item, int orderId, boolean keepQrImage) {
        // Used for both channels: keepQrImage true restarts a Wasu flow, false requests a new wx
        // order. It acts only if orderId is still the order recorded for the position, so stale
        // expiries are ignored.
        Integer currentOrderId = positionByOrderId.get(position);
        if (currentOrderId == null || currentOrderId != orderId) {
            return;
        }
        // The old order is dropped from polling, expiry tracking and both position maps before any
        // replacement is requested.
        removePollingPosition(orderId);
        orderExpireTimes.remove(orderId);
        positionByOrderId.remove(position);
        orderUrls.remove(position);
        RetryPolicy state = getQrState(item);
        // tryRetry decides whether an attempt remains. When none does, the plan keeps its
        // exhausted state and the selected plan shows the expired mask.
        if (state.tryRetry()) {
            if (keepQrImage) {
                startWasuPayFlow(position, item, true);
            } else {
                requestWxPayOrder(position, item);
            }
            return;
        }
        if (keepQrImage) {
            cancelWasuPayment();
            // Set after cancelWasuPayment has reset it to -1, so onItemSelected sees this as the
            // same position and shows the mask without cancelling again.
            pendingPosition = position;
        }
        if (position == selectedPosition) {
            showQrState(state);
        }
    }

    private void cancelWasuPayment() {
        // Incrementing the token voids every callback captured by earlier flows before the SDK is
        // asked to cancel.
        ++requestToken;
        isWasuQrPending = false;
        isWasuQrShown = false;
        pendingPosition = -1;
        // The SDK cancel is skipped when it is not initialised, and anything it throws is logged
        // rather than propagated.
        try {
            if (WasuSDK.getInstance().isInited()) {
                WasuPaySDK.getInst().cancelQrPay();
            }
        } catch (Throwable throwable) {
            Logger.error(TAG, "Cancel Wasu payment failed: " + throwable.getMessage());
        }
    }

    private boolean isRequestCurrent(int token) {
        // True only for the latest flow while the fragment is still attached.
        return token == requestToken && !isDetached() && isAdded();
    }

    private void runIfCurrent(final int token, final Runnable action) {
        // Posting moves SDK callbacks onto the handler's thread, and the token is checked when the
        // post runs, not when it is queued. A cancellation in between therefore still drops the
        // action.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isRequestCurrent(token)) {
                    action.run();
                }
            }
        });
    }

    private String getWasuUserType(UserBean user) {
        // Case-insensitive substring checks on the user's "from" value, in a fixed order, e.g.
        // "Phone" lowercases to contain "phone" and yields "0". A null or empty value yields "3".
        String from = user.getFrom();
        if (!StringUtil.isEmpty(from) && (from.toLowerCase().contains("phone") || from.toLowerCase().contains("system"))) {
            return "0";
        }
        if (!StringUtil.isEmpty(from) && from.toLowerCase().contains("qq")) {
            return "9";
        }
        if (!StringUtil.isEmpty(from) && from.toLowerCase().contains("wasu")) {
            return "99";
        }
        return "3";
    }

    /**
     * 主动查询后台订单是否已支付成功
     */
    private void queryOrderStatus(final int orderId) {
        // Works only on order ids still in the polling set. Success requires status 0 and a
        // vip_info string that parses to a bean with vip true.
        if (!pollingPositions.contains(orderId) || isDetached() || !isAdded()) {
            return;
        }
        RequestInfo request = UrlManager.checkVipOrder();
        JSONObject params = new JSONObject();
        try {
            // The order id is sent as a string.
            params.put("vip_order_id", orderId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestFactory.newJsonRequest().asyncJsonPostEncrypt(request, params,
                new RemoteListener<JSONObject>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(JSONObject object) {
                        // The set is checked again because the order may have been removed while
                        // the request was in flight.
                        if (object == null || isDetached() || !isAdded() || !pollingPositions.contains(orderId)) {
                            return;
                        }
                        try {
                            // A missing status or a non-zero status is not counted as a miss; only
                            // status 0 without usable VIP info increments retryCount.
                            if (object.has("status")) {
                                int status = JsonUtils.optInt(object, "status", -1);
                                if (status == 0) {
                                    String vipInfo = JsonUtils.optString(object, "vip_info", "");
                                    if (StringUtil.isEmpty(vipInfo)) {
                                        // Past the limit, only this order leaves polling, but the
                                        // counter stays high, so another order's next miss also
                                        // gives up at once until addPollingPosition resets it.
                                        if (retryCount > MAX_RETRY_COUNT) {
                                            CustomToast.showShort("购买信息获取失败，请联系管理员");
                                            pollingPositions.remove(orderId);
                                        } else {
                                            retryCount++;
                                        }
                                        return;
                                    } else {
                                        VipInfoBean infoBean = com.melnodex.opreatv.utils.JsonUtils.fromJson(vipInfo, VipInfoBean.class);
                                        if (infoBean == null || !infoBean.vip) {
                                            if (retryCount > MAX_RETRY_COUNT) {
                                                CustomToast.showShort("购买信息获取失败，请联系管理员");
                                                pollingPositions.remove(orderId);
                                            } else {
                                                retryCount++;
                                            }
                                            return;
                                        } else {
                                            // On a confirmed payment all order, retry and polling
                                            // state is dropped and both message types are removed,
                                            // so no stale order is polled or redrawn. The new VIP
                                            // info is then saved, shown and broadcast.
                                            pollingPositions.clear();
                                            handler.removeMessages(MSG_POLL_ORDERS);
                                            cancelWasuPayment();
                                            hideHint();
                                            payLoadingBar.setVisibility(View.GONE);
                                            qrStates.clear();
                                            orderIdByPosition.clear();
                                            orderExpireTimes.clear();
                                            handler.removeMessages(MSG_QR_EXPIRE_CHECK);
                                            retryCount = 0;
                                            positionByOrderId.clear();
                                            orderUrls.clear();
                                            UserManager.getInstance().setVipInfo(infoBean);
                                            refreshUserInfo();
                                            EventBusHelper.post(new VipUpdateEvent());
                                            CustomToast.showShort("开通成功");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onError(ResponseData response) {
                        if (!pollingPositions.contains(orderId) || isDetached() || !isAdded()) {
                            return;
                        }
                        // Request errors count against the same shared retryCount as failed status
                        // responses.
                        if (retryCount > MAX_RETRY_COUNT) {
                            if (StringUtil.isEmpty(response.name)) {
                                CustomToast.showShort("请求失败");
                            } else {
                                CustomToast.showShort(response.name);
                            }
                            pollingPositions.remove(orderId);
                        } else {
                            retryCount++;
                        }
                    }
                });
    }


    private void startPayment(final VipItemBean item, int orderId) {
        // The order id is carried in PayInfo's custom data; quantity is 1, and the name and price
        // come from the plan.
        PayInfo payInfo = new PayInfo();
        JSONObject customData = new JSONObject();
        try {
            customData.put("orderId", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        payInfo.setCustomData(customData);
        payInfo.setName(item.getDesp());
        payInfo.setQuantity(1);
        payInfo.setPrice(item.getPromotionPrice());
        payInfo.setExtras("收款信息：沙发管家", "QQ群：123456789", "电话：021-12345678");

        TVPayment.useOldVersion(false);


        TVPayment.create(payInfo, new TVPayment.Callback() {
            @Override
            public void onStatusChanged(int status, PayInfo payInfo) {
                // Statuses follow their log texts: 1 created, 2 creation failed, -1 cancelled, 11
                // paid, 12 payment failed. Only 2 and 11 change state.
                switch (status) {
                    case 1:
                        Logger.info(TAG, "订单创建成功 " + payInfo.getCallbackOrderID());
                        break;
                    case 2:
                        Logger.info(TAG, "订单创建失败");
                        CustomToast.showShort("订单信息请求出错，请退出重试");
                        // Turning off isShafaChannel makes isShafaMode false until loadData sets
                        // it again, which lets canShowPayPanel allow the QR panel;
                        // startSelectedPay then falls back to a wx QR code.
                        isShafaChannel = false;
                        startSelectedPay();
                        break;
                    case -1:
                        Logger.info(TAG, "订单取消: 订单号 " + payInfo.getCallbackOrderID());
                        break;
                    case 11:
                        Logger.info(TAG, "支付成功 " + "订单号" + payInfo.getCallbackOrderID());
                        // After a reported payment, the order is polled and queried at once until
                        // the server confirms the membership.
                        addPollingPosition(orderId);
                        queryOrderStatus(orderId);
                        break;
                    case 12:
                        Logger.info(TAG, "支付失败 " + "订单号 " + payInfo.getCallbackOrderID());
                        break;
                }
            }
        });
    }

    @Override
    public void clearContent() {
    }

    /**
     * 向后台申请沙发支付订单，再调起沙发支付
     **/
    private void requestShafaPayOrder(final VipItemBean item) {
        // Orders through the shafaPay channel and reads the order id from "id". A positive id
        // opens TVPayment; a missing id hides the loader and shows a toast.
        RequestInfo request = UrlManager.makeVipOrder();
        JSONObject params = new JSONObject();
        try {
            params.put("pay_channel", "shafaPay");
            params.put("vip_pay_id", String.valueOf(item.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestFactory.newJsonRequest().asyncJsonPostEncrypt(request, params, new RemoteListener<JSONObject>() {
            @Override
            public void onStart() {
                payLoadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(JSONObject object) {
                if (isDetached() || !isAdded()) {
                    return;
                }
                if (object != null) {
                    wasuOrderId = JsonUtils.optInt(object, "id", 0);
                    if (wasuOrderId <= 0) {
                        payLoadingBar.setVisibility(View.GONE);
                        CustomToast.showShort("订单信息请求失败，请稍后重试");
                        return;
                    }
                    startPayment(item, wasuOrderId);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onError(ResponseData response) {
                if (isDetached() || !isAdded()) {
                    return;
                }
                payLoadingBar.setVisibility(View.GONE);
                String message = response == null ? "" : response.name;
                CustomToast.showShort(StringUtil.isEmpty(message) ? "订单信息请求失败，请稍后重试" : message);
            }
        });
    }

    /**
     * 生成二维码图片
     *
     * @param text   二维码内容 (URL/文本)
     * @param width  二维码宽度
     * @param height 二维码高度
     * @return Bitmap 二维码图片
     */
    public Bitmap createQrBitmap(String text, int width, int height) {
        // Returns null for null or empty text and for encoding errors, so callers must check
        // before drawing.
        if (text == null || text.isEmpty()) {
            Logger.error(TAG, "Content is empty");
            return null;
        }
        try {
            // 设置二维码参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8"); // 字符编码
            // Level H error correction with a 1-module margin; QRCodeWriter scales the code to
            // fill the requested width and height.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 容错级别
            hints.put(EncodeHintType.MARGIN, 1); // 边距

            // 生成二维码矩阵
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints);

            // 转为 Bitmap
            return matrixToBitmap(bitMatrix, Color.BLACK, Color.WHITE);
        } catch (WriterException e) {
            Logger.error(TAG, "Failed to generate QR code: " + e.getMessage());
            return null;
        }
    }

    /**
     * 将 BitMatrix 转换为 Bitmap
     */
    private Bitmap matrixToBitmap(BitMatrix matrix, int blackColor, int whiteColor) {
        // Copies the matrix pixel by pixel, set modules in blackColor and the rest in whiteColor;
        // a 300 × 300 code takes 90000 setPixel calls.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? blackColor : whiteColor);
            }
        }
        return bitmap;
    }

    private boolean canShowPayPanel() {
        // Hidden when signed out or in shafa mode. Non-members can always pay; a member can pay
        // only with a membership that is neither auto-renewing nor permanent.
        if (!UserManager.getInstance().isLoggedIn()) {
            return false;
        }
        if (isShafaMode()) {
            return false;
        }
        UserBean user = UserManager.USER_DATA;
        if (user.getVipInfo() == null || !user.isVip()) {
            return true;
        }
        // E.g. a member with auto_renew false and end_date not -1 may extend, so this returns
        // true.
        return !user.getVipInfo().auto_renew && user.getVipInfo().end_date != -1;
    }

    private boolean isShafaMode() {
        // Needs both flags: a shafa user whose shafa order creation has failed falls back to the
        // QR panel.
        return isShafaUser && isShafaChannel;
    }

    private void switchPayHint(boolean isWasu) {
        // Returns until the pay views have been found in createContentView2.
        if (wxPayHintView == null || wasuPayHintView == null) {
            return;
        }
        wxPayHintView.setVisibility(isWasu ? View.GONE : View.VISIBLE);
        wasuPayHintView.setVisibility(isWasu ? View.VISIBLE : View.GONE);
    }

    private void updateWasuRegistration() {
        if (wasuRegistrationView == null) {
            return;
        }
        // Shown to signed-in users outside the shafa channel. Unlike isWasuEnabled, it does not
        // check the server flag.
        boolean visible = UserManager.getInstance().isLoggedIn()
                && !"shafa".equals(DeviceInfo.UMENG_CHANNEL);
        wasuRegistrationView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void addPollingPosition(int orderId) {
        // The set ignores duplicates, and a poll is scheduled only if none is waiting, so repeated
        // calls do not keep pushing the next poll back.
        pollingPositions.add(orderId);
        retryCount = 0;
        if (!handler.hasMessages(MSG_POLL_ORDERS)) {
            handler.sendEmptyMessageDelayed(MSG_POLL_ORDERS, 2000);
        }
    }

    private void removePollingPosition(int orderId) {
        // Rescheduling cancels the pending poll and queues another one only while the set is not
        // empty.
        pollingPositions.remove(orderId);
        schedulePoll();
    }

    private void schedulePoll() {
        // Removing first keeps at most one poll message queued.
        handler.removeMessages(MSG_POLL_ORDERS);
        if (pollingPositions.isEmpty() || isDetached() || !isAdded()) {
            return;
        }
        handler.sendEmptyMessageDelayed(MSG_POLL_ORDERS, 2000);
    }

    private void pollOrders() {
        // Expired orders are removed first so they are not queried. The loop walks a copy of the
        // set, then queues the next round in 2 s.
        expireOrders();
        if (pollingPositions.isEmpty() || isDetached() || !isAdded()) {
            return;
        }
        List<Integer> orders = new ArrayList<>(pollingPositions);
        for (Integer orderId : orders) {
            queryOrderStatus(orderId);
        }
        schedulePoll();
    }

    private void scheduleExpireCheck() {
        // Only one check message is queued, set for the earliest deadline.
        handler.removeMessages(MSG_QR_EXPIRE_CHECK);
        if (orderExpireTimes.isEmpty() || isDetached() || !isAdded()) {
            return;
        }
        // E.g. deadlines now + 1000 and now + 5000 fire the check in 1000 ms; a deadline already
        // passed gives a delay of 0.
        long expireAt = Long.MAX_VALUE;
        for (Long time : orderExpireTimes.values()) {
            expireAt = Math.min(expireAt, time);
        }
        long delay = Math.max(0, expireAt - SystemClock.elapsedRealtime());
        handler.sendEmptyMessageDelayed(MSG_QR_EXPIRE_CHECK, delay);
    }

    private void expireOrders() {
        if (isDetached() || !isAdded()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Iterates a copy of the keys because removeOrder takes entries out of orderExpireTimes
        // inside the loop.
        List<Integer> orderIds = new ArrayList<>(orderExpireTimes.keySet());
        for (Integer orderId : orderIds) {
            Long expireAt = orderExpireTimes.get(orderId);
            if (expireAt != null && now >= expireAt) {
                removeOrder(orderId);
            }
        }
        // Queues the check for the next deadline that is still ahead.
        scheduleExpireCheck();
    }

    private void removeOrder(int orderId) {
        orderExpireTimes.remove(orderId);
        Integer position = null;
        // positionByOrderId is keyed by position, so the position is found by scanning its values;
        // an order with no position is just dropped from polling.
        for (Map.Entry<Integer, Integer> entry : positionByOrderId.entrySet()) {
            if (entry.getValue() == orderId) {
                position = entry.getKey();
                break;
            }
        }
        if (position == null) {
            removePollingPosition(orderId);
            return;
        }
        // In Wasu mode, when the panel is not allowed, or for an out-of-range position, the order
        // is dropped without a retry; the Wasu flow has its own expire callback.
        if (isWasuEnabled() || !canShowPayPanel() || vipAdapter == null
                || position < 0 || position >= vipAdapter.getItemCount()) {
            removePollingPosition(orderId);
            positionByOrderId.remove(position);
            orderUrls.remove(position);
            return;
        }
        // Otherwise a wx order is replaced through retryWasuPay with keepQrImage false, which
        // requests a new wx order while retries remain.
        retryWasuPay(position, vipAdapter.getItem(position), orderId, false);
    }
}
