package com.selvonor.todolistextra.helper;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Copies the task database into the signed-in account's Drive app folder, and back.
 */
public class BackupAndRestore {

    /** True from the start of a backup until Drive has answered. */
    public static boolean isBackupRunnng = false;

    private static final String BACKUP_TITLE = DatabaseHelper.DATABASE_NAME;

    public static void backupDBToGoogleDrive(final Context context, final boolean showMessage) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            if (showMessage) {
                Toast.makeText(context, "No account: sign in with Create or Restore data first", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        isBackupRunnng = true;
        final DriveResourceClient client = Drive.getDriveResourceClient(context, account);
        final Task<DriveFolder> appFolderTask = client.getAppFolder();
        final Task<DriveContents> contentsTask = client.createContents();
        Tasks.whenAll(appFolderTask, contentsTask).continueWithTask(new Continuation<Void, Task<DriveFile>>() {
            @Override
            public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                DriveContents contents = contentsTask.getResult();
                copy(new FileInputStream(context.getDatabasePath(DatabaseHelper.DATABASE_NAME)), contents.getOutputStream());
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle(BACKUP_TITLE).build();
                return client.createFile(appFolderTask.getResult(), changeSet, contents);
            }
        }).addOnCompleteListener(new OnCompleteListener<DriveFile>() {
            @Override
            public void onComplete(@NonNull Task<DriveFile> task) {
                isBackupRunnng = false;
                if (task.isSuccessful()) {
                    Preferences.writeString(context, "LASTBACKUPDATE", Constant.dateTimeDayMonthTimeFormat.format(new Date()));
                    if (showMessage) {
                        Toast.makeText(context, "Backup done", Toast.LENGTH_SHORT).show();
                    }
                    refreshSettings();
                } else if (showMessage) {
                    Toast.makeText(context, "Backup failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Puts the account's backup in place of the database; with no backup there yet, makes one.
     */
    public static void restoreDBFromGoogleDrive(final Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return;
        }
        final DriveResourceClient client = Drive.getDriveResourceClient(context, account);
        client.getAppFolder().continueWithTask(new Continuation<DriveFolder, Task<MetadataBuffer>>() {
            @Override
            public Task<MetadataBuffer> then(@NonNull Task<DriveFolder> task) {
                return client.listChildren(task.getResult());
            }
        }).addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
            @Override
            public void onSuccess(MetadataBuffer children) {
                DriveFile backup = null;
                for (Metadata metadata : children) {
                    if (BACKUP_TITLE.equals(metadata.getTitle())) {
                        backup = metadata.getDriveId().asDriveFile();
                    }
                }
                children.release();
                if (backup == null) {
                    backupDBToGoogleDrive(context, true);
                    return;
                }
                client.openFile(backup, DriveFile.MODE_READ_ONLY).addOnSuccessListener(new OnSuccessListener<DriveContents>() {
                    @Override
                    public void onSuccess(DriveContents contents) {
                        try {
                            copy(contents.getInputStream(), new FileOutputStream(context.getDatabasePath(DatabaseHelper.DATABASE_NAME)));
                            Toast.makeText(context, "Data restored", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Toast.makeText(context, "Restore failed", Toast.LENGTH_SHORT).show();
                        }
                        client.discardContents(contents);
                        refreshSettings();
                    }
                });
            }
        });
    }

    private static void refreshSettings() {
        if (Constant.settingActivity != null) {
            Constant.settingActivity.listView.invalidateViews();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
