package com.fenneLin.views;

/** Hears the choice of a section (a range of chapters) of a contents list. */
public interface OnChapterSelectListener {
    void onSelected(MyAdapterView<?> parent, int position);
}
