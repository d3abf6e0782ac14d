package com.fenneLin.transfer;

import com.fenneLin.task.DownloadTask;

/** Follows a cloud transfer task: its progress either way, its end and its failure. */
public interface TransferListener {
    void onDownloadUpdate(DownloadTask task);

    void onUploadUpdate(DownloadTask task);

    void onComplete(DownloadTask task);

    void onFail(DownloadTask task);
}
