/*
 * Shows storage use. Each storageInfo value redraws the bar and writes a text of used space out of
 * total. isPro is read at that moment, not observed, so the bar's pro look follows whatever isPro
 * holds when storageInfo changes.
 */
package com.garverex.control.ui.settings.storage

import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import app.base.BaseFragment
import com.garverex.control.R
import org.koin.android.ext.android.inject
import plan.PlanDetailViewModel

/** Storage screen: the segmented bar of uploaded and shared sizes against the account's total. */
class StorageFragment : BaseFragment(R.layout.fragment_storage) {

    @get:JvmName("viewModelInstance")
    private val viewModel: PlanDetailViewModel by inject()
    override fun getViewModel(): PlanDetailViewModel = viewModel

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.storageInfo.observe(viewLifecycleOwner) { info ->
            val view = requireView()
            view.findViewById<SegmentedProgressBar>(R.id.storageBar)!!.apply {
                // A null isPro counts as not pro.
                setPro(viewModel.isPro.value == true)
                this.info = info
            }
            // Used space is uploadedSize plus sharedSize. Both sizes go through
            // formatShortFileSize, which rounds them to short units.
            view.findViewById<TextView>(R.id.txtStorage)!!.text = getString(
                R.string.storage_x_of_y,
                Formatter.formatShortFileSize(requireContext(), (info.uploadedSize + info.sharedSize).toLong()),
                Formatter.formatShortFileSize(requireContext(), info.totalSize.toLong())
            )
        }
    }
}
