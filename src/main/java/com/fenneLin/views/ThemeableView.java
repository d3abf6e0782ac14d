package com.fenneLin.views;

/** A view part that re-colours itself for the current skin; force pushes the fixed colours. */
public interface ThemeableView {
	void applyTheme(boolean force);
}
