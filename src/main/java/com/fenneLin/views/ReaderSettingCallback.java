package com.fenneLin.views;

/** Marks a listener the reading settings screen holds (it is told nothing through this type). */
public interface ReaderSettingCallback
{
}
