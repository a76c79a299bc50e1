/*
 * Shows the notification settings list and the loading view, both driven by
 * NotificationsViewModel. The adapter gets both row delegates when the fragment is constructed.
 * Each switch flip is passed to setNotificationEnabled, each emitted item list replaces the whole
 * adapter content, and the loading view's retry calls loadData.
 */
package ui.settings.notifications

import adapter.FragmentBindingDelegate
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import com.garverex.control.R
import com.garverex.control.ui.LoadingView
import org.koin.android.ext.android.inject

/** Notification preferences: section headers and toggles; a toggle is saved on the server. */
class NotificationsFragment : BaseFragment(R.layout.fragment_notifications) {

    /**
     * Renames the property's JVM getter so that it doesn't clash with the getViewModel override
     * below.
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: NotificationsViewModel by inject()
    override fun getViewModel(): NotificationsViewModel = viewModel

    private val adapter = FragmentBindingDelegate().apply {
        addDelegate(SectionHeaderDelegate())
        // The lambda captures only the fragment; the lazily injected viewModel is read when a
        // switch flips.
        addDelegate(NotificationItemDelegate { item, enabled -> viewModel.setNotificationEnabled(item, enabled) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@NotificationsFragment.adapter
        }
        view.findViewById<LoadingView>(R.id.loadingView)!!.onRetry = { viewModel.loadData() }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.notificationItems.observe(viewLifecycleOwner) {
            adapter.setItems(it)
            // Every emission redraws the whole list.
            adapter.notifyDataSetChanged()
        }
        viewModel.loadingState.observe(viewLifecycleOwner) {
            requireView().findViewById<LoadingView>(R.id.loadingView)!!.state = it
        }
    }
}
