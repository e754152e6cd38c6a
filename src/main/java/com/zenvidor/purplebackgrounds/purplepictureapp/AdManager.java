/*
 * Loads, counts and shows interstitial ads from AdMob, Facebook Audience Network or Unity Ads,
 * choosing among them by comparing a lower-cased network name with three names stored in the
 * "firefly" shared preferences. preloadAd loads an ad and shows it as soon as it is ready.
 * preloadAdWithExpiry only loads an "Alt" ad, which isAdReady checks and startAdFlow later
 * displays. Either path may first start dinapati for a result, and handleActivityResult then calls
 * showAd on RESULT_OK. Daily "scam" counters (flows started) and "curry" counters (clicks or
 * finished videos) are kept in preferences and read back by getScamCount and getCurryCount. The
 * required order is init, then setNetwork, then a preload call, then isAdReady or startAdFlow.
 */
package com.zenvidor.purplebackgrounds.purplepictureapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * All members are static, so the whole process shares one ad state: a second preload call replaces
 * the listeners, activity and keys that callbacks from an earlier load will read.
 */
public class AdManager
{
    /**
     * Ad loaded by preloadAd; its listener starts launchAdFlow on load, which displays it through
     * showAd when launchedOnLoad is true.
     */
    private static com.google.android.gms.ads.InterstitialAd adMobAd;
    /**
     * Ad loaded by preloadAdWithExpiry and only displayed on request; isAdReady checks this object
     * and not adMobAd.
     */
    public static com.google.android.gms.ads.InterstitialAd adMobAdAlt;

    /**
     * Shown directly from its own onAdLoaded callback; facebookAdAlt waits for startAdFlow
     * instead.
     */
    private static InterstitialAd facebookAd;
    private static InterstitialAd facebookAdAlt;

    /**
     * Set to the activity that last called a preload method; used for toasts inside ad callbacks.
     */
    private static Context context;
    /**
     * Application context, so toasts from isAdReady, startAdFlow and showAd do not hold a specific
     * activity.
     */
    private static Context appContext;

    /**
     * Filled by preloadAd from a "gameId#placementId" key; the Alt pair is filled by
     * preloadAdWithExpiry.
     */
    public static String unityGameId = "";
    public static String unityPlacementId = "";
    public static String unityGameIdAlt = "";
    public static String unityPlacementIdAlt = "";

    /**
     * currentActivity is the activity that last preloaded; pendingActivity is the one that asked
     * startAdFlow to show, and the two must have the same local class name.
     */
    private static Activity currentActivity;
    private static Activity pendingActivity;

    private static AdRequest adRequest;

    /**
     * Used as the default when the "evaluated" preference is missing before it is parsed into
     * requestCode.
     */
    private static String evaluatedDefault;

    private static SharedPreferences prefs;

    /**
     * Appended to logged and toasted AdMob error codes and to other logged errors.
     */
    private static String errorSuffix;

    /**
     * Network names read once from preferences; `network` is matched against them in the order
     * AdMob, Facebook, Unity, so the first equal name wins.
     */
    private static String facebookNetwork;
    private static String adMobNetwork;
    private static String unityNetwork;

    /**
     * Set only through setNetwork; until then it is null, and the equals calls in the preload
     * methods, isAdReady and showAd throw inside their try blocks.
     */
    private static String network;

    /**
     * Chooses which ad showAd displays: true after launchAdFlow (adMobAd, facebookAd,
     * unityPlacementId), false after startAdFlow (the Alt objects).
     */
    private static boolean launchedOnLoad;

    /**
     * Request code for starting dinapati, which handleActivityResult checks before showing the ad.
     */
    private static int requestCode;

    /**
     * Incremented by each preload call and only compared with zero, so isAdReady reports false
     * until a load has been requested since init.
     */
    private static int loadCount;

    /**
     * sortingKey is credited by preloadAd's click callbacks when they run, not when the load
     * started, so a later preloadAd call redirects earlier ads' clicks to the new key.
     */
    public static String sortingKey;
    public static String pendingKey;
    public static String expiresKey;
    /**
     * Last key passed to startAdFlow or launchAdFlow.
     */
    public static String adId;

    /**
     * Removed from java.sql.Date's yyyy-mm-dd text, so every daily counter key embeds an
     * eight-digit local date.
     */
    private static String dateSeparator;

