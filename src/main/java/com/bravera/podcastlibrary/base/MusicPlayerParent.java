/*
 * Activity base that mirrors MusicService playback in a play/pause button, a seek bar and a
 * buffering spinner. It talks to the service only through broadcasts. Commands go out on the
 * INTENT_FILTER_SEEKBAR action with an "eventKey" extra. Events come back on
 * INTENT_FILTER_MUSIC_PLAYER, and MusicServiceListener dispatches them by eventKey to the UI
 * methods here. Those methods keep isPlaying, isPause and musicUri in step with the events.
 * Subclasses must assign imgPlay, seekbar and bufferingProgress and call registerBReceiver before
 * events arrive.
 */
package com.bravera.podcastlibrary.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.bravera.podcastlibrary.R;
import com.bravera.podcastlibrary.service.MusicService;
import com.bravera.podcastlibrary.tabs.Podcast_detail;

public class MusicPlayerParent extends BaseActivity {

    protected ProgressBar bufferingProgress;// progress icon to show song is buffering when buffering
    protected ServiceConnection serviceConnection;// connection for service binding
    public String musicUri;// store current uri of song
    protected SeekBar seekbar;// seek bard for player
    protected ImageButton imgPlay;// play pause button
    protected MusicService musicService;// reference of service
    protected boolean isBound;// flag for check if service bound
    private MusicServiceListener musicBroadcast;// music service broadcast listener
    public boolean isPlaying = false, isPause = false;
    /**
     * Reason codes compared against the AudioFocusReqst extra; only STOP and PAUSE cause any
     * action.
     */
    public static final int PAUSE_ON_AUDIO_FOCUS = 4441,
            STOP_ON_AUDIO_FOCUS = 5214,
            PLAY_ON_AUDIO_FOCUS = 3212,
            RESUME_ON_AUDIO_FOCUS = 21571;

    protected String currentSong = null;
    /**
     * Set once the first non-final progress update switches the icon to pause; nothing in this
     * class clears it, so later updates skip the icon change.
     */
    public boolean isIconChanged;

    /**
     * Pair with unregisterBroadcast, which unregisters this same receiver instance.
     */
    public void registerBReceiver() {
        musicBroadcast = new MusicServiceListener();
        registerReceiver(musicBroadcast,
                new IntentFilter(getString(R.string.INTENT_FILTER_MUSIC_PLAYER)));
    }


    protected void unregisterBroadcast() {
        // Must follow registerBReceiver; Android throws IllegalArgumentException for a receiver
        // that is not registered.
        unregisterReceiver(musicBroadcast);

    }


    /**
     * this method update seekbar with progress changed
     *
     * @param progress
     */
    public void onPlayerProgressChanged(int progress) {
        seekbar.setProgress(progress);

        Log.i("Test888", "Progress received=" + progress);
        // 100 is taken as end of track: progress 100 resets the bar to 0, shows play and clears
        // both flags, while progress 37 on a first update shows pause and sets isPlaying.
        if (progress == 100) {
            Log.i("Test888", "Inside 100 " + progress);
            changeDrawable(imgPlay, ResourcesCompat.getDrawable(getResources(), R.drawable.btn_play, null));
            seekbar.setProgress(0);
            isPlaying = false;
            isPause = false;

            // Tells other listeners that the track in musicUri stopped, so their play buttons can
            // sync.
            Intent intPause =
                    new Intent(getString(R.string.INTENT_FILTER_MUSIC_BUTTON_SYNC));
            intPause.putExtra("eventKey", "Stopped");
            intPause.putExtra("AudioUri", musicUri);
            sendBroadcast(intPause);
        } else if (!isIconChanged) {
            Log.i("Test888", "Else of 100  " + progress);
            isPlaying = true;
            changeDrawable(imgPlay, ResourcesCompat.getDrawable(getResources(), R.drawable.img_btn_pause, null));
            isIconChanged = true;
        }
    }


    /**
     * Same UI reset as the 100 path, but it sends no sync broadcast.
     */
    public void onAudioFinished() {
        seekbar.setProgress(0);
        changeDrawable(imgPlay, ResourcesCompat.getDrawable(getResources(), R.drawable.btn_play, null));
        isPlaying = false;
        isPause = false;
    }


