/*
 * End listener for the folder grid's removal animation. It removes the entry at the delete
 * position from the adapter's items and removes that same object from allItems, without expanding
 * groups. It then refreshes the folder view.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

import com.fenneLin.anim.AnimEndListener;

import java.util.List;

final class MoveAnimEndListener extends AnimEndListener {
    final DeleteCallback callback;

    MoveAnimEndListener(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        List items = callback.adapter.items;
        Object removedItem = items.remove(callback.position);
        callback.fragment.allItems.remove(removedItem);
        callback.fragment.folderView.refreshFolder();
    }
}
