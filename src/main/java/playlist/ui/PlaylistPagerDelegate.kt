/*
 * Adapter delegate that shows a PlaylistItem as a fixed-height row holding a tabbed ViewPager.
 * Each row view gets its pager adapter once, wired to the item's playlist and user ids, and the
 * tabs are linked to that pager.
 */
package playlist.ui

import adapter.BaseAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.navigation.ResourceIds
import app.util.TabLayoutUtils
import com.google.android.material.tabs.TabLayout
import com.garverex.control.R

class PlaylistPagerDelegate(
        private val fm: FragmentManager
) : BaseAdapter<PlaylistItem, View>(PlaylistItem::class.java) {

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_add_to_playlist, parent, false)
        val lp = view.layoutParams as RecyclerView.LayoutParams
        // The row height comes from a dimension resource and replaces whatever height the inflated
        // layout declared.
        lp.height = parent.resources.getDimensionPixelSize(R.dimen.playlist_songs_pager_height)
        view.layoutParams = lp
        return view
    }

    override fun bindView(item: PlaylistItem, view: View) {
        val pager = view.findViewById<ViewPager>(ResourceIds.pager)
        // The check is on the view, not the item, so a recycled view that already has an adapter
        // keeps the ids of the first item bound to it.
        if (pager.adapter == null) {
            // Setup runs 100 ms later on the tab layout's message queue, so the pager stays empty
            // until then.
            view.findViewById<TabLayout>(ResourceIds.tabs).postDelayed({
                val ctx = view.context
                val adapter = PlaylistPagerAdapter(ctx, fm).apply {
                    playlistId = item.playlistId
                    userId = item.userId
                }
                pager.adapter = adapter
                view.findViewById<TabLayout>(ResourceIds.tabs).setupWithViewPager(pager)
                val margin = view.resources.getDimensionPixelSize(R.dimen.tab_margin)
                TabLayoutUtils.setTabMargin(view.findViewById(ResourceIds.tabs), margin)
            }, 100)
        }
    }
}
