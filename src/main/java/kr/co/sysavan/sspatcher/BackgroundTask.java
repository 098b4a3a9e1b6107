/*
 * Adapts the task base to work without arguments or result: doInBackground calls performWork and
 * returns null.
 */
package kr.co.sysavan.sspatcher;

public abstract class BackgroundTask extends AsyncTaskBase {

    protected Void runInBackground(Void... voids) {
        performWork();
        return null;
    }
    
    abstract void performWork();

    @Override
    protected Object doInBackground(Object[] objs) {
        return runInBackground((Void[]) objs);
    }
}
