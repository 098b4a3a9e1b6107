/*
 * Item filter for a consume request that ignores the success flag and both collections, runs the
 * owning RestoreThenRun's continuation and returns true.
 */
package kr.co.sysavan;

import java.util.Collection;

import kr.co.sysavan.ssiap.ItemFilter;

class RestoreListener implements ItemFilter {

    final RestoreThenRun task;

    RestoreListener(RestoreThenRun t) {
        task = t;
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public boolean test(boolean success, Collection item, Collection failed) {
        task.continuation.run();
        return true;
    }
}
