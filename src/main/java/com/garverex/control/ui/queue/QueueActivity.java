/*
 * Hosts the queue screen: createFragment returns a new QueueFragment each time it is called, and
 * that fragment supplies the screen's content.
 */
package com.garverex.control.ui.queue;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.queue.QueueFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import app.base.BaseActivity;

public final class QueueActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public QueueActivity() {
    }

    @Override
    protected Fragment createFragment() {
        return (Fragment)(new QueueFragment());
    }
}
