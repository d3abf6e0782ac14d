/*
 * Asks ChannelManager to refresh the VIP status; the owner fragment is kept but not used.
 */
package com.fenneLin.activityComm;

import com.fenneLin.helper.ChannelManager;

final class SessionRefreshTask implements Runnable
{
    final PersonalCenterFragment owner;
    
    SessionRefreshTask(final PersonalCenterFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        ChannelManager.getInstance().refreshVipStatus();
    }
}
