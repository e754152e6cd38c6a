package com.zenvidor.purplebackgrounds.purplepictureapp;

import com.unity3d.ads.UnityAds;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/** Robolectric keeps static fields between tests: this gives AdManager and the Unity stand-in a fresh start. */
final class Ads {
    static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {AdManager.class, UnityAds.class})
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || field.isEnumConstant())
                    continue;
                field.setAccessible(true);
                if (Collection.class.isAssignableFrom(field.getType()))
                    ((Collection<?>) field.get(null)).clear();
                else
                    field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
            }
    }
}
