/*
 * Stand-in for the Google Drive Android API's DriveFolder (not served here): a local directory.
 */
package com.google.android.gms.drive;

import java.io.File;

public class DriveFolder {

    final File folder;

    DriveFolder(File folder) {
        this.folder = folder;
    }
}
