/*
 * Hosts a bottom-tab screen. It keeps one instance of each tab fragment and swaps them inside a
 * single frame by hiding and showing, not replacing, and keeps the bottom-bar highlight in step
 * with whichever fragment is current. currentFragment is the shared state that every navigation
 * path updates and that back presses, tab re-clicks and the highlight refresh all read. The
 * isTabChanging flag makes showFragment, moveToSubFragment and moveBack refuse to run inside one
 * another. Subclasses must call init after their layout is set, and must set musicPlayerView
 * before the player icon or showMusicSeekBar is used. It also loads banner and interstitial ads,
 * sends screen-view analytics, shares to Facebook and Twitter, and manages one progress dialog.
 */
package com.bravera.podcastlibrary.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bravera.podcastlibrary.Async.PostToTwitter;
import com.bravera.podcastlibrary.R;
import com.bravera.podcastlibrary.Utility.Font;
import com.bravera.podcastlibrary.Utility.Util;
import com.bravera.podcastlibrary.interfaces.SocialApiTrack;
import com.bravera.podcastlibrary.tabs.Bet;
import com.bravera.podcastlibrary.tabs.Facebook;
import com.bravera.podcastlibrary.tabs.News;
import com.bravera.podcastlibrary.tabs.News_Detail;
import com.bravera.podcastlibrary.tabs.Player;
import com.bravera.podcastlibrary.tabs.Podcast;
import com.bravera.podcastlibrary.tabs.Podcast_detail;
import com.bravera.podcastlibrary.tabs.Tubes;
import com.bravera.podcastlibrary.twitter.LoginActivity;

public class BaseActivity extends FragmentActivity implements SocialApiTrack {

	/**
	 * Set in init to the support fragment manager; the navigation methods below fetch the manager
	 * again themselves.
	 */
	protected FragmentManager fragmentManager;
	/**
	 * Reassigned from the same private preferences file each time the Twitter token is read.
	 */
	protected SharedPreferences pref;
	// Fragments
	protected Podcast		podcastFragment;
	protected Tubes		tubesFragment;
	protected Player		playerFragment;
	protected News			newsFragment;
	protected Facebook		facebookFragment;
	protected Bet			betFragment;
	
	// Music player
	protected boolean isPlayerVisible;
	/**
	 * A subclass must assign this before showMediaView, hideMediaView or the player icon is used,
	 * or those calls throw NullPointerException.
	 */
	protected View			musicPlayerView;

	// Fragments Codes
	public static final String FRAGMENT_PODCAST_CODE	= "2929";
	/**
	 * Each of these codes is both the tag a tab fragment is added under, so findFragmentByTag can
	 * find it again, and a case label in showFragment and moveBack, so the values must stay
	 * distinct.
	 */
	public static final String FRAGMENT_TUBES_CODE		= "3215";
	public static final String FRAGMENT_PLAYER_CODE		= "1112";
	public static final String FRAGMENT_NEWS_CODE		= "5454";
	public static final String FRAGMENT_FACEBOOK_CODE	= "2345";
	public static final String FRAGMENT_BET_CODE		= "222";
	/**
	 * Static, so one tracked dialog is shared by every instance of this activity and its
	 * subclasses; hideProgressDialog dismisses whatever it currently points to.
	 */
	private static ProgressDialog progress;
	/**
	 * The fragment on screen now, which may be a sub-fragment rather than a tab root;
	 * onBackPressed forwards to it and resetBottomSelectionState chooses the lit tab from its
	 * type.
	 */
	protected BaseFragment currentFragment;

	/**
	 * Recomputed on each non-player bottom click; true only when no icon had been recorded as
	 * pressed.
	 */
	private boolean isCurrentNull		= false;

	//Add
	private InterstitialAd interstitialAd;
	/**
	 * True from loadInterstitialAd until the ad is closed; after a close it stays false, so the
	 * replacement ad requested then is loaded but not shown automatically.
	 */
	private boolean isInterstitialAdShow	= false;

	// Handlers
	private Handler handler				= new Handler();
	/**
	 * Reentrancy lock for showFragment, moveToSubFragment and moveBack; a call that arrives while
	 * one is in progress, such as from a fragment's onVisible, is dropped rather than queued.
	 */
	private boolean isTabChanging		= false;

