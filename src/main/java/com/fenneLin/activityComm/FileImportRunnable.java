/*
 * Runs the shelf import with the pattern and the dialog choices. The indices and checkbox are read
 * when the task runs, not when it was posted.
 */
package com.fenneLin.activityComm;

final class FileImportRunnable implements Runnable{
    final FileImportClickListener listener;
    final String pattern;
    FileImportRunnable(FileImportClickListener listener, String pattern) {
        this.listener = listener;
        this.pattern = pattern;
    }
    @Override
    public void run() {
        listener.activity.shelf.importFiles(listener.activity.groupThreeIndex, listener.activity.groupOneIndex, pattern, listener.checkBox.isChecked());
    }
}
