/*
 * Runs tasks on the main thread through a handler bound to the main looper, and exposes one shared
 * cached thread pool for background work. runOnMainThread sends the task with an optional latch,
 * and the handler releases that latch after running the task so a waiting caller resumes.
 */
package com.alsario

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Pair
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object MainThreadExecutor {
    @JvmField
    val threadPool: ExecutorService = Executors.newCachedThreadPool()
    @JvmField
    val handler: MainHandler = MainHandler()
    @JvmStatic
    fun getThreadPool(): Executor {
        return threadPool
    }

    class MainHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_WHAT_MAIN_THREAD_EXECUTOR) {
                val pair = msg.obj as Pair<Runnable?, CountDownLatch?>
                try {
                    pair.first!!.run()
                } finally {
                    if (pair.second != null) {
                        pair.second!!.countDown()
                    }
                }
            }
        }
    }

    fun post(command: Runnable) {
        handler.post(command)
    }

    @JvmStatic
    @JvmOverloads
    fun runOnMainThread(
        runnable: Runnable,
        wait: Boolean,
        timeoutMillis: Long
    ) {
        // On the main thread the task runs inline, since waiting for a latch that this same thread
        // must release would never end.
        if (Thread.currentThread() === Looper.getMainLooper().thread) {
            runnable.run()
            return
        }
        var latch: CountDownLatch? = null
        if (wait) {
            latch = CountDownLatch(1)
        }
        val pair = Pair(runnable, latch)
        handler.obtainMessage(MSG_WHAT_MAIN_THREAD_EXECUTOR, pair)
            .sendToTarget()
        if (wait) {
            try {
                // A timeout of zero or less waits without limit; after a timed-out wait the task
                // still runs later.
                if (timeoutMillis > 0) {
                    latch!!.await(timeoutMillis, TimeUnit.MILLISECONDS)
                } else {
                    latch!!.await()
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun getMainThreadExecutor(): Executor {
        // Unlike runOnMainThread, this always queues the task, even when called from the main
        // thread.
        return Executor { command ->
            post(
                command
            )
        }
    }

    private const val MSG_WHAT_MAIN_THREAD_EXECUTOR = 7405568
}
