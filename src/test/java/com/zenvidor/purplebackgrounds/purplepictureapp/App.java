package com.zenvidor.purplebackgrounds.purplepictureapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.unity3d.ads.UnityAds;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Date;
import java.util.Collection;

/** What the tests share: the "firefly" settings, today's count keys, a store app, and fresh ad statics. */
final class App {
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("firefly", Context.MODE_PRIVATE);
    }

    /** Today's count key as AdManager writes it, e.g. key("scam", "primary"). */
    static String key(String prefix, String key) {
        return prefix + new Date(System.currentTimeMillis()).toString().replace("-", "") + key;
    }

    static long count(String prefix, String key) {
        return prefs().getLong(key(prefix, key), 0);
    }

    /** Installs the store app as the handler of one link. */
    static void storeAppHandles(String link) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "Store";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    /** Robolectric keeps static fields between tests: this gives AdManager and the Unity stand-in a fresh start. */
    static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {AdManager.class, UnityAds.class})
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
                    continue;
                field.setAccessible(true);
                if (Collection.class.isAssignableFrom(field.getType()))
                    ((Collection<?>) field.get(null)).clear();
                else
                    field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
            }
    }
}
