package com.garverex.control.ui.login.crop

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.base.BaseFragment
import com.yalantis.ucrop.callback.BitmapCropCallback
import crop.CropViewModel
import app.util.ToastType
import app.util.showToast
import com.garverex.control.R
import com.yalantis.ucrop.view.GestureCropImageView
import org.koin.android.ext.android.inject
import java.io.File

/**
 * Shows the picked image for a square crop with a circular mask and returns the cropped file's Uri
 * to the host activity as its result.
 */
class CropAvatarFragment : BaseFragment() {

    companion object {
        const val EXTRA_IMAGE = "image"
    }

    @get:JvmName("viewModelInstance")
    private val viewModel: CropViewModel by inject()
    override fun getViewModel(): CropViewModel = viewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_crop, container, false)
    }

    private fun setupToolbar() {
        val appCompatActivity = activity as AppCompatActivity
        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)!!
        appCompatActivity.setSupportActionBar(toolbar)
        appCompatActivity.supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun cropAndReturn(
        cropImageView: GestureCropImageView, fragment: CropAvatarFragment,
        view: View
    ) {

        // Saves as JPEG at quality 80. On failure the screen stays open so the user can press done
        // again. On success the result Uri goes back as the intent data.
        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 80, object : BitmapCropCallback {
            override fun onCropFailure(t: Throwable) {
                t.printStackTrace()
                showToast(fragment.requireContext(), "Cropping failed", type = ToastType.ERROR)
            }

            override fun onBitmapCropped(
                resultUri: Uri,
                imageWidth: Int,
                imageHeight: Int
            ) {
                val returnIntent = Intent()
                returnIntent.data = resultUri
                // The host activity may already be gone when the callback runs, hence the
                // null-safe calls.
                fragment.activity?.setResult(AppCompatActivity.RESULT_OK, returnIntent)
                fragment.activity?.finish()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val uri = arguments?.getParcelable<Uri>(EXTRA_IMAGE)

        val ucrop: com.yalantis.ucrop.view.UCropView =
            requireView().findViewById(R.id.ucrop)!!

        val cropImageView = ucrop.cropImageView
        // Created in the default temp directory. Its Uri is the crop destination and becomes the
        // returned result.
        val tmpFile = File.createTempFile("avatar", "jpg")
        // The image argument is required; without it this line throws.
        cropImageView.setImageUri(uri!!, Uri.fromFile(tmpFile))
        cropImageView.setRotateEnabled(false)
        // Square ratio, to match the circular dimmed layer below.
        cropImageView.targetAspectRatio = 1f
        val overlayView = ucrop.overlayView
        overlayView.setShowCropGrid(false)
        overlayView.setCircleDimmedLayer(true)
        overlayView.setShowCropFrame(false)

        val fragment = this
        requireView().findViewById<TextView>(R.id.sp_done)!!.setOnClickListener {
            cropAndReturn(
                cropImageView, fragment,
                it
            )
        }

        // Runs after the view exists, since setupToolbar looks up views through requireView.
        setupToolbar()
    }
}
