package re.vilo.framework.utils

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

/**
 * A HandlerThread whose messages go to handleMessage on that thread. Messages may be sent right
 * after start(): the handler waits for the thread's looper.
 */
abstract class BackgroundHandlerThread(context: Context, name: String) : HandlerThread(name) {
    private val handler by lazy { Handler(looper) { handleMessage(it) } }

    abstract fun handleMessage(msg: Message?): Boolean

    fun sendMessage(what: Int, arg1: Int, arg2: Int, obj: Any?) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj))
    }

    fun removeMessages(what: Int) {
        handler.removeMessages(what)
    }
}
