/*
 * Shows a screen of eight image-and-text tiles filled from the "firefly" preferences, and handles
 * a share menu item and an ad check. onCreate reads its string fields and copies "serpent" into
 * "festivals". It then fills the views and wires each image to openStoreLink with its own tag key.
 * After that it parses an AppConfig from "brushes" and may preload an ad through AdManager.
 * openStoreLink and the share action both depend on the prefixes loaded in onCreate, so they rely
 * on onCreate having run. onActivityResult forwards every result to AdManager.
 */
package com.zenvidor.purplebackgrounds.purplepictureapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class fateh extends Activity {
    SharedPreferences prefs;
    /**
     * Each of these is set once in onCreate from "firefly", with emptyValue as the default for a
     * missing key.
     */
    String linkPrefix,key,emptyValue,marketPrefix,hurry,webPrefix,mimeType,storePackage,previousValue,serpentValue;
    SharedPreferences.Editor editor;
    /**
     * Does the same thing as the R.id.tori button. The single View parameter matches the signature
     * that Android's XML onClick attribute requires.
     */
    public void exits(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById call below, because the views exist only after the
        // layout is inflated.
        setContentView(R.layout.banners);
        ((Button)findViewById(R.id.tori)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing key returns emptyValue. A text view then shows blank text, and a link is just
        // the bare prefix.
        prefs = getSharedPreferences("firefly", Context.MODE_PRIVATE);
        emptyValue = "";
        serpentValue = prefs.getString("serpent",emptyValue);

        key = prefs.getString("carter",emptyValue);
        marketPrefix = prefs.getString("bashir",emptyValue);
        webPrefix = prefs.getString("mahabala",emptyValue);

        linkPrefix = prefs.getString("vanity",emptyValue);
        hurry = prefs.getString("hurry",emptyValue);
        storePackage = prefs.getString("mandin",emptyValue);
        mimeType = prefs.getString("jashun",emptyValue);
        previousValue = prefs.getString("prev",emptyValue);

        // Writes to the same "firefly" file that prefs reads. apply() saves in the background, so
        // the write returns before it reaches storage.
        getSharedPreferences("firefly", MODE_PRIVATE).edit().putString("festivals", serpentValue).apply();

        ((TextView)findViewById(R.id.alaska)).setText(prefs.getString("instinct",emptyValue));
        ((TextView)findViewById(R.id.pesticides)).setText(prefs.getString("springer",emptyValue));
        // Each of the eight blocks follows the same pattern: a title from its own key, a second
        // text view showing the shared "origin" value, and an image whose tap opens the store link
        // for its own key. The tag is read when the image is tapped, not here, so a preference
        // changed after onCreate is still picked up.
        ImageView img1 = (ImageView)findViewById(R.id.everett);
        ((TextView)findViewById(R.id.wallet)).setText(prefs.getString("origin",emptyValue));
        img1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                openStoreLink(fateh.this,prefs.getString("talib",emptyValue));
            }
        });

        ((TextView)findViewById(R.id.elemental)).setText(prefs.getString("jenny",emptyValue));
        ImageView img2 = (ImageView)findViewById(R.id.insider);
        ((TextView)findViewById(R.id.devdutta)).setText(prefs.getString("origin",emptyValue));
        img2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                openStoreLink(fateh.this,prefs.getString("boiler",emptyValue));
            }
        });

        ((TextView)findViewById(R.id.special)).setText(prefs.getString("bankebihari",emptyValue));
        ImageView img3 = (ImageView)findViewById(R.id.green);
        ((TextView)findViewById(R.id.liberation)).setText(prefs.getString("origin",emptyValue));
        img3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                openStoreLink(fateh.this,prefs.getString("footjob",emptyValue));
            }
        });

        ((TextView)findViewById(R.id.bosnia)).setText(prefs.getString("ways",emptyValue));
        ImageView img4 = (ImageView)findViewById(R.id.faint);
        ((TextView)findViewById(R.id.ruins)).setText(prefs.getString("origin",emptyValue));
        img4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                openStoreLink(fateh.this,prefs.getString("exchange",emptyValue));
            }
        });

        ((TextView)findViewById(R.id.plump)).setText(prefs.getString("suffers",emptyValue));
        ImageView img5 = (ImageView)findViewById(R.id.madrid);
        ((TextView)findViewById(R.id.adhikara)).setText(prefs.getString("origin",emptyValue));
        img5.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                openStoreLink(fateh.this,prefs.getString("retains",emptyValue));
            }
        });

        ((TextView)findViewById(R.id.catholic)).setText(prefs.getString("prohibits",emptyValue));
        ImageView img6 = (ImageView)findViewById(R.id.poole);
        ((TextView)findViewById(R.id.keeper)).setText(prefs.getString("origin",emptyValue));
        img6.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                openStoreLink(fateh.this,prefs.getString("wealthy",emptyValue));
            }
        });

        ((TextView)findViewById(R.id.publishers)).setText(prefs.getString("muse",emptyValue));
        ImageView img7 = (ImageView)findViewById(R.id.swami);
        ((TextView)findViewById(R.id.rely)).setText(prefs.getString("origin",emptyValue));
        img7.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                openStoreLink(fateh.this,prefs.getString("cornwall",emptyValue));
            }
        });

        ((TextView)findViewById(R.id.went)).setText(prefs.getString("cooke",emptyValue));
        ImageView img8 = (ImageView)findViewById(R.id.similarly);
        ((TextView)findViewById(R.id.woodlands)).setText(prefs.getString("origin",emptyValue));
        img8.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                openStoreLink(fateh.this,prefs.getString("circular",emptyValue));
            }
        });
        ((RelativeLayout)findViewById(R.id.mainLL)).setBackgroundColor(Color.BLACK);

        // "brushes" holds an AppConfig as JSON. Gson matches JSON keys to AppConfig's field names.
        String serialData = prefs.getString("brushes",emptyValue);
        Gson gson = new Gson();
        // Gson fills only the fields whose names appear as JSON keys. Absent keys leave String
        // fields null and long fields 0, which is why adventures41 is checked for null next.
        AppConfig appConfig = gson.fromJson(serialData, AppConfig.class);
        // Turns null into an empty string so AdRule always gets a non-null value.
        if(appConfig.adventures41==null){
            appConfig.adventures41="";
        }

        // Runs before AdRule is built and before the checks below call AdManager with key.
        AdManager.init(this);

        AdRule adRule = new AdRule(appConfig.adventures41);

        // Only the last branch acts. setNetwork and preloadAd run only when both counts for key are below
        // AdRule's limits, "listed" is below 1, "pollen" is true and shouldShowAd() returns true. Each
        // empty branch ends the chain, so their order decides which check short-circuits first.
        if (AdManager.getScamCount(this, key) >= adRule.countLimit || AdManager.getCurryCount(this, key) >= adRule.clickLimit) {
        } else if (prefs.getLong("listed", 0) >=1) {
        } else if (!prefs.getBoolean("pollen", false)) {
        } else if(AdManager.shouldShowAd(this, key, adRule.starts, adRule.minimumCount, adRule.limit)){
            // Runs before preloadAd, so the network chosen by the rule is already set when the
            // preload starts.
            AdManager.setNetwork(adRule.network);
            AdManager.preloadAd(adRule.adUnitId, this, adRule.durationLimit, key);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.demand, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The shared text is webPrefix followed directly by the package name. For example, prefix
        // "X" and package "com.a" give "Xcom.a". The MIME type comes from "jashun".
        if (id == R.id.action_share) {
            Intent msg = new Intent();
            msg.setAction(Intent.ACTION_SEND);
            msg.putExtra(Intent.EXTRA_TEXT, webPrefix + getPackageName());
            msg.setType(mimeType);
            startActivity(msg);
            return true;
        }

        // Any other menu item falls through to the default Activity handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Opens the link in the target package's app if it handles it, otherwise as a regular view intent.
    public void openStoreLink(Context context, String tag) {
        // The tag is appended straight to marketPrefix, so any separator must already be part of the
        // stored prefix.
        Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(marketPrefix + tag));
        // queryIntentActivities returns every activity that can handle the view intent, in
        // whatever order the system reports.
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> appList = pm.queryIntentActivities(openURL, 0);
        boolean success = false;
        // The first matching activity from storePackage is launched and the loop stops there.
        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo info = appList.get(i);
            // An empty storePackage never matches a real package name, so in that case the web
            // fallback below always runs.
            if (info.activityInfo.applicationInfo.packageName.equals(storePackage)) {
                ComponentName name=new ComponentName(
                        info.activityInfo.applicationInfo.packageName,
                        info.activityInfo.name);

                // NEW_TASK lets this start from any Context, since the method takes a Context and
                // not an Activity. CLEAR_TOP removes any activities above the target if it already
                // runs in that task.
                openURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openURL.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                openURL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Pinning the component sends the intent straight to the matched activity, so no
                // app chooser is shown.
                openURL.setComponent(name);
                context.startActivity(openURL);
                success = true;
                break;
            }
        }
        // Reached when no activity from storePackage was found, including the case where appList
        // is empty.
        if (!success) {
            // The fallback link is built from webPrefix, not marketPrefix, and the system picks the
            // handler.
            Intent openRegularURL = new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix + tag));
            context.startActivity(openRegularURL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to AdManager.handleActivityResult. super is not called here.
        AdManager.handleActivityResult(requestCode, resultCode, data);

    }
}
