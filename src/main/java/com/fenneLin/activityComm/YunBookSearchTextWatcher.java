package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

import common.lang.util.text.StringUtil;
import com.fenneLin.adapter.HotWordAdapter;

final class YunBookSearchTextWatcher implements TextWatcher {
    final Activity_Shubar_YunBookShare activity;

    YunBookSearchTextWatcher(Activity_Shubar_YunBookShare share) {
        this.activity = share;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Only a cleared field acts: the old results are dropped and the list refreshed.
        // showFolder runs with true even when there is no adapter.
        if (StringUtil.isEmpty(text.toString())) {
            HotWordAdapter adapter = (HotWordAdapter)this.activity.resultList.getListAdapter();
            if (adapter != null) {
                adapter.listData.items.clear();
                adapter.notifyDataSetChanged();
            }

            this.activity.showFolder(true);
        }

    }
}
