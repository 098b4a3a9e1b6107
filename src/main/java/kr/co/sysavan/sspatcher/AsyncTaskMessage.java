/*
 * Pairs a task with one callback's arguments so both travel as a single message payload.
 */
package kr.co.sysavan.sspatcher;

class AsyncTaskMessage {

    final AsyncTaskBase task;
    final Object[] args;
    
    AsyncTaskMessage(AsyncTaskBase task, Object... args) {
        this.task = task;
        this.args = args;
    }
}
