/*
 * Cancels every WorkManager job tagged "upload" on any broadcast it receives; the intent's action
 * and extras are not read.
 */
package com.garverex.control.service.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkManager;

/** Broadcast receiver which cancels the song upload work. */
public final class CancelSongUploadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WorkManager.getInstance(context).cancelAllWorkByTag("upload");
    }
}
