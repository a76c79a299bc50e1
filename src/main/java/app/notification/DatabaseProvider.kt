package app.notification

import android.content.Context
import com.google.android.exoplayer2.database.ExoDatabaseProvider

/**
 * The database ExoPlayer's caches keep their index in (ExoPlayer's standalone provider, which
 * ExoPlayer 2.14 names ExoDatabaseProvider).
 */
class DatabaseProvider(context: Context) :
    com.google.android.exoplayer2.database.DatabaseProvider by ExoDatabaseProvider(context)
