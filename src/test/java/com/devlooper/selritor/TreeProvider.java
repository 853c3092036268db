/*
 * Serves a temporary folder as a documents provider so the storage code under test reads and
 * writes real files. install stores the folder in a static field and registers the provider under
 * "test.documents"; every document id is a path relative to that folder, so "root/clip.bin" is
 * clip.bin inside its "root" folder. Queries return cursors carrying the document id and display
 * name.
 */
package com.devlooper.selritor;

import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.robolectric.Robolectric;

/** A documents provider over one folder; document ids are paths below it, the folder itself is "root". */
public class TreeProvider extends DocumentsProvider {
    /**
     * Shared by all instances and replaced by install, so tests call install before any URI is
     * resolved.
     */
    static File base;

    /** Serves [base] under the authority test.documents. */
    static void install(File base) {
        TreeProvider.base = base;
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.documents";
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
        // Creating the provider through Robolectric registers it for the authority, so the test's
        // content resolvers find it.
        Robolectric.buildContentProvider(TreeProvider.class).create(info);
    }

    File file(String id) {
        return new File(base, id);
    }

    /** Robolectric's resolver calls this form; a device's resolver reaches documents providers by the Bundle form. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal signal) {
        return query(uri, projection, (Bundle) null, signal);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // No roots are listed; the cursor has one column and no rows.
        return new MatrixCursor(new String[] {"root_id"});
    }

    void add(MatrixCursor cursor, String id) {
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, file(id).getName());
    }

    @Override
    public Cursor queryDocument(String id, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection);
        // A missing document yields an empty cursor rather than FileNotFoundException.
        if (file(id).exists()) add(cursor, id);
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Child ids extend the parent id with "/name", matching the prefix rule in
        // isChildDocument.
        for (String name : file(parentId).list()) add(cursor, parentId + "/" + name);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String createDocument(String parentId, String mimeType, String displayName) throws FileNotFoundException {
        try {
            file(parentId + "/" + displayName).createNewFile();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        // The returned id is the parent id plus "/" and the display name.
        return parentId + "/" + displayName;
    }

    @Override
    public void deleteDocument(String id) {
        file(id).delete();
    }

    @Override
    public boolean isChildDocument(String parentId, String id) {
        // The trailing slash keeps "root2/x" from counting as a child of "root".
        return id.startsWith(parentId + "/");
    }
}
