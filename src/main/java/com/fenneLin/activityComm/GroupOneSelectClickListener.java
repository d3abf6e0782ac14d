/*
 * Keeps the dialog's four first-group items acting as a radio group and records the chosen
 * position in activity.groupOneIndex, which FileImportRunnable later passes to the import.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.lekan.reader.R;

final class GroupOneSelectClickListener implements View.OnClickListener {
    final MyBooksActivity activity;
    final com.fenneLin.dialog.AnimatedDialog dialog;
    GroupOneSelectClickListener(MyBooksActivity activity, com.fenneLin.dialog.AnimatedDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A tap on the item that is already selected does nothing, so once any item is on, one
        // always stays on.
        boolean selected = view.isSelected();
        if(!selected){
            // selected is false in this branch, so the tapped item turns on and each
            // setSelected(selected) below turns another item off.
            view.setSelected(!selected);
            // Views are matched by identity against the dialog's lookups, and item1 to item4 map
            // to indexes 0 to 3. For example, tapping item3 while item1 is on sets the index to 2
            // and clears items 2, 1 and 4.
            if(view == dialog.findViewById(R.id.group_1_item1_tv)){
                activity.groupOneIndex = 0;
                dialog.findViewById(R.id.group_1_item2_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item3_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item4_tv).setSelected(selected);
            }else if(view == dialog.findViewById(R.id.group_1_item2_tv)){
                activity.groupOneIndex = 1;
                dialog.findViewById(R.id.group_1_item3_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item4_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item1_tv).setSelected(selected);
            }else if(view == dialog.findViewById(R.id.group_1_item3_tv)){
                activity.groupOneIndex = 2;
                dialog.findViewById(R.id.group_1_item2_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item1_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item4_tv).setSelected(selected);
            }else if(view == dialog.findViewById(R.id.group_1_item4_tv)){
                activity.groupOneIndex = 3;
                dialog.findViewById(R.id.group_1_item2_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item3_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item1_tv).setSelected(selected);
            }
        }
    }
}
