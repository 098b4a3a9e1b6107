/*
 * Lazily creates one SingleThreadExecutor on the first getInstance call and returns that same
 * instance on every later call.
 */
package kr.co.sysavan.sspatcher;

public class ExecutorHolder {

    private static SingleThreadExecutor instance = null;

    public static SingleThreadExecutor getInstance()
    {
        if(instance == null)
        {
            instance = new SingleThreadExecutor();
        }
        return instance;
    }
}
