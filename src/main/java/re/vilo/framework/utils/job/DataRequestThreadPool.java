/*
 * Lazily created singleton pool with 7 core threads, at most 8, zero keep-alive seconds and thread
 * priority 8. Each Job's constructor picks it as that job's default pool.
 */
package re.vilo.framework.utils.job;

public class DataRequestThreadPool extends ThreadPool {
    private static String threadName = "DataRequestThreadPool";

    private DataRequestThreadPool() {
        super(7, 8, 0L, 8);
    }

    public static DataRequestThreadPool getInstance() {
        if (DataRequestThreadPool.sInstance != null) {
            return DataRequestThreadPool.sInstance;
        }

        synchronized (DataRequestThreadPool.class) {
            if (DataRequestThreadPool.sInstance == null) {
                DataRequestThreadPool.sInstance = new DataRequestThreadPool();
            }
        }

        return DataRequestThreadPool.sInstance;
    }

    @Override
    public String getName() {
        return DataRequestThreadPool.threadName;
    }

    private static DataRequestThreadPool sInstance;
}