	/**
	 * The icon currently drawn as pressed; BottomIconListener compares against it to tell a tab
	 * switch from a re-click, and resetBottomSelectionState overwrites it.
	 */
	private ImageView imgAlreadyClicked;

	//Twitter
	String twitterMsg;

	//Facebook
	private ShareDialog shareDialog;							
	/**
	 * Created afresh by each shareFacebook call; onActivityResult forwards every non-Twitter
	 * result to it.
	 */
	private CallbackManager callbackManager;					

	//Banner Ad
	private LinearLayout adContainer;
	/**
	 * Null until loadBannerAd builds it, which is why the show and hide helpers check for null.
	 */
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState,PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);		

	}

	/**
	 * Intialize method, need to call from childrens
	 */
	public void init(){

		//Init Font;
		Font.getInstance(getApplicationContext());
		//Fragments
		podcastFragment		= new Podcast();
		tubesFragment		= new Tubes();
		playerFragment		= new Player();
		newsFragment		= new News();
		facebookFragment	= new Facebook();
		betFragment			= new Bet();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		fragmentManager = getSupportFragmentManager();
		// Only the podcast tab is attached at start; the other tabs are added on their first visit
		// by showFragment, under their code as tag.
		ft.add(R.id.frame_for_Fragment,podcastFragment, FRAGMENT_PODCAST_CODE);	
		ft.addToBackStack(null);
		ft.commit();

		// Must be set before any navigation, since every showFragment transaction hides
		// currentFragment.
		currentFragment=podcastFragment;
		try {
			currentFragment.setUserVisibleHint(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//Choosing default podcast and changing bg
		ImageView podCastImg = (ImageView)findViewById(R.id.img_Podcast_bottom);
		podCastImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_pressed_podcast, null));
		podCastImg.setBackgroundResource(R.color.bottombar_bg_pressed);
		// Recording the podcast icon as pressed lets the first click on another tab un-press it
		// through changeToNotPressedState.
		imgAlreadyClicked = podCastImg;


	}

	/**
	 * Loads the interstitial ad
	 */
	protected void loadInterstitialAd(){
		// A resource value of "0" disables the interstitial; interstitialAd then stays null, which
		// onResume checks.
		String addId=getString(R.string.interstial_ad_unit_id);
		if(!addId.equalsIgnoreCase("0")){
			this.isInterstitialAdShow=true;
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(addId);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Asks for a replacement ad and clears the flag, so the replacement is cached
					// but not displayed until loadInterstitialAd runs again.
					requestNewInterstitial();
					isInterstitialAdShow=false;
				}
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					Log.i("AM", "onAdLoaded--");
					// Checked again here because closing an earlier ad clears the flag, and loads
					// that finish after that must not be displayed.
					if(interstitialAd.isLoaded()&&isInterstitialAdShow){
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								interstitialAd.show();
							}
						});

					}
				}
			});
			requestNewInterstitial();	
		}
	}
	/**Requests the interstitial ad
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()

		.build();
		// Precondition: interstitialAd has been created by loadInterstitialAd, which is the only
		// place that starts this chain.
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * The show and hide helpers toggle only the ad view, not its container, and do nothing before
	 * loadBannerAd has created it.
	 */
	protected void hideBannerAdd(){
		if(adView!=null){
			adView.setVisibility(View.GONE);
		}
	}
	protected void showBannerAdd(){
		if(adView!=null)
			adView.setVisibility(View.VISIBLE);
	}
	/**
	 * Loads the banner ad, or shows it again if it was already created
	 */
	protected void loadBannerAd(){
		String addId=getString(R.string.banner_ad_unit_id);

		// A value of "0" disables the banner; otherwise an existing view is just made visible
		// again, so repeated calls build only one AdView.
		if(!addId.equalsIgnoreCase("0")){
			try {
				if(adView!=null){
					adView.setVisibility(View.VISIBLE);
				}else{
					adContainer = (LinearLayout)findViewById(R.id.adContainer);


					// If the current layout has no adContainer, no banner is created and the next
					// call tries again.
					if(adContainer!=null){

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

						adView = new AdView(this);
						adView.setAdSize(AdSize.SMART_BANNER);
						adView.setAdUnitId(addId);

						adContainer.addView(adView, layoutParams);
						AdRequest adRequest = new AdRequest.Builder()
						.build();
						adView.setAdListener(new AdListener() {
							@Override
							public void onAdLoaded() {
								super.onAdLoaded();
								runOnUiThread(new Runnable(){
									@Override
									public void run(){
										// The container is revealed only when an ad arrives, so
										// nothing is shown while loading or after a load that
										// never succeeds.
										adContainer.setVisibility(View.VISIBLE);
									}
								});

							}
						});
						adView.loadAd(adRequest);
						// stays hidden until the ad has loaded
						adContainer.setVisibility(View.GONE);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Sends analytical track
	 * @param screenName
	 */
	public void sendTrack(String screenName)
	{
		// A tracker is created on every call, and each call sends one screen-view hit under
		// screenName.
		Tracker t = GoogleAnalytics.getInstance(getApplicationContext()).newTracker("UA-00000000-0");
		t.setScreenName(screenName);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}
	@Override
	protected void onResume() { 
		super.onResume();
		// Each resume of any subclass reports the concrete class's fully qualified name as the
		// screen.
		sendTrack(this.getClass().getName());
		super.onResume();
		// Shows an interstitial that finished loading while the activity was away, provided it has
		// not been closed yet.
		if (interstitialAd != null && interstitialAd.isLoaded()&&isInterstitialAdShow) {
			interstitialAd.show();
		}
	}
	/**Shows the seek bar and hides it again after 10 seconds
	 */
	protected	void	showMediaView	()	{
		musicPlayerView.setVisibility(View.VISIBLE);
		isPlayerVisible = true;
		// Each call restarts the 10-second timeout: showing at 0 s and again at 6 s cancels the
		// first timer, so the view hides at 16 s.
		if(playerWatcher!=null){
			handler.removeCallbacks(playerWatcher);
			playerWatcher = null;
		}
		playerWatcher = new Runnable() {

			@Override
			public void run() {
				if(isPlayerVisible){
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// INVISIBLE keeps the player's layout space, so surrounding views do
							// not shift when it hides.
							musicPlayerView.setVisibility(View.INVISIBLE);
							isPlayerVisible = false;
						}
					});
				}

			}
		};
		handler.postDelayed(playerWatcher, 10000);

	}
	private Runnable playerWatcher;
	/**Hides the player 
	 */
	protected void hideMediaView(){
		musicPlayerView.setVisibility(View.INVISIBLE);
		isPlayerVisible = false;
		// Cancelling the pending timer stops an earlier hide from firing later.
		handler.removeCallbacks(playerWatcher);
		playerWatcher = null;
	}
	//** Bottom bar icon listener**//
	/**
	 * Button listeners for the Bottom illustrating tabs
	 * @param v
	 */
	public void BottomIconListener(View v){

		// The clicked view must be an ImageView; the cast throws otherwise.
		ImageView newClicked = (ImageView) v;

		int id = v.getId();

		// The player icon only toggles the floating player view; it never switches fragments or
		// changes imgAlreadyClicked.
		if(id==R.id.img_player_bottom){
			//hiding the media view instead of moving to player.

			if(musicPlayerView.getVisibility()==View.VISIBLE){
				hideMediaView();
			}else{
				showMediaView();
			}
		}else{

			// When no icon was recorded, the podcast, news and tubes branches only draw the new
			// icon as pressed without switching fragments, while the facebook and bet branches
			// still call showFragment.
			if(imgAlreadyClicked==null){
				isCurrentNull=true;
			}else{
				isCurrentNull=false;
			}

			// A different icon means a tab switch: un-press the old icon, show the tab's fragment
			// and draw the new icon pressed.
			if(imgAlreadyClicked!=newClicked){
				if(id==R.id.img_Podcast_bottom){
					if(!isCurrentNull){
						changeToNotPressedState(imgAlreadyClicked);
						showFragment(FRAGMENT_PODCAST_CODE);

						Log.i("Test321","Podcast not pressed already");
					}else{
						Log.i("Test321","Podcast pressed already");
					}


					newClicked.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_pressed_podcast, null));
					newClicked.setBackgroundResource(R.color.bottombar_bg_pressed);
				}else if(id==R.id.img_news_bottom){
					if(!isCurrentNull){
						changeToNotPressedState(imgAlreadyClicked);
						showFragment(FRAGMENT_NEWS_CODE);
					}
					newClicked.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_pressed_news, null));
					newClicked.setBackgroundResource(R.color.bottombar_bg_pressed);
				}else if(id==R.id.img_tubes_bottom){
					if(!isCurrentNull){
						changeToNotPressedState(imgAlreadyClicked);
						showFragment(FRAGMENT_TUBES_CODE);
					}

					newClicked.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_pressed_tube, null));
					newClicked.setBackgroundResource(R.color.bottombar_bg_pressed);
				}else if(id==R.id.img_facebook_bottom){
					if(!isCurrentNull){
						changeToNotPressedState(imgAlreadyClicked);
					}
					newClicked.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_pressed_facebook, null));
					newClicked.setBackgroundResource(R.color.bottombar_bg_pressed);

					showFragment(FRAGMENT_FACEBOOK_CODE);

				}else if(id==R.id.img_betnow_bottom){
					if(!isCurrentNull){
						changeToNotPressedState(imgAlreadyClicked);
					}
					newClicked.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_pressed_bet, null));
					newClicked.setBackgroundResource(R.color.bottombar_bg_pressed);
					showFragment(FRAGMENT_BET_CODE);
				}
			}else{
				//sending back to main parent
				if(id==R.id.img_Podcast_bottom){
					// Re-clicking the active podcast, news or tubes tab while a sub-screen is
					// current forwards a hard back to that sub-screen; re-clicking facebook or bet
					// reloads that fragment instead.
					if(!(currentFragment instanceof Podcast))
						currentFragment.onHardBackPressed();
				}else if(id==R.id.img_news_bottom){
					if(!(currentFragment instanceof News))
						currentFragment.onHardBackPressed();
				}else if(id==R.id.img_tubes_bottom){
					if(!(currentFragment instanceof Tubes))
						currentFragment.onHardBackPressed();
				}else if(id==R.id.img_facebook_bottom){
					if(currentFragment instanceof Facebook){
						((Facebook) currentFragment).reLoad();
					}

				}else if(id==R.id.img_betnow_bottom){
					if(currentFragment instanceof Bet){
						((Bet) currentFragment).reLoad();
					}
				}
			}//checking

			// When showFragment ran, the resetBottomSelectionState it posted overwrites this a
			// moment later from currentFragment's type.
			imgAlreadyClicked = newClicked;
		}


	}

	/**
	 * Public entry so fragments can trigger the same 10-second player display.
	 */
	public void	showMusicSeekBar(){
		showMediaView();
	}
	/**
	 * Shows the fragment for the given fragment code
	 * @param fragmentCode
	 */
	public void	showFragment(String fragmentCode){
		// Dropped, not queued, while another navigation holds the lock.
		if(isTabChanging){
			Log.i("AM", "Tab is already in change mood");	
			return;
		}
		//labeling the current operation and locking
		isTabChanging=true;
		//Check whether the fragment is there in the stack
		Fragment existing = getSupportFragmentManager().findFragmentByTag(fragmentCode);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		//call onVisible(false) method of previous fragment
		if(currentFragment!=null)
			try {
				currentFragment.onVisible(false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		switch (fragmentCode) {
		case FRAGMENT_PODCAST_CODE:

			// A missing tag, or a fragment of another type under it, means first visit, so the
			// held instance is added; otherwise it is only shown again.
			if(existing==null||!(existing instanceof Podcast)){
				ft.add(R.id.frame_for_Fragment, podcastFragment, fragmentCode);
				ft.hide(currentFragment);

				currentFragment=podcastFragment;
			}else{
				// When isBackStack is set, the tab was left on its sub-screen, so that
				// sub-fragment is reshown and becomes current with the banner hidden; at the root
				// the banner is shown.
				if(!podcastFragment.isBackStack){
					showBannerAdd();
					ft.show(podcastFragment);
					ft.hide(currentFragment);

					currentFragment=podcastFragment;
				}else{
					hideBannerAdd();
					ft.show(podcastFragment.getPodcastSubFragment());
					ft.hide(currentFragment);

					currentFragment=podcastFragment.getPodcastSubFragment();
				}
			}
			// commit is scheduled rather than immediate, so the onVisible(true) call below runs
			// before this transaction is executed.
			ft.commit();

			break;
		case FRAGMENT_NEWS_CODE:
			if(existing==null||!(existing instanceof News)){
				ft.add(R.id.frame_for_Fragment, newsFragment, fragmentCode);
				ft.hide(currentFragment);

				currentFragment=newsFragment;
			}else{
				if(!newsFragment.isBackStack){
					showBannerAdd();
					ft.show(newsFragment);
					ft.hide(currentFragment);

					currentFragment=newsFragment;
				}else{
					hideBannerAdd();
					ft.show(newsFragment.getNewsDetailFragment());
					ft.hide(currentFragment);

					currentFragment=newsFragment.getNewsDetailFragment();
				}
			}
			ft.commit();
			break;

		// The player case leaves the banner as it was, unlike every other case.
		case FRAGMENT_PLAYER_CODE:
			if(existing==null||!(existing instanceof Player)){
				ft.add(R.id.frame_for_Fragment, playerFragment, fragmentCode);
				ft.hide(currentFragment);
			}else{
				ft.show(playerFragment);
				ft.hide(currentFragment);
			}
			ft.commit();	
			currentFragment=playerFragment;
			break;
		case FRAGMENT_FACEBOOK_CODE:
			// Facebook, tubes and bet always hide the banner, whether a root or a sub-fragment is
			// shown.
			hideBannerAdd();
			if(existing==null||!(existing instanceof Facebook)){
				ft.add(R.id.frame_for_Fragment, facebookFragment, fragmentCode);
				ft.hide(currentFragment);				
			}else{
				ft.show(facebookFragment);
				ft.hide(currentFragment);			
			}
			ft.commit();	
			currentFragment=facebookFragment;
			break;
		case FRAGMENT_TUBES_CODE:
			hideBannerAdd();
			if(existing==null||!(existing instanceof Tubes)){
				ft.add(R.id.frame_for_Fragment, tubesFragment, fragmentCode);
				ft.hide(currentFragment);			

				currentFragment=tubesFragment;

			}else{
				if(!tubesFragment.isBackStack){
					ft.show(tubesFragment);
					ft.hide(currentFragment);

					currentFragment=tubesFragment;
				}else{
					ft.show(tubesFragment.getTubes_VideoFragment());
					ft.hide(currentFragment);

					currentFragment=tubesFragment.getTubes_VideoFragment();
				}


			}

			ft.commit();	

			break;
		case FRAGMENT_BET_CODE:
			hideBannerAdd();


			if(existing==null||!(existing instanceof Bet)){
				ft.add(R.id.frame_for_Fragment, betFragment, fragmentCode);
				ft.hide(currentFragment);			

			}else{
				ft.show(betFragment);
				ft.hide(currentFragment);

			}
			ft.commit();	
			currentFragment=betFragment;
			break;

		}	

		//verification
		if(currentFragment!=null)
			try {
				currentFragment.onVisible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		// The highlight is refreshed from currentFragment's type rather than from the clicked
		// icon, so sub-screens and moveBack also light the right tab.
		resetBottomSelectionState();
		//releasing the lock
		isTabChanging=false;

	}


/**
 * Picks the unpressed drawable from img's id and draws it on imgAlreadyClicked; the only caller
 * here passes imgAlreadyClicked itself, so both are the same view.
 */
public void changeToNotPressedState(ImageView img){

	int id=img.getId();
	if(id==R.id.img_Podcast_bottom){
		imgAlreadyClicked.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_notpress_podcast, null));
		imgAlreadyClicked.setBackgroundColor(getResources().getColor(R.color.bottombar_not_pressed));
	}else if(id==R.id.img_news_bottom){
		imgAlreadyClicked.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_notpress_news, null));
		imgAlreadyClicked.setBackgroundColor(getResources().getColor(R.color.bottombar_not_pressed));
	}else if(id==R.id.img_tubes_bottom){
		imgAlreadyClicked.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_notpress_tubes, null));
		imgAlreadyClicked.setBackgroundColor(getResources().getColor(R.color.bottombar_not_pressed));
	}else if(id==R.id.img_facebook_bottom){
		imgAlreadyClicked.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_notpress_facebook, null));
		imgAlreadyClicked.setBackgroundColor(getResources().getColor(R.color.bottombar_not_pressed));
	}else if(id==R.id.img_player_bottom){
		imgAlreadyClicked.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_notpress_player, null));
		imgAlreadyClicked.setBackgroundColor(getResources().getColor(R.color.bottombar_not_pressed));
	}else if(id==R.id.img_betnow_bottom){
		imgAlreadyClicked.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_notpress_betnow, null));
		imgAlreadyClicked.setBackgroundColor(getResources().getColor(R.color.bottombar_not_pressed));
	}
}
/**
 * bottomTabIds, bottomTabDrawbale and bottomTabDrawbalepressed are parallel arrays: index i of
 * each must describe the same tab, e.g. index 4 is the player in all three.
 */
