/*
 * Item click handler for the discount screen's list. It turns each row tap into a click on the row
 * view itself, so the row's own click listener does the work.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class DiscountItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_Discount discount;

    DiscountItemClickListener(Activity_Discount activityDiscount) {
        this.discount = activityDiscount;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.performClick();
    }
}
