/*
 * Base for background tasks. A subclass supplies doWork. The runnable from getRunnable runs it on
 * a pool thread and then posts a message to a main-looper handler, which calls onSuccess or
 * onCancel on the UI thread. The handler also turns message 3 into onTimeout. After a success the
 * job hands itself back to its pool through finish.
 */
package re.vilo.framework.utils.job;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.rentavik.architecture.logging.LogUtils;

/**
 * Job Base class all asynchronous tasks
 *
 */
public abstract class Job {

    /**
     * Message codes: 1 is success, 2 is cancel, 3 is timeout. Success and cancel clear pending
     * code-3 messages so onTimeout does not follow them.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                Job j = (Job) msg.obj;
                switch (msg.what) {
                    case 1:
                        j.onSuccess();
                        Job.sHandler.removeMessages(3);
                        break;
                    case 2:
                        j.mCancelled = true;
                        j.onCancel();
                        Job.sHandler.removeMessages(3);
                        break;
                    case 3:
                        j.mTimedOut = true;
                        j.onTimeout();
                        break;
                }
            } catch (Exception e) {
                LogUtils.error(Job.TAG, "job error",e);
            }
            // 消息4: 抛出消息中携带的异常
            if (msg.what == 4) {
                throw new RuntimeException((Exception) msg.obj);
            }
        }
    };

    // Default is "Catch_Job"
    protected static String TAG = "Catch_Job";
    // Thread name
    private String mName = "Job-" + (Job.sJobCount++);

    private static int sJobCount = 0;
    private ThreadPool mPool;
    private boolean mCancelled;
    private boolean mTimedOut;
    private boolean mFinished;

    private long mStartTime = 0;

    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * The default pool may be replaced, because ThreadPool.submit calls setPool with the pool that
     * runs the job.
     */
    public Job() {
        this.mPool = DataRequestThreadPool.getInstance();
    }

    // The actual code to be executed
    protected abstract void doWork();

    @Override
    protected void finalize() throws Throwable {
        if (null != this.mPool) {
            this.mPool.finish(this);
        }
        super.finalize();
    }

    protected Runnable getRunnable() {
        return this.mRunnable;
    }

    /**
     * An exception from doWork is logged and the job then proceeds as if it had finished. A
     * timed-out job posts nothing. A cancelled job posts code 2. Only a normal finish posts code 1
     * and calls finish.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Thread.currentThread().setName(mName);
            mFinished = false;
            try {
                doWork();
            } catch (Exception e) {
                LogUtils.error(Job.TAG, "Job:" + Job.this.mName + " failed throw e", e);
            }

            // if timeout, return;
            if (mTimedOut) {
                LogUtils.warn(Job.TAG, Job.this.mName + "job timeout ,return.");
                return;
            }

            // if cancel, return;
            if (isCancelled()) {
                Job.sHandler.sendMessage(Job.sHandler.obtainMessage(2, Job.this));
                return;
            }
            mFinished = true;
            Job.sHandler.sendMessage(Job.sHandler.obtainMessage(1, Job.this));

            if (null != mPool) {
                mPool.finish(Job.this);
            }
        }
    };

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getStartTime() {
        return this.mStartTime;
    }

    protected void onSuccess() {
    }

    protected void onCancel() {
    }

    protected void onTimeout() {
    }

    public String getName() {
        return this.mName;
    }

    /**
     * TAG is static, so this changes the log tag used by every Job.
     */
    public void setTag(String tag) {
        Job.TAG = tag;
    }

    public void setName(String name) {
        this.mName = name;
    }

    protected void setPool(ThreadPool pool) {
        this.mPool = pool;
    }

}//~