private int[] bottomTabIds = {R.id.img_Podcast_bottom,
		R.id.img_news_bottom
		,R.id.img_tubes_bottom
		,R.id.img_facebook_bottom
		,R.id.img_player_bottom
		,R.id.img_betnow_bottom};
private int[] bottomTabDrawbale = { R.drawable.icon_notpress_podcast,
		R.drawable.icon_notpress_news
		,R.drawable.icon_notpress_tubes
		,R.drawable.icon_notpress_facebook
		,R.drawable.icon_notpress_player
		,R.drawable.icon_notpress_betnow};
/**
 * Resets all six icons to unpressed; each id must exist in the current layout, or findViewById
 * returns null and the loop throws.
 */
private void unSelectAll(){
	int len=bottomTabIds.length;
	for (int ak = 0; ak < len; ak++) {
		ImageView image = (ImageView) findViewById(bottomTabIds[ak]);
		image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), bottomTabDrawbale[ak], null));
		image.setBackgroundColor(getResources().getColor(R.color.bottombar_not_pressed));
	}

}
private int[]bottomTabDrawbalepressed = { R.drawable.icon_pressed_podcast,
		R.drawable.icon_pressed_news
		,R.drawable.icon_pressed_tube
		,R.drawable.icon_pressed_facebook
		,R.drawable.icon_pressed_player
		,R.drawable.icon_pressed_bet}; 

