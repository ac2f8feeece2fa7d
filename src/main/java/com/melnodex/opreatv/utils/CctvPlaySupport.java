/*
 * Runs a one-time JavaScript syntax probe in a hidden WebView and stores the result as TRUE, FALSE
 * or null (unknown). CCTV-source beans are removed only when the result is definitely FALSE.
 * Callers pass work to runAfterSyntaxCheck. The first call creates a CheckTask, and later calls
 * queue on it until its finish method records the result, sets checkDone, reports the outcome,
 * destroys the WebView and runs the queued callbacks. After that, callbacks run at once, and
 * removeCctvBeans uses the stored result.
 */
package com.melnodex.opreatv.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.type.SourceType;
import com.log.Logger;
import com.melnodex.opreatv.helper.PlayerFailureReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 检测 WebView 是否支持所需的 JavaScript 语法；明确不支持时过滤央视源。
 */
public class CctvPlaySupport {
    private static final String TAG = "CctvPlaySupport";

    /**
     * The script compiles strict-mode code that uses const, an arrow function and async/await
     * through new Function. It yields true if that compiles, false only for a SyntaxError, and
     * null for any other error.
     */
    private static final String SYNTAX_CHECK_SCRIPT = "(function(){"
            + "try {"
            + "new Function('\"use strict\"; const value = () => 1; async function play(){return await value();}');"
            + "return true;"
            + "}catch(e){"
            + "return e && e.name === 'SyntaxError' ? false : null;"
            + "}"
            + "})()";

    /**
     * null means either not checked yet or inconclusive. In both cases keepsCctv treats the result
     * as supported.
     */
    private static volatile Boolean syntaxSupported;
    private static boolean checkDone;
    private static CheckTask pendingCheck;

    public static Boolean setSyntaxSupported(Boolean value) {
        syntaxSupported = value;
        return value;
    }

    public static boolean setCheckDone(boolean value) {
        checkDone = value;
        return value;
    }

    public static CheckTask setPendingCheck(CheckTask value) {
        pendingCheck = value;
        return value;
    }

    /**
     * There are three cases. If the check is done, the callback runs synchronously. If a check is
     * in flight, the callback is queued. Otherwise a new task is started with the callback already
     * queued. If WebView creation throws, finish runs inside startCheck and the callback fires
     * before this method returns.
     */
    public static void runAfterSyntaxCheck(Context context, Runnable callback) {
        if (checkDone) {
            callback.run();
            return;
        }
        if (pendingCheck != null) {
            CheckTask.getPendingRunnables(pendingCheck).add(callback);
            return;
        }
        pendingCheck = new CheckTask();
        CheckTask.getPendingRunnables(pendingCheck).add(callback);
        pendingCheck.startCheck(context);
    }

    public static boolean keepsCctv() {
        return !Boolean.FALSE.equals(syntaxSupported);
    }

    /**
     * The list is edited in place through its iterator, and the method returns whether any bean
     * was removed. Nothing is removed while the result is TRUE or null, including before the check
     * has finished.
     */
    public static boolean removeCctvBeans(List<CommonBean> beanList) {
        if (beanList == null || beanList.isEmpty() || keepsCctv()) {
            return false;
        }

        boolean changed = false;
        Iterator<CommonBean> iterator = beanList.iterator();
        while (iterator.hasNext()) {
            CommonBean bean = iterator.next();
            if (containsCctv(bean)) {
                iterator.remove();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * The check recurses through mEpisodesList at any depth. For example, a non-CCTV series counts
     * as CCTV if any of its nested episodes has the CCTV source.
     */
    private static boolean containsCctv(CommonBean bean) {
        if (bean == null) {
            return false;
        }
        if (bean.mResSrc == SourceType.CCTV) {
            return true;
        }
        List<CommonBean> episodes = bean.mEpisodesList;
        if (episodes != null) {
            for (CommonBean episode : episodes) {
                if (containsCctv(episode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A single-use probe. The finished flag makes finish take effect once, whichever of the
     * result, error, timeout or init failure comes first.
     */
    public static class CheckTask {
        private final List<Runnable> pendingRunnables = new ArrayList<>();
        private WebView webView;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private String userAgent;
        private boolean finished;

        /**
         * If neither a page result nor a load error arrives within 3000 ms, the outcome is
         * recorded as unknown.
         */
        private final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                finish(null, "CHECK_TIMEOUT", null);
            }
        };

        private CheckTask() {
        }

        public static List getPendingRunnables(CheckTask task) {
            return task.pendingRunnables;
        }

        public static boolean isFinished(CheckTask task) {
            return task.finished;
        }

        public void startCheck(Context context) {
            try {
                webView = new WebView(context.getApplicationContext());
                // The default user agent is captured before any settings change. It is appended to
                // every failure report.
                userAgent = webView.getSettings().getUserAgentString();
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAllowFileAccess(false);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // A late page-finished event after a timeout or error is ignored, so the
                        // probe does not run again.
                        if (CheckTask.isFinished(CheckTask.this)) {
                            return;
                        }
                        try {
                            view.evaluateJavascript(SYNTAX_CHECK_SCRIPT, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // evaluateJavascript returns the script's result as JSON text.
                                    // Only "true" and "false" map to a definite answer, and
                                    // anything else becomes null.
                                    Boolean supported = "true".equals(value) ? Boolean.TRUE
                                            : "false".equals(value) ? Boolean.FALSE : null;
                                    finish(supported, "SYNTAX_CHECK", null);
                                }
                            });
                        } catch (RuntimeException | LinkageError e) {
                            finish(null, "CHECK_FAILED", e);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        finish(null, "CHECK_LOAD_FAILED_" + errorCode, null);
                    }
                });
                // The timeout is posted before the load starts, so a load that never completes
                // still ends in finish.
                handler.postDelayed(timeoutRunnable, 3000);
                // An empty document is loaded only so that onPageFinished fires and the probe can
                // run in a loaded page.
                webView.loadDataWithBaseURL(null, "<html><body></body></html>", "text/html", "UTF-8", null);
            } catch (RuntimeException | LinkageError e) {
                finish(null, "WEBVIEW_INIT_FAILED", e);
            }
        }

        /**
         * finished is set and the timeout is cancelled first, so later events are ignored.
         * Callbacks run last, after checkDone is true and pendingCheck is null. A callback that
         * calls runAfterSyntaxCheck therefore runs immediately instead of being added to the list
         * being iterated.
         */
        public void finish(Boolean supported, String reportStep, Throwable throwable) {
            if (finished) {
                return;
            }
            finished = true;
            handler.removeCallbacks(timeoutRunnable);
            setSyntaxSupported(supported);
            setCheckDone(true);
            // A FALSE result files an "unsupported" report, and null files an "unknown" report
            // under the failing step. TRUE files no report.
            if (Boolean.FALSE.equals(supported)) {
                PlayerFailureReporter.reportPlayerFailure("cctv", "webview_check", "WEBVIEW_UNSUPPORTED",
                        "JavaScript syntax unsupported; action=filter_cctv, ua=" + userAgent, null, null);
            } else if (supported == null) {
                PlayerFailureReporter.reportPlayerFailure("cctv", "webview_check", reportStep,
                        "Capability unknown; action=keep_cctv, ua=" + userAgent, null, throwable);
            }
            Logger.info(TAG, "CCTV syntax check: " + supported);

            if (webView != null) {
                try {
                    webView.destroy();
                } catch (RuntimeException e) {
                    Logger.error(TAG, "destroy check WebView failed: " + e);
                }
            }
            pendingCheck = null;

            for (Runnable runnable : pendingRunnables) {
                runnable.run();
            }
        }
    }
}
