/*
 * OkHttp callback base that parses each response into the subclass's type argument T and passes
 * the result to an executor, the main thread by default. onResponse parses on the calling thread,
 * then queues dispatchResponse, which calls onSuccess. Network failures and parsing errors are
 * queued to dispatchError, which maps the exception type to an error code and message and calls
 * deliverFailure. Results and errors are delivered only while the optional Lifecycle is at least
 * CREATED, and always when no Lifecycle is set. Errors can be delivered only when the instance is
 * also a UpmImpl.ResponseCallback, because dispatchError casts it.
 */
package com.network

import android.arch.lifecycle.Lifecycle
import app.device.GsonFactory
import app.error.ApiException
import com.errors.ErrorCodes
import com.google.gson.Gson
import com.alsario.MainThreadExecutor
import com.alsario.TypeArgumentResolver
import com.ellerel.impl.UpmImpl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.apache.http.conn.ConnectTimeoutException
import java.io.EOFException
import java.io.IOException
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.Executor

abstract class LifecycleCallback<T>(executor: Executor?, lifecycle: Lifecycle?) : Callback {
    @JvmField
    var lifecycle: Lifecycle?

    @JvmField
    var executor: Executor

    /**
     * JvmOverloads gives Java both a no-argument constructor and a lifecycle-only constructor,
     * each using the main-thread executor.
     */
    @JvmOverloads
    constructor(lifecycle: Lifecycle? = null) : this(MainThreadExecutor.getMainThreadExecutor(), lifecycle)

    private fun dispatchResponse(lifecycleCallback: LifecycleCallback<T>, call: Call, response: Response, o: T?) {
        // Lifecycle state is checked at delivery time on the executor, not when the response
        // arrives.
        if (lifecycleCallback.isLifecycleActive) {
            lifecycleCallback.onSuccess(call, response, o)
        }
    }

    private fun dispatchError(lifecycleCallback: LifecycleCallback<*>, call: Call, exception: Exception) {
        if (lifecycleCallback.isLifecycleActive) {
            // Throws ClassCastException on the executor thread if the subclass is not a
            // UpmImpl.ResponseCallback.
            val responseCallback = lifecycleCallback as UpmImpl.ResponseCallback<*>
            val errorCode: String
            val message: String?
            when (exception) {
                is SocketTimeoutException -> {
                    errorCode = ErrorCodes.format("0204", "UPM", "0013")
                    message = "网络超时"
                }
                is ConnectTimeoutException -> {
                    errorCode = ErrorCodes.format("0204", "UPM", "0011")
                    message = "网络连接超时"
                }
                is UnknownHostException -> {
                    errorCode = ErrorCodes.format("0203", "UPM", "0012")
                    message = "域名无法解析"
                }
                is ConnectException -> {
                    errorCode = ErrorCodes.format("0204", "UPM", "0011")
                    message = "网络连接异常"
                }
                is EOFException -> {
                    errorCode = ErrorCodes.format("0299", "UPM", "0013")
                    message = "链接异常关闭"
                }
                is ApiException -> {
                    errorCode = ErrorCodes.format("0201", "UPM", exception.code.toString())
                    // The message is null when the ApiException carries none, unlike the fallback
                    // branch below.
                    message = exception.message
                }
                else -> {
                    errorCode = ErrorCodes.format("0299", "UPM", "0014")
                    // A null message becomes an empty string.
                    message = exception.message ?: ""
                }
            }
            responseCallback.deliverFailure(errorCode, message)
        }
    }

    private fun dispatchFailure(lifecycleCallback: LifecycleCallback<*>, call: Call, exception: IOException) {
        if (lifecycleCallback.isLifecycleActive) {
            // dispatchError checks isLifecycleActive again, so this path queries the lifecycle
            // state twice.
            dispatchError(lifecycleCallback, call, exception)
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    open fun parseResponse(response: Response, type: Type?): T? {
        return if (type != null && type != Any::class.java) { //响应类型不为空且不是object
            if (response.body() != null) {
                if (type == String::class.java) {  //响应类型是字符串，不采用gson解析
                    response.body()!!.string() as T
                } else { //是对象就去解析
                    // Only fetching the Gson instance happens under the GsonFactory class lock;
                    // parsing runs outside it.
                    val gson: Gson = synchronized(GsonFactory::class.java) { GsonFactory.gson }
                    gson.fromJson<T>(response.body()!!.string(), type)
                }
            } else { //返回为空，返回null
                null
            }
        } else { //type为空或者类型为object就不处理了
            null
        }
    }

    private fun isLifecycleCreated(outIsLifeCycleCreated: BooleanArray, lifecycleCallback: LifecycleCallback<*>) {
        // Writes into the array because it runs as a lambda on the main thread and can't return
        // the value to the getter.
        outIsLifeCycleCreated[0] = lifecycleCallback.lifecycle!!.currentState.isAtLeast(Lifecycle.State.CREATED)
    }

    val isLifecycleActive: Boolean
        get() {
            //未绑定生命周期时总是回调
            if (lifecycle == null) {
                return true
            }
            // Starts as true, so the getter reports active unless isLifecycleCreated writes false.
            val isLifeCycleCreated = BooleanArray(1) { kotlin.run { true } }
            MainThreadExecutor.runOnMainThread({ isLifecycleCreated(isLifeCycleCreated, this@LifecycleCallback) }, true, 2000L)
            return isLifeCycleCreated[0]
        }

    override fun onFailure(call: Call, e: IOException) {
        // The IOException is handled on the executor, not on OkHttp's thread.
        executor.execute { dispatchFailure(this, call, e) }
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        try {
            // Index 0 picks the first type argument of the superclass, which is T as the subclass
            // declared it.
            val type = TypeArgumentResolver.getSuperTypeArgument(this, 0)
            val arg = parseResponse(response, type)
            executor.execute { dispatchResponse(this@LifecycleCallback, call, response, arg) }
        } catch (e: Exception) {
            // Errors from type resolution or parsing, such as malformed JSON, reach the same error
            // mapping as network failures.
            executor.execute { dispatchError(this@LifecycleCallback, call, e) }
        }
    }

    /**
     * value is null whenever parseResponse returns null, including for an Object or unresolved
     * type.
     */
    abstract fun onSuccess(call: Call?, response: Response, value: T?)

    init {
        // A null executor is replaced with the main-thread executor.
        this.executor = executor?.let {
            it
        } ?: kotlin.run {
            MainThreadExecutor.getMainThreadExecutor()
        }
        this.lifecycle = lifecycle
    }
}
