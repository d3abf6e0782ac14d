package com.fenneLin.download;

import com.fenneLin.transfer.TransferListener;

/** A listener of the shelf's transfers (book downloads and cloud uploads). */
public interface DownloadListener extends TransferListener {
}
