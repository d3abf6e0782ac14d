/*
 * Reports import progress and outcome back to MyBooksActivity through toasts and shelf refreshes.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;

final class ImportResultCallback implements com.fenneLin.http.ImportCallback {
    final MyBooksActivity activity;
    ImportResultCallback(MyBooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.refreshShelf();
    }

    @Override
    public void onImportFinished(int nFiles) {
        // -1 means no suitable books were found and shows the fallback message. Any other value,
        // including 0, is shown as a count.
        if(nFiles != -1){
            Toast.makeText(activity, "共导入("+nFiles+")本书籍", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(activity, "没有合适的书籍", Toast.LENGTH_SHORT).show();
        }
        if (activity.editMode) {
            activity.refreshShelf();
        }
        // The global bookshelf refresh runs after every finished import, whether or not the
        // activity is in edit mode.
        MyApplication.getInstance();
        MyApplication.refreshBookshelf();
    }

    @Override
    public void onMessage(String fileName) {
        Toast.makeText(activity, fileName, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFileSelected(boolean cantDis) {
        // true refreshes the shelf with no toast, and false only shows the invalid-file toast.
        if (cantDis) {
            activity.refreshShelf();
            return;
        }
        Toast.makeText(activity, "请选择有效的文件", Toast.LENGTH_SHORT).show();
    }
}
