/*
 * Runs a dialog screen whose texts, button labels and offer ids all come from the "firefly"
 * preferences, with limits taken from a JSON config stored under "brushes". onCreate decides
 * whether to show a rating prompt and whether to preload the primary and secondary offers through
 * AdManager, each gated by an AdRule built from that config. The launch button opens a store page,
 * a link or the fateh screen, the confirm button runs the secondary offer, and the close button
 * finishes. A state string under "festivals" is written before the screen is left; onResume reads
 * it to decide whether to stay open, and onResume and onDestroy reset it to idleState.
 */
package com.zenvidor.purplebackgrounds.purplepictureapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

public class crush extends Activity
{
    String storePackage;
    String blank;
    String idleState;
    String primaryOffer;
    String returnState;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Because readAgain is false, the defaults in R.xml.firefly are written into the "firefly"
        // file only the first time, so every getString below sees either a stored value or that
        // default.
        PreferenceManager.setDefaultValues(this, "firefly", Context.MODE_PRIVATE, R.xml.firefly, false);

        // Reset on each creation so the first onResume after onCreate counts as 1 and is skipped
        // there.
        resume=0;
        config = new AppConfig();
        prefs = getSharedPreferences("firefly", Context.MODE_PRIVATE);
        idleState = prefs.getString("diecast", "");
        primaryOffer = prefs.getString("muwafaq", "");
        secondaryOffer = prefs.getString("sukumar", "");
        returnState = prefs.getString("heartland", "");
        checkState = prefs.getString("must", "");
        marketState = prefs.getString("acintya", "");

        rateKey = prefs.getString("javascript", "");
        primaryPilot = prefs.getString("amplified", "");
        secondaryPilot = prefs.getString("cute", "");
        storePackage = prefs.getString("mandin", "");
        blank = "";

        identifierValue = prefs.getString("identifier", "");
        pranavValue = prefs.getString("pranav", "");
        muchValue = prefs.getString("much", "");
        capturesValue = prefs.getString("captures", "");
        clusteringValue = prefs.getString("clustering", "");
        shippingValue = prefs.getString("shipping", "");
        tumorValue = prefs.getString("tumor", "");
        marketPrefix = prefs.getString("bashir", "");
        webPrefix = prefs.getString("mahabala", "");
        linkPrefix = prefs.getString("vanity", "");
        hurryValue = prefs.getString("hurry", "");
        flagsDefault = prefs.getString("engineers", "");
        expectedVista = prefs.getString("italicized", "");
        // Reads "dhananjay", and when it is absent falls back to the string under "engineers".
        // Integer.parseInt throws NumberFormatException if the chosen text is empty or not an
        // integer, for example "0x10".
        intentFlags = Integer.parseInt(prefs.getString("dhananjay", flagsDefault));

        SharedPreferences.Editor settings = getSharedPreferences("firefly", Context.MODE_PRIVATE).edit();
        // Starts each creation in idleState, which onResume treats as a reason to stay open.
        settings.putString("festivals", idleState);
        settings.apply();

        String CDSValues_String = prefs.getString("brushes", ""); // "" is empty string if value is missing
        Gson gson = new Gson();
        // The whole config is read again from "brushes" wherever it is needed, so each reader sees
        // the stored JSON as it is at that moment.
        AppConfig CDSValues = gson.fromJson(CDSValues_String, AppConfig.class);
        // Counters are cached in fields here. Only listedCount and ronaldCount are later kept in
        // step with their stored values; the others stay as read at creation.
        arunaroonCount = prefs.getLong("arunaroon", 0);
        walthamCount = prefs.getLong("waltham", 0);

        whereCount = prefs.getLong("where", 0);
        variantsCount = prefs.getLong("variants", 0);
        angryCount = prefs.getLong("angry", 0);
        listedCount = prefs.getLong("listed", 0);
        ronaldCount = prefs.getLong("ronald", 0);

        setContentView(R.layout.injured);

        launchButton = (Button) findViewById(R.id.tattoos);
        launchButton.setText(prefs.getString("aiman", ""));
        confirmButton = (Button) findViewById(R.id.food);
        confirmButton.setText(prefs.getString("subhash", ""));

        launchButton.setOnClickListener(new LaunchOnClick());

        confirmButton.setOnClickListener(new ConfirmOnClick());

        Button closeButton = (Button)  findViewById(R.id.storey);
        RatingBar ratingBar = (RatingBar)  findViewById(R.id.temp);
        // Hidden by default and made visible only in the rating branch below.
        ratingBar.setVisibility(View.GONE);

        closeButton.setOnClickListener(new FinishOnClick());

        // AdRule splits its argument, so a null field becomes "", which yields all-zero limits and
        // empty strings.
        if (CDSValues.adventures31 == null)
            CDSValues.adventures31 = "";

        AdManager.init(this);

