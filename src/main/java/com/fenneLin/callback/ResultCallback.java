package com.fenneLin.callback;

/** Receives the result code of a choice or an operation. */
public interface ResultCallback {
    void onResult(int result);
}
