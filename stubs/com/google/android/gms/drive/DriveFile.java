/*
 * Stand-in for the Google Drive Android API's DriveFile (not served here): a local file.
 */
package com.google.android.gms.drive;

import java.io.File;

public class DriveFile {

    public static final int MODE_READ_ONLY = 268435456;

    final File file;

    DriveFile(File file) {
        this.file = file;
    }
}
