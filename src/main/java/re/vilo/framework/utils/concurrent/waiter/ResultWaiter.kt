package re.vilo.framework.utils.concurrent.waiter

import java.util.concurrent.CountDownLatch

/**
 * Lets one thread wait for a result that another thread completes once.
 */
class ResultWaiter<T>(initial: T) {
    private val latch = CountDownLatch(1)
    @Volatile
    var result: T = initial
        private set

    fun complete(value: T) {
        result = value
        latch.countDown()
    }

    /** Blocks until complete() has run, then gives its value. */
    fun await(): T {
        latch.await()
        return result
    }
}
