package com.download;

import com.melnodex.opreatv.base.http.HttpSession;

/**
 * Callbacks for one HttpSession download. onFailure carries an error code.
 */
public interface DownloadListener {

    public void onStart(HttpSession session, ResponseData resp);

    public void onData(HttpSession session, int total, int current, byte[] buffer, int start);

    public void onFailure(HttpSession session, int errCode, ResponseData resp);

    public void onSuccess(HttpSession session, ResponseData resp);

}