    private static String emptyString;

    /**
     * Must run after init and before any preload. Lower-casing means the stored network names only
     * match if they are lower case too.
     */
    public static void setNetwork(String net)
    {
        network = net.toLowerCase();
    }

    /**
     * Copies the stored settings into static fields once per process, because later calls see
     * facebookNetwork non-null and skip the block.
     */
    public static void init(Activity activity)
    {
        if(facebookNetwork == null)
        {
            prefs = activity.getSharedPreferences("firefly", Context.MODE_PRIVATE);
            // isAdReady and showAd toast through it before any startAdFlow has run.
            appContext = activity.getApplicationContext();

            loadCount = 0;
            emptyString = "";

            // A missing key gives the empty string, and then the network name is "" as well. If
            // all three are empty, setNetwork("") selects the AdMob branch everywhere.
            errorSuffix = prefs.getString("identifier", emptyString);

            evaluatedDefault = prefs.getString("projector", emptyString);

            facebookNetwork = prefs.getString("teenage", emptyString);
            adMobNetwork = prefs.getString("midland", emptyString);
            unityNetwork = prefs.getString("member", emptyString);

            // The stored value, or evaluatedDefault, must parse as an int; otherwise
            // NumberFormatException leaves init uncaught, after the network names have already
            // been set.
            requestCode = Integer.parseInt(prefs.getString("evaluated", evaluatedDefault));


            dateSeparator = "-";
        }
    }

    /**
     * Returns how many ad flows were started today for inventoryKey: startAdFlow and launchAdFlow
     * increment this key. Returns 0 when nothing was recorded today.
     */
    public static long getScamCount(Activity activity, String inventoryKey)
    {
        String date = (new Date(System.currentTimeMillis())).toString();
        // For inventory "home", the key is "scam", then today's eight date digits, then "home". A
        // new day gives a new key, so counts restart at zero.
        String completeKey = "scam" + date.replace(dateSeparator, emptyString) + inventoryKey;

        prefs = activity.getSharedPreferences("firefly", Context.MODE_PRIVATE);

        return prefs.getLong(completeKey, 0);
    }

    /**
     * Returns today's "curry" count for inventoryKey. The click and finish callbacks of both
     * preload methods increment it, and it is 0 when nothing was recorded today.
     */
    public static long getCurryCount(Activity activity, String inventoryKey)
    {
        String date = (new Date(System.currentTimeMillis())).toString();
        String completeKey = "curry" + date.replace(dateSeparator, emptyString) + inventoryKey;

        prefs = activity.getSharedPreferences("firefly", Context.MODE_PRIVATE);

        return prefs.getLong(completeKey, 0);
    }

