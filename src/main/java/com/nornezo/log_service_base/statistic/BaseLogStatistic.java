package com.nornezo.log_service_base.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.model.Log;
import com.nornezo.log_service_base.model.LogStatisticConfig;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The base of the log statistics: the config, a session id per init, and the fields every log
 * carries (its time and the caller's business data). The sending end is a stand-in: the log
 * service's client (Aliyun SLS, with its STS credentials) is not served, so uploadLog sends
 * nothing and only writes each log to the debug log (SLSLog).
 */
public abstract class BaseLogStatistic {
    protected final String type;
    protected String session_id;
    private LogStatisticConfig config;

    public BaseLogStatistic(String type) {
        this.type = type;
    }

    public void init(Context context, LogStatisticConfig config) {
        this.config = config;
        session_id = UUID.randomUUID().toString();
    }

    public LogStatisticConfig getConfig() {
        return config;
    }

    public abstract void setSLSlogEnable(boolean enable);

    public Log getLogWithCommonArgs(String casesArg) {
        Log log = new Log();
        log.PutContent("log_time", "" + System.currentTimeMillis());
        log.PutContent("channel", type);
        if (!TextUtils.isEmpty(casesArg)) {
            log.PutContent("cases_arg", casesArg);
        }
        return log;
    }

    public void uploadLog(Log log) {
        String store = config == null ? "" : config.getProject() + "/" + config.getLogStore();
        SLSLog.logDebug("log " + store + ": " + new JSONObject(log.GetContent()));
    }
}
