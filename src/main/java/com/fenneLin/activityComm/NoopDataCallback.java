/*
 * Data listener that ignores every event and reports it as handled.
 */
package com.fenneLin.activityComm;

import com.fenneLin.event.DataArrivedListener;

final class NoopDataCallback implements DataArrivedListener
{
    final PersonalCenterFragment owner;
    
    NoopDataCallback(final PersonalCenterFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final boolean OnNewDataArrived(final int n, final int n2, final Object o, final Object... array) {
        // Always returns true, whatever the request type, status or payload.
        return true;
    }
}
