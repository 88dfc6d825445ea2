// Stand-in for the APK expansion-file downloader library (com.google.android.vending.expansion.downloader;
// not served).
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.obretia.std.R;

import java.io.File;

public class Helpers {

    /** The main expansion file: Android/obb/<pkg>/main.<versionCode>.<pkg>.obb under external storage. */
    public static File getExpansionFile(Context c, int versionCode) {
        String pkg = c.getPackageName();
        return new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + pkg + "/main." + versionCode + "." + pkg + ".obb");
    }

    /**
     * Handles only the stub's fourteen codes, and any other code gives state_unknown; the
     * library's switch also names its roaming, need-Wi-Fi, cellular-permission and sd-card-full
     * states.
     */
    public static int getDownloaderStringResourceIDFromState(int state) {
        switch (state) {
            case IDownloaderClient.STATE_IDLE:
                return R.string.state_idle;
            case IDownloaderClient.STATE_FETCHING_URL:
                return R.string.state_fetching_url;
            case IDownloaderClient.STATE_CONNECTING:
                return R.string.state_connecting;
            case IDownloaderClient.STATE_DOWNLOADING:
                return R.string.state_downloading;
            case IDownloaderClient.STATE_COMPLETED:
                return R.string.state_completed;
            case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
                return R.string.state_paused_network_unavailable;
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                return R.string.state_paused_by_request;
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED:
                return R.string.state_paused_wifi_disabled;
            case IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE:
                return R.string.state_paused_network_setup_failure;
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                return R.string.state_paused_sdcard_unavailable;
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                return R.string.state_failed_unlicensed;
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
                return R.string.state_failed_fetching_url;
            case IDownloaderClient.STATE_FAILED_CANCELED:
                return R.string.state_failed_cancelled;
            case IDownloaderClient.STATE_FAILED:
                return R.string.state_failed;
            default:
                return R.string.state_unknown;
        }
    }
}
