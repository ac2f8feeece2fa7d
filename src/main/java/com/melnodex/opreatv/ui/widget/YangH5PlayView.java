/*
 * Plays a video inside a WebView that loads an H5 player page for the current bean. Native code
 * drives the page by loading javascript: URLs that call window.YspJSBridge.callEvent. The page
 * reports back through VideoJsBridge.invoke; each call is posted to the UI thread and parsed in
 * onJsCallback, which updates playTimeSec, durationSec and playState and forwards state changes to
 * the PlayerView and the PlayLogRecorder. A KwTimer ticks every timerInterval ms to count a
 * 30-second prepare timeout and push progress to the PlayerView. The inherited player methods are
 * used for other purposes: setFullScreen loads the current bean, pause and resume reload it
 * through playNext, hideControls resumes, release pauses, and resetView tears everything down.
 */
package com.melnodex.opreatv.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.melnodex.base.utils.KwTimer;
import com.melnodex.opreatv.base.messagemgr.MessageManager;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.bean.YangH5ParamsBean;
import com.melnodex.opreatv.data.type.SourceType;
import com.melnodex.opreatv.media.data.CurPlaylist;
import com.melnodex.opreatv.media.data.PlayState;
import com.melnodex.opreatv.utils.JsonUtils;
import com.melnodex.opreatv.utils.PlayLogRecorder;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import com.melnodex.opreatv.helper.PlayPositionStore;
import com.melnodex.opreatv.helper.PlayerFailureReporter;
import com.melnodex.opreatv.helper.UserAgentManager;
import com.log.Logger;
import com.ui.PlaybackController;
import com.ui.PlayerView;
import com.melnodex.player2.PlayerFactory;
import com.rentarex.RequestFactory;
import com.rentarex.RequestInfo;
import com.rentarex.UrlManager;
import com.calnodor.StringUtil;
import com.util.DensityUtils;

import java.util.HashSet;

public class YangH5PlayView extends BaseMvPlayView implements KwTimer.TickListener {
    private static final String STATE_PLAYING = "playing";
    private static final String STATE_PREPARED = "prepared";
    private static final String STATE_PAUSED = "paused";
    private static final String STATE_WAITING = "waiting";
    private static final String STATE_SEEKING = "seeking";
    private static final String STATE_END = "ended";
    private static final String STATE_START = "start";
    private static final String STATE_ERROR = "error";
    private static final String STATE_SEEKED = "seeked";

    private static final String TAG = YangH5PlayView.class.getSimpleName();
    private static final int PREPARE_TIMEOUT_MS = 30_000;
    private static final int MAX_REPORTED_ERRORS_PER_VIEW = 20;

    public YangH5PlayView(@NonNull Context context) {
        super(context);
        this.context = context;
        mDestroyed = false;
        // The context must implement PlaybackController, or this cast throws ClassCastException.
        player = ((PlaybackController) context).createPlayer(this, SourceType.CCTV);
    }