    // Counts this request; an ad is due after the first `starts` requests, on every
    // `interval`-th request, while the "slice" counter stays below `limit`.
    public static Boolean shouldShowAd(Activity activity, String inventoryKey, Long starts, Long interval, Long limit)
    {
        // The "rods" counter is incremented and saved on every call, even when the answer is
        // false, so each call counts as one request.
        prefs = activity.getSharedPreferences("firefly", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "rods" + inventoryKey;

        // The first call stores 1. A missing key counts from 0.
        Long count = prefs.getLong(key, 0) + 1;
        editor.putLong(key, count);
        editor.apply();

        prefs = activity.getSharedPreferences("firefly", Context.MODE_PRIVATE);

        String shownKey = "slice" + inventoryKey;
        // The "slice" counter is only read here; limit compares against whatever value other code
        // has stored.
        Long shownCount = prefs.getLong(shownKey, 0);

        // With starts=2 and interval=3, requests 1 and 2 give false, 3 gives sinceStart 0 and
        // true, 4 and 5 give false, and 6 gives true. An interval of 0 throws ArithmeticException
        // once count exceeds starts, and a null argument throws when unboxed.
        Long sinceStart = count - starts - 1;
        if (count > starts && (sinceStart % interval) == 0 && shownCount < limit)
            return true;

        return false;
    }

    /**
     * Loads an ad on the current network and shows it as soon as it arrives: AdMob through
     * launchAdFlow, Facebook by calling show() directly, and Unity from onUnityAdsReady. Any
     * exception is printed, and it is toasted only when "spent" is true.
     */
    public static void preloadAd(final String key, Activity activity, final Long yieldValue, final String sortKey)
    {
        prefs = activity.getSharedPreferences("firefly", Context.MODE_PRIVATE);

        try
        {
            // Later callbacks read these fields, so the activity that preloaded last is the one an
            // ad appears on.
            currentActivity = activity;
            context = activity;

            sortingKey = sortKey;
            pendingKey = sortKey;

            // Counted before the network check, so isAdReady's zero test passes even if this load
            // fails or the network matches nothing.
            loadCount++;
            
            if (network.equals(adMobNetwork))
            {
                adMobAd = new com.google.android.gms.ads.InterstitialAd(activity);
                adMobAd.setAdUnitId(key);
                adRequest = new AdRequest.Builder().build();

                adMobAd.setAdListener(new AdListener()
                {

                    @Override
                    public void onAdLoaded()
                    {
                        // Code to be executed when an ad finishes loading.
                        if(adMobAd != null)
                        {
                            // Goes through launchAdFlow, so a load counts as a started flow and,
                            // for a nonzero yieldValue, opens dinapati before showing.
                            AdManager.launchAdFlow(currentActivity, yieldValue, sortKey);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        System.out.println(errorCode + errorSuffix);
                        // Toasts throughout this class depend on the stored "spent" flag; printing
                        // and logging happen whether it is set or not.
                        if(prefs.getBoolean("spent", false))
                        {
                            Toast toast = Toast.makeText(context, errorCode + errorSuffix, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }

                    @Override
                    public void onAdOpened()
                    {
                        // Code to be executed when the ad is displayed.
                    }

                    @Override
                    public void onAdLeftApplication()
                    {
                        // Code to be executed when the user has left the app.
                        SharedPreferences.Editor editor = prefs.edit();
                        // Two daily click counters are incremented, one for sortingKey and one for
                        // the key named by the "javascript" preference. Both go into one editor
                        // and are saved by a single apply.
                        String key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + sortingKey;
                        editor.putLong(key, prefs.getLong(key,0) + 1);
                        key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + prefs.getString("javascript", emptyString);
                        editor.putLong(key, prefs.getLong(key,0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("firefly", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed()
                    {
                        // Code to be executed when the interstitial ad is closed.
                    }
                });

                adMobAd.loadAd(adRequest);
            }
            else if (network.equals(facebookNetwork))
            {
                facebookAd = new InterstitialAd(activity, key);
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad)
                    {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad)
                    {
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError)
                    {
                        System.out.println(adError.getErrorMessage());
                        if(prefs.getBoolean("spent", false))
                        {
                            Toast toast = Toast.makeText(context, adError.getErrorMessage(), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad)
                    {
                        if (facebookAd != null)
                        {
                            // Facebook ads loaded here skip launchAdFlow, so no "scam" count, no
                            // "festivals" write and no dinapati step happen on this path.
                            facebookAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad)
                    {
                        SharedPreferences.Editor editor = prefs.edit();
                        // Same double increment as the AdMob click callback: today's counter for
                        // sortingKey and today's counter for the "javascript" key.
                        String key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + sortingKey;
                        editor.putLong(key, prefs.getLong(key,0) + 1);
                        key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + prefs.getString("javascript", emptyString);
                        editor.putLong(key, prefs.getLong(key,0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("firefly", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad)
                    {
                        // Ad impression logged callback
                    }
                });
                facebookAd.loadAd();
            }
            else if (network.equals(unityNetwork))
            {
                // The key must be "gameId#placementId". For example, "123#video" gives game "123"
                // and placement "video". Keys with no '#' or with more than one give a length
                // other than 2 and reach the "targeting" toast below.
                String[] token = key.split("#");
                unityGameId = "";
                unityPlacementId = "";
                if(token.length == 2)
                {
                    unityGameId = token[0];
                    unityPlacementId = token[1];

                    // If the placement is already ready, neither initialize nor show is called
                    // here, so nothing is displayed on this path.
                    if (!UnityAds.isReady(unityPlacementId))
                    {
                        // The "spent" flag is also passed as the last argument, which is the Unity
                        // SDK's test-mode flag.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener()
                        {
                            @Override
                            public void onUnityAdsReady(String s)
                            {
                                // Readiness of any other placement is ignored; only the id stored
                                // by this call triggers show.
                                if (s.equals(unityPlacementId))
                                {
                                    UnityAds.show(currentActivity, unityPlacementId);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s)
                            {
                            }

                            // COMPLETED and ERROR both credit the click counters. SKIPPED credits
                            // nothing.
                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState)
                            {
                                // Handle the user finishing a video here
                                if(finishState == UnityAds.FinishState.COMPLETED)
                                {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + sortingKey;
                                    editor.putLong(key, prefs.getLong(key,0) + 1);
                                    key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + prefs.getString("javascript", emptyString);
                                    editor.putLong(key, prefs.getLong(key,0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("firefly", Context.MODE_PRIVATE);
                                }
                                else if (finishState == UnityAds.FinishState.SKIPPED)
                                {
                                    // Skipped ads are not counted.
                                }
                                else if (finishState == UnityAds.FinishState.ERROR)
                                {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + sortingKey;
                                    editor.putLong(key, prefs.getLong(key,0) + 1);
                                    key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + prefs.getString("javascript", emptyString);
                                    editor.putLong(key, prefs.getLong(key,0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("firefly", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s)
                            {
                                System.out.println(s);
                                if(prefs.getBoolean("spent", false))
                                {
                                    Toast toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }
                        }, prefs.getBoolean("spent", false));
                    }
                }
                else
                {
                    // Reached only for a malformed Unity key; an unrecognised network falls
                    // through this method without any message.
                    if(prefs.getBoolean("spent", false))
                    {
                        Toast toast = Toast.makeText(context, prefs.getString("targeting", emptyString), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }
        catch(Exception exc)
        {
            System.out.println(exc.getMessage());
            if(prefs.getBoolean("spent", false))
            {
                Toast toast = Toast.makeText(context, exc.getMessage(), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Loads an Alt ad for later display by startAdFlow. None of its load callbacks show anything,
     * and the "curry" counters are credited to expiresKey rather than sortingKey.
     */
    public static void preloadAdWithExpiry(String inventoryKey, Activity activity, String expiryKey)
    {
        prefs = activity.getSharedPreferences("firefly", Context.MODE_PRIVATE);

        try
        {
            currentActivity = activity;
            context = activity;

            // pendingKey is overwritten by both preload methods, so it holds whichever key was
            // loaded last.
            expiresKey = expiryKey;
            pendingKey = expiryKey;

            loadCount++;

            if(network.equals(adMobNetwork))
            {
                adMobAdAlt = new com.google.android.gms.ads.InterstitialAd(activity);
                adMobAdAlt.setAdUnitId(inventoryKey);
                adRequest = new AdRequest.Builder().build();
                adMobAdAlt.setAdListener(new AdListener()
                {

                    // Intentionally empty: readiness is polled through isAdReady and not pushed
                    // from here.
                    @Override
                    public void onAdLoaded()
                    {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        Log.e("charleston", errorCode + errorSuffix);
                        if(prefs.getBoolean("spent", false))
                        {
                            Toast toast = Toast.makeText(context, errorCode + errorSuffix, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }

                    @Override
                    public void onAdOpened()
                    {
                        // Code to be executed when the ad is displayed.
                    }

                    @Override
                    public void onAdLeftApplication()
                    {
                        // Code to be executed when the user has left the app.
                        SharedPreferences.Editor editor = prefs.edit();
                        // Credits today's counter for expiresKey, read when the user leaves the
                        // app, plus the shared "javascript" counter.
                        String key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + expiresKey;
                        editor.putLong(key, prefs.getLong(key,0) + 1);
                        key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + prefs.getString("javascript", emptyString);
                        editor.putLong(key, prefs.getLong(key,0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("firefly", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed()
                    {
                        // Code to be executed when the interstitial ad is closed.
                    }
                });

                adMobAdAlt.loadAd(adRequest);
            }
            else if ((network.equals(facebookNetwork)))
            {
                facebookAdAlt = new InterstitialAd(activity, inventoryKey);
                facebookAdAlt.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad)
                    {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad)
                    {
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError)
                    {
                        Log.e("charleston", adError.getErrorMessage() + errorSuffix);
                        if(prefs.getBoolean("spent", false))
                        {
                            Toast toast = Toast.makeText(context, adError.getErrorMessage(), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }

                    // Left empty so the ad waits for startAdFlow and showAd instead of appearing
                    // on load.
                    @Override
                    public void onAdLoaded(Ad ad)
                    {

                    }

                    @Override
                    public void onAdClicked(Ad ad)
                    {
                        SharedPreferences.Editor editor = prefs.edit();
                        String key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + expiresKey;
                        editor.putLong(key, prefs.getLong(key,0) + 1);
                        key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + prefs.getString("javascript", emptyString);
                        editor.putLong(key, prefs.getLong(key,0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("firefly", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad)
                    {
                        // Ad impression logged callback
                    }
                });
                facebookAdAlt.loadAd();
            }
            else if (network.equals(unityNetwork))
            {
                // Same "gameId#placementId" format as preloadAd. Here a malformed key clears the
                // Alt ids and exits silently, because the else below belongs to the network chain.
                String[] token = inventoryKey.split("#");
                unityGameIdAlt = "";
                unityPlacementIdAlt = "";
                if(token.length == 2)
                {
                    unityGameIdAlt = token[0];
                    unityPlacementIdAlt = token[1];

                    if (!UnityAds.isReady(unityPlacementIdAlt))
                    {
                        UnityAds.initialize(currentActivity, unityGameIdAlt, new IUnityAdsListener()
                        {
                            // Empty, unlike preloadAd's listener: a ready placement is only
                            // reported through isAdReady.
                            @Override
                            public void onUnityAdsReady(String s)
                            {

                            }

                            @Override
                            public void onUnityAdsStart(String s)
                            {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState)
                            {
                                if(finishState == UnityAds.FinishState.COMPLETED)
                                {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + expiresKey;
                                    editor.putLong(key, prefs.getLong(key,0) + 1);
                                    key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + prefs.getString("javascript", emptyString);
                                    editor.putLong(key, prefs.getLong(key,0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("firefly", Context.MODE_PRIVATE);
                                }
                                else if (finishState == UnityAds.FinishState.SKIPPED)
                                {
                                    // Skipped ads are not counted.
                                }
                                else if (finishState == UnityAds.FinishState.ERROR)
                                {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + expiresKey;
                                    editor.putLong(key, prefs.getLong(key,0) + 1);
                                    key = "curry" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + prefs.getString("javascript", emptyString);
                                    editor.putLong(key, prefs.getLong(key,0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("firefly", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s)
                            {
                                System.out.println(s);
                                if(prefs.getBoolean("spent", false))
                                {
                                    Toast toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }
                        }, prefs.getBoolean("spent", false));
                    }
                }
            }
            else
            {
                // Reached when the network matches none of the three stored names. A local prefs
                // shadows the static field for this lookup.
                if(prefs.getBoolean("spent", false))
                {
                    SharedPreferences prefs = context.getSharedPreferences("firefly", Context.MODE_PRIVATE);
                    Toast toast = Toast.makeText(context, prefs.getString("targeting", emptyString), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
        catch(Exception e)
        {
            // Both printed and logged with the "charleston" tag before the optional toast.
            System.out.println(e.getMessage());
            Log.e("charleston", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("spent", false))
            {
                Toast toast = Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * True only when the caller is the same activity class that preloaded, a load has been
     * requested, and the Alt ad of the current network reports loaded. Ads from preloadAd are
     * never consulted.
     */
    public static boolean isAdReady(Activity activity)
    {
        if(currentActivity == null)
        {
            return false;
        }

        if(activity == null)
        {
            return false;
        }

        prefs = activity.getSharedPreferences("firefly", Context.MODE_PRIVATE);


        // Compares local class names rather than instances, so a recreated instance of the same
        // activity still passes.
        if(!currentActivity.getLocalClassName().equals(activity.getLocalClassName()))
        {
            return false;
        }

        try
        {
            if (loadCount == 0)
            {
                return false;
            }

            // Returns the Alt ad's own loaded flag, and false when no Alt ad was created.
            if(network.equals(adMobNetwork))
            {
                if(adMobAdAlt == null)
                {
                    return false;
                }
                return adMobAdAlt.isLoaded();
            }
            else if (network.equals(facebookNetwork))
            {
                if(facebookAdAlt == null)
                {
                    return false;
                }
                return facebookAdAlt.isAdLoaded();
            }
            else if (network.equals(unityNetwork))
            {
                // Clearing the preloadAd ids here means a later showAd with launchedOnLoad true
                // would show an empty placement id.
                unityGameId = "";
                unityPlacementId = "";
  
                return UnityAds.isReady(unityPlacementIdAlt);
            }
            else
            {
                if(prefs.getBoolean("spent", false))
                {
                    Toast toast = Toast.makeText(appContext, prefs.getString("targeting", emptyString), Toast.LENGTH_LONG);
                    toast.show();
                }

                return false;
            }
        }
        catch(Exception e)
        {
            Log.e("charleston", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("spent", false))
            {
                Toast toast = Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG);
                toast.show();
            }
        }

        // Reached only after an exception in the try block.
        return false;
    }

    /**
     * Shows the Alt ad loaded by preloadAdWithExpiry. It checks that the caller matches the
     * preloading activity, counts the start, and then either opens dinapati or calls showAd at
     * once. Any exception, including a null currentActivity when nothing was preloaded, is logged
     * and optionally toasted.
     */
    public static void startAdFlow(Activity activity, long yieldValue, String adKey)
    {
        prefs = activity.getSharedPreferences("firefly", Context.MODE_PRIVATE);

        // Set before anything can fail, so even an aborted call makes the next showAd pick the Alt
        // objects.
        launchedOnLoad = false;

        try
        {
            pendingActivity = activity;

            appContext = activity.getApplicationContext();

            // A different activity class aborts before counting, so getScamCount only reflects
            // flows that passed this check.
            if(!currentActivity.getLocalClassName().equals(pendingActivity.getLocalClassName()))
            {
                if(prefs.getBoolean("spent", false))
                {
                    Toast toast = Toast.makeText(appContext, prefs.getString("xanax", emptyString), Toast.LENGTH_LONG);
                    toast.show();
                }
                return;
            }

            adId = adKey;
            SharedPreferences.Editor editor = prefs.edit();
            // Increments today's "scam" counter for adKey and the one for the "javascript" key, in
            // a single apply.
            String key = "scam" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + adKey;
            editor.putLong(key, prefs.getLong(key,0) + 1);
            key = "scam" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + prefs.getString("javascript", emptyString);
            editor.putLong(key, prefs.getLong(key,0) + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("firefly", Context.MODE_PRIVATE);


            // A nonzero yieldValue routes through dinapati, and the ad appears only if
            // handleActivityResult later sees RESULT_OK with the same request code. A zero
            // yieldValue shows it immediately.
            if(yieldValue != 0)
            {
                Intent presentadIntent = new Intent(appContext, dinapati.class);
                presentadIntent.putExtra("yielded", yieldValue);
                presentadIntent.putExtra("belongs", prefs.getString("belongs", emptyString));
                pendingActivity.startActivityForResult(presentadIntent, requestCode);
            }
            else
            {
                showAd();
            }
        }
        catch(Exception e)
        {
            Log.e("charleston",  e.getMessage() + errorSuffix);
            if (prefs.getBoolean("spent", false))
            {
                Toast toast = Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Like startAdFlow, but for ads from preloadAd: it has no activity-class check, sets
     * launchedOnLoad so showAd uses the non-Alt objects, and copies "heartland" into "festivals"
     * before opening dinapati.
     */
    public static void launchAdFlow(Activity activity, long yieldValue, String adKey)
    {
        prefs = activity.getSharedPreferences("firefly", Context.MODE_PRIVATE);

        // Set before the try, so showAd uses the on-load ad even when this call throws.
        launchedOnLoad = true;

        try
        {
            adId = adKey;
            SharedPreferences.Editor editor = prefs.edit();
            String key = "scam" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + adKey;
            editor.putLong(key, prefs.getLong(key,0) + 1);
            key = "scam" + (new Date(System.currentTimeMillis())).toString().replace(dateSeparator, emptyString) + prefs.getString("javascript", emptyString);
            editor.putLong(key, prefs.getLong(key,0) + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("firefly", Context.MODE_PRIVATE);

            if (yieldValue != 0)
            {
                // Only this path writes "heartland" into "festivals"; showAd overwrites it with
                // "must" if the ad is shown later.
                prefs.edit().putString("festivals", prefs.getString("heartland", emptyString)).apply();

                Intent presentadIntent = new Intent(context, dinapati.class);
                presentadIntent.putExtra("yielded", yieldValue);
                presentadIntent.putExtra("belongs", prefs.getString("belongs", emptyString));
                // Started from currentActivity, the activity of the latest preload, rather than
                // from the activity parameter.
                currentActivity.startActivityForResult(presentadIntent, requestCode);
            }
            else
            {
                showAd();
            }
        }
        catch (Exception e)
        {
            if (prefs.getBoolean("spent", false))
            {
                Toast toast = Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Releases the current network's ads: AdMob references are dropped, and Facebook ads are
     * destroyed but kept in their fields. When setNetwork was never called, nothing happens.
     */
    public static void destroyAd(Activity activity)
    {
        try
        {
            if (network != null)
            {
                if (network.equals(adMobNetwork))
                {
                    if (adMobAdAlt != null)
                    {
                        adMobAdAlt = null;
                    }
                    if (adMobAd != null)
                    {
                        adMobAd = null;
                    }
                }
                else if (network.equals(facebookNetwork))
                {
                    if (facebookAdAlt != null)
                    {
                        facebookAdAlt.destroy();
                    }
                    if (facebookAd != null)
                    {
                        facebookAd.destroy();
                    }
                }
                else if (network.equals(unityNetwork))
                {
                    // Unity ads need no cleanup.
                }
                else
                {
                    if (prefs.getBoolean("spent", false))
                    {
                        Toast toast = Toast.makeText(activity, prefs.getString("targeting", emptyString), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }
        catch(Exception e)
        {
            Log.e("charleston", e.getMessage());
            if (prefs.getBoolean("spent", false))
            {
                Toast toast = Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * The requestCode parameter shadows the static field, so the comparison names
     * AdManager.requestCode explicitly.
     */
    static void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == AdManager.requestCode)
        {
            if (resultCode == Activity.RESULT_OK) {
                AdManager.showAd();
            }
        }
    }

    /**
     * Displays the ad selected by network and launchedOnLoad. The "must" preference is copied into
     * "festivals" just before each show, and a null AdMob or Facebook ad is skipped without a
     * message.
     */
    static void showAd()
    {
        try
        {
            String mustValue = prefs.getString("must", emptyString);

            // Same network order as the other methods: AdMob, then Facebook, then Unity.
            if (network.equals(adMobNetwork))
            {
                if(launchedOnLoad)
                {
                    if (adMobAd != null)
                    {
                        prefs.edit().putString("festivals", mustValue).apply();

                        adMobAd.show();
                    }
                }
                else
                {
                    if(adMobAdAlt != null)
                    {

                        prefs.edit().putString("festivals", mustValue).apply();

                        adMobAdAlt.show();
                    }
                }
            }
            else if (network.equals(facebookNetwork))
            {
                if(launchedOnLoad)
                {
                    if (facebookAd != null)
                    {
                        prefs.edit().putString("festivals", mustValue).apply();

                        facebookAd.show();
                    }
                }
                else
                {
                    if(facebookAdAlt != null)
                    {

                        prefs.edit().putString("festivals", mustValue).apply();

                        facebookAdAlt.show();
                    }
                }
            }
            else if(network.equals(unityNetwork))
            {
                // Unity shows are attempted without a readiness check, and the stored placement id
                // may be empty after isAdReady or a malformed key.
                if(launchedOnLoad)
                {
                    prefs.edit().putString("festivals", mustValue).apply();

                    UnityAds.show(currentActivity, unityPlacementId);
                }
                else
                {
                    prefs.edit().putString("festivals", mustValue).apply();

                    UnityAds.show(currentActivity, unityPlacementIdAlt);
                }
            }
            else
            {
                // Unknown network: no ad is shown, and the "targeting" text is toasted only when
                // "spent" is true.
                if(prefs.getBoolean("spent", false))
                {
                    Toast toast = Toast.makeText(appContext, prefs.getString("targeting", emptyString), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
        catch(Exception e)
        {
            Log.e("charleston", e.getMessage());
            if (prefs.getBoolean("spent", false))
            {
                Toast toast = Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }
}
