/*
 * Holds the app's switches for ads, game services, analytics, test mode and language, and sets up
 * ads for one activity. initAdsNetwork must be called first. It stores the activity that canFit
 * later reads, then finds and loads the Amazon banner if that switch is on, then sizes a banner
 * for the screen if the MM switch is on, and finally applies the optional locale override. The
 * getters expose the switches to the rest of the app. onAdsDestroy releases the Amazon banner that
 * initAdsNetwork looked up.
 */
package com.bit.tech.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.ixvoro.number.R;

import java.util.Locale;

public class AdsManagerC {

    //Ads
    private Activity activity = null;
    /**
     * This field, gameServiceEn and AmazonAssociatesAPI_En are static, so every instance shares
     * one value and callers can read them without an instance.
     */
    public static boolean  amazonEn = false;
    public static boolean gameServiceEn = true;
    private boolean inGameService = true;
    private boolean googleEn = true;
      private boolean  samsungEn = false;
    public static boolean AmazonAssociatesAPI_En = false;

    /**
     * When true, initAdsNetwork needs an AdLayout with id adview in the activity's current layout,
     * and onAdsDestroy calls destroy on that view.
     */
    private boolean amazonAdsEn = true;

    /**
     * Only chooses the argument to AdRegistration.enableTesting; initAdsNetwork turns logging on
     * whatever this holds.
     */
    private boolean amazonAdsLogEn = false;

    private boolean  FlurryAnalyticEn = true;

    private Integer aa = 7;
    private Integer bb = 18163;
    private Integer cc = 5;

    private boolean monkeyMode=false;

    private boolean  testMode = false;

    private Integer testModeGameOverRound = 3;

    /**
     * When true, changeLanguage makes testedLanguage, a language code given to the Locale
     * constructor, the default locale.
     */
    private boolean changeDefaultLanguageEn = false;
    private String  testedLanguage = "iw";

    private boolean MMAdsEn = false;
    private boolean MMAdsTestModeEn = false;

	/**
	 * Banner sizes in dp, tried from widest to narrowest by initAdsNetwork; 320x50 is kept when
	 * neither wider size fits.
	 */
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;

    //-----------------------------------------------------------------------------
	public void initAdsNetwork(Activity myActivty, int relativeLayoutResource4MMAdsId)
	{
		// Stored before anything else because canFit reads activity to reach the display metrics.
		activity = myActivty;
        if(amazonAdsEn)
        {
            //The adView instance
            adView_amazon = (AdLayout) activity.findViewById(R.id.adview);
            //Making the adView visible
            adView_amazon.setVisibility(View.VISIBLE);
            //Enabling Testing of the adView
            if(amazonAdsLogEn)
                AdRegistration.enableTesting(true);
            else
                AdRegistration.enableTesting(false);
            //Enabling Logging of the adView
            AdRegistration.enableLogging(true);
            //The host application should pass in the destination Amazon App Id here
            AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
            //Load the ad into the ad view
            adView_amazon.loadAd(new AdTargetingOptions());
        }

		// Picks the widest banner that fits the screen. For example, at density 2.0 on a 1080 px
		// wide screen, 728 dp is 1456 px and does not fit, while 480 dp is 960 px and does, so the
		// size becomes 480x60.
		if (this.MMAdsEn == true)
        {
            // TODO: Initialize ad banner
            int adWidth = BANNER_AD_WIDTH;
            int adHeight = BANNER_AD_HEIGHT;

            // Check the appropriate banner size cases from large to small
            if (canFit(IAB_LEADERBOARD_WIDTH)) {
                adWidth = IAB_LEADERBOARD_WIDTH;
                adHeight = IAB_LEADERBOARD_HEIGHT;
            } else if (canFit(MED_BANNER_WIDTH)) {
                adWidth = MED_BANNER_WIDTH;
                adHeight = MED_BANNER_HEIGHT;
            }

            // applyDimension scales the dp size by the display density and the cast truncates, so
            // 50 dp at density 1.33 gives 66 px, not 67.
            int adWidthPx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, adWidth, activity.getResources()
                            .getDisplayMetrics());
            int adHeightPx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, adHeight, activity.getResources()
                            .getDisplayMetrics());
            // These rules place the banner centred along the bottom edge of a RelativeLayout
            // parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    adWidthPx, adHeightPx);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            RelativeLayout layout = (RelativeLayout) activity.findViewById(relativeLayoutResource4MMAdsId);           
        }

        // Runs whichever ad switches are set; changeLanguage checks changeDefaultLanguageEn
        // itself.
        changeLanguage(myActivty);
	}
	void changeLanguage(Activity myActivty)
    {
        if(changeDefaultLanguageEn)
        {
            // Changing both the JVM default locale and the application resources' configuration
            // affects Locale-based formatting and which localized resources are loaded.
            Locale myLocale = new Locale(testedLanguage);
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            myActivty.getApplicationContext().getResources().updateConfiguration(config, null);
        }
    }
    //-----------------------------------------------------------------------------
	protected boolean canFit(int adWidth) {
		// Convert bannerWidth to pixels
		int adWidthPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, adWidth, activity.getResources()
						.getDisplayMetrics());
		// Get device display information
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		// Compares against the full display width rather than any parent view's width; an ad
		// exactly as wide as the screen still counts as fitting.
		if (screenWidth < adWidthPx) {
			return false;
		}
		return true;
	}
    //-----------------------------------------------------------------------------
    public boolean get_amazonEn()
    {
        return amazonEn;
    }
    //-----------------------------------------------------------------------------
    public boolean get_gameServiceEn()
    {
        return gameServiceEn;
    }
    //-----------------------------------------------------------------------------
    public boolean get_googleEn()
    {
        return googleEn;
    }
    //-----------------------------------------------------------------------------
    public boolean get_samsungEn()
    {
        return samsungEn;
    }
    //-----------------------------------------------------------------------------
    public boolean get_amazonAdsEn()
    {
        return amazonAdsEn;
    }
    //-----------------------------------------------------------------------------
    public boolean get_amazonAdsLogEn()
    {
        return amazonAdsLogEn;
    }
    //-----------------------------------------------------------------------------
    public boolean get_MMAdsEn()
    {
        return MMAdsEn;
    }
    public boolean get_MMAdsTestModeEn()
    {
        return MMAdsTestModeEn;
    }

    public boolean get_FlurryAnalyticEn()
    {
        return FlurryAnalyticEn;
    }
    //-----------------------------------------------------------------------------
    public boolean get_testMode()
    {
        return testMode;
    }
    //-----------------------------------------------------------------------------
    public Integer get_testModeGameOverRound()
    {
        return testModeGameOverRound;
    }
    //-----------------------------------------------------------------------------
    //Amazon Ads
    AdLayout adView_amazon = null;
    //-----------------------------------------------------------------------------
    public void onAdsDestroy() {
	    // adView_amazon is assigned only in initAdsNetwork, so this call requires that method to
	    // have run first while amazonAdsEn was true.
	    if(amazonAdsEn)
	        adView_amazon.destroy();
    }



    public void initAssociatesAPI(Context context)
    {

    }

    //-----------------------------------------------------------------------------
    public boolean isMonkeyMode() {
        return monkeyMode;
    }

    public void setMonkeyMode(boolean monkeyMode) {
        this.monkeyMode = monkeyMode;
    }
}
