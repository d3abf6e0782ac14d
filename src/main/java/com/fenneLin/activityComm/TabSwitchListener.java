/*
 * Switches the personal center menu to the index carried in the clicked item's data map.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.PersonalCenterItem;
import com.fenneLin.views.PersonalCenterItemListener;

import java.util.Map;

final class TabSwitchListener implements PersonalCenterItemListener
{
    final PersonalCenterFragment owner;
    
    TabSwitchListener(final PersonalCenterFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onItemClick(final PersonalCenterItem personalCenterItem, final Map<String, Object> map) {
        // The map must hold an Integer under "index"; if it is missing, unboxing throws a
        // NullPointerException.
        this.owner.onMenuClick((int)map.get("index"));
    }
}
