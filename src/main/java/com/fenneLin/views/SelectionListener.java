/*
 * Receives a chosen string value.
 */
package com.fenneLin.views;

public interface SelectionListener {
	void onSelected(String value);
}
