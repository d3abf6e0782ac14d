/*
 * Runnable that toggleSoftInput posts 100 ms after moving the caret; it asks the input method
 * manager to show the keyboard for the stored field with flag 1.
 */
package com.fenneLin.dialog;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowSoftInputRunnable implements Runnable {
    final EditText editText;
    final InputMethodManager imm;

    ShowSoftInputRunnable(InputMethodManager inputMethodManager, EditText editText) {
        this.imm = inputMethodManager;
        this.editText = editText;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.imm.showSoftInput(this.editText, 1);
    }
}
