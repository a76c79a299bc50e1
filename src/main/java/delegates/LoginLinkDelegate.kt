package delegates

import adapter.BaseAdapter
import android.view.View
import android.widget.Button
import app.items.HeaderItem
import com.garverex.control.R

/**
 * Binds the desktop sign-in header; its button asks for the link.
 */
class LoginLinkDelegate(private val onSendLink: () -> Unit) : BaseAdapter<HeaderItem, View>(HeaderItem::class.java) {

    override fun getLayoutRes(): Int = R.layout.item_login_link

    override fun bindView(item: HeaderItem, view: View) {
        view.findViewById<Button>(R.id.btnSendLink)!!.setOnClickListener { onSendLink() }
    }
}
