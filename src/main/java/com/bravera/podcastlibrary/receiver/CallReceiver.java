/*
 * Sends two pause requests for any broadcast it receives: one to the seek bar filter action and
 * one to the music player action, each with eventKey set to pauseMusic. The contents of the
 * incoming intent are never read.
 */
package com.bravera.podcastlibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravera.podcastlibrary.R;

public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent intentService = new Intent(context.getString(R.string.INTENT_FILTER_SEEKBAR));
        intentService.putExtra("eventKey", "pauseMusic");
        context.sendBroadcast(intentService);

        Intent intentMP = new Intent(context.getString(R.string.INTENT_FILTER_MUSIC_PLAYER));
        intentMP.putExtra("eventKey", "pauseMusic");
        context.sendBroadcast(intentMP);
    }
}
