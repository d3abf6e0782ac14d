/*
 * Opens the task behind a tapped row in the task center, or sends the user to log in first. The
 * task's kind picks the route: a web task page opened for result, a reward ad, or a book-store
 * style page built from the task's link.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.model.TaskItem;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.BookStoreStyleBaseFragment;

final class TaskCenterItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_TaskCenter center;

    TaskCenterItemClickListener(Activity_TaskCenter taskCenter) {
        this.center = taskCenter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The row position indexes dataList directly, with no header offset.
        TaskItem task = (TaskItem) this.center.adapter.taskAdapter.dataList.get(i);
        if (InforSyn.getInstance().isLogin(this.center)) {
            if (task.kind == 1) {
                if (task.subType == 1) {
                    // Only web tasks of subtype 1 open the web view, which gets every task field
                    // and reports back under request code 100; other subtypes show a toast asking
                    // the user to upgrade.
                    Intent intent = new Intent(this.center, GoldCoinTaskWebView.class);
                    intent.putExtra("url", task.link);
                    intent.putExtra("task_deep", task.deep);
                    intent.putExtra("task_duration", task.duration);
                    intent.putExtra("task_title", task.title);
                    intent.putExtra("task_description", task.description);
                    intent.putExtra("task_coin", task.coin);
                    intent.putExtra("task_id", task.id);
                    intent.putExtra("task_complete", task.complete);
                    intent.putExtra("task_remark", task.remark);
                    this.center.startActivityForResult(intent, 100);
                } else {
                    Toast.makeText(this.center, "不支持的类型，请升级新版本", Toast.LENGTH_SHORT).show();
                }
            } else if (task.kind == 2) {
                // Reward-ad tasks start the proxy activity with request code 103.
                RewardAdProxyActivity.start(this.center, 103, task.url, task.id, task.title, task.description, task.coin);
            } else if (task.kind == 3) {
                BookMeta.MBookStoreStyle mBookStoreStyle = new BookMeta.MBookStoreStyle();
                mBookStoreStyle.styleType = 42;
                mBookStoreStyle.title = task.title;
                // link must hold a decimal number here and for kind 5, or Long.parseLong throws
                // NumberFormatException.
                mBookStoreStyle.targetId = Long.parseLong(task.link);
                // Kinds 3, 4 and 5 differ only in the style fields: 42 with a target id, 2/17 with
                // the raw link, and 2/104 with a target id.
                BookStoreStyleBaseFragment.openStyle(this.center, mBookStoreStyle, Integer.MAX_VALUE);
            } else if (task.kind == 4) {
                BookMeta.MBookStoreStyle mBookStoreStyle2 = new BookMeta.MBookStoreStyle();
                mBookStoreStyle2.styleType = 2;
                mBookStoreStyle2.subType = 17;
                mBookStoreStyle2.link = task.link;
                BookStoreStyleBaseFragment.openStyle(this.center, mBookStoreStyle2, Integer.MAX_VALUE);
            } else if (task.kind == 5) {
                BookMeta.MBookStoreStyle mBookStoreStyle3 = new BookMeta.MBookStoreStyle();
                mBookStoreStyle3.styleType = 2;
                mBookStoreStyle3.subType = 104;
                mBookStoreStyle3.targetId = Long.parseLong(task.link);
                BookStoreStyleBaseFragment.openStyle(this.center, mBookStoreStyle3, Integer.MAX_VALUE);
            }
        } else {
            // Logged-out taps start login with request code 101; when logged in, kinds other than
            // 1 to 5 do nothing.
            FileSynHelper.getInstance().login(this.center, "all", 101);
        }
    }
}
