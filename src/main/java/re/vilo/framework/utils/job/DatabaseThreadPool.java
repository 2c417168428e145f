/*
 * Lazily created singleton pool with 2 core threads, an unbounded maximum, zero keep-alive and
 * thread priority 1. execute names a job, sets the log tag shared by every Job to this pool's
 * name, and submits the job here.
 */
package re.vilo.framework.utils.job;

public class DatabaseThreadPool extends ThreadPool {
    public String name = "DatabaseThreadPool";

    private DatabaseThreadPool() {
        super(2, Integer.MAX_VALUE, 0L, 1);
    }

    public static void execute(Job job, String jobName) {
        job.setName(jobName);
        job.setTag(DatabaseThreadPool.getInstance().getName());
        DatabaseThreadPool.getInstance().submit(job);
    }

    public static DatabaseThreadPool getInstance() {
        if (DatabaseThreadPool.sInstance != null) {
            return DatabaseThreadPool.sInstance;
        }

        synchronized (DatabaseThreadPool.class) {
            if (DatabaseThreadPool.sInstance == null) {
                DatabaseThreadPool.sInstance = new DatabaseThreadPool();
            }
        }

        return DatabaseThreadPool.sInstance;
    }

    @Override
    public String getName() {
        return name;
    }

    private static DatabaseThreadPool sInstance;
}
