/*
 * Extracts an archive into a destination directory off the main thread while a non-cancelable
 * spinner dialog covers the UI. The caller builds the task with the archive and calls execute with
 * the destination directory as the first parameter. doInBackground stores that directory, queues
 * the dialog onto the UI thread and runs Util.unzip. onPostExecute dismisses the dialog, which
 * fires MainActivity.setFlags, then either scans and refreshes or shows an error. caller.mcontext
 * must be a MainActivity for the dismiss listener's cast to succeed.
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
 * This AsyncTask handles unzipping logic.
 */
public class Unzip extends AsyncTask<File, Integer, Boolean> {

    private static final String TAG = Unzip.class.getName();
    private FileListFragment caller;
    private File unzipFile;
    /**
     * Created on the UI thread from inside doInBackground and dismissed in onPostExecute on both
     * the success and failure paths.
     */
    private ProgressDialog waitDialog;
    private File destDir;

    public Unzip(FileListFragment caller, File unzipFile) {
        this.caller = caller;
        this.unzipFile = unzipFile;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        Log.v(TAG, "In post execute. Result of zipping was - " + aBoolean);
        // aBoolean is false both when Util.unzip reports failure and when it throws, so both cases
        // reach the error dialog.
        if (aBoolean) {
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitDialog.dismiss();
                    //scan unzipped files
                    File[] files = destDir.listFiles();
                    // Scans every entry directly inside destDir, including files that were there
                    // before extraction, not only the newly extracted ones.
                    for (File file : files) {
                        Util.scanFiles(caller.mcontext, file);
                    }
                    caller.refresh();
                    Toast.makeText(caller.mcontext, R.string.file_decompressed, Toast.LENGTH_LONG).show();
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
                            .setMessage(caller.getString(R.string.unzipping_error))
                            .show();
                }
            });
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected Boolean doInBackground(File... params) {
        // Stored in a field so that onPostExecute can list the same directory after the work ends.
        destDir = params[0];
        // Dialogs must be built on the main thread, so this runnable is queued before
        // doInBackground returns and so runs before onPostExecute uses waitDialog.
        caller.mcontext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitDialog = new ProgressDialog(new ContextThemeWrapper(
                        caller.mcontext, R.style.AlertDialogCustom));
                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                waitDialog.setTitle("Please Wait");
                waitDialog.setMessage(caller.getString(R.string.unzipping_file));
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
            return Util.unzip(unzipFile, destDir);
        } catch (Exception e) {
            return false;
        }
    }
}
