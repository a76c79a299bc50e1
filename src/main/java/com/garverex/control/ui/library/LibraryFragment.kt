/*
 * Shows the library screen: it inflates fragment_library, fills a view pager from the view model's
 * library data and links it to the tab layout. It observes the user to pass a non-null one to
 * MainActivity's avatar, and turns the activity's sort button into a single-choice dialog whose
 * pick goes back to the view model as a SortOrder. The options menu is inflated only when the
 * arguments carry no user_id.
 */
package com.garverex.control.ui.library

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import app.base.BaseFragment
import app.library.LibraryPagerAdapter
import app.library.LibraryViewModel
import app.navigation.ResourceIds
import app.util.TabLayoutUtils
import com.google.android.material.tabs.TabLayout
import com.garverex.control.R
import com.garverex.control.data.repository.UserRepository.SortOrder
import com.garverex.control.ui.main.MainActivity
import org.koin.android.ext.android.inject

class LibraryFragment : BaseFragment() {

    companion object

    /**
     * The property's getter would otherwise compile to getViewModel() and clash with the override
     * below, so it gets another JVM name.
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: LibraryViewModel by inject()

    override fun getViewModel(): LibraryViewModel = viewModel

    /**
     * Kept so onSortSelected can dismiss it after a choice; replaced each time the dialog is
     * shown.
     */
    private var sortDialog: AlertDialog? = null

    private fun setupViewPager() {
        // Pages are child fragments, so they use childFragmentManager; the library data is read
        // once here, when the pager is built.
        val pagerAdapter = LibraryPagerAdapter(requireContext(), childFragmentManager).apply {
            setLibraryData(viewModel.libraryData())
        }

        val viewPager = requireView().findViewById<ViewPager>(ResourceIds.viewPager)
        viewPager.adapter = pagerAdapter

        val tabLayout = requireView().findViewById<TabLayout>(ResourceIds.tabs)
        tabLayout.setupWithViewPager(viewPager)

        val tabMargin = resources.getDimensionPixelSize(R.dimen.tab_margin)
        TabLayoutUtils.setTabMargin(tabLayout, tabMargin)
    }

    private fun showSortDialog(v: View) {
        val sortEntries = listOf(
            R.string.sort_by_name,
            R.string.sort_by_date
        ).map { getString(it) }.toTypedArray()

        // Dialog rows must follow the enum's declaration order (name, then date); if indexOf
        // returns -1, no row starts checked.
        val checkedItem = SortOrder.values()
            .indexOf(viewModel.currentSortOrder())

        sortDialog = AlertDialog.Builder(requireActivity()).apply {
            setTitle(R.string.sort_by)
            // Picking a row applies it at once; there are no OK or Cancel buttons.
            setSingleChoiceItems(sortEntries, checkedItem, ::onSortSelected)
        }.show()
    }

    private fun onSortSelected(dlg: DialogInterface, which: Int) {
        // Maps the row index straight back to the enum, e.g. the second row, which = 1, gives
        // SortOrder.values()[1].
        viewModel.setSortOrder(SortOrder.values()[which])
        sortDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // viewLifecycleOwner drops the observer when the view is destroyed; the safe cast makes
        // other host activities ignore the user.
        viewModel.user().observe(viewLifecycleOwner) { user ->
            if (user != null) {
                (activity as? MainActivity)?.setUserAvatar(user)
            }
        }

        // Runs after super and needs requireView, so it cannot move to onCreate.
        setupViewPager()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The button lives in the activity's layout, not this fragment's; if it is absent, no
        // listener is set.
        activity?.findViewById<ImageButton>(R.id.btnSort)?.setOnClickListener(::showSortDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Any user_id key counts, whatever its value.
        val hasUserId = arguments?.containsKey("user_id") == true

        if (!hasUserId)
            inflater.inflate(R.menu.my_profile_options, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_library, container, false)
    }
}
