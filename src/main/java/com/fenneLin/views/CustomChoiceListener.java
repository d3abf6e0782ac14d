/*
 * Callback that CustomSingleChoice.toggle calls with the row and its new state.
 */
package com.fenneLin.views;

public interface CustomChoiceListener {
	void onChoiceChanged(CustomSingleChoice choice, boolean checked);
}
