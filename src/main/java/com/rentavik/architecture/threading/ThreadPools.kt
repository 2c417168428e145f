/*
 * Supplies executors: a fixed pool of three threads for I/O work, and one that runs tasks on the
 * main thread by posting them to a Handler on the main Looper.
 */
package com.rentavik.architecture.threading

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ThreadPools {
    private val arrayIQS =
        Executors.newSingleThreadExecutor()

    val ioExecutor: Executor =
        Executors.newFixedThreadPool(3)

    val mainThreadExecutor: Executor =
        MainThreadExecutor()

    // Executor that runs tasks on the main thread
    private class MainThreadExecutor : Executor {
        private val mMainThreadHandler = Handler(Looper.getMainLooper())
        // Queues the command even when called from the main thread, so it never runs inline.
        override fun execute(command: Runnable) {
            mMainThreadHandler.post(command)
        }
    }
}
