/*
 * Gives RContext the application context as soon as the process creates the provider, and serves
 * files by their path so another app can read them. Every other content-provider operation does
 * nothing and returns null or 0.
 */
package com.alrebex

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Declared in the manifest, so Android creates it before the app runs: it hands RContext the app
 * context. It serves the downloaded apks to the package installer, read-only.
 */
class RContextProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // Stores the application context rather than the provider's own context, so the SDK keeps
        // a context that lives as long as the process.
        RContext.instance.context = context!!.applicationContext
        return true
    }

    /**
     * Opens the file at the uri's path read-only, whatever mode is asked for; a uri without a path
     * throws from the !!.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)

    /**
     * Queries, inserts, updates and deletes are no-ops: they answer with null or 0 and touch
     * nothing.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
