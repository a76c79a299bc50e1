/*
 * Turns a SummaryItem into the single line of text in its row, formatting the song count, the
 * duration and the byte size.
 */
package delegates

import adapter.BaseAdapter
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import app.items.SummaryItem
import com.garverex.control.R

/**
 * Binds the summary row under a song list: count, total minutes and total size.
 */
class StaticItemDelegate : BaseAdapter<SummaryItem, View>(SummaryItem::class.java) {

    override fun getLayoutRes(): Int = R.layout.item_songs_summary

    override fun bindView(item: SummaryItem, view: View) {
        val resources = view.resources
        // A duration of 185 gives 3 minutes, with the remainder dropped. The count both picks the
        // plural form and fills it in.
        view.findViewById<TextView>(R.id.txtSummary)!!.text = resources.getString(
            R.string.songs_summary,
            resources.getQuantityString(R.plurals.x_songs, item.count, item.count),
            (item.duration / 60).toInt(),
            Formatter.formatShortFileSize(view.context, item.size)
        )
    }
}
