package re.vilo.framework.utils.observable.value;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A value that other threads can wait on: await returns once set has been called, or when the
 * timeout passes.
 */
public class ObservableValue<T> {
    private final CountDownLatch setLatch = new CountDownLatch(1);
    private volatile T value;

    public ObservableValue(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        setLatch.countDown();
    }

    /** Returns true when set was called before the timeout passed. */
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        return setLatch.await(timeout, unit);
    }
}
