/*
 * Callable base holding the argument array that subclasses pass on when call() runs.
 */
package kr.co.sysavan.sspatcher;

import java.util.concurrent.Callable;

abstract class BaseCallable implements Callable {

    Object[] arguments;
}
