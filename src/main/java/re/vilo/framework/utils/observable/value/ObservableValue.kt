package re.vilo.framework.utils.observable.value

import java.util.concurrent.TimeUnit

/**
 * A value that other threads can wait on: await blocks until set has been called (or the timeout
 * passes) and then returns the current value.
 */
class ObservableValue<T>(initial: T) {
    private val lock = Object()

    @Volatile
    private var value: T = initial
    private var isSet = false

    fun get(): T = value

    fun set(newValue: T) {
        synchronized(lock) {
            value = newValue
            isSet = true
            lock.notifyAll()
        }
    }

    fun await(timeout: Long, unit: TimeUnit): T {
        val deadline = System.nanoTime() + unit.toNanos(timeout)
        synchronized(lock) {
            while (!isSet) {
                val left = deadline - System.nanoTime()
                if (left <= 0) break
                TimeUnit.NANOSECONDS.timedWait(lock, left)
            }
        }
        return value
    }
}
