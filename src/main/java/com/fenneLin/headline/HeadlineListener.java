package com.fenneLin.headline;

/** Marks the screens (home and reader) that stay registered for headline notices while shown. */
public interface HeadlineListener {
}