public void moveBackToParent(Fragment fragmentRemove){

}
/**
 * Moving to subfragment
 * @param fragment
 * @param subTag
 */
public void moveToSubFragment(BaseFragment fragment,String subTag){

	// Adds the sub-fragment on top of the current one under subTag and hides the current one;
	// nothing is removed, so the parent keeps its state for moveBack.
	if(isTabChanging){
		Log.i("AM", "Tab is already in change mood");	
		return;
	}
	//labeling the current operation and locking
	try {

		isTabChanging=true;
		hideBannerAdd();	
		if(currentFragment!=null)
			try {
				currentFragment.onVisible(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.frame_for_Fragment, fragment,subTag);		
		ft.hide(currentFragment);

		currentFragment=fragment;
		// commitNow runs the transaction before returning, so the sub-fragment is attached when
		// onVisible(true) is called, unlike the commit-based paths.
		ft.commitNow();
		if(currentFragment!=null)
			try {
				currentFragment.onVisible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		resetBottomSelectionState();
	} catch (Throwable e) {
		// Catching everything keeps the lock release below reachable, so a failed transaction
		// cannot leave navigation locked.
		e.printStackTrace();
	}

	isTabChanging=false;
}
private void resetBottomSelectionState(){
	// The 1 ms post defers the refresh until the current UI message finishes, so it reads
	// currentFragment after all navigation steps are done.
	handler.postDelayed(new Runnable() {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					unSelectAll();

					// Sub-screens of podcast and news keep their tab lit; the player icon at index
					// 4 is never lit here, and an unmatched type leaves every icon unpressed with
					// imgAlreadyClicked unchanged.
					if(currentFragment instanceof Podcast||currentFragment instanceof Podcast_detail){
						ImageView image = (ImageView) findViewById(bottomTabIds[0]);
						image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), bottomTabDrawbalepressed[0], null));
						image.setBackgroundResource(R.color.bottombar_bg_pressed);
						imgAlreadyClicked=image;
					}else if(currentFragment instanceof News||currentFragment instanceof News_Detail){
						ImageView image = (ImageView) findViewById(bottomTabIds[1]);
						image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), bottomTabDrawbalepressed[1], null));
						image.setBackgroundResource(R.color.bottombar_bg_pressed);
						imgAlreadyClicked=image;
					}else if(currentFragment instanceof Tubes){
						ImageView image = (ImageView) findViewById(bottomTabIds[2]);
						image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), bottomTabDrawbalepressed[2], null));
						image.setBackgroundResource(R.color.bottombar_bg_pressed);
						imgAlreadyClicked=image;
					}else if(currentFragment instanceof Facebook){
						ImageView image = (ImageView) findViewById(bottomTabIds[3]);
						image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), bottomTabDrawbalepressed[3], null));
						image.setBackgroundResource(R.color.bottombar_bg_pressed);
						imgAlreadyClicked=image;
					}else if(currentFragment instanceof Bet){
						ImageView image = (ImageView) findViewById(bottomTabIds[5]);
						image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), bottomTabDrawbalepressed[5], null));
						image.setBackgroundResource(R.color.bottombar_bg_pressed);
						imgAlreadyClicked=image;
					}
				}
			});

		}
	}, 1);
}
/**
 * This method is called when user presses hard back button in mobile.
 * IMP:: onBackPressed is always called on the activity and not the fragment.
 */
