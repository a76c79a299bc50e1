/*
 * Top-level helpers for the app: placeholder artwork and colours derived from an id's hash, time
 * and duration text, error-message extraction from Retrofit responses, resource URIs, a
 * contacts-permission check, a build-type flag, a custom toast and a self-dismissing popup. The
 * JvmName keeps the class name UtilsKt for Java callers.
 */
@file:JvmName("UtilsKt")

package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.text.format.DateUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.garverex.control.BuildConfig
import com.garverex.control.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Response
import java.util.Date
import kotlin.math.abs

/**
 * Fills a square bitmap of default_artwork_size with the id's placeholder colour and draws the
 * notes drawable at the top-left, unscaled. The decoded source is recycled once drawn, and the
 * same id always gives the same background.
 */
fun createArtwork(resources: Resources, id: String): Bitmap {
    val artworkDefault = BitmapFactory.decodeResource(resources, R.drawable.artwork_default_notes)
    val size = resources.getDimensionPixelSize(R.dimen.default_artwork_size)
    val artwork = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(artwork)
    val paint = Paint()
    val backgroundColor = getPlaceholderColor(resources, id)
    canvas.drawColor(backgroundColor)
    canvas.drawBitmap(artworkDefault, Matrix(), paint)
    artworkDefault.recycle()
    return artwork
}

/**
 * Minutes are not capped at 60: 125_500 ms gives 125 s and "2:05", while 3_725_000 ms gives
 * "62:05".
 */
fun formatTrackTime(duration: Long): String {
    val totalSecs = duration / 1000
    val minutes = totalSecs / 60
    val secs = totalSecs % 60
    val paddedSecs = secs.toString().padStart(2, '0')
    return "$minutes:${paddedSecs}"
}

/**
 * Anything at most 60 seconds old, and any future date, shows just_now; older dates use the
 * platform's span relative to now.
 */
fun formatRelativeTime(resources: Resources, date: Date) =
    if ((date.time >= Date().time - 60000)) {
        resources.getString(R.string.just_now)
    } else {
        DateUtils.getRelativeTimeSpanString(date.time)
    }

/**
 * Seconds are dropped. 3_900_000 ms gives 1 hour 5 minutes; 3_600_000 ms gives hours alone, since
 * minutes are 0; 30_000 ms gives hours 0, so the zero-minute plural is shown.
 */
fun formatDurationHm(resources: Resources, duration: Long): String {
    val totalSecs = duration / 1000
    val minutes = (totalSecs / 60 % 60).toInt()
    val hours = (totalSecs / 3600).toInt()
    var str = ""
    if (hours > 0) {
        str += resources.getQuantityString(R.plurals.x_hours, hours, hours)
    }
    if (hours == 0 || minutes > 0) {
        if (str.isNotEmpty()) {
            str += " "
        }
        str += resources.getQuantityString(R.plurals.x_minutes, minutes, minutes)
    }
    return str
}

/**
 * Returns null when the response or its error body is null. Reading the error body consumes it,
 * and invalid JSON or a missing "message" throws JSONException to the caller.
 */
fun Response<*>?.extractErrorMessage(): String? {
    this ?: return null
    val errorBody = errorBody() ?: return null
    val serializedBody = errorBody.string()
    val error = JSONObject(serializedBody)
    return error.getString("message")
}

/**
 * Builds an android.resource URI of the form package/type/entry for the resource id.
 */
fun getResourceUri(resources: Resources, resid: Int): Uri =
    Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(resources.getResourcePackageName(resid))
        .appendPath(resources.getResourceTypeName(resid))
        .appendPath(resources.getResourceEntryName(resid))
        .build()

/**
 * The index is abs(hashCode) modulo the array length, so an id always maps to the same entry.
 * Color.TRANSPARENT is the default if the entry holds no colour, and the TypedArray is recycled
 * after the read.
 */
fun getPlaceholderColor(resources: Resources, id: String): Int {
    val attrs = resources.obtainTypedArray(R.array.placeholder_colors)
    val color = attrs.getColor(abs(id.hashCode()) % attrs.length(), Color.TRANSPARENT)
    attrs.recycle()

    return color
}

/**
 * Hue is (hash mod 97) / 97 of 360 degrees: remainder 0 gives hue 0, and remainder 48 gives about
 * 178.1. Saturation and brightness are fixed.
 */
