// Stand-in for the APK expansion-file downloader library (com.google.android.vending.expansion.downloader;
// not served): the download service's base. Its licence check stands in for the Play licence server
// (not served) and always refuses, so no file is ever fetched: every client gets STATE_FAILED_UNLICENSED.
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public abstract class DownloaderService extends Service implements IDownloaderService {
    private static final String TAG = "DownloaderService";
    private int mFlags;
    private int mState = IDownloaderClient.STATE_IDLE;
    private Messenger mClientMessenger;
    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS) {
                setDownloadFlags(msg.arg1);
            } else if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                onClientUpdated((Messenger) msg.getData().getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER));
            }
        }
    });

    /** The app's Base64 licence public key. */
    public abstract String getPublicKey();

    /** The salt for obfuscating the licence answer. */
    public abstract byte[] getSALT();

    @Override
    public void onCreate() {
        super.onCreate();
        checkLicense();
    }

    /** The licence server cannot be asked: the check refuses. */
    private void checkLicense() {
        Log.w(TAG, "licence refused (key " + getPublicKey() + ", salt " + getSALT().length + " bytes)");
        setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public void setDownloadFlags(int flags) {
        mFlags = flags;
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        mClientMessenger = clientMessenger;
        setState(mState);
    }

    private void setState(int state) {
        mState = state;
        if (mClientMessenger == null) {
            return;
        }
        try {
            mClientMessenger.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            Log.w(TAG, "client gone", e);
        }
    }
}
