/*
 * Updates the stored status of an Audio download when DownloadManager reports a finished download,
 * and resets it for any other action, finding the Audio record by download id in the shared
 * MainApp database.
 */
package com.bravera.podcastlibrary.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.bravera.podcastlibrary.Utility.Util;
import com.bravera.podcastlibrary.application.MainApp;
import com.bravera.podcastlibrary.model.db.Audio;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // A missing EXTRA_DOWNLOAD_ID gives 0, and that 0 is still passed on to the status
            // update.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            long result = Audio.update_Download_Status(MainApp.db, downloadId);
            Util.showInfoLog("Test1", "Download id in receiver is" + downloadId + " And the saved data result is " + result, true);

            Toast.makeText(context, "Download complete ", Toast.LENGTH_SHORT).show();
        } else {

            // Every action other than download complete ends up here, and the same id lookup,
            // again defaulting to 0, picks the Audio record to reset.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            Audio.reset(MainApp.db,downloadId);
            Log.i("Test1", "Data not saved");
        }
    }
}
