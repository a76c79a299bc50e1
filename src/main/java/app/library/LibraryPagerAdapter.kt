/*
 * Pages stay empty until setLibraryData supplies a user id; then the three titled pages appear,
 * each fragment built for that id. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible
 * page.
 */
package app.library

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.garverex.control.R
import com.garverex.control.ui.profile.playlists.UserPlaylistsFragment2
import com.garverex.control.ui.songs.SongsFragment
import ui.albums.AlbumsFragment

/** The library pages: the user's playlists, songs and albums. */
class LibraryPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val titles = listOf(R.string.playlists, R.string.songs, R.string.albums)
    private var libraryData: LibraryData? = null

    fun setLibraryData(libraryData: LibraryData) {
        this.libraryData = libraryData
        // This makes the pager read getCount again, so the pages appear once data arrives.
        notifyDataSetChanged()
    }

    /**
     * With zero pages before data arrives, the pager has no reason to call getItem, whose !! would
     * throw on a null libraryData.
     */
    override fun getCount() = if (libraryData == null) 0 else titles.size

    override fun getPageTitle(position: Int): CharSequence = context.getString(titles[position])

    /**
     * Positions 0 and 1 give playlists and songs; any other position falls to albums, matching the
     * order of titles.
     */
    override fun getItem(position: Int): Fragment {
        val userId = libraryData!!.userId
        return when (position) {
            0 -> UserPlaylistsFragment2.Companion(null).newInstance(userId, true, true)
            1 -> SongsFragment.newInstance(userId, false)
            else -> AlbumsFragment.Companion(null).newInstance(userId)
        }
    }
}