    /**
     * seek bar drag listeners
     */
    public void seekBarListeners() {
        // A drag sends only two broadcasts: "seekBarTouch" at the start and "mp" with the final
        // position on release, because onProgressChanged is empty.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent i = new Intent(
                        getString(R.string.INTENT_FILTER_SEEKBAR));
                i.putExtra("eventKey", "mp");
                i.putExtra("mpprogress", seekbar.getProgress());
                sendBroadcast(i);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Intent i = new Intent(
                        getString(R.string.INTENT_FILTER_SEEKBAR));
                i.putExtra("eventKey", "seekBarTouch");
                sendBroadcast(i);

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });
    }

    /**
     * Only swaps the icon; isPlaying and isPause are left unchanged.
     */
    public void nowPlaying() {
        changeDrawable(imgPlay, ResourcesCompat.getDrawable(getResources(), R.drawable.img_btn_pause, null));
    }

    /**
     * this method handles ui when song stop playing or pause
     */
    public void pauseMusic() {
        // Sends the pause command even when called for the service's own pauseMusic event.
        Intent i = new Intent(
                getString(R.string.INTENT_FILTER_SEEKBAR));
        i.putExtra("eventKey", "pauseMusic");
        sendBroadcast(i);
        isPause = true;
        isPlaying = false;
        imgPlay.setBackgroundResource(R.drawable.btn_play);

        // currentFragment is inherited; only a shown Podcast_detail gets stopPlaying.
        if (currentFragment instanceof Podcast_detail)
            ((Podcast_detail) currentFragment).stopPlaying();

    }


    /**
     * resets the player state and ui when playback stops
     */
    public void stopMusic() {
        isPause = false;
        isPlaying = false;
        seekbar.setProgress(0);
        if (currentFragment instanceof Podcast_detail)
            ((Podcast_detail) currentFragment).stopPlaying();
        // Empty, not null, so a later "Stopped" sync would carry an empty AudioUri.
        musicUri = "";
        imgPlay.setBackgroundResource(R.drawable.btn_play);

    }

    protected class MusicServiceListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Keys that match no branch below are ignored.
            String extras = intent.getStringExtra("eventKey");

            // Answers with the same "apprestarted" command that onResume sends.
            if (extras.equals("appStarted")) {
                Intent i = new Intent(
                        getString(R.string.INTENT_FILTER_SEEKBAR));
                i.putExtra("eventKey", "apprestarted");
                sendBroadcast(i);
            }
            else if (extras.equals("seekbarUpdate")) {
                // A missing progress extra reads as 0.
                int progress = intent.getIntExtra("progress", 0);
                bufferingProgress.setVisibility(View.GONE);
                imgPlay.setVisibility(View.VISIBLE);
                onPlayerProgressChanged(progress);
            } else if (extras.equals("nowPlaying")) {
                String uri = intent.getStringExtra("songUri");
                if (uri != null)
                    musicUri = uri;
                /**
                 * if 0 show now playing
                 */
                int isPausedState = intent.getIntExtra("isPausedState", 1);
                // A missing extra defaults to 1, so it is handled as paused.
                if (isPausedState == 1)
                    pauseMusic();
                else
                    nowPlaying();
            } else if (extras.equals("finsihed")) {
                onAudioFinished();
            } else if (extras.equals("bufferingStart")) {
                // INVISIBLE keeps the button's layout space while the spinner shows in its place.
                bufferingProgress.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.INVISIBLE);
            } else if (extras.equals("bufferingFinished")) {
                Log.i("Test321", "Buffering End");
                bufferingProgress.setVisibility(View.GONE);
                imgPlay.setVisibility(View.VISIBLE);
            } else if (extras.equals("pauseMusic")) {
                pauseMusic();
            } else if (extras.equals("stopMus")) {
                Log.i("stop", "Music stopping now");
                stopMusic();
            } else if (extras.equals("AudioFocusReqst")) {
                // A missing reason code reads as 0 and falls through to default.
                int i = intent.getIntExtra(
                        "21510", 0);
                switch (i) {
                    // RESUME and PLAY are accepted but change nothing.
                    case RESUME_ON_AUDIO_FOCUS:
                        break;
                    case STOP_ON_AUDIO_FOCUS:
                        stopMusic();
                        break;
                    case PLAY_ON_AUDIO_FOCUS:
                        break;
                    case PAUSE_ON_AUDIO_FOCUS:
                        pauseMusic();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    public void startService() {
        // Started with the application context; calling it on every onStart delivers a new start
        // request to a service already running.
        Intent playIntent = new Intent(getApplicationContext(),
                MusicService.class);
        startService(playIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startService();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the service the UI went to the background; onResume reverses this with
        // "apprestarted".
        Intent i = new Intent(
                getString(R.string.INTENT_FILTER_SEEKBAR));
        i.putExtra("eventKey", "appStoped");
        sendBroadcast(i);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent i = new Intent(
                getString(R.string.INTENT_FILTER_SEEKBAR));
        i.putExtra("eventKey", "apprestarted");
        sendBroadcast(i);
    }

    public void resume() {
        Intent i = new Intent(
                getString(R.string.INTENT_FILTER_SEEKBAR));
        i.putExtra("eventKey", "resumeMusic");
        sendBroadcast(i);
        isPlaying = true;
        isPause = false;
        imgPlay.setBackgroundResource(R.drawable.img_btn_pause);

    }

    @SuppressLint("NewApi")
    public void changeDrawable(ImageView v, Drawable d) {
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable; the
        // annotation silences lint for the newer call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(d);
        } else {
            v.setBackground(d);
        }

    }

    public void play(String uri) {
        // Local state and icon change before the broadcast, so the UI shows playing before the
        // service confirms it; showMusicSeekBar is inherited.
        isPlaying = true;
        isPause = false;
        this.musicUri = uri;
        showMusicSeekBar();
        imgPlay.setBackgroundResource(R.drawable.img_btn_pause);
        Intent i = new Intent(
                getString(R.string.INTENT_FILTER_SEEKBAR));
        i.putExtra("songUri", uri);
        i.putExtra("eventKey", "playMusic");
        sendBroadcast(i);
    }

}
