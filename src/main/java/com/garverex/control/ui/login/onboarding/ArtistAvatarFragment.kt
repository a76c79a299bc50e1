package com.garverex.control.ui.login.onboarding

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import app.base.BackPressHandler
import app.base.BaseFragment
import app.music.model.User
import app.onboarding.ArtistAvatarViewModel
import com.bumptech.glide.Glide
import com.garverex.control.R
import com.garverex.control.ui.login.crop.CropAvatarActivity
import com.garverex.control.ui.login.crop.CropAvatarFragment
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.garverex.control.ui.main.MainActivity
import org.koin.android.ext.android.inject

/**
 * Onboarding step: pick an image, crop it, then upload it or skip. The host activity finishes when
 * the upload completes or when skipping with no avatar.
 */
class ArtistAvatarFragment : BaseFragment(), BackPressHandler {

    companion object {
        const val REQUEST_IMAGE_CAPTURE = 10
        const val REQUEST_CROP_IMAGE = 20
    }


    @get:JvmName("viewModelInstance")
    private val viewModel: ArtistAvatarViewModel by inject()
    override fun getViewModel(): ArtistAvatarViewModel = viewModel

    override fun getTopInset(): Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_artist_avatar, container, false)
    }

    private fun setupToolbar() {
        val appCompatActivity = activity as AppCompatActivity
        val view: Toolbar = requireView().findViewById(R.id.toolbar)!!
        appCompatActivity.setSupportActionBar(view)
        appCompatActivity.supportActionBar?.apply {
            setDisplayShowHomeEnabled(false)
            setDisplayHomeAsUpEnabled(false)
        }

        // set toolbar back click callback
        view.setNavigationOnClickListener {
            onBackClicked(it)
        }
    }

    /**
     * Handle toolbar back (navigation) click as a back press
     */
    private fun onBackClicked(view: View) {
        // The result is ignored. With no avatar picked, onBackPressed changes nothing, so this
        // click has no effect.
        onBackPressed()
    }

    /**
     * Click handler of the select image button
     */
    private fun onAvatarButtonClicked(view: View) {
        // Once an avatar is picked this button uploads instead of picking again. updateAvatarImage
        // relabels it to match.
        if (viewModel.avatarUri.value != null)
            viewModel.uploadAvatar()
        else
            openImagePicker()
    }

    /**
     * Handle skip click of fragment
     */
    private fun onSkipClicked(view: View) {
        // With an avatar picked, skip also uploads; its label then reads done.
        if (viewModel.avatarUri.value != null)
            viewModel.uploadAvatar()
        else
            finishActivity()
    }

    private fun updateProfileUi(profile: User?) {

        // A null profile leaves the current texts unchanged.
        profile?.also { profile ->
            requireView().findViewById<TextView>(R.id.sp_user_name)!!.text = profile.username

            requireView().findViewById<TextView>(R.id.txtName)!!.apply {
                text = profile.name
                // Hidden when equal to the username, so the same text is not shown twice.
                visibility = if (profile.name == profile.username) View.GONE else View.VISIBLE
            }
        }
    }

    private fun updateAvatarImage(uri: Uri?) {

        // A non-null uri switches both button labels to their after-pick wording; null restores
        // the pick and skip wording.
        if (uri != null) {
            Glide.with(this)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(CircleCrop())
                .into(requireView().findViewById<ImageView>(R.id.sp_profile_image)!!)

            requireView().findViewById<Button>(R.id.sp_select_image)!!.text =
                getString(R.string.youre_all_set)

            requireView().findViewById<TextView>(R.id.sp_skip)!!.text =
                getString(R.string.done)
        } else {
            Glide.with(this)
                .load(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(requireView().findViewById<ImageView>(R.id.sp_profile_image)!!)

            requireView().findViewById<Button>(R.id.sp_select_image)!!.text =
                getString(R.string.select_profile_image)

            requireView().findViewById<TextView>(R.id.sp_skip)!!.text =
                getString(R.string.skip)
        }
    }

    private fun openImagePicker() {
        val photoPickerIntent = Intent()
        photoPickerIntent.type = "image/*"
        photoPickerIntent.action = Intent.ACTION_GET_CONTENT

        // The choice comes back to onActivityResult under REQUEST_IMAGE_CAPTURE.
        startActivityForResult(
            Intent.createChooser(photoPickerIntent, "Select Image"),
            REQUEST_IMAGE_CAPTURE
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.sp_select_image)!!.setOnClickListener(this::onAvatarButtonClicked)
        requireView().findViewById<TextView>(R.id.sp_skip)!!.setOnClickListener(this::onSkipClicked)

        setupToolbar()
    }

    /**
     * Observe user/avatar live data
     */
    override fun observeViewModel() {
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed.
        super.observeViewModel()
        // listen for profile changes
        viewModel.artist.observe(viewLifecycleOwner, this::updateProfileUi)

        // listen for avatar changes
        viewModel.avatarUri.observe(viewLifecycleOwner, this::updateAvatarImage)

        // finish activity on upload finish
        viewModel.uploadDone.observe(viewLifecycleOwner, Observer {
            finishActivity()
        })
    }

    /**
     * Handle back press: a picked avatar is discarded
     *
     * @return whether back press was processed or not
     */
    override fun onBackPressed(): Boolean {
        // when an avatar is picked then discard it
        return if (viewModel.avatarUri.value != null) {
            // Discards the pick without uploading. Returning true consumes the back press; false
            // lets the host handle it normally.
            viewModel.setAvatarUri(null)
            true
        } else {
            false
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_IMAGE_CAPTURE ->                 // picked image => pass to cropping
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    // A result with no data is ignored.
                    val imageUri = data?.data ?: return
                    val intent = Intent(activity, CropAvatarActivity::class.java)
                    intent.putExtra(CropAvatarFragment.EXTRA_IMAGE, imageUri)
                    // Started from this fragment so the cropped result returns here under
                    // REQUEST_CROP_IMAGE.
                    startActivityForResult(intent, REQUEST_CROP_IMAGE)
                }

            REQUEST_CROP_IMAGE ->                 // cropped image => show as avatar
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    val imageUri = data?.data ?: return
                    // The avatarUri observer then loads the image and updates the labels.
                    viewModel.setAvatarUri(imageUri)
                }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Finish the hosting activity. The main screen was closed when log-in opened, so it is
     * started again.
     */
    fun finishActivity() {
        activity?.let { startActivity(Intent(it, MainActivity::class.java)) }
        activity?.finish()
    }
}
