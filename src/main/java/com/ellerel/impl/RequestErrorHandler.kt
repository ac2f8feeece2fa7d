package com.ellerel.impl

import com.log.Logger
import okhttp3.Request

/**
 * Handles the UPM codes 199, 126, 12, 122 and 121 (a session that the server no longer accepts):
 * the session is cleared (UpmImpl.processTokenError) and the failure goes on to the caller, who
 * signs in again.
 */
class RequestErrorHandler<T>(
        private val upm: UpmImpl,
        callback: UpmImpl.ResponseCallback<T>,
        params: RequestParams?,
        private val url: String,
        private val msgId: String,
        encrypt: Boolean,
        sign: Boolean,
        builder: Request.Builder) : UpmImpl.ErrorHandler<T> {

    override fun handle(code: Int, msg: String?, data: T?): Boolean {
        Logger.warn("UpmImpl", "msgId=$msgId, url=$url, code=$code, msg=$msg")
        upm.processTokenError(code)
        return false
    }
}
