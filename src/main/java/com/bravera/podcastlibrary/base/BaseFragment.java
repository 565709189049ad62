/*
 * Base fragment that starts a data fetch once its activity exists, shows one shared spinner dialog
 * that closes itself after 15 seconds, sets up WebViews and turns post-request results into a
 * local broadcast. onActivityCreated queues fetchDataFromWeb on the handler, and subclasses
 * override that method to do the real loading. The dialog is held in a static field, so all
 * fragment instances share at most one. Each show hides the previous dialog and restarts
 * loaderWatcher, which calls hideProgressDialog when the timer fires. Success and failure of a
 * post request send the same "EVENT_PODCAST_LOAD" broadcast.
 */
package com.bravera.podcastlibrary.base;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bravera.podcastlibrary.R;
import com.bravera.podcastlibrary.Utility.AppConstant;
import com.bravera.podcastlibrary.interfaces.OnPostRequestRepsonse;
import com.bravera.podcastlibrary.model.WebRequest.PostResponseData;

public class BaseFragment extends Fragment implements OnPostRequestRepsonse
{

    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    protected SharedPreferences pref;
    public boolean isBackStack;
    /**
     * Static, so whichever fragment showed the dialog last, any instance's hideProgressDialog
     * closes it.
     */
    private static ProgressDialog progress;
/**
 * Bound to the looper of the thread that builds the fragment, which is where the fetch and the
 * dialog timeout run.
 */
protected  Handler handler = new Handler();

    protected RecyclerView recyclerView;
    protected int pagination=0;
    protected boolean isPagination = false;

    protected View toolbar;
    protected boolean isAutoRefreshDone=false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isAutoRefreshDone=true;
        Log.i("AM", "onActivityCreated: "+ getClass().getName());
        // Posting with a 1 ms delay runs fetchDataFromWeb on a later message-loop pass instead of
        // inside this lifecycle callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchDataFromWeb();
            }
        },1);
    }


    protected Runnable loaderWatcher = new Runnable() {
        @Override
        public void run() {
            Log.i("AM", "loaderWatcher");
            hideProgressDialog();
        }
    };

    /**
     * Start Ui Watcher
     */
    protected void startLoaderWatcher() {
        Log.i("AM", "startLoaderWatcher");
        try {
            // Dropping the pending watcher makes each show restart the 15 s window: a dialog shown
            // at t=0 and again at t=10 s is hidden at t=25 s.
            handler.removeCallbacks(loaderWatcher);

        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(loaderWatcher, 15000);

    }


    /**
     * Method for hide Progress Dialog
     */
    protected void hideProgressDialog() {
        try {
            if (progress != null) {
                if (progress.isShowing()) {
                    progress.hide();
                }
                progress.dismiss();
            }
            // Cleared even when the dialog was never shown, so the next show always builds a fresh
            // dialog.
            progress = null;
        } catch (Exception e) {
            e.printStackTrace();
            // Also cleared after a failure, so a broken dialog is not reused.
            progress = null;
        }

    }

    protected void showProgressDialog() {
        // Lets callers on worker threads show the dialog; it is not cancellable by back and has no
        // cancel listener.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialogWithBackAction(getActivity(), false, null);
            }
        });


    }

    protected void showProgressDialogWithBackAction(final Context context, final boolean isBack, DialogInterface.OnCancelListener cancelListener) {
        // When this flag is off, nothing is shown and no watcher is started.
        if(AppConstant.isShowProgressDialog) {
             hideProgressDialog(); // only one dialog at a time: the earlier one goes
             // The anonymous subclass swaps in the custom progress_view layout during onCreate,
             // replacing the stock dialog content.
             progress = new ProgressDialog(context)
            {
                private ProgressBar bar;

                @Override
                protected void onCreate(Bundle savedInstanceState)
                {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.progress_view);
                    bar=(ProgressBar)findViewById(R.id.bar);
                    bar.setHapticFeedbackEnabled(true);
                }
            };

            if (cancelListener != null) {
                progress.setOnCancelListener(cancelListener);
            }
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // With isBack true the back key cancels the dialog and fires cancelListener if one was
            // given.
            progress.setCancelable(isBack);
            // Display the progress dialog
            progress.show();

            startLoaderWatcher();
        }
    }

    /**
     * Only logs; it changes no state.
     */
    public void onVisible(boolean isVisible) {
        Log.i("Test411", "On Visible called " + getClass().getName()+ " is Visible=" + isVisible + " &isAutoRefreshDone: " + isAutoRefreshDone);


    }

    /**
     * Default fetch only logs; subclasses override it, and onActivityCreated triggers it.
     */
    public void fetchDataFromWeb() {
        Log.i("AM", "fetchDataFromWebFromParent");
    }


    /**
     * Empty hook that onResume calls with the fragment's class name.
     */
    public void sendTrack(String screenName){

    }

    @Override
    public void onResume() {
        super.onResume();
        sendTrack(getClass().getName());

    }

    public void initSharedPreference() {
        // Must run before pref is read; until then pref is null.
        pref = getActivity().getSharedPreferences("PhotoBucketpreferences", Context.MODE_PRIVATE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void reduceAlpha_ActionBar() {
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void increaseAlpha_ActionBar() {
    }


    /**
     * Installs both clients, enables JavaScript and the app cache, fits wide pages to the screen,
     * then loads url.
     */
    public void loadWebView(WebView browser,String url,WebChromeClient chromeClient, WebViewClient client) {

        browser.setWebChromeClient(chromeClient);
        browser.setWebViewClient(client);
        WebSettings webSettings = browser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Content access is set only above API 15.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            webSettings.setAllowContentAccess(true);
        browser.loadUrl(url);
    }
    public void onHardBackPressed() {
        try {
            // Any Throwable, including a null activity after the fragment detaches, is only
            // logged.
            getActivity().finish();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void postResponse(PostResponseData responseData) {
        try{
            // Receivers get only the action name, with no extras from responseData.
            Intent intent = new Intent("EVENT_PODCAST_LOAD");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void postResponseFailed(PostResponseData responseData) {
        try{
            // Same broadcast as the success path, so listeners cannot tell the two outcomes apart.
            Intent intent = new Intent("EVENT_PODCAST_LOAD");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
