/*
 * Stand-in for the Google Drive Android API (com.google.android.gms.drive), which no registry
 * here serves: each account's app folder is a local directory under the app's files, one file
 * per title (creating a file under a title that is there replaces it). Called members only.
 */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;

public final class Drive {

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        File appFolder = new File(context.getFilesDir(), "drive/" + account.getEmail() + "/appfolder");
        appFolder.mkdirs();
        return new DriveResourceClient(context, appFolder);
    }
}
