/*
 * Room database that declares the app's tables and hands out the DAOs that read and write them.
 * Room implements the abstract DAO getters. folderDao and recentlyPlayedDao are built here by hand
 * over this database, each once, on first use. build opens the file "control.db" through the
 * application context.
 */
package com.garverex.control.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.db.converter.DateConverter
import app.db.converter.MentionsConverter
import app.db.dao.CacheDao
import app.db.dao.CommentDao
import app.db.dao.FolderDao
import app.db.dao.FolderDaoImpl
import app.db.dao.PlaylistDao
import app.db.dao.PlaylistSongDao
import app.db.dao.RecentlyPlayedDao
import app.db.dao.RecentlyPlayedDaoImpl
import app.db.dao.SessionDao
import app.db.dao.SongDao
import app.db.dao.SongListDao
import app.db.dao.UserDao
import app.music.model.ActivityFeedItem
import app.music.model.Collaborator
import app.music.model.Comment
import app.music.model.Folder
import app.music.model.Invitation
import app.music.model.PlaybackPosition
import app.music.model.PlaybackProgress
import app.music.model.Playlist
import app.music.model.PlaylistActivity
import app.music.model.PlaylistSong
import app.music.model.Song
import app.music.model.User

/** The app's local store: the signed-in user's songs, playlists, folders, comments and history. */
@Database(
    entities = [
        Song::class, User::class, Playlist::class, PlaylistSong::class, Collaborator::class,
        Invitation::class, Folder::class, Comment::class, PlaybackProgress::class,
        PlaybackPosition::class, PlaylistActivity::class, ActivityFeedItem::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Converters that Room uses for column types it cannot store as they are.
 */
@TypeConverters(DateConverter::class, MentionsConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun songDao(): SongDao

    abstract fun userDao(): UserDao

    abstract fun commentDao(): CommentDao

    abstract fun playlistDao(): PlaylistDao

    abstract fun playlistSongDao(): PlaylistSongDao

    /**
     * recentDao calls this, so both names reach the same DAO.
     */
    abstract fun recentlySearchedDao(): SongListDao

    abstract fun cacheDao(): CacheDao

    abstract fun sessionDao(): SessionDao

    fun recentDao(): SongListDao = recentlySearchedDao()

    /**
     * Lazy, so the implementation is made when folderDao is first called and is reused after that.
     */
    private val folderDao by lazy { FolderDaoImpl(this) }

    private val recentlyPlayedDao by lazy { RecentlyPlayedDaoImpl(this) }

    fun folderDao(): FolderDao = folderDao

    fun recentlyPlayedDao(): RecentlyPlayedDao = recentlyPlayedDao

    companion object {
        /**
         * JvmStatic lets Java call AppDatabase.build directly. With
         * fallbackToDestructiveMigration, a version change that has no migration drops and
         * recreates the tables, so the stored rows are lost. Using the application context keeps
         * the database from holding on to a shorter-lived context.
         */
        @JvmStatic
        fun build(context: Context): AppDatabase =
            Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "control.db")
                .fallbackToDestructiveMigration()
                .build()
    }
}
