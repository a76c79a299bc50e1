package app.util

import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

object TabLayoutUtils {

    /** Puts [margin] pixels between the tabs of [tabLayout] (none before the first tab). */
    @JvmStatic
    fun setTabMargin(tabLayout: TabLayout, margin: Int) {
        val strip = tabLayout.getChildAt(0) as? ViewGroup ?: return
        for (i in 1 until strip.childCount) {
            val tab = strip.getChildAt(i)
            (tab.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.marginStart = margin
                tab.layoutParams = it
            }
        }
        strip.requestLayout()
    }
}