    public YangH5PlayView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mDestroyed = false;
        player = ((PlaybackController) context).createPlayer(this, SourceType.CCTV);
    }

    private Context context = null;
    private KwTimer mTimer = new KwTimer(this);
    public int seekPosition = 0;
    public int extraProgress = 0;
    // 当前播放进度 秒
    public int playTimeSec = 0, timerInterval = 1000;
    private boolean mDestroyed = false;
    private WebView webView;
    private int retryCount = 0;
    // 当前视频durationSec
    private int durationSec = 0;
    /**
     * Despite the name, this holds milliseconds from PlayPositionStore and is divided by 1000
     * before it is sent as a seek.
     */
    private int pendingPlayTimeSec;
    private String playState;
    private boolean pendingPlay;
    private PlayerView player = null;
    private final PlayLogRecorder statsTracker = new PlayLogRecorder();
    private CommonBean currentBean;
    private boolean preparing;
    private int prepareWaitMs;
    /**
     * Keys of the failure reports already sent for the current WebView. The set is cleared in
     * resetState, so each new page may report up to MAX_REPORTED_ERRORS_PER_VIEW distinct errors.
     */
    private final HashSet<String> reportedErrors = new HashSet<>();
    private boolean firstResume = true;

    /**
     * Called from destroyWebView, so every new page starts with zero progress, no known state and
     * an empty error set.
     */
    private void resetState() {
        seekPosition = 0;
        extraProgress = 0;
        playTimeSec = 0;
        durationSec = 0;
        pendingPlayTimeSec = 0;
        playState = null;
        currentBean = null;
        preparing = false;
        prepareWaitMs = 0;
        reportedErrors.clear();
    }

    /**
     * fragment 恢复时重新计时并继续播放，首次调用时跳过
     */
    @Override
    public void hideControls() {
        Logger.debug(TAG, "fragment resume");
        // The first call is ignored. Only later calls restart the timer and send startPlay.
        if (firstResume) {
            firstResume = false;
            return;
        }
        if (mTimer != null) {
            mTimer.startNow(timerInterval);
        }
        if (webView != null) {
            webView.loadUrl("javascript:window.YspJSBridge.callEvent('startPlay')");
        }

    }

    /**
     * fragment pasue
     */
    @Override
    public void release() {
        // Closes any open buffering interval before pausing, so paused time is not counted as
        // buffering.
        statsTracker.endBuffering();
        Logger.debug(TAG, "fragment pasue");
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (webView != null) {
            webView.loadUrl("javascript:window.YspJSBridge.callEvent('pause')");
        }

    }

    /**
     * 准备播放啦
     */
    @Override
    public void prepare() {
        Logger.debug(TAG, "准备播放啦");
        if (webView == null) {
            return;
        }
        // Nothing is sent until the page has reported a status. After that the call toggles: while
        // playing it sends pause, and in any other state it sends startPlay.
        if (StringUtil.isEmpty(playState)) {
            pendingPlay = true;
            return;
        }
        if (STATE_PLAYING.equals(playState)) {
            webView.loadUrl("javascript:window.YspJSBridge.callEvent('pause')");
        } else {
            webView.loadUrl("javascript:window.YspJSBridge.callEvent('startPlay')");
        }

    }

    @Override
    public int getDuration() {
        // Converts the page-reported seconds to milliseconds, for example 125 s becomes 125000.
        return durationSec * 1000;
    }

    @Override
    public int getPlayProgress() {
        // Milliseconds, as getDuration: the callers save it as a position in ms.
        return playTimeSec * 1000;
    }

    @Override
    public void pause() {
        CommonBean bean = PlayerFactory.getActivityPlayer().getCurBean2();
        playNext(bean);
    }

    @Override
    public void resume() {
        CommonBean bean = PlayerFactory.getActivityPlayer().getCurBean2();
        playNext(bean);

    }

    // 每隔 timerInterval 毫秒调用一次
    @Override
    public void onTick() {

        // resetView sets mDestroyed, so a tick that arrives afterwards stops the timer instead of
        // touching released state.
        if (mDestroyed) {
            Logger.debug(TAG, "onTimer, Frg has destroyed, return");
            mTimer.cancel();
            return;
        }

        if (preparing && webView != null) {
            prepareWaitMs += timerInterval;
            // With the default 1000 ms interval the timeout fires on the 30th tick. preparing is
            // cleared so it is reported only once per load.
            if (prepareWaitMs >= PREPARE_TIMEOUT_MS) {
                preparing = false;
                reportEvent(webView, "prepare_timeout", "PREPARE_TIMEOUT",
                        "No prepared callback after 30 seconds in foreground");
            }
        }
        reportProgress();
    }

    // 是否在播放
    @Override
    public boolean isPlaying() {
        return STATE_PLAYING.equals(playState);
    }

    // 跳转到指定位置播放
    @Override
    public boolean seekTo2(int msec, boolean isIntimerOntick) {
        if (webView == null) {
            return false;
        }
        // The page takes whole seconds, so the integer division drops the remainder: 90500 ms is
        // sent as 90.
        webView.loadUrl("javascript:window.YspJSBridge.callEvent('videoProcess', '{\"playTime\": " + msec / 1000 + "}')");
        return true;
    }

    // 开始加载并播放当前视频
    @Override
    public void setFullScreen(boolean full) {
        final CommonBean bean = PlayerFactory.getActivityPlayer().getCurBean2();

        if (null == bean) {
            PlayerFailureReporter.reportPlayerFailure("cctv",
                    "source", "VIDEO_MISSING", "Current CCTV video is null", null, null);
            if (player != null) {
                player.updateState(PlayState.ERROR);
            }
            return;
        }
        // Passes the position and duration still held from the last item before begin starts
        // tracking the new bean with its parent.
        statsTracker.setEndAndDuration(playTimeSec * 1000L, durationSec * 1000L);
        statsTracker.begin(bean, PlayerFactory.getActivityPlayer().getParentBean(),
                "cctv");
        setMediaInfo(bean);
        Logger.info(TAG, "loadMVUrl in, thread id:" + Thread.currentThread().getId());

        Analytics.Ins_Analytics.sendEvent("VIDEO_START_PLAY");
        retryCount = 0;
        durationSec = 0;
        mTimer.startNow(timerInterval);
        // A failing WebView construction is reported with the bean and then rethrown, so callers
        // still see the failure.
        try {
            loadVideo(bean);
        } catch (final RuntimeException | LinkageError e) {
            PlayerFailureReporter.reportPlayerFailure("cctv",
                    "webview_init", "INIT_EXCEPTION",
                    "Cannot initialize CCTV WebView", bean, e);
            throw e;
        }
    }

    @Override
    public void resetView() {
        statsTracker.commit();
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Set before destroyWebView, so bridge callbacks and posted runners that are still queued
        // return early.
        mDestroyed = true;
        destroyWebView();
    }

    /**
     * 创建 WebView 并加载播放页面
     *
     * @param bean
     */
    private void loadVideo(CommonBean bean) {
        // destroyWebView calls resetState, which clears currentBean and preparing. Both must
        // therefore be assigned after it.
        destroyWebView();
        currentBean = bean;
        preparing = true;

        // The final local lets the chrome client report against this exact WebView. reportEvent
        // drops anything from a view that has since been replaced.
        final WebView cctvWebView = webView = new WebView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        int margin = DensityUtils.dpToPx(context, 50);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayoutParams(lp);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                reportEvent(view, "page_load", String.valueOf(errorCode),
                        description + ", url=" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                reportEvent(view, "ssl", String.valueOf(error.getPrimaryError()),
                        "url=" + error.getUrl());
                // The default WebViewClient handling cancels the load after the error is reported.
                super.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                try {
                    // Replaces the default video poster with a 1×1 bitmap, so no placeholder image
                    // appears before playback.
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    return super.getDefaultVideoPoster();
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    reportEvent(cctvWebView, "javascript", "JS_ERROR",
                            consoleMessage.message() + ", source=" + consoleMessage.sourceId()
                                    + ", line=" + consoleMessage.lineNumber());
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        /* 禁用文件访问 */
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setSavePassword(false);
        // Lets the startPlay call sent from native code begin playback without a user gesture on
        // the page.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        String UA = UserAgentManager.getInstance().getUserAgent(false);
        if (TextUtils.isEmpty(UA)) {
            UA = webSettings.getUserAgentString();
        }
        // The suffix is appended to the custom user agent, or to the WebView's default user agent
        // when the manager returns an empty one.
        UA += "-xqdd_android";
        webSettings.setUserAgentString(UA);

        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.requestFocus();
        // The bridge is registered and the view attached before loadUrl, so the page can call
        // invoke from its first script run.
        webView.addJavascriptInterface(new VideoJsBridge(webView), "YspJSBridge");
        attachWebView(webView, lp);
        final String url =
                "https://m.yangshipin.cn/static/2025/ysp_video.html?&vid=" +
                        bean.mThirdPartyId + "&channel=dbld_xwpd";
        webView.loadUrl(url);
        Analytics.Ins_Analytics.sendEvent("EVENT_CCTV_PLAY");
    }

    private void checkPlaylistParent() {
        final CurPlaylist playlist = PlayerFactory.getActivityPlayer().getPlaylist();
        CommonBean item = playlist.getCurBean();
        if (item != null && item.videoId > 0) {
            playlist.getParentBean();
        }

    }


    private void reportEvent(WebView view, String errorType, String code, String message) {
        // Drops reports after teardown, from a stale WebView, or once 20 distinct errors were sent
        // for this page.
        if (mDestroyed || view == null || view != webView || reportedErrors.size() >= MAX_REPORTED_ERRORS_PER_VIEW) {
            return;
        }
        String key = errorType + ":" + code + ":" + message;
        // The key combines type, code and message, so an identical JS error logged twice is
        // reported once.
        if (!reportedErrors.add(key)) {
            return;
        }
        String userAgent = view.getSettings().getUserAgentString();
        PlayerFailureReporter.reportPlayerFailure("cctv",
                errorType, code,
                message + ", state=" + playState +
                        ", position_ms=" + (playTimeSec * 1000L) +
                        ", ua=" + userAgent,
                currentBean, null);
    }

    /**
     * 播放下一首
     *
     * @param item 正在播放的视频
     */
    private void playNext(CommonBean item) {
        // Commits the current item's statistics even when item is null, and only then returns.
        statsTracker.setEndAndDuration(playTimeSec * 1000L, durationSec * 1000L);
        statsTracker.commit();
        if (item == null)
            return;

        setMediaInfo(item);
        seekPosition = 0;
        playTimeSec = 0;
        if (webView != null) {
            webView.loadUrl("javascript:window.YspJSBridge.callEvent('pause')");
        }
        Logger.debug(TAG, "playNext");
        // setFullScreen reloads whatever getCurBean2 returns at this moment. Here item only feeds
        // setMediaInfo.
        setFullScreen(false);
    }

    public void setResizeMode(int id) {
        if (webView == null) {
            return;
        }
        // Any id other than 2 sends resize 0; id 2 sends nothing.
        if (id != 2) {
            webView.loadUrl("javascript:window.YspJSBridge.callEvent('resize', 0)");
        }
    }

    /**
     * 设置播放器显示的内容信息
     *
     * @param item 正在播放的视频信息
     */
    public void setMediaInfo(CommonBean item) {
        if (item != null && player != null) {
            player.setTitle(item.mName);
            player.setDuration(item.mDuration);
        }
    }

    /**
     * 上报播放中的信息
     */

    public void reportProgress() {

        final WebView videoView = webView;

        // Progress is pushed to the player only while the page reports playing.
        if (null != videoView && STATE_PLAYING.equals(playState)) {
            if (playTimeSec > 2000) {
                retryCount = 0;
            }
            if (player != null) {
                MessageManager.getInstance().post(new MessageManager.Runner() {

                    @Override
                    public void call() {
                        // Re-checked because the runner may run after the WebView has been
                        // replaced or destroyed.
                        if (mDestroyed || videoView != webView)
                            return;

                        // 设置播放进度
                        player.setBufferProgress(playTimeSec * 1000);

                        // 设置时长
                        player.setDuration(durationSec * 1000);
                    }
                });
            }
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        statsTracker.setEndAndDuration(playTimeSec * 1000L, durationSec * 1000L);
        statsTracker.commit();
        durationSec = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (webView != null) {
            webView.loadUrl("javascript:window.YspJSBridge.callEvent('stopPlay')");
        }
        destroyWebView();
    }

    /**
     * 添加 webview 到画面上
     *
     * @param webView
     * @param lParams
     */
    public void attachWebView(WebView webView, FrameLayout.LayoutParams lParams) {
        setClipChildren(true);
        addView(webView, lParams);
        setVisibility(View.VISIBLE);
    }

    /**
     * 移除并销毁 webview，重置播放状态
     */
    public void destroyWebView() {
        // Clears the field before destroying the view, so late callbacks comparing against webView
        // see a mismatch and return.
        WebView view = webView;
        webView = null;
        if (view != null) {
            view.removeJavascriptInterface("YspJSBridge");
            view.destroy();
        }
        resetState();

        removeAllViews();
        // Hides this view until attachWebView makes it visible again for the next load.
        setVisibility(View.GONE);
    }

    /**
     * 接收页面 JS 的回调
     */
    public class VideoJsBridge {

        private final WebView webView;

        public VideoJsBridge(WebView view) {
            this.webView = view;
        }

        @JavascriptInterface
        public void invoke(final String parm) {
            // JavascriptInterface methods run on a WebView background thread, so the callback is
            // posted to the view's UI thread and dropped if this WebView is no longer current.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (mDestroyed || webView != YangH5PlayView.this.webView)
                        return;
                    onJsCallback(webView, parm);
                }
            });
        }

    }

    /**
     * 处理页面 JS 的回调
     */
    private void onJsCallback(WebView webView, String params) {
        Logger.debug(TAG, "invoke:" + params);
        // 解析播放的状态
        final YangH5ParamsBean state = JsonUtils.fromJson(params, YangH5ParamsBean.class);
        // Malformed or incomplete JSON from the page is reported once and otherwise ignored.
        if (state == null || state.method == null || state.params == null) {
            reportEvent(webView, "js_bridge", "INVALID_CALLBACK", "Missing callback method or params");
            return;
        }
        switch (state.method) {
            // 返回播放的位置
            case "videoProcess":
                // Both values arrive in seconds and are converted to milliseconds for the
                // statistics.
                playTimeSec = state.params.playTime;
                durationSec = state.params.duration;
                statsTracker.setEndAndDuration(playTimeSec * 1000L, durationSec * 1000L);
                break;
            // 获取播放的状态信息
            case "videoStatus":
                playState = state.params.state;
                boolean isStartPlay = STATE_PREPARED.equals(playState);
                // Any of prepared, playing, error or ended stops the prepare timeout count.
                if (isStartPlay || STATE_PLAYING.equals(playState)
                        || STATE_ERROR.equals(playState)
                        || STATE_END.equals(playState)) {
                    preparing = false;
                }

                if (STATE_PLAYING.equals(playState)) {
                    statsTracker.resume();
                }

                // 开始播放后跳到记录的播放位置
                if (STATE_PLAYING.equals(playState) && pendingPlayTimeSec > 0) {
                    // The first playing callback after prepared with a saved position only seeks,
                    // then clears the position. Because of the else-if chain, the PLAYING state
                    // reaches the player only on a later playing callback.
                    webView.loadUrl("javascript:window.YspJSBridge.callEvent('videoProcess', '{\"playTime\": " + (pendingPlayTimeSec / 1000) + "}')");
                    pendingPlayTimeSec = 0;
                } else if (isStartPlay) {
                    statsTracker.markPlaying();
                    // Reads the saved position, which the next playing callback uses for a seek.
                    pendingPlayTimeSec = PlayPositionStore.getSavedPosition(PlayerFactory.getActivityPlayer().getCurBean2());
                    if (player != null) {
                        player.updateState(PlayState.PREPARED);
                    }
                    webView.loadUrl("javascript:window.YspJSBridge.callEvent('resize', 1)");
                    webView.loadUrl("javascript:window.YspJSBridge.callEvent('startPlay')");
                } else if (STATE_ERROR.equals(playState)) {
                    reportEvent(webView, "h5_event", String.valueOf(state.params.errCode), state.params.errMsg);
                    statsTracker.error(1, String.valueOf(state.params.errCode));
                    if (player != null) {
                        player.updateState(PlayState.ERROR);
                    }
                    int errCode = state.params.errCode;
                    int reportType = 0;
                    // Only error codes 13002 and 13005 are sent to the server, as report types 1
                    // and 2. Other codes are only logged and reported locally.
                    if (errCode == 13002) {
                        reportType = 1;
                    } else if (errCode == 13005) {
                        reportType = 2;
                    }
                    if (reportType > 0) {
                        // 将错误上报给服务器
                        CommonBean media = PlayerFactory.getActivityPlayer().getCurBean2();
                        if (media != null) {
                            RequestInfo requestInfo = UrlManager.reportCctvError(reportType, media.mRid);
                            RequestFactory.newJsonRequest().asyncGet(requestInfo, null, null);
                        }
                    }

                } else if (STATE_END.equals(playState)) {
                    // On end the recorded position is set to the full duration, so a finished
                    // video counts as watched to its end.
                    statsTracker.setEndAndDuration(durationSec * 1000L, durationSec * 1000L);
                    statsTracker.complete();
                    if (player != null) {
                        player.updateState(PlayState.COMPLETED);
                    }
                } else if (STATE_WAITING.equals(playState)) {
                    statsTracker.startBuffering();
                    if (player != null) {
                        player.updateState(PlayState.BUFFERING);
                    }
                } else if (STATE_SEEKING.equals(playState)) {
                    statsTracker.endBuffering();
                    if (player != null) {
                        player.updateState(PlayState.BUFFERING);
                    }
                } else if (STATE_SEEKED.equals(playState)) {
                    statsTracker.endBuffering();
                    // After a seek completes, the player view is reset instead of receiving a new
                    // state.
                    if (player != null) {
                        player.reset();
                    }
                } else if (STATE_PLAYING.equals(playState)) {
                    if (player != null) {
                        player.updateState(PlayState.PLAYING);
                    }
                } else if (STATE_PAUSED.equals(playState)) {
                    statsTracker.endBuffering();
                    if (player != null) {
                        player.updateState(PlayState.PAUSED);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isBuffering() {
        // Always false; buffering is reported to the player through PlayState.BUFFERING instead.
        return false;
    }

}
