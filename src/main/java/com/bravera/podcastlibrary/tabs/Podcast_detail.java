/*
 * Shows the detail screen for one podcast entry: its header image, title and description, plus
 * controls to play, download or delete, and share its audio. Playback goes through MainActivity
 * methods and broadcasts, and a player-state receiver keeps the play/pause icon in step for this
 * entry's URL. Downloads are enqueued with DownloadManager and recorded in the Audio table under
 * the entry's title. A polling thread reports progress, and a completion receiver matched on
 * downloadId marks the download finished. The isDownloading and isDownloadComplete flags are
 * shared by the download button, the completion receiver and the delete confirmation. setPodcast
 * must be called before the view is created.
 */
package com.bravera.podcastlibrary.tabs;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bravera.podcastlibrary.MainActivity;
import com.bravera.podcastlibrary.R;
import com.bravera.podcastlibrary.Utility.FontHelper;
import com.bravera.podcastlibrary.Utility.Util;
import com.bravera.podcastlibrary.application.MainApp;
import com.bravera.podcastlibrary.base.BaseActivity;
import com.bravera.podcastlibrary.base.BaseFragment;
import com.bravera.podcastlibrary.base.ZKThread;
import com.bravera.podcastlibrary.interfaces.OnAlertDialogConfirmation;
import com.bravera.podcastlibrary.model.db.Audio;
import com.bravera.podcastlibrary.model.db.Channel;

import java.io.File;

/**
 * The fragment is also the delete dialog's callback: passing this to Util.showAlertBoxConfirmation
 * sends a confirmed delete to onDialogConfirmation.
 */
public class Podcast_detail extends BaseFragment implements OnAlertDialogConfirmation {

    /**
     * Set in startDownload and used there only to enqueue; the polling thread queries through the
     * separate manager field.
     */
    private DownloadManager dm;
    private ImageView imgViewTop, whatsApp, twitter, facebook, sms, imgOpenSharing;
    private ImageView email;
    private TextView tvTitle, tvDescription, tvProgress;
    private long enqueue;
    /**
     * Receives player state broadcasts on butChangeFilter, only while the fragment is visible.
     */
    private ButtonChangeReceiver changeReceiver;
    private IntentFilter butChangeFilter;
    /**
     * Receives DownloadManager completion broadcasts on filter; it is registered and unregistered
     * together with changeReceiver in onVisible.
     */
    private DownloadProgress receiver;
    private IntentFilter filter;
    private View shareBottom;
    private Button cancelShareDialog;
    /**
     * Slide-in and slide-out animations for the share panel, loaded in init and played by the
     * imgOpenSharing toggle.
     */
    private Animation bottomUp, bottomDown;

    /**
     * Must be called before onCreateView, because init and setDownloadButton read podcast's audio
     * URL and title while building the screen; loadDataInViews is the only step that tolerates a
     * null podcast.
     */
    public void setPodcast(Channel podcast) {
        this.podcast = podcast;

    }

    private Channel podcast;
    /**
     * File name inside the download folder; startDownload sets it just before saveAudio reads it
     * to build the stored local path.
     */
    private String fileName;
    private ImageView imgDownload;
    /**
     * These two flags encode three download states. Both false means nothing is downloaded,
     * isDownloading alone means a download is in progress, and isDownloadComplete alone means a
     * local file exists. The download button's click picks its action from them.
     */
    private boolean isDownloading, isDownloadComplete;
    private View view;
    private String currentPlayingMusicUri;
    private ImageView imgPlay;
    private View backButton;
    /**
     * Holds the progress-polling thread; each call to updateProgress replaces it with a new one.
     */
    private ZKThread downloadThread;
    /**
     * Id returned by DownloadManager.enqueue, with -1 meaning not known yet. When it is -1, the
     * polling thread reads it back from the stored Audio record. DownloadProgress only reacts to
     * completion broadcasts that carry this id.
     */
    private long downloadId = -1;
    /**
     * Set once Glide delivers the header bitmap; it ends the two-second retry loop in
     * loadDataInViews.
     */
    private boolean isImageLoaded = false;

