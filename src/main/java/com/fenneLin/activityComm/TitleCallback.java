/*
 * Receives the title SubjectFragment shows, taken from its arguments or from loaded data.
 */
package com.fenneLin.activityComm;

public interface TitleCallback {
    void onTitleChanged(String title);
}
