/*
 * Refreshes the badge on the owner fragment's user icon from the current VIP level, if the host
 * activity is still present and not finishing. Level 12 and level 13 each get their own badge
 * text.
 */
package com.fenneLin.activityComm;

import com.fenneLin.helper.ChannelManager;

final class BadgeUpdateTask implements Runnable
{
    final PersonalCenterFragment owner;
    
    BadgeUpdateTask(final PersonalCenterFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // A null or finishing activity skips the update, so a task that runs late never touches
        // views of a closing screen.
        if (this.owner.activity != null) {
            final boolean finishing = this.owner.activity.isFinishing();
            try {
                if (!finishing) {
                    // The old badge is cleared first, so any level other than 12 or 13 ends with
                    // no badge.
                    this.owner.userIcon.clearBadge();
                    if (ChannelManager.getInstance().getVipLevel() == 12) {
                        this.owner.userIcon.setBadge("SVIP");
                    }
                    else if (ChannelManager.getInstance().getVipLevel() == 13) {
                        this.owner.userIcon.setBadge("圈主");
                    }
                    // Forces a redraw so the badge change shows at once.
                    this.owner.userIcon.invalidate();
                }
            }
            catch (Exception ex) {}
        }
    }
}
