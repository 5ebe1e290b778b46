// Stand-in for the ad service SDK's preferences helper: saves an edit without blocking.
package com.duapps.ad.base;

import android.content.SharedPreferences;

public class SharedPreferencesCompat {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
