/*
 * Declares callbacks for a task panel's text, index, completion and error.
 */
package com.fenneLin.activityComm;

public interface TaskPanelListener {
	 public void onTextChanged(String subject);
	 public void onIndexChanged(int index);
	 public void onFinished();
	 public void onError(String error);
}