@Override
public void onBackPressed() {
	// The activity's default back handling is never invoked, so leaving depends on the current
	// fragment; any exception, including a null currentFragment before init, is swallowed.
	try {
		/* We use the instance currentFragment for event propagating
		 * , This could handle Fragment ,sub fragment (with addToBack_stack) and sub fragment (without addToBack_stack)
		 */

		currentFragment.onHardBackPressed();


	} catch (Throwable e) {
		e.printStackTrace();
	}	

}
/**
 * Moving back from sub fragment
 * @param backFragtag
 * @param currentFragTag
 */
public void moveBack(String backFragtag , String currentFragTag){
	// Hides the current sub-screen and reshows the tab root named by backFragtag, clearing its
	// isBackStack flag so the next showFragment for that tab shows the root; only the podcast,
	// news and tubes codes are handled.
	if(isTabChanging){
		Log.i("AM", "Tab is already in change mood");	
		return;
	}
	isTabChanging=true;
	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

	showBannerAdd();
	if(currentFragment!=null)
		try {
			currentFragment.onVisible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	ft.hide(currentFragment);
	switch (backFragtag) {
	case BaseActivity.FRAGMENT_PODCAST_CODE:
		ft.show(podcastFragment);
		podcastFragment.isBackStack = false;
		currentFragment=podcastFragment;

		break;
	case BaseActivity.FRAGMENT_NEWS_CODE:
		ft.show(newsFragment);
		newsFragment.isBackStack = false;
		currentFragment=newsFragment;
		break;
	case BaseActivity.FRAGMENT_TUBES_CODE:
		ft.show(tubesFragment);
		tubesFragment.isBackStack = false;
		currentFragment=tubesFragment;
		break;			
	}
	ft.commit();
	if(currentFragment!=null)
		try {
			currentFragment.onVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	resetBottomSelectionState();

	isTabChanging=false;
}


//Facebook
public void shareFacebook(String fbMsg , String shareUrl){

	// A fresh callback manager and dialog are made for every share, and the result callbacks take
	// no action.
	callbackManager = CallbackManager.Factory.create();

	shareDialog = new ShareDialog(this);
	shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
		@Override
		public void onSuccess(Sharer.Result result) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(FacebookException error) {

		}
	});

	showDialog(fbMsg,shareUrl);
}public void showDialog(String fbMsg , String shareUrl)
{
	// When the dialog cannot show link content, nothing happens and the user gets no feedback.
	if (ShareDialog.canShow(ShareLinkContent.class)) {
		ShareLinkContent linkContent = new ShareLinkContent.Builder()
		.setContentTitle(getString(R.string.FACEBOOK_SHARE_TITLE))
		.setContentDescription(fbMsg)
		.setContentUrl(Uri.parse(shareUrl))
		.build();

		shareDialog.show(linkContent);
	}
}
public void twitterLogin(String twitterMsg){
	// Kept in a field because, with no saved token, the message must survive the login activity
	// round trip and is posted from onActivityResult.
	this.twitterMsg=twitterMsg;
	Log.i("Twitter", twitterMsg);
	pref = getSharedPreferences("PhotoBucketpreferences", Context.MODE_PRIVATE);
	String token=pref.getString("demo_oauth_token", null);
	if(token==null){
		Log.i("Test1", "Token null,starting activity");
		Intent loginIntent = new Intent(getApplicationContext(),LoginActivity.class);
		// Request code 5454 is how onActivityResult recognizes the return from login.
		startActivityForResult(loginIntent,5454);
	}else{
		sendTextToTwitter(twitterMsg);
	}
}


