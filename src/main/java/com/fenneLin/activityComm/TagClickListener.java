/*
 * Opens the Map stored as the clicked view's tag, and a view with no tag is ignored. In edit mode
 * it calls openTagInList, otherwise openTagInGrid.
 */
package com.fenneLin.activityComm;

import android.view.View;

import java.util.Map;

final class TagClickListener implements com.fenneLin.views.OnTagClickListener{
    final MyBooksActivity activity;
    TagClickListener(MyBooksActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTagClick(View view) {
        if(view.getTag()!=null){
            Map item = (Map) view.getTag();
            ((Integer)item.get("start_index")).intValue();
            if(activity.editMode){
                MyBooksActivity.openTagInList(activity, item);
            }else{
                MyBooksActivity.openTagInGrid(activity, item);
            }
        }
    }
}
