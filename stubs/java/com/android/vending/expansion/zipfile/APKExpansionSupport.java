// Stand-in for the APK expansion zip-file library (com.android.vending.expansion.zipfile; not served).
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    /** The main expansion file of that version as a zip, or null when it is not on the device. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        File main = Helpers.getExpansionFile(ctx, mainVersion);
        return main.exists() ? new ZipResourceFile(main.getPath()) : null;
    }
}
