package com.fenneLin.helper;

/** Told how a share ended: done, failed or cancelled. */
public interface BookSetListener {
    void onShare();

    void onShareFailed();

    void onShareCancelled();
}