        AdRule p = new AdRule(CDSValues.adventures31);

        boolean primaryDue;
        // primaryDue needs both primaryOffer counts below the adventures31 limits, nothing recorded
        // under "listed", "pollen" set and shouldShowAd agreeing. With all-zero limits from a short or
        // malformed string, the first two tests pass only for negative counts.
        if ((AdManager.getScamCount(this, primaryOffer) < p.countLimit) && (AdManager.getCurryCount(this, primaryOffer) < p.clickLimit)
                && (prefs.getLong("listed", 0) < 1)  && prefs.getBoolean("pollen", false)
                && (AdManager.shouldShowAd(this, primaryOffer, p.starts, p.minimumCount, p.limit)))
            primaryDue = true;
        else
            primaryDue = false;

        // The rating prompt needs no count yet for rateKey, the primary offer not due, no "listed"
        // visit and fewer than five "ronald" prompts. Otherwise the "evaluating" text is shown
        // instead.
        if ((AdManager.getScamCount(this, rateKey) == 0) && !primaryDue && (listedCount < 1) && (ronaldCount < 5))
        {
            TextView text = (TextView) findViewById(R.id.camino);
            text.setText(prefs.getString("mania", ""));

            ratingBar.setVisibility(View.VISIBLE);

            CDSValues_String = prefs.getString("brushes", ""); // "" is empty string if value is missing
            gson = new Gson();
            CDSValues = gson.fromJson(CDSValues_String, AppConfig.class);

            if (CDSValues.adventures32 == null)
                CDSValues.adventures32 = "";

            // Built and discarded; only the reparsed CDSValues matters for what follows.
            new AdRule(CDSValues.adventures32);
            RelativeLayout.LayoutParams params;
            // && binds tighter than ||, so this reads as (A && B && C) || (D && E). For example,
            // with where+variants = 16 and arunaroon+waltham = 2, the second group alone passes,
            // whatever "pollen" and vista hold.
            if (((!prefs.getBoolean("pollen", false)) || (AdManager.getScamCount(this, rateKey) == 0))
                    && ((arunaroonCount + walthamCount) > (CDSValues.birthdays))
                    && (CDSValues.vista.equals(expectedVista))
                    || (((whereCount + variantsCount) > 15) && ((arunaroonCount + walthamCount) > 1)))
            {
                // Hide the second button and center the remaining one
                Button hiddenButton = (Button) findViewById(R.id.food);
                hiddenButton.setVisibility(View.GONE);

                launchButton = (Button) findViewById(R.id.tattoos);
                params = (RelativeLayout.LayoutParams) launchButton.getLayoutParams();
                // A rule value of 0 removes ALIGN_PARENT_RIGHT, and RelativeLayout.TRUE sets
                // CENTER_IN_PARENT, which moves the remaining button to the middle.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                launchButton.setLayoutParams(params);

                edit = prefs.edit();
                // Counted both in preferences and in ronaldCount. After five such prompts the
                // ronaldCount < 5 test fails and the rating branch no longer runs.
                edit.putLong("ronald", 1 + prefs.getLong("ronald", 0));
                edit.apply();
                prefs = getSharedPreferences("firefly", Context.MODE_PRIVATE);
                ronaldCount++;
            }
        }
        else
        {
            TextView text = (TextView) findViewById(R.id.camino);
            text.setText(prefs.getString("evaluating", ""));

        }

        TextView dialogText = (TextView) findViewById(R.id.argentine);
        dialogText.setText(prefs.getString("music", ""));

        dialogText = (TextView) findViewById(R.id.wing);
        dialogText.setText(prefs.getString("maggie", ""));

        // The primary offer is preloaded with its durationLimit, which startAdFlow in
        // ConfirmOnClick passes for the secondary offer as well.
        if (primaryDue)
        {
            AdManager.setNetwork(p.network);
            AdManager.preloadAd(p.adUnitId, this, p.durationLimit, primaryOffer);
        }

        // CDSValues is the object from the reparse if the rating branch ran, otherwise the first
        // one. Either way adventures32 must be non-null before AdRule splits it.
        if (CDSValues.adventures32 == null)
            CDSValues.adventures32 = "";

