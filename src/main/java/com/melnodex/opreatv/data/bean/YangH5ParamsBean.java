/*
 * Message from an H5 player: a method name, which the two constants name, and a params payload
 * with playback progress, error and trial details.
 */
package com.melnodex.opreatv.data.bean;

public class YangH5ParamsBean {

    public static final String VIDEO_PROCESS = "videoProcess";
    public static final String VIDEO_STATUS = "videoStatus";

    public String method;
    public InfoBean params;

    /**
     * This is a non-static inner class, so each instance is tied to an outer YangH5ParamsBean.
     */
    public class InfoBean {
        public String pid;
        public int errCode;
        public String errMsg;
        public boolean isTrail;
        public String vid;
        public int playTime; // 现在播放到多少秒了
        public int duration; // 视频总时长
        public String state; // 状态描述
        public int trailTotal;
        public boolean isLive;
    }
}
