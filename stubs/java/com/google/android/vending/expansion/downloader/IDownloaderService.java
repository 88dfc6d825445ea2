// Stand-in for the APK expansion-file downloader library (com.google.android.vending.expansion.downloader;
// not served): what a client asks of the download service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void setDownloadFlags(int flags);

    /** The client's messenger: the service reports its state there. */
    void onClientUpdated(Messenger clientMessenger);
}
