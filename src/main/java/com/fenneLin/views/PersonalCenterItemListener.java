/*
 * Callback interface for a click on a personal-center item, with its data map.
 */
package com.fenneLin.views;

import java.util.Map;

public interface PersonalCenterItemListener {
	void onItemClick(PersonalCenterItem item, Map<String, Object> data);
}
