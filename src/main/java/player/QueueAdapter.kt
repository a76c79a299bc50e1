package player

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.util.getPlaceholderColor
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.garverex.control.R

/**
 * The covers of the session's queue, one page each, for the player's cover pager. A song without
 * cover art shows its placeholder colour.
 */
class QueueAdapter : PagerAdapter() {

    class Item(val id: Long, val mediaId: String, val artUri: String?)

    var items: List<Item> = listOf()

    override fun getCount() = items.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val view = ImageView(container.context)
        val radius = container.resources.getDimensionPixelSize(R.dimen.cover_item_radius)
        if (item.artUri != null) {
            Glide.with(view).load(item.artUri).transform(CenterCrop(), RoundedCorners(radius)).into(view)
        } else {
            view.setBackgroundColor(getPlaceholderColor(container.resources, item.mediaId))
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // Pages are rebuilt after every queue change, since items may have moved.
    override fun getItemPosition(obj: Any) = POSITION_NONE
}
