package com.garverex.control.data.repository

import android.content.Context
import app.music.model.PlayQueue
import app.notification.QueueManager
import com.google.gson.Gson

/**
 * What the player keeps between runs, in private preferences: the repeat and shuffle modes and
 * the play queue. clear() forgets all of it.
 */
class CacheRepository(context: Context) {
    private val preferences = context.getSharedPreferences("player_cache", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getRepeatMode() = preferences.getInt(KEY_REPEAT_MODE, 0)

    fun setRepeatMode(mode: Int) = preferences.edit().putInt(KEY_REPEAT_MODE, mode).apply()

    fun getShuffleMode() = preferences.getInt(KEY_SHUFFLE_MODE, 0)

    fun setShuffleMode(mode: Int) = preferences.edit().putInt(KEY_SHUFFLE_MODE, mode).apply()

    fun saveQueue(queueManager: QueueManager) =
        preferences.edit().putString(KEY_QUEUE, gson.toJson(queueManager.toPlayQueue())).apply()

    /**
     * The last saved queue, or null when none was saved.
     */
    fun loadQueue(): PlayQueue? =
        preferences.getString(KEY_QUEUE, null)?.let { gson.fromJson(it, PlayQueue::class.java) }

    fun clear() = preferences.edit().clear().apply()

    companion object {
        private const val KEY_REPEAT_MODE = "repeat_mode"
        private const val KEY_SHUFFLE_MODE = "shuffle_mode"
        private const val KEY_QUEUE = "queue"
    }
}
