/*
 * Stand-in for the Google Drive Android API's DriveResourceClient (not served here): works on
 * the account's local app folder, see Drive. Each call is done at once and returns its Task.
 */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DriveResourceClient {

    private final Context context;
    private final File appFolder;

    DriveResourceClient(Context context, File appFolder) {
        this.context = context;
        this.appFolder = appFolder;
    }

    public Task<DriveFolder> getAppFolder() {
        return Tasks.forResult(new DriveFolder(appFolder));
    }

    public Task<DriveContents> createContents() {
        try {
            return Tasks.forResult(new DriveContents(File.createTempFile("drive", ".contents", context.getCacheDir())));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        File file = new File(parent.folder, changeSet.title);
        if (!contents.file.renameTo(file)) {
            return Tasks.forException(new IOException("Can't write " + file));
        }
        return Tasks.forResult(new DriveFile(file));
    }

    public Task<MetadataBuffer> listChildren(DriveFolder folder) {
        List<Metadata> children = new ArrayList<>();
        File[] files = folder.folder.listFiles();
        if (files != null) {
            for (File file : files) {
                children.add(new Metadata(file));
            }
        }
        return Tasks.forResult(new MetadataBuffer(children));
    }

    /**
     * This stub ignores openMode, so the contents can be read and written in any mode, unlike the
     * Drive API, which opens a file only for the mode asked.
     */
    public Task<DriveContents> openFile(DriveFile file, int openMode) {
        return Tasks.forResult(new DriveContents(file.file));
    }

    /**
     * This stub does nothing, unlike the Drive API, which closes the contents and drops their
     * unsaved changes.
     */
    public Task<Void> discardContents(DriveContents contents) {
        return Tasks.forResult(null);
    }
}
