/*
 * Plays podcast audio in an Android Service that owns one static MediaPlayer shared by every
 * instance. Commands arrive in three ways: bound clients reach the service object through
 * MusicServiceBinder and MyServiceConnection, in-app broadcasts on the seekbar filter reach
 * SeekBarListener, and notification buttons reach NotificationButtonListener, which restarts the
 * service with an "ACTION1" extra that onStartCommand reads. onStartCommand must run before the
 * other methods, since it builds the notification, the audio focus listener, the player and the
 * handler they use. While audio plays, a runnable on the handler broadcasts progress to the player
 * screen every 400 ms, and a second runnable started with the foreground notification checks every
 * 5 seconds whether the player is still playing.
 */
package com.bravera.podcastlibrary.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.bravera.podcastlibrary.MainActivity;
import com.bravera.podcastlibrary.R;
import com.bravera.podcastlibrary.base.MusicPlayerParent;
import com.bravera.podcastlibrary.helper.MusicPlayerHelper;

public class MusicService extends Service {


	/**
	 * Used both as the action of the broadcast that answers a status query and as the suffix
	 * matched against "ACTION1" in onStartCommand.
	 */
	public static final String EVENT_STATUS = "STATUS";
	/**
	 * Put under "EVENT" in notification button intents, and forwarded as "ACTION1" when the
	 * service is restarted.
	 */
	private static final String EVENT_STOP = "Stop";
	private static final String EVENT_PLAY = "playorPause";
	private RemoteViews remoteViews;
	/**
	 * Static, so the player outlives any single service instance; StopMusic, onDestroy and
	 * permanent focus loss null it, and onStartCommand builds a new one when it is null.
	 */
	private static MediaPlayer mediaPlayer;
	private Notification notification;
	/**
	 * URI last passed to play; the notification play button replays it when nothing is playing or
	 * paused, and stopping sets it to "".
	 */
	private String currentSong;
	//AudioManager for providing audio focus
	AudioManager.OnAudioFocusChangeListener afChangeListener;
	AudioManager am;
	/**
	 * musicHandler only records whether onStartCommand has made a handler yet; every runnable
	 * posts to handler.
	 */
	private Handler musicHandler;
	private Handler handler;
	private boolean isServiceBeat=false;
	/**
	 * Length in ms, read once in onPrepared; it is the base that progress percentages are computed
	 * against.
	 */
	private long totalDuration;
	private boolean isPaused;
	private int appProcessId;
	private SeekBarListener seekBarListener;

	@Override
	public IBinder onBind(Intent intent) {
		// A new binder is made for each bind; MyServiceConnection casts it back to reach this
		// instance.
		return new MusicServiceBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false; // Return true if you want onRebind() to be called, next time the service is bound
	}

	public boolean isPaused(){
		return  isPaused;
	}

