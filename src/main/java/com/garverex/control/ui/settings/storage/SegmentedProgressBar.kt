package com.garverex.control.ui.settings.storage

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.garverex.control.R
import kotlin.math.max
import storage.StorageInfo

/**
 * Two bars, uploaded then shared, whose widths are their share of totalSize scaled to this view's
 * width.
 */
class SegmentedProgressBar(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs)
{
    init
    {
        LayoutInflater.from(context).inflate(R.layout.view_segment_progress_bar, this, true)
    }

    /**
     * Every assignment redraws and reanimates both segments; null leaves the current ones
     * untouched.
     */
    var info: StorageInfo? = null
        set(value)
        {
            field = value
            updateSegments()
        }

    private var pro = false

    private fun createSegmentDrawable(color: Int, topRadius: Float, bottomRadius: Float): Drawable
    {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            // Corner pairs run top-left, top-right, bottom-right, bottom-left, so topRadius rounds
            // the left edge and bottomRadius the right.
            cornerRadii = floatArrayOf(
                topRadius, topRadius,
                bottomRadius, bottomRadius,
                bottomRadius, bottomRadius,
                topRadius, topRadius
            )
        }
    }

    /**
     * Truncates toward zero: 2.5 of 10.0 on a 400 px view gives 100.
     */
    private fun segmentWidth(value: Double, total: Double) = (value / total * width).toInt()

    private fun updateSegments()
    {
        val storageInfo = info ?: return

        val sharedColor = ResourcesCompat.getColor(resources, com.garverex.control.R.color.storage_progress_shared, null)
        val uploadedColor = ResourcesCompat.getColor(resources, com.garverex.control.R.color.plan_intro, null)
        val uploadedColorPro = ResourcesCompat.getColor(resources, R.color.golden, null)
        val radius = resources.getDimension(com.garverex.control.R.dimen.storage_segment_radius)

        // pro is read only here, so setPro takes effect on the next info assignment or size
        // change.
        findViewById<View>(com.garverex.control.R.id.segmentUploaded)!!.background = createSegmentDrawable(if(pro) uploadedColorPro else uploadedColor, radius, 0f)
        // The shared segment is the leftmost one when nothing is uploaded, so it gets the rounded corners
        findViewById<View>(com.garverex.control.R.id.segmentShared)!!.background = createSegmentDrawable(sharedColor, if (storageInfo.uploadedSize == 0.0) radius else 0f, 0f)

        val space = resources.getDimensionPixelSize(R.dimen.storage_segment_spacing)

        // Widths are read inside posted runnables so they use the view's width after the pending
        // layout, not during this call.
        findViewById<View>(com.garverex.control.R.id.segmentShared)!!.post {
            animateSharedSegment(storageInfo, space)
        }

        findViewById<View>(com.garverex.control.R.id.segmentUploaded)!!.post {
            animateUploadedSegment(storageInfo)
        }
    }

    private fun animateSharedSegment(info: StorageInfo, spacing: Int)
    {
        val sharedWidth = segmentWidth(info.sharedSize, info.totalSize)
        // The gap sits left of the shared bar only when an uploaded bar comes before it. It is
        // taken out of the width so the span stays proportional: shared 120 px with spacing 8
        // animates to 112 px, and max keeps it at 0 when the share is narrower than the gap.
        val margin = if(info.uploadedSize > 0.0) spacing else 0

        val va = ValueAnimator.ofInt(0, max(sharedWidth-margin, 0))
        va.addUpdateListener { updateSharedSegment(margin, it) }
        va.duration = 700
        // Starts after the uploaded segment has finished animating
        va.startDelay = 300L + if (info.uploadedSize > 0.0) 700L else 0L
        va.interpolator = DecelerateInterpolator()
        va.start()
    }

    private fun updateSharedSegment(margin: Int, animator: ValueAnimator)
    {
        val sharedSegment = findViewById<View>(com.garverex.control.R.id.segmentShared)!!

        val params = sharedSegment.layoutParams as ViewGroup.MarginLayoutParams
        params.width = animator.animatedValue as Int
        params.leftMargin = margin

        sharedSegment.layoutParams = params
    }

    private fun animateUploadedSegment(info: StorageInfo)
    {
        val uploadedWidth = segmentWidth(info.uploadedSize, info.totalSize)

        val va = ValueAnimator.ofInt(0, uploadedWidth)
        va.addUpdateListener { updateUploadedSegment(it) }
        va.duration = 700
        va.startDelay = 300
        va.interpolator = DecelerateInterpolator()
        va.start()
    }

    private fun updateUploadedSegment(animation: ValueAnimator)
    {
        val uploadedSegment = findViewById<View>(com.garverex.control.R.id.segmentUploaded)!!

        val params = uploadedSegment.layoutParams
        params.width = animation.animatedValue as Int

        uploadedSegment.layoutParams = params
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int)
    {
        super.onSizeChanged(w, h, oldw, oldh)
        // Widths depend on the view width, so a resize recomputes them and replays the animations
        // from zero.
        updateSegments()
    }

    fun setPro(value: Boolean)
    {
        pro = value
    }

    companion object
    {

    }
}
