/*
 * Shows one news article in a WebView, with a progress bar and a slide-up panel of share buttons.
 * The caller must set url and headline before the view is created, because init loads url at once
 * through loadWebData. The share buttons, and share links tapped inside the page, build text from
 * url, headline and string resources and send it through Android intents, showing an alert when no
 * app can take it. Back presses first step back through the WebView history, then return to the
 * news list through MainActivity.
 */
package com.bravera.podcastlibrary.tabs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bravera.podcastlibrary.MainActivity;
import com.bravera.podcastlibrary.R;
import com.bravera.podcastlibrary.Utility.FontHelper;
import com.bravera.podcastlibrary.Utility.Util;
import com.bravera.podcastlibrary.base.BaseActivity;
import com.bravera.podcastlibrary.base.BaseFragment;
import com.bravera.podcastlibrary.customviews.ZKWebViewClient;
import com.bravera.podcastlibrary.customviews.ZkChromeClient;

/**
 * A simple {@link Fragment} subclass.
 */
public class News_Detail extends BaseFragment {

    private View view;
    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout BackLayout;
    private View shareBottom;
    /**
     * Share targets inside shareBottom; their click handlers are set in initShare.
     */
    private ImageView imgShare,whatsApp,twitter,facebook,sms,email;
    private Button cancelShareDialog;
    /**
     * bottomUp plays when the share panel opens and bottomDown when it closes from the share icon.
     */
    private Animation bottomUp;
    private Animation bottomDown;
    private String url ;
    private String headline;

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * Must be called before the view is created. loadWebData reads it once during init, while the
     * share buttons read it again on each click.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_news__detail, container, false);
        init();


        return view;
    }

    /**
     * Every view is looked up before initShare runs, because initShare sets listeners on the share
     * image views.
     */
    public void init() {
        webView = (WebView)view.findViewById(R.id.webViewNewsDetail);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        imgShare = (ImageView)view.findViewById(R.id.imgOpenSharing);
        bottomUp = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_up);
        bottomDown = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_down);

        shareBottom = view.findViewById(R.id.bottomShare);

        whatsApp = (ImageView)view.findViewById(R.id.imgWhatsApp);
        twitter = (ImageView)view.findViewById(R.id.imgTwitterShare);
        facebook = (ImageView)view.findViewById(R.id.imgfacebookShare);
        sms = (ImageView)view.findViewById(R.id.imgMsg);
        email = (ImageView)view.findViewById(R.id.imgEmail);
        cancelShareDialog  =(Button)view.findViewById(R.id.buttonCancel);
        initShare();
        // Cancel hides the panel at once, without the slide-down animation.
        cancelShareDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBottom.setVisibility(View.GONE);
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles only between VISIBLE and GONE; a panel in the INVISIBLE state is left
                // unchanged.
                if (shareBottom.getVisibility() == View.VISIBLE) {
                    Log.i("Test321","View gone clicked");
                    shareBottom.startAnimation(bottomDown);
                    shareBottom.setVisibility(View.GONE);
                } else if (shareBottom.getVisibility() == View.GONE) {
                    Log.i("Test321","View visible clicked");
                    shareBottom.startAnimation(bottomUp);
                    shareBottom.setVisibility(View.VISIBLE);
                }
            }
        });



        Drawable draw = getResources().getDrawable(R.drawable.custom_progressbar);
        progressBar.setProgressDrawable(draw);

        BackLayout = (RelativeLayout)view.findViewById(R.id.moveBackLayout);
        // Tapping this area behaves like the hardware back key.
        BackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHardBackPressed();
            }
        });

        FontHelper.applyFont(view.findViewById(R.id.mainParent), getActivity());

        loadWebData();

    }
    public void loadWebData()
    {
        ZkChromeClient chromeClient = new ZkChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar once loading passes 75 percent; nothing in this class shows it
                // again for later pages.
                if(newProgress>75)
                {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {

                super.onPageStarted(view, url, facIcon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
        ZKWebViewClient webViewClient = new ZKWebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true stops the WebView from loading the link itself. Only the two
                // share schemes below are intercepted; every other link returns false and loads
                // normally.
                boolean defaultValue = true;
                String whatsappShare = getString(R.string.WHATSAPP_SHARE_MSG);
                // The sent text is only the fixed WHATSAPP_SHARE_MSG resource; the link's own text
                // is ignored. The intent is limited to one app package, so startActivity fails
                // when that app is missing and the catch shows the alert.
                if (url.contains("whatsapp://send?text=%22")) {
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, whatsappShare);
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        Util.showAlertBox("Whatsapp application is required to use this feature", "Whats App not installed", getActivity(), false);

                    }
                } else if (url.contains("mailto:")) {

                    try {

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        String email = getString(R.string.NEWS_EMAIL_MSG).trim();
                        // The body is the whole mailto link, a space, then the trimmed
                        // NEWS_EMAIL_MSG.
                        url = url + " " + email;

                        emailIntent.setType("plain/text");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, url);


                        startActivity(emailIntent);
                    } catch (Exception e) {
                        Util.showAlertBox("No Email App installed on the phone", "No Email client", getActivity(), false);
                    }
                } else {
                    defaultValue = false;
                }
                return defaultValue;
            }
        };

        loadWebView(webView, url, chromeClient, webViewClient);
        }
    @Override
    public void onHardBackPressed() {
        // Page history inside the WebView is unwound first; only when it is empty does
        // MainActivity return to the news tab, using the same tag News used to open this screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            ((MainActivity)getActivity()).moveBack(BaseActivity.FRAGMENT_NEWS_CODE,News.FRAGMENT_NEWS_DETAIL);
        }
    }


    public void initShare()
    {
        whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    String whatsapp = getString(R.string.NEWS_WHATSAPP_MSG);
                    // The text is the article URL, a space, then the trimmed message; for example
                    // url "u" and message " read " give "u read".
                    whatsapp = url + " " + whatsapp.trim();
                    sendIntent.putExtra(Intent.EXTRA_TEXT, whatsapp);

                    // Limited to one package, so startActivity throws when that app is absent and
                    // the catch shows the alert.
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

                    String twitterMsg = getString(R.string.NEWS_TWITTER_MSG);
                    twitterMsg = url + " " + twitterMsg.trim();
                    // Any copy of the fixed placeholder token in the message is replaced by the
                    // article URL, on top of the URL already placed in front.
                    twitterMsg = twitterMsg.replace("http://xx", url);
                    // No package is set, so any app that accepts text/plain ACTION_SEND can take
                    // this intent; the alert shows only when none exists.
                    Intent twShareIntent = new Intent(Intent.ACTION_SEND);
                    twShareIntent.setType("text/plain");
                    twShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    twShareIntent.putExtra(Intent.EXTRA_TEXT, twitterMsg);
                    startActivity(twShareIntent);
                } catch (Exception e) {
                    Util.showAlertBox("Twitter application is required to use this feature", "Twitter not installed", getActivity(), false);
                }
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    String fbMsg = getString(R.string.NEWS_FACEBOOK_MSG);
                    // Text is headline, URL, then the trimmed message, all separated by spaces. A
                    // headline that was never set becomes the word null. Sending is delegated to
                    // MainActivity.shareFacebook together with the share_url_podcast resource.
                    fbMsg = headline + " " + url + " " + fbMsg.trim();
                ((MainActivity)getActivity()).shareFacebook(fbMsg, getString(R.string.share_url_podcast));
            }
        });

        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens a messaging app through ACTION_VIEW with the sms_body extra and the
                // mms-sms type. Only startActivity is inside the try.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                String textMsg = getString(R.string.NEWS_TEXT_MSG);
                textMsg = url + " " + textMsg.trim();

                sendIntent.putExtra("sms_body", textMsg);

                sendIntent.setType("vnd.android-dir/mms-sms");

                try {
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Util.showAlertBox("No SMS App installed on the phone", "No SMS client", getActivity(), false);
                }

            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i("ABout","url Matched ");

                    // The body is headline, URL, then the trimmed NEWS_EMAIL_MSG. As in the SMS
                    // handler, only startActivity is guarded, and a failure there shows the
                    // no-email-client alert.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    String email = getString(R.string.NEWS_EMAIL_MSG).trim();
                    email = headline + " " + url + " " + email ;

                    emailIntent.setType("plain/text");

                    emailIntent.putExtra(Intent.EXTRA_TEXT, email);

                    try {
                        startActivity(emailIntent);
                    } catch (Exception e) {
                        Util.showAlertBox("No Email App installed on the phone", "No Email client", getActivity(), false);
                    }

            }
        });
    }
}
