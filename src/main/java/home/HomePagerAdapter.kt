/*
 * Builds one SongsFragment per HomeTab for a swipeable pager. setTabs supplies the list, which
 * sets the page count, the titles and each page's arguments.
 */
package home

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.garverex.control.ui.songs.SongsFragment

/** One song list page per home tab, in the order of the tabs. */
class HomePagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var tabs: List<HomeTab> = emptyList()

    fun setTabs(tabs: List<HomeTab>) {
        // Replacing the list alone does not refresh the pager; the notify call makes it recount
        // and fetch its pages again.
        this.tabs = tabs
        notifyDataSetChanged()
    }

    override fun getCount() = tabs.size

    override fun getPageTitle(position: Int): CharSequence = context.getString(tabs[position].titleRes)

    override fun getItem(position: Int): Fragment = tabs[position].let {
        SongsFragment.newInstance(it.userId, it.recentlyPlayed, null, it.shared)
    }
}