	/**
	 * Playback does not start here: reset returns the player to idle so setDataSource is allowed,
	 * prepareAsync returns at once, and sound begins only in onPrepared after audio focus is
	 * granted. A bad URI is logged and swallowed, and isServiceBeat is still set to true.
	 */
	public void play(String musicUri){
		try {
			currentSong = musicUri;

			mediaPlayer.reset();
			try {
				
			mediaPlayer.setDataSource(musicUri);
			
	
				mediaPlayer.prepareAsync();
			
		
				
			} catch (Exception ex) {
				Log.i("Music Service", "Exception Occured", ex);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		isServiceBeat=true;
		
	}

	public void StopMusic() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				currentSong = "";

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isPaused is set even if the player's pause throws, and the progress runnable is removed so
	 * no more seekbarUpdate broadcasts go out.
	 */
	public void pause(){
		try {
			mediaPlayer.pause();
			isPaused = true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		isPaused = true;
		try {
			handler.removeCallbacks(mUpdateActivitySeekBar);
		} catch (Exception e) {
			e.printStackTrace();
		}

		isServiceBeat=false;
		
	}

	/**
	 * Restarts the player, then restarts progress broadcasts after a 300 ms delay.
	 */
	public void resume(){
		try {
			mediaPlayer.start();
			isPaused = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		isServiceBeat=true;

		updateActivitySeekBar();
	}

	/**
	 * time is in ms. The pending progress runnable is removed first so only one update loop runs,
	 * and the loop is restarted only if the player is still playing after the seek.
	 */
	public void updateMediaPlayerProgress(int time){

		try {
			handler.removeCallbacks(mUpdateActivitySeekBar);
			Log.i("Test1","Time to change" + time);

			mediaPlayer.seekTo(time);
			if (mediaPlayer.isPlaying())
				updateActivitySeekBar();



		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void removeActivitySeekBarHandler(){
		handler.removeCallbacks(mUpdateActivitySeekBar);
	}

	/**
	 * mUpdateActivitySeekBar reposts itself, so each call starts a loop that runs until
	 * removeCallbacks stops it.
	 */
	public void updateActivitySeekBar(){


			handler.postDelayed(mUpdateActivitySeekBar, 300);


	}

	public boolean isPlaying(){

		// Returns false when no player exists, as after StopMusic or onDestroy.
		if(mediaPlayer!=null && mediaPlayer.isPlaying()){

			return  true;
		}else {
			return  false;
		}

	}

	/**
	 * Builds and stores the notification without posting it; startForeground or updateWidgets
	 * shows it. remoteViews is kept so the progress runnable can write the duration text into it.
	 */
	public void CustomNotification() {

		remoteViews = new RemoteViews(getPackageName(), R.layout.customnotification);


		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				// Set Icon
				.setSmallIcon(R.drawable.img_btn_play)
				// Set Ticker Message
				.setTicker("Podcast playing. . .")
				// Dismiss Notification
				.setAutoCancel(true)
				// Set PendingIntent into Notification
				.setContentIntent(pIntent)
				// Set RemoteViews into Notification
				.setContent(remoteViews);


		Intent intentPlay = new Intent(this, NotificationButtonListener.class);
		intentPlay.putExtra("EVENT", EVENT_PLAY);

		Intent intentStop = new Intent(this, NotificationButtonListener.class);
		intentStop.putExtra("EVENT", EVENT_STOP);

		// Both intents name the same receiver and differ only in extras, so the distinct request
		// codes 0 and 1 are what keep the system from treating them as one PendingIntent and
		// firing one button's event from the other.
		PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(this, 0,
				intentPlay, 0);

		PendingIntent pendingIntentStop = PendingIntent.getBroadcast(this, 1,
				intentStop, 0);

		remoteViews.setOnClickPendingIntent(R.id.PlayButtonNotification, pendingIntentPlay);
		remoteViews.setOnClickPendingIntent(R.id.StopButtonNotification, pendingIntentStop);

		notification = builder.build();

	}

	/**
	 * Removes any pending serviceBeat before posting it again so only one chain runs, then
	 * promotes the service using the notification id from resources.
	 */
	public void startForeground(){

		try{
			handler.removeCallbacks(serviceBeat);
		} catch (Exception e){
			e.printStackTrace();
		}
		handler.postDelayed(serviceBeat, 1);
		startForeground(getResources().getInteger(R.integer.notification_id), notification);

	}

	public void hideNotificationManager(){
		// Changes only the stored object; it takes effect the next time the notification is
		// posted.
		notification.priority = Notification.PRIORITY_LOW;

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		CustomNotification();

		initAudioFocus();
		Log.i("Test1", "Service started");

		if(mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					// Reported percent reaching 100 means the whole stream is buffered; the player
					// screen is told on each such callback.
					if (percent == 100) {
						Intent i =new Intent(getString(R.string.INTENT_FILTER_MUSIC_PLAYER));
						i.putExtra("eventKey","bufferingFinished");
						sendBroadcast(i);
					}
				}
			});
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					// Focus is requested only once the media is prepared; if it is not granted the
					// player stays prepared but silent, while the duration and progress loop are
					// still set up.
					int result = am.requestAudioFocus(afChangeListener,
							// Use the music stream.
							AudioManager.STREAM_MUSIC,
							// Request permanent focus.
							AudioManager.AUDIOFOCUS_GAIN);
					if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
						// Start playback

						mediaPlayer.start();
						isServiceBeat = true;
					}
					isPaused = false;

					totalDuration = mediaPlayer.getDuration();
					updateActivitySeekBar();

				}
			});
		}


