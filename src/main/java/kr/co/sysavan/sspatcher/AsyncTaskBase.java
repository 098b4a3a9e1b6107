/*
 * Runs doInBackground on a caller-supplied Executor by wrapping it in a FutureTask, then reports
 * to one static InternalHandler shared by all tasks. Message 1 carries the result, 2 carries
 * progress values and 3 marks cancellation. execute sets RUNNING and calls onPreExecute on the
 * calling thread before handing the task off. The status becomes FINISHED only in finish, after
 * onPostExecute has run.
 */
package kr.co.sysavan.sspatcher;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The SDK's own AsyncTask: doInBackground runs on the given executor, and the results, progress and
 * cancellation reach the main thread through InternalHandler. Progress published after a cancel
 * still reaches onProgressUpdate.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> {

    /**
     * Static, so every task instance posts to this same handler.
     */
    private static final InternalHandler handler = new InternalHandler();

    private final BackgroundCallable callable = new BackgroundCallable(this);
    private final FutureTask future = new FutureTask(callable) {
        @Override
        protected void done() {
            // A cancelled task posts only message 3 and skips get(), which would otherwise throw
            // an uncaught CancellationException here.
            if (isCancelled()) {
                handler.obtainMessage(3, new AsyncTaskMessage(AsyncTaskBase.this)).sendToTarget();
                return;
            }
            Object result = null;
            try {
                result = get();
            } catch (InterruptedException | ExecutionException e) {
                DebugLog.logWarn("AsyncTaskBase", "doInBackground failed: " + e.getCause());
            }
            handler.obtainMessage(1, new AsyncTaskMessage(AsyncTaskBase.this, result)).sendToTarget();
        }
    };
    /**
     * Volatile, so getStatus on any thread sees the latest status written by execute or finish.
     */
    private volatile TaskStatus status = TaskStatus.PENDING;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    /**
     * The unchecked cast expects the object posted with message 1, which is doInBackground's
     * return value or null after a failure.
     */
    void finish(Object result) {
        onPostExecute((Result) result);
        status = TaskStatus.FINISHED;
    }

    public final TaskStatus getStatus() {
        return status;
    }

    public final AsyncTaskBase<Params, Progress, Result> execute(Executor exec, Params... params) {
        // Status is set before onPreExecute, so getStatus already reads RUNNING inside it. The
        // arguments are stored before the executor can start the callable.
        status = TaskStatus.RUNNING;
        onPreExecute();
        callable.arguments = params;
        exec.execute(future);
        return this;
    }

    protected final void publishProgress(Progress... values) {
        // The cast to Object[] passes the values array itself as the varargs payload, instead of
        // wrapping it as a single element.
        handler.obtainMessage(2, new AsyncTaskMessage(this, (Object[]) values)).sendToTarget();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // When the cancel succeeds, the FutureTask runs done(), which posts message 3.
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return (Result) future.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return (Result) future.get(timeout, unit);
    }
}