    Handler handler = new Handler();
    /**
     * Assigned by updateProgressStart and queried by the polling thread, so updateProgress must
     * not run before this is set.
     */
    DownloadManager manager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate first, because init, loadDataInViews and all listeners look up children of this
        // view field; the order of the three calls below matters.
        view = inflater.inflate(R.layout.fragment_detail_podcast, container, false);
        init();
        loadDataInViews();
        initSharedPreference();
        return view;
    }

    public void init() {
        bottomUp= AnimationUtils.loadAnimation(getActivity(),R.anim.bottom_up);
        bottomDown= AnimationUtils.loadAnimation(getActivity(),R.anim.bottom_down);

        backButton = view.findViewById(R.id.moveBackLayout);
        imgViewTop = (ImageView) view.findViewById(R.id.imgViewTop);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvProgress = (TextView) view.findViewById(R.id.tvDownloadProgress);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);

        //Share Icons
        imgDownload = (ImageView) view.findViewById(R.id.imgdownloadAudio);

        whatsApp = (ImageView) view.findViewById(R.id.imgWhatsApp);
        twitter = (ImageView) view.findViewById(R.id.imgTwitterShare);
        facebook = (ImageView) view.findViewById(R.id.imgfacebookShare);
        sms = (ImageView) view.findViewById(R.id.imgMsg);
        email = (ImageView) view.findViewById(R.id.imgEmail);
        shareBottom = view.findViewById(R.id.bottomShare);
        imgOpenSharing= (ImageView) view.findViewById(R.id.imgOpenSharing);
        cancelShareDialog= (Button) view.findViewById(R.id.buttonCancel);

        //receiver for download progress
        receiver = new DownloadProgress();
        changeReceiver = new ButtonChangeReceiver();
        butChangeFilter = new IntentFilter();
        // The action comes from a string resource, so the player side must broadcast with the same
        // resource value for icon syncing to work.
        butChangeFilter.addAction(getString(R.string.INTENT_FILTER_MUSIC_BUTTON_SYNC));
        // The activity's current media URI is copied once, at creation, and never refreshed.
        if (((MainActivity) getActivity()).musicUri != null) {
            currentPlayingMusicUri = ((MainActivity) getActivity()).musicUri;
        }
        filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        // The share panel starts hidden; the toggle below only acts when its visibility is exactly
        // GONE or VISIBLE.
        shareBottom.setVisibility(View.GONE);
        initShare();

        FontHelper.applyFont(view.findViewById(R.id.mainParentPodcastDetail), getActivity());

        //for back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHardBackPressed();
            }
        });

        //play button
        imgPlay = (ImageView) view.findViewById(R.id.imgPlay);

        // The initial icon becomes pause only when the activity is playing and its URI equals this
        // podcast's audio URL; otherwise the layout's default icon stays.
        if (((MainActivity) getActivity()).musicUri != null && ((MainActivity) getActivity()).isPlaying == true) {
            if (((MainActivity) getActivity()).musicUri.equals(podcast.getAudioUrl())) {
                imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            }
        } else {
            imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
        }

        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URLs ending in ".mp3" are played as audio, and when the LINK_INDEX string
                // resource lacks the checked word every item is treated as audio. All other items
                // take the video branch below.
                if (podcast.getAudioUrl().endsWith(".mp3") || !getString(R.string.LINK_INDEX).trim().toLowerCase().contains("truthseeker")) {
                    // A different item is loaded in the player, so this one is started fresh
                    // instead of being paused or resumed.
                    if (((MainActivity) getActivity()).musicUri != null && !((MainActivity) getActivity()).musicUri.equals(podcast.getAudioUrl())) {
                        Log.i("Test123", "Music Uri Matches");
                        // A finished local copy is preferred over streaming. The record's stored
                        // path is relative and is resolved under the external storage root before
                        // being handed to play.
                        if(!Audio.isPresentAndComplete(MainApp.db,podcast.getTitle())) {
                            Log.i("Test123", "Not Present in database ");
                            ((MainActivity) getActivity()).play(podcast.getAudioUrl());
                        }
                        else
                        {
                            Log.i("Test123", "Present in database playing from local path ");
                            Audio audio=Audio.getByTitle(MainApp.db,podcast.getTitle());
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), audio.getLocalPath());
                            ((MainActivity) getActivity()).play(file.getAbsolutePath());

                        }


                        // Announces buffering start on the player filter, then shows the pause
                        // icon at once instead of waiting for a state broadcast.
                        Intent i1 = new Intent(getString(R.string.INTENT_FILTER_MUSIC_PLAYER));
                        i1.putExtra("eventKey", "bufferingStart");
                        getActivity().sendBroadcast(i1);
                        changeDrawable(imgPlay, ResourcesCompat.getDrawable(getResources(), R.drawable.pause, null));


                    } else {
                        // Reached when nothing is loaded or this same item is loaded; the
                        // activity's isPlaying and isPause flags then choose pause, resume or a
                        // fresh start.
                        Log.i("Test123", "Music Uri" + ((MainActivity) getActivity()).musicUri + " podcast Uri=" + podcast.getAudioUrl());
                        if (((MainActivity) getActivity()).isPlaying == true) {
                            Log.i("Test123", "Pause old music  ");
                            ((MainActivity) getActivity()).pauseMusic();
                            changeDrawable(imgPlay, ResourcesCompat.getDrawable(getResources(), R.drawable.play, null));
                        } else if (((MainActivity) getActivity()).isPause == true) {
                            Log.i("Test123", "Resume old music  ");
                            ((MainActivity) getActivity()).resume();
                            changeDrawable(imgPlay, ResourcesCompat.getDrawable(getResources(), R.drawable.pause, null));
                        } else {
                            // Neither playing nor paused: the same local-first choice as above,
                            // followed by the same buffering broadcast and pause icon.
                            if(!Audio.isPresentAndComplete(MainApp.db,podcast.getTitle())) {
                                ((MainActivity) getActivity()).play(podcast.getAudioUrl());
                            }
                            else
                        {
                            Audio audio=Audio.getByTitle(MainApp.db,podcast.getTitle());
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), audio.getLocalPath());
                            ((MainActivity) getActivity()).play(file.getAbsolutePath());
                        }
                            Intent i1 = new Intent(getString(R.string.INTENT_FILTER_MUSIC_PLAYER));
                            i1.putExtra("eventKey", "bufferingStart");
                            getActivity().sendBroadcast(i1);
                            changeDrawable(imgPlay, ResourcesCompat.getDrawable(getResources(), R.drawable.pause, null));
                        }
                    }
                } else {
                    Log.i("AM", "Video File");
                    // For video, both the seekbar filter and the music player filter are told to
                    // pause before the video screen opens with the URL in the "podVideo" extra.
                    Intent intentService = new Intent(getString(R.string.INTENT_FILTER_SEEKBAR));
                    intentService.putExtra("eventKey", "pauseMusic");
                    getActivity().sendBroadcast(intentService);

                    Intent intentMP = new Intent(getString(R.string.INTENT_FILTER_MUSIC_PLAYER));
                    intentMP.putExtra("eventKey", "pauseMusic");
                    getActivity().sendBroadcast(intentMP);

                    Intent video = new Intent(getActivity(), PlayVideoActivity.class);
                    video.putExtra("podVideo", podcast.getAudioUrl());
                    getActivity().startActivity(video);
                }
            }
        });

        // Runs last, after imgOpenSharing, cancelShareDialog and imgDownload have been looked up,
        // because it attaches their click listeners.
        setDownloadButton();
    }


    @Override
    public void onResume() {
        super.onResume();


    }


    @Override
    public void onVisible(boolean isVisible) {
        super.onVisible(isVisible);
        // Receivers are active only while the fragment is visible, and they are registered again
        // each time it becomes visible.
        if (isVisible) {
            try {
                getActivity().registerReceiver(receiver, filter); //register for download progress

                getActivity().registerReceiver(changeReceiver, butChangeFilter);//register for button change

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when the fragment is hidden before it was ever shown; the
            // catch absorbs this.
            try {
                getActivity().unregisterReceiver(receiver);
                getActivity().unregisterReceiver(changeReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();


    }


    public void setDownloadButton() {
        try {
            //setChecked Progress drawable
            if (Audio.isPresent(MainApp.db, podcast.getTitle())) { // check: if file is present
                if (Audio.isDownloading(MainApp.db, podcast.getTitle()) == false) { // Check: if file is not downloading
                    changeDrawable(imgDownload, ResourcesCompat.getDrawable(getResources(), R.drawable.delete, null));
                    changeAlpha(1);
                    isDownloading = false;
                    isDownloadComplete = true;

                    Util.showInfoLog("Test1", " File Downloaded already", true);
                } else {  // else file is already downloading.

                    // Resumes polling for a download started on an earlier visit; downloadId is
                    // still -1 here, so the thread recovers the id from the stored record.
                    updateProgressStart();
                    changeDrawable(imgDownload, ResourcesCompat.getDrawable(getResources(), R.drawable.delete, null));
                    changeAlpha(.5f);
                    isDownloading = true;
                    isDownloadComplete = false;
                    Util.showInfoLog("Test1", " File si Downloading", true);
                }
            } else {  //else file is not present
                Util.showInfoLog("Test1", " File not downloaded", true);
                changeDrawable(imgDownload, ResourcesCompat.getDrawable(getResources(), R.drawable.icon_download, null));
                changeAlpha(1);
                isDownloading = false;
                isDownloadComplete = false;
            }

            //Click Listeners
            imgOpenSharing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each tap flips the panel, starting the matching slide animation before the
                    // visibility change.
                    if(shareBottom.getVisibility()==View.VISIBLE) {
                        Log.i("Test321", "View gone clicked");
                        Podcast_detail.this.shareBottom.startAnimation(bottomDown);
                        Podcast_detail.this.shareBottom.setVisibility(View.GONE);
                    }
                    else   if(shareBottom.getVisibility()==View.GONE) {
                        Log.i("Test321", "View visible clicked");
                        Podcast_detail.this.shareBottom.startAnimation(bottomUp);
                        Podcast_detail.this.shareBottom.setVisibility(View.VISIBLE);
                    }
                }
            });

            cancelShareDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the panel immediately, without the slide-out animation.
                    shareBottom.setVisibility(View.GONE);
                }
            });


            imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In progress shows a notice, complete asks to confirm deletion, and otherwise
                    // a connected device starts a new download.
                    if (isDownloading) {
                        Toast.makeText(getActivity(), "Please wait...File download in progress already", Toast.LENGTH_SHORT).show();
                    } else if (isDownloadComplete) {
                        Util.showAlertBoxConfirmation("Are you sure to delete this file ? ", "Delete file", getActivity(), Podcast_detail.this);
                    } else {
                        if (Util.isConnectedToInternet(getActivity())) {
                            // startDownload already inserts the record and sets the flags. The
                            // call below then writes the 0/1 pair, which matches the isComplete 0
                            // and isDownloading 1 values stored by saveAudio.
                            startDownload(podcast.getAudioUrl());
                            Audio.updateProgress(MainApp.db, 0, 1, podcast.getTitle());
                            isDownloading = true;
                            isDownloadComplete = false;
                        } else {
                            Util.showAlertBox("Please connect to internet to download this file", "No internet found", getActivity(), false);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void changeAlpha(float alpha) {
        // View.setAlpha arrived with Honeycomb. On older versions, an AlphaAnimation with equal
        // start and end values and fillAfter holds the whole fragment view at that alpha; on newer
        // versions only the download icon is dimmed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AlphaAnimation alphaAnimation=new AlphaAnimation(alpha,alpha);
            alphaAnimation.setDuration(10000);
            alphaAnimation.setFillAfter(true);
            this.view.startAnimation(alphaAnimation);
        } else {
            imgDownload.setAlpha(alpha);
        }
    }

    public void initShare() {
        whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    String whatsapp = getString(R.string.WHATSAPP_SHARE_MSG);
                    String playLink = podcast.getAudioUrl();
                    // Every occurrence of the placeholder in the message resource is replaced with
                    // the audio URL. The intent is pinned to one app package, so if that app is
                    // missing startActivity throws and the alert is shown.
                    whatsapp = whatsapp.replace("http://xxx", playLink);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, whatsapp);
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Util.showAlertBox("Working whatsapp application is required to use this feature", "Whats App not installed", getActivity(), false);
                }
            }
        });
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String twitterMsg = getString(R.string.TWITTER_SHARE_MSG);
                    String playLink = podcast.getAudioUrl();
                    // This message uses a shorter placeholder than the other share texts. The send
                    // goes to any app that handles plain text, and failures are dropped silently.
                    twitterMsg = twitterMsg.replace("http://xx", playLink);
                    Intent twShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    twShareIntent.setType("text/plain");
                    twShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    twShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, twitterMsg);
                    startActivity(twShareIntent);
                } catch (Throwable e) {
                }
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String fbMsg = getString(R.string.FACEBOOK_MSG);
                    String playLink = podcast.getAudioUrl();
                    // Hands the filled message and the share_url_podcast string to the activity's
                    // shareFacebook; any exception is dropped.
                    fbMsg = fbMsg.replace("http://xxx", playLink);
                    ((MainActivity) getActivity()).shareFacebook(fbMsg, getString(R.string.share_url_podcast));
                } catch (Throwable e) {
                }

            }
        });
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    String textMsg = getString(R.string.TEXT_SMS_MSG);
                    String playLink = podcast.getAudioUrl();
                    textMsg = textMsg.replace("http://xxx", playLink);
                    // ACTION_VIEW with this type and the "sms_body" extra opens a messaging
                    // composer prefilled with the text.
                    sendIntent.putExtra("sms_body", textMsg);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(sendIntent);
                } catch (Throwable e) {
                }
            }
        });
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.i("ABout", "url Matched ");
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    String email = getString(R.string.EMAIL_MSG);
                    String playLink = podcast.getAudioUrl();
                    // Same placeholder substitution; the text goes in EXTRA_TEXT, with no subject
                    // or recipient set.
                    email = email.replace("http://xxx", playLink);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, email);
                    startActivity(emailIntent);
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Only the icon is reset; playback itself is not touched here.
     */
    public void stopPlaying() {
        changeDrawable(imgPlay, ResourcesCompat.getDrawable(getResources(), R.drawable.play, null));
    }


    // retries every 2 seconds until the header image has been loaded
    public void loadDataInViews() {
        // Each pass starts a Glide load and reschedules itself two seconds later until
        // onResourceReady sets isImageLoaded, so a failed load is retried. With a null podcast it
        // keeps rescheduling without loading anything.
        if (isImageLoaded == false) {
            if (podcast != null) {
                Glide.with(this)
                        .load(podcast.getImageUrl())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                                  @Override
                                  public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                  }

                                  @Override
                                  public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                                      // The bitmap and the flag are set through runOnUiThread, so
                                      // the view update happens on the UI thread.
                                      getActivity().runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              imgViewTop.setImageBitmap(resource);
                                              imgViewTop.invalidate();
                                              isImageLoaded = true;

                                          }
                                      });
                                  }
                              }
                        );

                // Title and description are set again on every retry pass, not just the first.
                tvTitle.setText(podcast.getTitle());
                tvDescription.setText(podcast.getDescription());
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadDataInViews();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }, 2000);
        }
    }

    public void changeDrawable(ImageView imgView, Drawable drawable) {
        // Cycling GONE then VISIBLE leaves the view visible whatever its earlier visibility was,
        // before the new drawable is set.
        imgView.setVisibility(View.GONE);
        imgView.setVisibility(View.VISIBLE);
        imgView.setImageDrawable(drawable);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startDownload(String url) {

        // Creates the download folder under the external storage root if needed. The same folder
        // string is used as the request destination and as the prefix of the local path that
        // saveAudio stores.
        File direct = new File(Environment.getExternalStorageDirectory() + "/SpursShow");

        if (!direct.exists()) {
            direct.mkdirs();
        }

        dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setMimeType("audio/MP3");
        request.setTitle(podcast.getTitle());
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        // The notification stays during the download and after it completes; Wi-Fi and mobile
        // networks are both allowed.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // Must be set before saveAudio runs, since the stored path is built from it.
        fileName = Util.fileNameFormated(podcast.getTitle());
        request.setDestinationInExternalPublicDir("/SpursShow/", fileName);

        // enqueue returns the id used both to match the completion broadcast and to query
        // progress.
        downloadId = dm.enqueue(request);

        // The record is stored before polling starts, so a later visit can find the id through the
        // record's status code.
        saveAudio(downloadId);

        updateProgressStart();
        Util.showInfoLog("Test1", "Download id in podcast_detail Page is" + downloadId, true);


    }

    public void saveAudio(long download_id) {
        Audio audio = new Audio();
        // The download id is kept in the statusCode column, and the polling thread reads it back
        // from there when downloadId is -1. An insert result of -1 is only logged; the UI switches
        // to the dimmed delete icon either way.
        audio.setLocalPath("/SpursShow/" + fileName);
        audio.setTitle(podcast.getTitle());
        audio.setIsComplete(0);
        audio.setIsDownloading(1);
        audio.setWebUrl(podcast.getAudioUrl());
        audio.setStatusCode(download_id);



        long runId = Audio.insert(MainApp.db, audio);
        if (runId != -1) {
            Util.showInfoLog("Test1", " Data Saved in Audio Table", true);
        } else {
            Util.showInfoLog("Test1", " Data not saved in audio table", true);
        }

        changeDrawable(imgDownload, ResourcesCompat.getDrawable(getResources(), R.drawable.delete, null));
        changeAlpha(.4f);
        isDownloading = true;
        isDownloadComplete = false;
    }

    @Override
    public void onHardBackPressed() {
        ((MainActivity) getActivity()).moveBack(BaseActivity.FRAGMENT_PODCAST_CODE, Podcast.FRAGMENT_PODCAST_DETAIL);
    }

    @Override
    public void onDialogConfirmation() {
        Audio audio = Audio.getByTitle(MainApp.db, podcast.getTitle());
        // The stored relative path is resolved under the external storage root, as at play time.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + audio.getLocalPath());
        Log.i("Test1", "file path is " + file.getAbsolutePath());
        if (file.exists()) {
            // The delete result is not checked, so the success toast appears whenever the file
            // existed.
            file.delete();
            Toast.makeText(getActivity(), "File deleted Successfully", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(getActivity(), "File deleted Already ", Toast.LENGTH_SHORT).show();
        }

        changeDrawable(imgDownload, ResourcesCompat.getDrawable(getResources(), R.drawable.icon_download, null));
        // The record is kept but reset to not complete and not downloading, matching the download
        // icon set above.
        Audio.updateProgress(MainApp.db, 0, 0, podcast.getTitle());
        isDownloading = false;
        isDownloadComplete = false;
    }

    class DownloadProgress extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Completion broadcasts for other downloads are skipped by comparing the id extra
                // with downloadId.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                    changeDrawable(imgDownload, ResourcesCompat.getDrawable(getResources(), R.drawable.delete, null));
                    changeAlpha(1);
                    isDownloadComplete = true;
                    isDownloading = false;
                    // Marks the record complete with the 1/0 pair, so later visits show the delete
                    // icon and the play button uses the local file.
                    Audio.updateProgress(MainApp.db, 1, 0, podcast.getTitle());
                }
            } catch (Throwable ex) {
            }
        }
    }

    protected class ButtonChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String extras = intent.getStringExtra("eventKey");
            String uri = intent.getStringExtra("AudioUri");
            Log.i("Test5555", "Called");
            // Only broadcasts whose "AudioUri" equals this podcast's audio URL change the icon. A
            // null "eventKey" makes the String switch throw NullPointerException, which the catch
            // logs.
            if (uri != null) {
                try {
                    if (uri.equals(podcast.getAudioUrl())) {
                        switch (extras) {
                            case "audioStateChangedPlay":
                                changeDrawable(imgPlay, ResourcesCompat.getDrawable(getResources(), R.drawable.pause, null));
                                Log.i("Test5555", "Played,change icon to pause");
                                break;

                            case "audioStateChangedPause":
                                changeDrawable(imgPlay, ResourcesCompat.getDrawable(getResources(), R.drawable.play, null));
                                Log.i("Test5555", "Paused,change icon to play");
                                break;

                            // A stop shows the play icon, the same as a pause.
                            case "Stopped":
                                changeDrawable(imgPlay, ResourcesCompat.getDrawable(getResources(), R.drawable.play, null));
                                break;
                        }
                    }
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void updateProgressStart()
    {

        // The manager must be assigned before updateProgress starts the polling thread, which
        // reads it.
        manager=(DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        updateProgress();


    }

   // polls the download manager on a background thread and shows the progress
   public void updateProgress()
   {
       downloadThread=new ZKThread(new Runnable() {
           @Override
           public void run() {
                // The loop ends once downloading is cleared. That happens on an empty cursor or a
                // successful or failed status; the pass that clears it on status still posts one
                // last progress update.
                boolean downloading=true;
               while (downloading) {

                   // On a fresh screen downloadId is -1, so the id is recovered from the record
                   // stored under this title.
                   if(downloadId==-1)
                   {
                       Audio audio=Audio.getByTitle(MainApp.db,podcast.getTitle());
                       downloadId=audio.getStatusCode();
                   }
                   // An id below 1, for example a stored 0, ends the thread without showing any
                   // progress.
                   if(downloadId<1)
                   {

                       return;
                   }
                   try {
                       DownloadManager.Query q = new DownloadManager.Query();
                       q.setFilterById(downloadId);

                       Cursor cursor = manager.query(q);
                       try {
                           // An empty cursor makes the getInt calls below throw, and the catch
                           // then hides the progress text. The loop exits afterwards because
                           // downloading is already false.
                           if (!cursor.moveToFirst()) { // the download was removed
                               downloading = false;
                           }
                           final int bytes_downloaded = cursor.getInt(cursor
                                   .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                           final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                           int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                           if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                               downloading = false;
                           }

                           // The 100l literal makes the multiplication long. For 30,000,000 of
                           // 60,000,000 bytes, 30,000,000 × 100 would overflow int, but in long it
                           // gives 3,000,000,000 / 60,000,000 = 50. A total of 0 makes the
                           // division throw, and the catch hides the text.
                           final int dl_progress = (int) ((bytes_downloaded * 100l) / bytes_total);
                           try {
                               getActivity().runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       try {

                                           // Below 100 the text reads, for example, "Downloading
                                           // 50 %"; at 100 it is hidden.
                                           if (dl_progress < 100) {
                                               tvProgress.setVisibility(View.VISIBLE);
                                               tvProgress.setText("Downloading " + String.valueOf(dl_progress) + " %");


                                           } else {

                                               tvProgress.setVisibility(View.INVISIBLE);
                                           }

                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }


                                   }
                               });
                           } catch (Throwable e) {
                               e.printStackTrace();

                           }


                       } catch (Exception ex) {
                           ex.printStackTrace();
                           try {
                               getActivity().runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       try {
                                           tvProgress.setVisibility(View.INVISIBLE);

                                       } catch (Throwable e) {
                                           e.printStackTrace();
                                       }
                                   }
                               });
                           } catch (Throwable e) {
                               e.printStackTrace();

                           }

                       }
                       cursor.close();
                       // The thread queries once every half second until downloading becomes
                       // false.
                       Thread.sleep(500);
                   } catch (Throwable e) {
                       e.printStackTrace();
                   }
               }
           }
       });

        downloadThread.start();
   }
}