		if( musicHandler == null) {
			handler= musicHandler= new Handler();
		}
		// Covers handler alone being null while musicHandler is set.
		if(handler == null) {
			handler= new Handler();

		}

		// Registered once; unRegisterReceivers sets it back to null so a later start registers
		// again.
		if (seekBarListener == null) {
			seekBarListener = new SeekBarListener();
			this.registerReceiver(seekBarListener , new IntentFilter(
					getString(R.string.INTENT_FILTER_SEEKBAR)));
		}
		if(intent!=null && intent.getStringExtra("ACTION1")!=null) {


			String action = intent.getStringExtra("ACTION1");
			if(action !=null) {
				// Acts as a toggle: paused resumes, playing pauses, otherwise currentSong is
				// played from the start; updateWidgets then reposts the notification.
				if(action.equals(EVENT_PLAY)){
					if(isPaused()){
						//Resume Play
						resume();
						Log.i("Test1","notification:is Paused");
						updateWidgets();
					}else if(isPlaying()){
						pause();
						Log.i("Test1","notification:is playing to pause");
						updateWidgets();
					}else{
						// Start
						play(currentSong);
						Log.i("Test1","notification:start Playing");
						updateWidgets();
					}
				}else if(action.endsWith(EVENT_STATUS)){
					// Answers a status query with a broadcast holding a boolean "answer".
					Intent status = new Intent(EVENT_STATUS);
					status.putExtra("answer", isPlaying());
					sendBroadcast(status);
				}else {
					// Any other action, including EVENT_STOP, stops the player without releasing
					// it, so a later play can reset and reuse it, and drops the foreground
					// notification.
					Log.i("321", "stop Service called");
					mediaPlayer.stop();
					isServiceBeat = false;
					currentSong = "";
					removeActivitySeekBarHandler();
					stopForeground(true);
				}
			}else{
				Log.i("TestINTENT","No Value returned");
			}


		}







