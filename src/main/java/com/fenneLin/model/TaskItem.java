package com.fenneLin.model;

/**
 * A task of the task center. kind 1: browse a page (subType 1 in the app's web view), 2: a reward ad,
 * 3 to 5: open a store page (link); coin is the reward, remaining the times left today.
 */
public class TaskItem {
    public int id, kind, subType, deep, duration, coin, remaining;
    public boolean complete;
    public String title, description, remark, link, url, thumbUrl;
}
