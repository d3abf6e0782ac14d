/*
 * Same radio-group handling as the first group, but for three items, storing 0, 1 or 2 in
 * activity.groupThreeIndex for the import.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.lekan.reader.R;

final class GroupThreeSelectClickListener implements View.OnClickListener {
    final MyBooksActivity activity;
    final com.fenneLin.dialog.AnimatedDialog dialog;
    GroupThreeSelectClickListener(MyBooksActivity activity, com.fenneLin.dialog.AnimatedDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        boolean selected = view.isSelected();
        // A tap on the selected item is ignored. Otherwise selected is false, so the tapped view
        // turns on and the other two turn off.
        if(!selected){
            view.setSelected(!selected);
            // Example: tapping item2 while item1 is on sets the index to 1 and clears item3 and
            // item1.
            if(view == dialog.findViewById(R.id.group_3_item1_tv)){
                activity.groupThreeIndex = 0;
                dialog.findViewById(R.id.group_3_item2_tv).setSelected(selected);
                dialog.findViewById(R.id.group_3_item3_tv).setSelected(selected);
            }else if(view == dialog.findViewById(R.id.group_3_item2_tv)){
                activity.groupThreeIndex = 1;
                dialog.findViewById(R.id.group_3_item3_tv).setSelected(selected);
                dialog.findViewById(R.id.group_3_item1_tv).setSelected(selected);
            }else if(view == dialog.findViewById(R.id.group_3_item3_tv)){
                activity.groupThreeIndex = 2;
                dialog.findViewById(R.id.group_3_item2_tv).setSelected(selected);
                dialog.findViewById(R.id.group_3_item1_tv).setSelected(selected);
            }
        }
    }
}