		return START_STICKY;
	}

	public void updateWidgets(){

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// Posting under the same id replaces the notification already shown.
			notificationManager.notify(getResources().getInteger(R.integer.notification_id), notification);

	}

	
	/**
	 * Empty no-arg overload; the other methods call the framework's stopForeground(boolean).
	 */
	public void stopForeground(){
		
	}
	
	public void stopTheService(){
		
		// Goes through the stopService override below, which logs before delegating.
		Intent i = new Intent(this, MusicService.class);
		stopService(i);
	}
	
	public void unRegisterReceivers(){
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// onDestroy catches.
		unregisterReceiver(seekBarListener);
		seekBarListener = null;
	}

	@Override
	public boolean stopService(Intent name) {

		Log.i("Test321", "stopService");

		return super.stopService(name);
	}

	private class MusicServiceBinder extends Binder {
		MusicService getMyService() {
			return MusicService.this;
		}
	}

	// Keeps re-posting itself every 5 seconds while the player is playing
	private Runnable serviceBeat = new Runnable() {
		@Override
		public void run() {
			Log.i("AM","Running.... " + isServiceBeat);
			try {
				if (mediaPlayer.isPlaying()) {
					handler.postDelayed(serviceBeat, 5000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				isServiceBeat = false;
				stopForeground(true);
			}
		}
	};

	private Runnable mUpdateActivitySeekBar = new Runnable() {

		@Override
		public void run() {
			try {

				// Each run reads the position, writes the duration into remoteViews, broadcasts a
				// progress percentage computed from position and totalDuration, and reschedules
				// itself in 400 ms; any throw skips the repost and so ends the loop.
				long current = mediaPlayer.getCurrentPosition();
				Log.i("TestPos","Current is " + current);
				remoteViews.setTextViewText(R.id.tvDuration, "Duration: " + getTimeString(mediaPlayer.getDuration()));

				Intent intent  = new Intent(getString(R.string.INTENT_FILTER_MUSIC_PLAYER));
				intent.putExtra("eventKey","seekbarUpdate");

				intent.putExtra("progress", MusicPlayerHelper.getProgressPercentage(current,totalDuration));

				sendBroadcast(intent);
				handler.postDelayed(this, 400);

			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	};

	public static String getTimeString(long millis) {
		StringBuffer buf = new StringBuffer();

		// Example: 125000 ms gives minutes 2 and seconds 125 - 120 = 5, so "2:05"; minutes are not
		// capped at 59, so 3725000 ms gives "62:05".
		int minutes = (int) ((millis/(1000*60)));
		int seconds = (int) ((millis / 1000) - minutes * 60);

		buf
				.append(minutes)
				.append(":")
				.append(String.format("%02d", seconds));

		return buf.toString();
	}



	/**
	 * Turns the notification's "EVENT" extra into an "ACTION1" start command; stop also broadcasts
	 * "stopMus" so the player screen can update.
	 */
	public static class NotificationButtonListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.i("Test", "Broadcast Receiver detected Click outside switch");

			String event = intent.getStringExtra("EVENT");


			if (event.equals(EVENT_PLAY)) {

				Log.i("Test", "Broadcast Receiver detected Click");
				Intent intentService = new Intent(context, MusicService.class);
				intentService.putExtra("ACTION1", EVENT_PLAY);
				context.startService(intentService);

			}
			else if (event.equals(EVENT_STOP)) {


				Intent intentStop = new Intent(context, MusicService.class);
				intentStop.putExtra("ACTION1", EVENT_STOP);
				context.startService(intentStop);

				Log.i("123", "Received in EVENT STOP");

				Intent i2 =new Intent(context.getString(R.string.INTENT_FILTER_MUSIC_PLAYER));
				i2.putExtra("eventKey","stopMus");
				context.sendBroadcast(i2);


				Log.i("Test", "Broadcast Receiver detected Click-STOP");


			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops the notification, unregisters the receiver, clears every callback on the handler,
		// which ends both runnables, and releases the static player so the next start builds a
		// fresh one.
		stopForeground(true);
		try {
			unRegisterReceivers();
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	public void initAudioFocus(){
		// Called on every onStartCommand, so a new listener replaces the old one; onPrepared
		// requests focus with whichever listener is current then.
		am = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

		afChangeListener = new AudioManager.OnAudioFocusChangeListener() {

			@Override
			public void onAudioFocusChange(int focusChange) {

				if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
					// Focus temporarily lost, i.e. for a phone call.
					// The intent is built but not sent.

					if (mediaPlayer != null && mediaPlayer.isPlaying()) {


						Intent i =new Intent(getString(R.string.INTENT_FILTER_MUSIC_PLAYER));

						i.putExtra("eventKey","AudioFocusReqst");
						i.putExtra("21510",MusicPlayerParent.PAUSE_ON_AUDIO_FOCUS);




					}

				} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
					// Resume playback, because you hold the Audio Focus
					// again!
					// i.e. the phone call ended or the nav directions
					// are finished
					if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
						mediaPlayer.start();
						isServiceBeat = true;

					}


				} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {


					// Abandoning focus means this listener gets no more focus changes.
					am.abandonAudioFocus(afChangeListener);



					// Focus lost permanently: release a player that is not playing
					// and notify the player screen
					if (mediaPlayer != null && !mediaPlayer.isPlaying()) {



										   if (mediaPlayer != null) {
											   mediaPlayer.stop();
											   mediaPlayer.release();
											   mediaPlayer = null;
											   currentSong = "";
										   isServiceBeat = false;


									   }
									   
						Intent intentStop =new Intent(getString(R.string.INTENT_FILTER_MUSIC_PLAYER));
						intentStop.putExtra("eventKey","AudioFocusReqst");
						// Tells the player screen, with the STOP_ON_AUDIO_FOCUS code under the
						// "21510" key, that playback ended because focus was lost.
						intentStop.putExtra("21510",MusicPlayerParent.STOP_ON_AUDIO_FOCUS);
						sendBroadcast(intentStop);

				}


				}
			}
		};
	}

	/**
	 * Dispatches in-app commands on "eventKey"; the whole body is wrapped in a Throwable catch, so
	 * a missing extra is only logged.
	 */
	class SeekBarListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String event = intent.getStringExtra("eventKey");
				
				if(event.equals("playMusic")){
					
					String songUri = intent.getStringExtra("songUri");				                       

					// An empty URI is logged and ignored, leaving the current playback untouched.
					if (songUri.length() > 0 ) {
						play(songUri);

						// Carries currentSong, which play has just set to songUri.
						Intent intPlay = new Intent(getString(R.string.INTENT_FILTER_MUSIC_BUTTON_SYNC));
						intPlay.putExtra("eventKey", "audioStateChangedPlay");
						intPlay.putExtra("AudioUri", currentSong);
						sendBroadcast(intPlay);

						updateActivitySeekBar();

					} else {
						Log.i("Test1", "Song Uri Empty");
					}
				}else if(event.equals("pauseMusic")){

					Intent intPause = new Intent(getString(R.string.INTENT_FILTER_MUSIC_BUTTON_SYNC));
					intPause.putExtra("eventKey", "audioStateChangedPause");
					intPause.putExtra("AudioUri", currentSong);
					sendBroadcast(intPause);


					pause();


				}else if(event.equals("resumeMusic")){
					
					
					Intent intPlay = new Intent(getString(R.string.INTENT_FILTER_MUSIC_BUTTON_SYNC));
					intPlay.putExtra("eventKey", "audioStateChangedPlay");
					intPlay.putExtra("AudioUri", currentSong);
					sendBroadcast(intPlay);

					resume();



				}else if(event.equals("mp")){
					int seekbarProgress = intent.getIntExtra("mpprogress", 0);
					try {
						// Converts the seekbar progress in "mpprogress" to a time in ms against
						// the player's current duration before seeking.
						updateMediaPlayerProgress(MusicPlayerHelper.progressToTimer(seekbarProgress, mediaPlayer.getDuration()));
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}else if(event.equals("seekBarTouch")){

					// Stops progress broadcasts while the user drags, so the thumb is not moved
					// back under their finger.
					removeActivitySeekBarHandler();
				} else if(event.equals("appStoped")){
					Log.i("Test321","App Stopped");
					// When the app stops, the service goes foreground only if audio is playing.
					if(mediaPlayer.isPlaying()) {
						Log.i("Test321","App Stopped:" + mediaPlayer.isPlaying());
						startForeground();
					} else {
						Log.i("Test321", "App Stopped media player not playing");
					}
				} else if (event.equals("apprestarted")) {

					Log.i("Test321","APP RESTARTED");
					// Reports the current song and pause state to the restarted screen, then
					// leaves the foreground since the app is visible again.
					if(mediaPlayer.isPlaying()){
						updateActivitySeekBar();
						if(isPaused) {
							Intent i =new Intent(getString(R.string.INTENT_FILTER_MUSIC_PLAYER));
							i.putExtra("eventKey","nowPlaying");
							i.putExtra("isPausedState",1);
							i.putExtra("songUri",currentSong);
							sendBroadcast(i);

						}else{
							Intent i =new Intent(getString(R.string.INTENT_FILTER_MUSIC_PLAYER));
							i.putExtra("eventKey","nowPlaying");
							i.putExtra("isPausedState",0);
                            i.putExtra("songUri",currentSong);
							sendBroadcast(i);
						}
					}
					stopForeground(true);
				} else if (event.equals("processId")) {
					// Defaults to 0 when the extra is missing.
					appProcessId = intent.getIntExtra("process_id",0);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
	}

	/**
	 * Caches the service once bound; getMyService returns null before connection and after
	 * disconnection.
	 */
	public static class MyServiceConnection implements ServiceConnection {
		private MusicService mMyService = null;

		public MusicService getMyService() {
			return mMyService;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			mMyService = ((MusicServiceBinder) binder).getMyService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mMyService = null;
		}
	}


}
