/*
 * Keeps the icon position under two keys in the default SharedPreferences of the AssistCore
 * context, so the position survives restarts.
 */
package com.nx.main.floatwindow;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nx.assist.AssistCore;

/** PositionStore kept in the default SharedPreferences; handed out by c.a.a.a.a_2.a(PositionStore.class). */
public class PositionStoreImpl implements PositionStore {

    @Override
    public int[] loadPosition() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AssistCore.getContext());
        // A missing key reads as -1, so a position that was never saved loads as {-1, -1}.
        return new int[]{prefs.getInt("key_float_x", -1), prefs.getInt("key_float_y", -1)};
    }

    @Override
    public void savePosition(int x, int y) {
        // Both values go into one edit, so x and y are always stored together; apply writes them
        // to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(AssistCore.getContext()).edit()
                .putInt("key_float_x", x).putInt("key_float_y", y).apply();
    }
}
