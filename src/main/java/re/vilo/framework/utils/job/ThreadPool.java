/*
 * Wraps a PausableThreadPoolExecutor fed by a bounded queue. submit stamps a job's start time,
 * runs its runnable and keeps the Future in a weak map keyed by the job. finish logs the elapsed
 * time, cancels and forgets that Future, removes the runnable from the queue if it has not
 * started, and detaches the job from the pool. size counts tracked jobs, not threads.
 */
package re.vilo.framework.utils.job;

import com.rentavik.architecture.logging.LogUtils;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPool Base class
 */
public abstract class ThreadPool {
    // Internal real threadpool
    private PausableThreadPoolExecutor mExector;

    /**
     * Weak keys let a job that nothing else references drop out of the map.
     */
    private WeakHashMap<Job, Future<?>> mFutures = new WeakHashMap<>();

    /**
     * Tasks queue here once the core threads are busy, and extra threads start only when the queue
     * is full. With 7 core and 8 maximum threads, 7 tasks run, 10 wait, the 18th gets the eighth
     * thread and the 19th is rejected.
     */
    private ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(10);

    /**
     * Records the start time of the job and submits it to the thread pool
     *
     */
    void submit(Job job) {
        if (job == null) {
            return;
        }
        job.setStartTime(System.currentTimeMillis());
        LogUtils.debug(getName(), "Put " + job.getName() + " into thread pool! + size: " + size());
        Future<?> future = this.mExector.submit(job.getRunnable());
        job.setPool(this);
        this.mFutures.put(job, future);
    }


    void finish(Job job) {
        if (job == null) {
            return;
        }
        LogUtils.debug(getName(), job.getName() + " finished, bye! size: " + size() + "  process time: " + (System.currentTimeMillis() - job.getStartTime()) + "ms");
        Future<?> f = this.mFutures.remove(job);
        if (f != null) {
            f.cancel(true);
        }
        // Takes the job's runnable out of the queue if it has not started yet.
        this.mExector.remove(job.getRunnable());
        job.setPool(null);
    }


    /**
     * Pool size
     */
    public int size() {
        return this.mFutures.size();
    }

    // Poolthread name
    public abstract String getName();

    public ThreadPool(int coreSize, int maxSize, long keepAliveTime, final int priority) {
        // Field initializers run before this constructor body, so queue already exists when it is
        // passed here.
        this.mExector = new PausableThreadPoolExecutor(coreSize, maxSize, keepAliveTime, TimeUnit.SECONDS, this.queue,
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        // Every pool thread starts with this name; Job's runnable renames the
                        // thread to the job's name while it runs.
                        Thread thread = new Thread(runnable, "Job_ThreadPool");
                        thread.setPriority(priority);
                        return thread;
                    }
                },
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                        // Drop the rejected task
                        executor.remove(runnable);
                    }
                });
    }
}//~
