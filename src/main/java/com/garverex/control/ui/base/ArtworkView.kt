/*
 * Shows one piece of cover art in a frame that holds a single ImageView. Each setter either loads
 * an image path through Glide with a centre crop and rounded corners, or falls back to a bundled
 * drawable or a coloured notes placeholder picked from a seed string. A playlist without its own
 * cover gets a collage built on the IO dispatcher and loaded on the main thread, and the job is
 * kept so a later call can cancel it. The stroke is a foreground drawable on the image, so it only
 * appears on API 23 and later.
 */
package com.garverex.control.ui.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import app.music.model.Album
import app.music.model.Playlist
import app.music.model.SmartPlaylistType
import app.music.model.Song
import app.util.getPlaceholderColor
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.garverex.control.R
import com.garverex.control.data.repository.PlaylistCoverUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A view that displays the artwork of an album, a playlist, a smart playlist or a song,
 * with an optional stroke drawn on top.
 */
class ArtworkView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * The only child; every setter draws into it, so its image, background, foreground and colour
     * filter carry over between calls unless a setter resets them.
     */
    private val artworkImage: ImageView = ImageView(context)

    /**
     * Collage build from the latest setPlaylist call; null until one runs, and not cleared when it
     * finishes.
     */
    private var collageJob: Job? = null

    init {
        artworkImage.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Default background; showColorPlaceholder and setSmartPlaylist replace it, and nothing in
        // this class puts it back.
        artworkImage.setBackgroundResource(R.drawable.bg_artwork)

        // The stroke is on from the start; callers turn it off with setStrokeVisible(false).
        setStrokeVisible(true)

        addView(artworkImage)
    }

    /**
     * Crops to the view's bounds first, then rounds corners by cover_item_radius, so the corners
     * are cut from the cropped bitmap and not from the source image.
     */
    private fun createCoverTransformation(): Transformation<Bitmap> {
        val radius = resources.getDimensionPixelSize(R.dimen.cover_item_radius)
        return MultiTransformation(
            CenterCrop(),
            RoundedCorners(radius)
        )
    }


    /**
     * @param coverUrl           Cover URL to display
     * @param fallbackUrl        Fallback URL. Will be used if cover URL is null
     */
    fun loadArtwork(audioId: String, coverUrl: String?, fallbackUrl: String? = null) {
        // Takes the first non-null URL: with coverUrl null and fallbackUrl set, the fallback is
        // loaded; with both null, nothing goes through Glide and the placeholder is seeded by
        // audioId.
        when {
            coverUrl != null || fallbackUrl != null -> {
                artworkImage.clearColorFilter()
                Glide.with(context)
                    .load(coverUrl ?: fallbackUrl)
                    .transform(createCoverTransformation())
                    .into(artworkImage)
                artworkImage.setColorFilter(null)
            }
            else -> {
                showColorPlaceholder(audioId)
            }
        }
    }

    fun showFolderPlaceholder() {
        artworkImage.setImageResource(R.drawable.ic_folder_default)
    }

    /**
     * Show a note placeholder on a background color derived from the given seed
     */
    private fun showColorPlaceholder(seed: String) {
        val res = resources
        val color = getPlaceholderColor(res, seed)

        // Placeholder notes image
        artworkImage.setImageResource(R.drawable.xml_artwork_default_notes)

        // Apply background color
        val background = GradientDrawable()
        // Same radius dimension as createCoverTransformation, so placeholders and loaded covers
        // share a shape; getDimension keeps the fractional pixels that getDimensionPixelSize
        // rounds.
        background.cornerRadius =
            res.getDimension(R.dimen.cover_item_radius)
        background.setColor(color)
        // Replaces the background set in init for as long as this view stays in use.
        artworkImage.background = background
    }

    fun setAlbum(album: Album) {
        // Without a cover path, pending Glide work on the view is cleared first, so a late load
        // cannot overwrite the title-seeded placeholder.
        if (album.coverImagePath != null) {
            artworkImage.clearColorFilter()
            Glide.with(context)
                .load(album.coverImagePath)
                .transform(createCoverTransformation())
                .into(artworkImage)
        } else {
            // An album is known by its title, which seeds the placeholder colour.
            Glide.with(context).clear(artworkImage)
            showColorPlaceholder(album.title ?: "")
        }
    }

    fun setPlaylist(playlist: Playlist) {
        // Only whether this list is empty is used below; the collage itself is built from
        // playlist.songs.
        val coverUrls = ArrayList<String>()
        for (song in playlist.songs) {
            val coverPath = song.coverImagePath ?: continue
            coverUrls.add(coverPath)
        }

        artworkImage.clearColorFilter()
        // Cancels the collage build from an earlier call; withContext checks for cancellation
        // before its block runs, so a job cancelled by then never loads into this view.
        collageJob?.cancel()

        // Priority is the playlist's own cover, then a collage if at least one song has a cover,
        // then the default playlist drawable; the application context ties these requests to the
        // app's lifecycle rather than a screen's.
        val request = when {
            playlist.coverImagePath != null -> Glide.with(context.applicationContext)
                .load(playlist.coverImagePath)
            coverUrls.isNotEmpty() -> {
                // This branch loads on its own and returns at once, skipping the shared load at
                // the end.
                collageJob = GlobalScope.launch(Dispatchers.IO) {
                    val coverCollage = PlaylistCoverUtils.getCoverFileForSongs(
                        context,
                        playlist.songs
                    )
                    // Glide takes the view on the main thread only.
                    withContext(Dispatchers.Main) {
                        Glide.with(context.applicationContext)
                            .load(coverCollage)
                            .transform(createCoverTransformation())
                            .into(artworkImage)
                    }
                }; return
            }
            else -> Glide.with(context.applicationContext).load(R.drawable.ic_playlist_default)
        }

        // Reached only for the own-cover and default-drawable branches.
        request.transform(createCoverTransformation()).into(artworkImage)
    }

    fun setSmartPlaylist(playlist: SmartPlaylistType) {
        // Smart playlists show a fixed icon with no background and no stroke; the stroke stays off
        // until setStrokeVisible(true) is called again.
        artworkImage.setImageResource(playlist.iconRes)
        artworkImage.background = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            artworkImage.foreground = null
        }
    }

    fun setSong(song: Song) {
        artworkImage.clearColorFilter()

        if (song.coverImagePath != null) {
            // Unlike the other loads, this one skips Glide's default transition.
            Glide.with(context)
                .load(song.coverImagePath)
                .transform(createCoverTransformation())
                .dontAnimate()
                .into(artworkImage)
        } else {
            // Clears pending Glide work first, as setAlbum does, then seeds the placeholder with
            // the audio ID.
            Glide.with(context).clear(artworkImage)
            showColorPlaceholder(seed = song.audioId)
        }
    }

    fun setStrokeVisible(visible: Boolean) {
        // View.foreground exists only from API 23, so on older devices this call neither shows nor
        // removes the stroke.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val foreground = if (visible)
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.bg_artwork_stroke,
                    context.theme
                )
            else null

            artworkImage.foreground = foreground
        }
    }
}
