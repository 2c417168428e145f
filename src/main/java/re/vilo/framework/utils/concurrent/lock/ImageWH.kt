package re.vilo.framework.utils.concurrent.lock

import java.util.concurrent.CountDownLatch

/**
 * A one-shot latch that carries a value: waitReady blocks until onReady has been called once.
 */
class ImageWH<T>(initial: T) {
    private val latch = CountDownLatch(1)

    @Volatile
    var value: T = initial
        private set

    fun onReady(value: T) {
        this.value = value
        latch.countDown()
    }

    fun waitReady(): T {
        latch.await()
        return value
    }
}
