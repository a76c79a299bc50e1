package com.garverex.control.data.repository

import android.content.Context
import app.music.model.PlayQueue
import app.notification.QueueManager
import com.google.gson.Gson

/**
 * The player's state kept between runs: repeat and shuffle modes and the last play queue, in
 * their own preferences file.
 */
class CacheRepository(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getRepeatMode(): Int = prefs.getInt(KEY_REPEAT_MODE, 0)

    fun setRepeatMode(repeatMode: Int) {
        prefs.edit().putInt(KEY_REPEAT_MODE, repeatMode).apply()
    }

    fun getShuffleMode(): Int = prefs.getInt(KEY_SHUFFLE_MODE, 0)

    fun setShuffleMode(shuffleMode: Int) {
        prefs.edit().putInt(KEY_SHUFFLE_MODE, shuffleMode).apply()
    }

    /** Stores the queue as its PlayQueue form (JSON). */
    fun saveQueue(queueManager: QueueManager) {
        prefs.edit().putString(KEY_QUEUE, Gson().toJson(queueManager.toPlayQueue())).apply()
    }

    /** The last saved queue, or null when none was saved. */
    fun loadQueue(): PlayQueue? =
        prefs.getString(KEY_QUEUE, null)?.let { Gson().fromJson(it, PlayQueue::class.java) }

    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val PREFS = "player_state"
        private const val KEY_REPEAT_MODE = "repeat_mode"
        private const val KEY_SHUFFLE_MODE = "shuffle_mode"
        private const val KEY_QUEUE = "queue"
    }
}
