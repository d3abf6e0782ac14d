/*
 * Shows the book circle on the book store home fragment, but only if an instance of it exists.
 */
package com.fenneLin.activityComm;

final class PlayerStopTask implements Runnable
{
    final PersonalCenterFragment owner;
    
    PlayerStopTask(final PersonalCenterFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if (BookStoreHomeFragment.getInstance() != null) {
            BookStoreHomeFragment.getInstance().showBookCircle();
        }
    }
}
