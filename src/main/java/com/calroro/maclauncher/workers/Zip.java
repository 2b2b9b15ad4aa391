/*
 * Packs a set of file paths into one archive inside a destination directory off the main thread
 * while a non-cancelable spinner dialog covers the UI. The caller builds the task with the paths
 * and the archive name and calls execute with the destination directory as the first parameter.
 * doInBackground stores that directory, queues the dialog onto the UI thread and runs Util.zip.
 * onPostExecute dismisses the dialog, which fires MainActivity.setFlags, then either scans the new
 * archive and shows a toast or shows an error dialog.
 */
package com.calroro.maclauncher.workers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.FileListFragment;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.util.Util;

import java.io.File;

/**
 * This AsyncTask handles zipping logic.
 */
public class Zip extends AsyncTask<File, Integer, Boolean> {

    private static final String TAG = Zip.class.getName();
    private FileListFragment caller;
    private String[] paths;
    private String zipFileName;
    /**
     * Assigned only inside the UI runnable queued by doInBackground, and dismissed by whichever
     * branch onPostExecute takes.
     */
    private ProgressDialog waitDialog;
    private File destDir;

    public Zip(FileListFragment caller, String[] paths, String zipFileName) {
        this.caller = caller;
        this.paths = paths;
        this.zipFileName = zipFileName;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        Log.v(TAG, "In post execute. Result of zipping was - " + aBoolean);
        // False covers both a false return from Util.zip and any exception it throws.
        if (aBoolean) {
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitDialog.dismiss();
                    // Rebuilds the same path used in doInBackground so that only the new archive
                    // is scanned before the list refreshes.
                    Util.scanFiles(caller.mcontext, new File(destDir.getAbsolutePath() + "/" + zipFileName));
                    caller.refresh();
                    Toast.makeText(caller.mcontext, zipFileName + " created", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitDialog.dismiss();
                    new AlertDialog.Builder(new
                            ContextThemeWrapper(caller.mcontext, R.style.AlertDialogCustom))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(caller.getString(R.string.error))
                            .setMessage(caller.getString(R.string.zipping_error))
                            .show();
                }
            });
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected Boolean doInBackground(File... params) {
        // Kept in a field because onPostExecute needs it to locate the archive it just wrote.
        destDir = params[0];
        // The dialog is queued here, before the work starts, so it is shown and assigned before
        // onPostExecute dismisses it.
        caller.mcontext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitDialog = new ProgressDialog(new ContextThemeWrapper(
                        caller.mcontext, R.style.AlertDialogCustom));
                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                waitDialog.setTitle("Please Wait");
                waitDialog.setMessage(caller.getString(R.string.zipping_file));
                waitDialog.setCancelable(false);
                waitDialog.show();

                waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((MainActivity) caller.mcontext).setFlags();
                    }
                });

            }
        });
        try {
            // The archive path joins destDir and zipFileName with a slash, so /sdcard/Docs and
            // backup.zip give /sdcard/Docs/backup.zip.
            return Util.zip(paths, new File(destDir.getAbsolutePath() + "/" + zipFileName));
        } catch (Exception e) {
            // Exceptions are turned into a false result so that onPostExecute shows the zipping
            // error dialog.
            return false;
        }
    }
}