        p = new AdRule(CDSValues.adventures32);
        // Unlike the primary offer, this check does not consult shouldShowAd.
        if ((AdManager.getScamCount(this, secondaryOffer) < p.countLimit) && (AdManager.getCurryCount(this, secondaryOffer) < p.clickLimit)
                && (prefs.getLong("listed", 0) < 1) && (prefs.getBoolean("pollen", false)))
        {
            AdManager.setNetwork(p.network);
            AdManager.preloadAdWithExpiry(p.adUnitId, this, secondaryOffer);
        }

    }
    //class used to designate what button click will do
    class LaunchOnClick implements View.OnClickListener
    {

        /**
         * Parsed once when the listener is built in onCreate, so a later change to "brushes" is
         * not seen by clicks on this screen instance.
         */
        AppConfig CDSValues;

        public LaunchOnClick(){
            String CDSValues_String = prefs.getString("brushes", ""); // "" is empty string if value is missing
            Gson gson = new Gson();
            CDSValues = gson.fromJson(CDSValues_String, AppConfig.class);
        }

        @Override
        public void onClick(View v)
        {
            // Same rating gate as in onCreate, checked against the cached listedCount and
            // ronaldCount rather than the stored values.
            if (((AdManager.getScamCount(crush.this, rateKey) == 0) && (listedCount < 1) && (ronaldCount < 5))) {

                try {
                    // The visit is counted only if openStoreLink returns normally. If its web fallback
                    // throws ActivityNotFoundException, the activity finishes with nothing
                    // recorded.
                    openStoreLink(crush.this, crush.this.getPackageName());
                    edit = prefs.edit();
                    edit.putLong("listed", 1 + prefs.getLong("listed", 0));
                    edit.apply();
                    prefs = getSharedPreferences("firefly", Context.MODE_PRIVATE);

                    listedCount = listedCount + 1;
                } catch (ActivityNotFoundException ex) {
                    finish();

                }

            }
            else if ((((arunaroonCount + walthamCount)%2) == 0)  && (CDSValues.pilot.toLowerCase().equals(primaryPilot))
                    || (CDSValues.pilot.toLowerCase().equals(secondaryPilot)))
            {
                // Reached when (arunaroon+waltham is even and the config pilot, lowercased, equals
                // primaryPilot) or it equals secondaryPilot. For example, a sum of 3 with a
                // primaryPilot match falls through to fateh. The target is linkPrefix followed by
                // the "scissors" value.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((linkPrefix) + prefs.getString("scissors", "")));
                // intentFlags comes from "dhananjay" or "engineers" as parsed in onCreate.
                intent.addFlags(intentFlags);
                try {
                    SharedPreferences.Editor settings = getSharedPreferences("firefly", Context.MODE_PRIVATE).edit();
                    // Stored before leaving. If marketState equals none of returnState, checkState
                    // or idleState, the next onResume leaves keepOpen false and finishes.
                    settings.putString("festivals", marketState);
                    settings.apply();
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ex) {
                    finish();

                }
            }
            else {
                // Any remaining click opens the fateh screen without changing "festivals".
                startActivity(new Intent( crush.this, fateh.class));

            }

        }
    }

    /**
     * Runs the secondary offer only when its limits, "listed", "pollen" and shouldShowAd all allow it
     * and AdManager.isAdReady is true; every other path closes the screen.
     */
    class ConfirmOnClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            String CDSValues_String = prefs.getString("brushes", ""); // "" is empty string if value is missing
            Gson gson = new Gson();
            AppConfig CDSValues = gson.fromJson(CDSValues_String, AppConfig.class);

            if (CDSValues.adventures32 == null)
                CDSValues.adventures32 = "";

            // Parsed fresh on each click, so the limits match what "brushes" holds at click time.
            AdRule p = new AdRule(CDSValues.adventures32);

            if ((AdManager.getScamCount(crush.this, secondaryOffer) < p.countLimit)
                    && (AdManager.getCurryCount(crush.this, secondaryOffer) < p.clickLimit)
                    && (prefs.getLong("listed", 0) < 1) && (prefs.getBoolean("pollen", false))
                    && (AdManager.shouldShowAd(crush.this, secondaryOffer, p.starts, p.minimumCount, p.limit)))
            {
                if (AdManager.isAdReady(crush.this))
                    AdManager.startAdFlow(crush.this, p.durationLimit, secondaryOffer);
                else
                    finish();
            }
            else
                finish();
        }
    }

    AppConfig config;
    /**
     * Shared by onCreate and LaunchOnClick. Each use takes a new editor and applies it right away.
     */
    SharedPreferences.Editor edit;
    Button launchButton;
    @Override
    protected void onDestroy()
    {
        // Resets the state so a later launch does not inherit the value last written before
        // leaving.
        SharedPreferences.Editor settings = getSharedPreferences("firefly", Context.MODE_PRIVATE).edit();
        settings.putString("festivals", idleState);
        settings.apply();
        super.onDestroy();
    }
    Button confirmButton;
    String secondaryOffer;
    /**
     * Number of onResume calls since the last onCreate.
     */
    long resume;
    @Override
    protected void onResume()
    {
        super.onResume();
        // A value of 1 is the resume that follows onCreate and does nothing. From 2 on, the screen
        // is returning from something it started and checks the stored state.
        resume=resume+1;
        if (resume > 1)
        {
            boolean keepOpen = false;

            if (resume > 1)
            {
                // returnState or idleState set keepOpen. checkState sets it only when AdManager.adId
                // equals primaryOffer. Any other stored value leaves it false.
                if (getSharedPreferences("firefly", Context.MODE_PRIVATE).getString("festivals", "").equals(returnState))
                    keepOpen = true;

                else if (getSharedPreferences("firefly", Context.MODE_PRIVATE).getString("festivals", "").equals(checkState))
                {
                    if (AdManager.adId.equals(primaryOffer))
                        keepOpen = true;

                    else if (AdManager.adId.equals(secondaryOffer))
                        keepOpen = false;
                    else
                        keepOpen = false;
                }
                else if (getSharedPreferences("firefly", Context.MODE_PRIVATE).getString("festivals", "").equals(idleState))
                {
                    keepOpen = true;
                }

            }
            // On staying open, the secondary offer is preloaded again under the same limits as in
            // onCreate, but without shouldShowAd.
            if (keepOpen)
            {
                String CDSValues_String = prefs.getString("brushes", ""); // "" is empty string if value is missing
                Gson gson = new Gson();
                AppConfig CDSValues = gson.fromJson(CDSValues_String, AppConfig.class);

                if (CDSValues.adventures32 == null)
                    CDSValues.adventures32 = "";


                AdRule p = new AdRule(CDSValues.adventures32);

                if ((AdManager.getScamCount(this, secondaryOffer) < p.countLimit)
                        && (AdManager.getCurryCount(this, secondaryOffer) < p.clickLimit)
                        && (prefs.getLong("listed", 0) < 1) && (prefs.getBoolean("pollen", false))) {
                    boolean preload = false;
                    // If AdManager.isAdReady is false, the offer runs directly. If it is true, the offer
                    // runs only when AdManager.expiresKey differs from secondaryOffer, after AdManager.destroyAd.
                    if (AdManager.isAdReady(this))
                    {
                        if (!AdManager.expiresKey.equals(secondaryOffer))
                        {
                            AdManager.destroyAd(this);
                            preload = true;
                        }
                        else
                            preload = false;
                    }
                    else
                        preload = true;

                    if (preload) {
                        AdManager.setNetwork(p.network);
                        AdManager.preloadAdWithExpiry(p.adUnitId, this, secondaryOffer);
                    }
                }
            }
            // Both branches write idleState, so a stored state decides a single return only and
            // the next return starts from idleState.
            if (!keepOpen) {
                SharedPreferences.Editor settings = getSharedPreferences("firefly", Context.MODE_PRIVATE).edit();
                settings.putString("festivals", idleState);
                settings.apply();
                finish();
            }
            else {
                SharedPreferences.Editor settings = getSharedPreferences("firefly", Context.MODE_PRIVATE).edit();
                settings.putString("festivals", idleState);
                settings.apply();
            }
        }

    }
    class FinishOnClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            finish();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results go to AdManager.handleActivityResult only; super is not called.
        AdManager.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up every activity that can view marketPrefix + packageName and launches the first one
     * whose package equals storePackage explicitly, with new-task, reset-if-needed and clear-top
     * flags. If none matches, it opens webPrefix + packageName instead. That second startActivity
     * can throw ActivityNotFoundException, which LaunchOnClick catches.
     */
    public void openStoreLink(Context context, String packageName)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((marketPrefix) + packageName));

        PackageManager pm = context.getPackageManager();
        // Flags 0 means no match filter, so every resolvable activity is listed. An empty list
        // goes straight to the web fallback.
        List activities = pm.queryIntentActivities(intent, 0);
        boolean isIntentSafe = false;

        // Prefer the configured store app when it can handle the link
        for (Iterator it = activities.iterator(); it.hasNext(); )
        {
            ResolveInfo element = (ResolveInfo) it.next();
            if (element.activityInfo.applicationInfo.packageName.equals(storePackage))
            {
                ActivityInfo main = element.activityInfo;
                ComponentName component = new ComponentName(main.applicationInfo.packageName, main.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(component);
                context.startActivity(intent);
                isIntentSafe = true;
                break;
            }
        }

        if (!isIntentSafe)
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix + packageName)));

    }

    String muchValue;

    String tumorValue;
    String rateKey;
    String webPrefix;
    String linkPrefix;
    String marketPrefix;
    String pranavValue;
    String shippingValue;
    String capturesValue;
    long arunaroonCount;
    String clusteringValue;
    long walthamCount;
    long whereCount;
    long variantsCount;

    String identifierValue;

    long angryCount;
    long listedCount;
    long ronaldCount;

    String primaryPilot;
    String secondaryPilot;

    private InterstitialAd interstitialAd;

    String hurryValue;
    String flagsDefault;
    /**
     * Added to the link intent in LaunchOnClick.
     */
    int intentFlags;
    String expectedVista;
    String checkState;
    String marketState;
}
