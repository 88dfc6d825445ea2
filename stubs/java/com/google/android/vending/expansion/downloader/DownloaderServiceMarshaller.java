// Stand-in for the APK expansion-file downloader library (com.google.android.vending.expansion.downloader;
// not served): the client's proxy to the download service's Messenger.
package com.google.android.vending.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
    static final int MSG_SET_DOWNLOAD_FLAGS = 1;
    static final int MSG_REQUEST_CLIENT_UPDATE = 2;
    static final String PARAM_MESSENGER = "EMH";

    public static IDownloaderService CreateProxy(final Messenger msg) {
        return new IDownloaderService() {
            @Override
            public void setDownloadFlags(int flags) {
                send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message m = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                Bundle params = new Bundle();
                params.putParcelable(PARAM_MESSENGER, clientMessenger);
                m.setData(params);
                send(m);
            }

            private void send(Message m) {
                try {
                    msg.send(m);
                } catch (RemoteException e) {
                    // Throws on a failed send, while the library's proxy prints the trace and
                    // returns; pause, continue, abort and status requests are absent here.
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}
