package ui.planlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.music.model.Plan
import app.navigation.ResourceIds
import com.garverex.control.R
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.ui.webview.WebViewActivity
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class PlanListFragment: BaseFragment(R.layout.fragment_plan_list) {

    @get:JvmName("viewModelInstance")
    private val viewModel: PlanListViewModel by inject()
    override fun getViewModel(): PlanListViewModel = viewModel
    private val repository: UserRepository by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back closes the whole activity rather than popping this fragment.
        requireView().findViewById<ImageButton>(ResourceIds.backButton)!!.setOnClickListener(this::onBackClicked)
    }
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.plans.observe(viewLifecycleOwner) { plans ->
            renderPlans(plans)
        }
    }

    private fun onBackClicked(
        view: View
    ) {
        activity?.finish()
    }

    private fun renderPlans(
        plans: List<Plan>
    ) {
        // Clears earlier rows first, so each emission of plans replaces the list instead of
        // appending to it.
        requireView().findViewById<LinearLayout>(ResourceIds.plansContainer)!!.removeAllViews()
        plans.forEach { plan ->
            val planView = PlanView(context = requireContext())
            planView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Equal weight lets every plan row share the container's free space evenly.
                weight = 1f
            }
            planView.setPlan(plan)
            planView.setOnClickListener { view ->
                onPlanClicked(plan, view)
            }
            requireView().findViewById<LinearLayout>(ResourceIds.plansContainer)!!.addView(planView)
        }
    }

    private fun onPlanClicked(
        plan: Plan,
        view: View
    ) {
        startCheckout(plan)
    }

    // Request code 10 marks the checkout web view.
    private fun startCheckout(
        plan: Plan
    ) = lifecycleScope.launch {
        val checkoutUrl = repository.fetchCheckoutUrl()
        // Plain concatenation with no separator, so the prefix must already end where the fetched
        // part begins.
        val fullCheckoutUrl = plan.checkoutPrefix + checkoutUrl

        val intent = Intent(requireActivity(), WebViewActivity::class.java)
        intent.putExtra("url", fullCheckoutUrl)
        startActivityForResult(intent, 10)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only RESULT_OK from checkout passes OK to this activity's caller and closes it. Any
        // other result leaves the plan list open.
        when (requestCode) {
            10 -> {
                if (resultCode == Activity.RESULT_OK) {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
