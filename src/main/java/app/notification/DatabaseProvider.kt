package app.notification

import com.google.android.exoplayer2.database.ExoDatabaseProvider

/**
 * The database ExoPlayer's caches and download index keep their tables in. ExoPlayer 2.14 names
 * its standalone provider ExoDatabaseProvider.
 */
typealias DatabaseProvider = ExoDatabaseProvider
