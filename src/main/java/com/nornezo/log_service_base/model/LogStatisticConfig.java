package com.nornezo.log_service_base.model;

import com.nornezo.stshelper.bean.STSConfig;

/**
 * The log statistics' settings: where the logs go (project, log store, STS credentials), the
 * common fields of every log, and the "use" and play heartbeats (every 5 minutes and every
 * minute of play).
 */
public class LogStatisticConfig {
    private String project;
    private String logStore;
    private STSConfig stsConfig;
    private String terminal;
    private String project_id;
    private String tvid9;
    private String tvid;
    private String app_version;
    private String count_version;
    private boolean useHeartEnable = true;
    private long use_heart_time = 5 * 60 * 1000L;
    private boolean playHeartEnable = true;
    private int play_heart_time = 60 * 1000;

    public String getProject() {
        return project;
    }

    public LogStatisticConfig setProject(String project) {
        this.project = project;
        return this;
    }

    public String getLogStore() {
        return logStore;
    }

    public LogStatisticConfig setLogStore(String logStore) {
        this.logStore = logStore;
        return this;
    }

    public LogStatisticConfig setStsConfig(STSConfig stsConfig) {
        this.stsConfig = stsConfig;
        return this;
    }

    public String getTerminal() {
        return terminal;
    }

    public LogStatisticConfig setTerminal(String terminal) {
        this.terminal = terminal;
        return this;
    }

    public String getProject_id() {
        return project_id;
    }

    public LogStatisticConfig setProject_id(String project_id) {
        this.project_id = project_id;
        return this;
    }

    public String getTvid9() {
        return tvid9;
    }

    public LogStatisticConfig setTvid9(String tvid9) {
        this.tvid9 = tvid9;
        return this;
    }

    public String getTvid() {
        return tvid;
    }

    public LogStatisticConfig setTvid(String tvid) {
        this.tvid = tvid;
        return this;
    }

    public String getApp_version() {
        return app_version;
    }

    public LogStatisticConfig setApp_version(String app_version) {
        this.app_version = app_version;
        return this;
    }

    public String getCount_version() {
        return count_version;
    }

    public LogStatisticConfig setCount_version(String count_version) {
        this.count_version = count_version;
        return this;
    }

    public boolean isUseHeartEnable() {
        return useHeartEnable;
    }

    public long getUse_heart_time() {
        return use_heart_time;
    }

    public boolean isPlayHeartEnable() {
        return playHeartEnable;
    }

    public int getPlay_heart_time() {
        return play_heart_time;
    }
}
