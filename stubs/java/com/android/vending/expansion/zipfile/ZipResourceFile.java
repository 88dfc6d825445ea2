// Stand-in for the APK expansion zip-file library (com.android.vending.expansion.zipfile; not served).
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    /** Reads the zip's directory; a file that is not a zip throws IOException. */
    public ZipResourceFile(String zipFileName) throws IOException {
        new ZipFile(zipFileName).close();
    }
}
