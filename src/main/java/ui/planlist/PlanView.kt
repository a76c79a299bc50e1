package ui.planlist

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.music.model.Plan
import com.garverex.control.R

/** One row of the plan list: the plan's title; the row is clickable and opens the checkout. */
class PlanView(context: Context) : AppCompatTextView(context) {

    init {
        gravity = Gravity.CENTER
        minHeight = resources.getDimensionPixelSize(R.dimen.toolbar_height)
        setBackgroundResource(R.drawable.bg_plan)
        setTextColor(Color.WHITE)
        isClickable = true
    }

    fun setPlan(plan: Plan) {
        text = plan.title ?: plan.planId
    }
}
