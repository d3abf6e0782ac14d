/*
 * Starts a full-text search in GlobalTextSearch when the keyboard's search action or the Enter key
 * is used. A non-blank keyword clears earlier results, stores the keyword, shows a searching
 * status and progress view, and runs GlobalSearchTask from position 0. A blank keyword only shows
 * a toast.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.util.GlobalSearchTask;

final class GlobalSearchEditorActionListener implements TextView.OnEditorActionListener {
    final GlobalTextSearch owner;

    GlobalSearchEditorActionListener(GlobalTextSearch search) {
        owner=search;
    }
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // For Enter, only the key release starts a search, but the key press still returns
            // true so the event is consumed. While a search is already running, the method returns
            // false and starts nothing.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getAction() == KeyEvent.ACTION_UP) {
                if(owner.isSearching) {
                    return false;
                }
                String key=owner.searchEdit.getText().toString();
                if(key!=null && key.trim().length()>0){
                    // Closes the activities above this one in ActivityStack before notifying the
                    // reader, so a TextReader must be on the stack.
                    ActivityStack.clearAbove();
                    TextReader activity=(TextReader)ActivityStack.findActivity(TextReader.class);
                    activity.onSettingChanged(30, 0);

                    owner.hideInputManager();
                    owner.callSystemSearch();
                    owner.resultList.clear();
                    owner.keyword=key;
                    owner.resultItems.clear();
                    owner.adapter.notifyDataSetChanged();
                    owner.statusText.setText("正在搜索...");
                    owner.progressView.setVisibility(View.VISIBLE);
                    new GlobalSearchTask(owner).execute(new Object[]{0});

                    owner.dismissInputMethod();
                    owner.clearSearchFocus();

                    // The keyboard is also hidden through the system service, which is skipped if
                    // the service is unavailable.
                    InputMethodManager imm = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm !=null ) {
                        imm.hideSoftInputFromWindow(owner.searchEdit.getWindowToken(), 0);
                    }

                }else{
                    Toast.makeText(owner, "搜索关键词不能为空", Toast.LENGTH_SHORT).show();
                }

            }
            handle = true;
        }

        return handle;
    }


}
