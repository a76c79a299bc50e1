/*
 * Shows the current subscription from PlanViewModel as a title and a status line, drives the
 * loading view and its retry, and opens PlanListActivity from the plans button. Both texts are set
 * again on each planState emission, from the same subscription value, which may be null.
 */
package ui.settings.plan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.base.BaseFragment
import com.garverex.control.R
import com.garverex.control.ui.LoadingView
import com.garverex.control.ui.plans.PlanListActivity
import org.koin.android.ext.android.inject

/** The current subscription: its plan title and status; the button opens the plan list. */
class PlanFragment : BaseFragment(R.layout.fragment_plan) {

    @get:JvmName("viewModelInstance")
    private val viewModel: PlanViewModel by inject()
    override fun getViewModel(): PlanViewModel = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LoadingView>(R.id.loadingView)!!.onRetry = { viewModel.loadData() }
        view.findViewById<View>(R.id.btnPlans)!!.setOnClickListener {
            startActivity(Intent(requireActivity(), PlanListActivity::class.java))
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.loadingState.observe(viewLifecycleOwner) {
            requireView().findViewById<LoadingView>(R.id.loadingView)!!.state = it
        }
        viewModel.planState.observe(viewLifecycleOwner) { subscription ->
            val view = requireView()
            view.findViewById<TextView>(R.id.txtPlanTitle)!!.text =
                if (subscription?.isActive == true) subscription.displayPlanTitle else getString(R.string.plan_none)
            view.findViewById<TextView>(R.id.txtPlanStatus)!!.setText(
                when {
                    // Inactive is checked before trial, so an inactive trial reads plan_inactive.
                    // An active trial reads plan_trial, and any other active subscription reads
                    // plan_active.
                    subscription == null || !subscription.isActive -> R.string.plan_inactive
                    subscription.isTrial -> R.string.plan_trial
                    else -> R.string.plan_active
                }
            )
        }
    }
}
