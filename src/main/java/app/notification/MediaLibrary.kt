/*
 * Builds a browsable media tree from song, playlist and recently-played repositories and returns
 * it as MediaBrowserCompat items: a "root" level of categories, then lists of playlists or albums,
 * then playable songs. Media ids are either a bare category name or "CATEGORY/id". loadChildren
 * matches exact category names first and prefixes second. getCategoryItems resolves the same ids
 * to plain song lists instead of items. Each song item records its parent id and index in extras,
 * while search results carry neither.
 */
package app.notification

import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import app.music.model.Album
import app.music.model.Playlist
import app.music.model.Song
import app.util.createArtwork
import app.util.getResourceUri
import com.garverex.control.R
import com.garverex.control.data.repository.PlaylistCoverUtils
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.RecentlyPlayedRepository
import com.garverex.control.data.repository.SongRepository
import kotlinx.coroutines.flow.first

class MediaLibrary(
    private val context: Context,
    private val playlistRepository: PlaylistRepository,
    private val songRepository: SongRepository,
    private val recentlyPlayedRepository: RecentlyPlayedRepository,
) {
    companion object {
    }

    private suspend fun loadRecentlyPlayed(): List<Song> {
        // Only the flow's first emission is taken, so the list is a snapshot and later changes are
        // not observed.
        return recentlyPlayedRepository.getRecentlyPlayedSongs(null).first()
    }

    /**
     * Browsable item with id "PLAYLISTS/<playlistId>" and a pluralised song count as subtitle;
     * selecting it sends that id back into loadChildren's prefix branch.
     */
    private suspend fun createMediaItem(playlist: Playlist): MediaBrowserCompat.MediaItem {
        val description = MediaDescriptionCompat.Builder()
            .setMediaId("${MediaCategory.PLAYLISTS.name}/${playlist.playlistId}")
            .setTitle(playlist.title)
            .setSubtitle(context.resources.getQuantityString(R.plurals.x_songs, playlist.songs.size, playlist.songs.size))
            .apply {
                val artworks = playlist.songs.mapNotNull { it.coverImagePath }
                // A composed cover file is used when at least one song has a cover path; otherwise
                // the default playlist drawable is used.
                if (artworks.isNotEmpty()) {
                    val image = PlaylistCoverUtils.getCoverFileForSongs(context = context, songs = playlist.songs)
                    setIconBitmap(BitmapFactory.decodeFile(image.absolutePath))
                } else {
                    setIconBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.artwork_default_playlist))
                }
            }
            .build()

        return MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)
    }

    /**
     * The album's title, not a separate id, forms the media id. For example, title "Blue" gives
     * "ALBUMS/Blue", and loadChildren later passes "Blue" to getSongsByAlbum.
     */
    private fun Album.toMediaItem(): MediaBrowserCompat.MediaItem {
        val description = MediaDescriptionCompat.Builder()
            .setMediaId("${MediaCategory.ALBUMS.name}/$title")
            .setTitle(title)
            .setSubtitle(artist)
            .apply {
                val cover = coverImagePath
                if (cover != null) {
                    setIconUri(Uri.parse(cover))
                } else {
                    // Without a cover path, artwork is generated from the title, or from an empty
                    // string when the title is null.
                    setIconBitmap(createArtwork(context.resources, title ?: ""))
                }
            }
            .build()
        return MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)
    }

    /**
     * Each extra is added only when its argument is non-null; search passes null for both, so its
     * items carry neither key.
     */
    private fun Song.toMediaItem(parentId: String?, queuePosition: Int?): MediaBrowserCompat.MediaItem {
        val extras = Bundle()
        if (parentId != null) {
            extras.putString("parent_media_id", parentId)
        }
        if (queuePosition != null) {
            extras.putInt("queue_position", queuePosition)
        }
        return MediaBrowserCompat.MediaItem(toMediaDescription(context, extras, true), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
    }

    // Drops the category prefix from a media id.
    private fun String.extractId() = split("/").drop(1).joinToString("/")

    private suspend fun loadAlbums() = songRepository.getAlbums()

    private suspend fun loadPlaylists() = playlistRepository.observePlaylists().first()

    private suspend fun loadSongs() = songRepository.getAllSongs()

    private suspend fun loadAlbumSongs(albumId: String) = songRepository.getSongsByAlbum(albumId)

    private suspend fun loadPlaylistSongs(id: String) = songRepository.getPlaylistSongs(id)

    suspend fun getSongById(id: String) = songRepository.getSongById(id)

    /**
     * Uses startsWith, so "SONGS" and "SONGS/x" both load all songs. The remainder after the first
     * "/" is kept whole: "PLAYLISTS/12/a" looks up playlist "12/a". Unmatched ids give an empty
     * list.
     */
    suspend fun getCategoryItems(parentId: String): List<Song> {
        return when {
            parentId.startsWith(MediaCategory.RECENTLY_PLAYED.name) -> loadRecentlyPlayed()
            parentId.startsWith(MediaCategory.SONGS.name) -> loadSongs()
            parentId.startsWith(MediaCategory.PLAYLISTS.name) -> loadPlaylistSongs(parentId.extractId())
            parentId.startsWith(MediaCategory.ALBUMS.name) -> loadAlbumSongs(parentId.extractId())
            else -> listOf()
        }
    }

    /**
     * Exact names are tested before prefixes, so "PLAYLISTS" lists playlists while "PLAYLISTS/7"
     * lists that playlist's songs. Unrecognised ids return null rather than an empty list.
     */
    suspend fun loadChildren(parentId: String) = when {
        // Lists all four categories in enum declaration order.
        parentId == "root" -> MediaCategory.values().map { MediaBrowserCompat.MediaItem(it.toMediaDescription(context.resources), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE) }
        // The index is the song's position in this returned list and is stored as its
        // queue_position.
        parentId == MediaCategory.RECENTLY_PLAYED.name -> loadRecentlyPlayed().mapIndexed { index, it -> it.toMediaItem(parentId, index) }
        parentId == MediaCategory.SONGS.name -> loadSongs().mapIndexed { index, it -> it.toMediaItem(parentId, index) }
        parentId == MediaCategory.PLAYLISTS.name -> loadPlaylists().map { createMediaItem(it) }
        parentId == MediaCategory.ALBUMS.name -> loadAlbums().map { it.toMediaItem() }
        parentId.startsWith(MediaCategory.PLAYLISTS.name) -> loadPlaylistSongs(parentId.extractId()).mapIndexed { index, it -> it.toMediaItem(parentId, index) }
        parentId.startsWith(MediaCategory.ALBUMS.name) -> loadAlbumSongs(parentId.extractId()).mapIndexed { index, it -> it.toMediaItem(parentId, index) }
        else -> null
    }

    /**
     * Asks the repository for at most 100 matches.
     */
    suspend fun search(query: String) = songRepository.searchSongs(query, 100).map { it.toMediaItem(null, null) }

    /**
     * Each constant's name is its media id, so renaming a constant changes the ids that
     * loadChildren and getCategoryItems match against.
     */
    enum class MediaCategory(
        private val titleRes: Int,
        private val iconRes: Int,
    ) {
        RECENTLY_PLAYED(
            titleRes = R.string.recently_played,
            iconRes = R.drawable.ic_auto_home,
        ),
        SONGS(
            titleRes = R.string.songs,
            iconRes = R.drawable.ic_auto_songs,
        ),
        PLAYLISTS(
            titleRes = R.string.playlists,
            iconRes = R.drawable.ic_auto_playlists,
        ),
        ALBUMS(
            titleRes = R.string.albums,
            iconRes = R.drawable.ic_auto_albums,
        );

        /**
         * Builds a description with only an id, a localised title and an icon URI.
         */
        fun toMediaDescription(resources: Resources): MediaDescriptionCompat {
            return MediaDescriptionCompat.Builder()
                .setMediaId(name)
                .setTitle(resources.getString(titleRes))
                .setIconUri(getResourceUri(resources, iconRes))
                .build()
        }
    }
}
