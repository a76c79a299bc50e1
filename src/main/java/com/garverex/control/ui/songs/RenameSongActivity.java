package com.garverex.control.ui.songs;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import songs.RenameSongFragment;

/**
 * Hosts RenameSongFragment; the song menu starts it with "audio_id" and "song_title".
 */
public final class RenameSongActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected Fragment createFragment() {
        return new RenameSongFragment();
    }
}