public void sendTextToTwitter(String twitterMsg){
	PostToTwitter postTwitter = new PostToTwitter(twitterMsg,this,getApplicationContext());
	postTwitter.execute();
	// The toast appears as soon as posting starts, before its outcome is known; success or failure
	// arrives later through onSuccess and onFailure.
	Toast.makeText(getApplicationContext(), "Twitter status updated", Toast.LENGTH_SHORT).show();
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	try{

		if (requestCode == 5454) {

			pref = getSharedPreferences("PhotoBucketpreferences", Context.MODE_PRIVATE);
			// The token is read again from preferences rather than from data; if it is missing,
			// login did not complete and the stored message is not posted.
			String token=pref.getString("demo_oauth_token", null);
			if( token!= null) {
				Log.i("Test1", "Twitter Call back token received,Sending text to twitter now , ");
				sendTextToTwitter(twitterMsg);
			}else{
				Log.i("Test1", "Twitter Call back no token received");
			}

		}else{
			// Every other request code goes to the share callback manager; before any
			// shareFacebook call it is null, and the resulting exception is swallowed below.
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}catch(Throwable ex){

	}
}


@Override
public void onSuccess(int ApiCode) {
	// Only results tagged with PostToTwitter's code are handled.
	if(ApiCode==PostToTwitter.API_CODE){
		Log.i("Test1", "Status shared to twitter successfully");	
	}
}

@Override
public void onFailure(int ApiCode, boolean isDuplicate) {

	if(ApiCode==PostToTwitter.API_CODE){
		// A duplicate rejection gets a user-facing alert; other failures are only logged.
		if(isDuplicate){
			Util.showAlertBox("Twitter doesnt allow duplicate status within specific period,Try later", "Sorry duplicate status",BaseActivity.this,false);
		}
		Log.i("Test1", "Status sharing to twitter failed");	
	}
}

@Override
public void onStart(int ApiCode) {
	Log.i("Test1", "Started");	
}
protected void hideProgressDialog()  {
	// Null-safe and repeatable: the reference is cleared even if dismissing throws, so a later
	// show starts clean.
	try {
		if (progress!=null){

			if (progress.isShowing()) 
				progress.hide();
			progress.dismiss();
		}
		progress=null;
	} catch (Exception e) {
		e.printStackTrace();
		progress=null;
	}
}

protected void showProgressDialog(){
	showProgressDialogWithBackAction(BaseActivity.this, false, null);
}
protected void showProgressDialogWithBackAction(final Context context, boolean isBack, DialogInterface.OnCancelListener listener) {
	// A new dialog replaces the tracked reference; isBack decides whether the back key may cancel
	// it, and listener, if given, runs on that cancel.
	progress= new ProgressDialog(context)
	{
		private ProgressBar bar;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The custom layout replaces the default progress content and must contain a
			// ProgressBar with id bar, or the next line throws.
			setContentView(R.layout.progress_view);
			bar=(ProgressBar)findViewById(R.id.bar);
			bar.setHapticFeedbackEnabled(true);
		}};

		if(listener!=null)	progress.setOnCancelListener(listener);

		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(isBack);
		progress.show();

}



@Override
public void onTrimMemory(int level) {
	super.onTrimMemory(level);

}
}