fun getHashColor(id: String): Int {
    val idSum = abs(id.hashCode())
    val hashBase = 97
    val hue = 360 * ((idSum % hashBase).toFloat() / hashBase)
    val saturation = 0.6392f
    val brightness = 1f
    val hsv = floatArrayOf(hue, saturation, brightness)
    return Color.HSVToColor(hsv)
}

/**
 * Below API 23 it returns true without checking; from 23 on it checks READ_CONTACTS at runtime.
 */
fun hasContactsPermission(context: Context): Boolean = Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= 23 &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
        PackageManager.PERMISSION_GRANTED

val isDebugOrBetaBuild get() = BuildConfig.BUILD_TYPE.contentEquals("debug") || BuildConfig.BUILD_TYPE.contentEquals("beta")

/**
 * The subtext view is hidden when subtext is null or empty. The background comes from
 * type.drawableRes, and the toast spans the bottom of the screen.
 */
fun showToast(
    context: Context,
    title: CharSequence,
    subtext: String? = null,
    type: ToastType = ToastType.SUCCESS,
    onClick: (() -> Unit)? = null
) {
    Log.d("Control", "showToast $title")
    val inflater = ContextCompat.getSystemService(context, LayoutInflater::class.java)!!
    @SuppressLint("InflateParams") val toastView = inflater.inflate(R.layout.toast_blue, null)
    val container = toastView.findViewById<View>(R.id.container)
    val textView = toastView.findViewById<TextView>(R.id.text)
    val subtextView = toastView.findViewById<TextView>(R.id.subtext)

    textView.text = title
    subtextView.text = subtext
    subtextView.visibility = if (subtext.isNullOrEmpty()) GONE else VISIBLE
    container.background = context.resources.getDrawable(type.drawableRes, null)

    Toast(context).apply {
        view = toastView
        setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, 0)
        show()
    }

    // The listener is attached after show(), on the same inflated view that the toast displays.
    container.setOnClickListener { onClick?.invoke() }
}

/**
 * The content is measured before showing because its measured height, plus 16 dp, becomes a
 * negative y offset that places the popup above parent.
 */
fun showUploadLimitToast(parent: View, showAccountDetails: (() -> Unit)?) {
    val context = parent.context
    val inflater = ContextCompat.getSystemService(context, LayoutInflater::class.java)!!
    @SuppressLint("InflateParams") val toastView = inflater.inflate(R.layout.toast_upload_limit, null)
    val container = toastView.findViewById<View>(R.id.container)
    val upgradeButton = toastView.findViewById<View>(R.id.btnUpgrade)
    val closeButton = toastView.findViewById<View>(R.id.btnCancel)
    val popupWindow = PopupWindow(toastView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    popupWindow.isTouchable = true
    popupWindow.isOutsideTouchable = true
    popupWindow.animationStyle = R.style.Theme_Control_PopupAnimation
    toastView.measure(
        popupWindow.width.toMeasureSpec(),
        popupWindow.height.toMeasureSpec()
    )

    popupWindow.showAsDropDown(
        parent, 0,
        -popupWindow.contentView.measuredHeight - AndroidExtensionsKt.dpToPx(context, 16).toInt(),
        Gravity.TOP
    )
    // Dismisses the popup after 4 seconds on the main thread unless a click cancels the job first.
    val dismissJob = GlobalScope.launch(Dispatchers.Main) {
        delay(4000)
        popupWindow.dismiss()
    }

    val onDismiss = { _: View ->
        dismissJob.cancel()
        popupWindow.dismiss()
    }

    container.setOnClickListener(onDismiss)

    // The callback runs before the timer is cancelled and the popup is closed; a null callback
    // just dismisses.
    upgradeButton.setOnClickListener {
        showAccountDetails?.invoke()
        dismissJob.cancel()
        popupWindow.dismiss()
    }

    closeButton.setOnClickListener(onDismiss)
}

/**
 * 1 shl 30 is MeasureSpec.EXACTLY and 0 is UNSPECIFIED, so WRAP_CONTENT is measured unconstrained
 * and any other value exactly.
 */
private fun Int.toMeasureSpec(): Int {
    val measuredDimen = 1 shl 30
    val size = View.MeasureSpec.getSize(this)
    val mode = if (this == ViewGroup.LayoutParams.WRAP_CONTENT) 0 else measuredDimen
    return View.MeasureSpec.makeMeasureSpec(size, mode)
}
