/*
 * Shows a form for editing the signed-in user's profile, fills it from the view model's user
 * LiveData and hands the typed fields to the view model on save. Picking an avatar runs in two
 * steps: a system image chooser, then a crop activity, and the cropped Uri is passed to the view
 * model. The view model returns the avatar as an Either, either a remote URL string or a local
 * Uri, with Uri.EMPTY marking a removed image. Back and up navigation compare the inputs with the
 * loaded user and ask before discarding edits. A successful save sets RESULT_OK and finishes the
 * host activity.
 */
package editprofile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.base.BackPressHandler
import app.base.BaseFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.garverex.control.R
import com.garverex.control.ui.login.crop.CropAvatarActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import app.music.model.User
import org.koin.android.ext.android.inject
import app.request.ProfileBody
import app.util.Either
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

// View lookups (the Kotlin Android Extensions' synthetic properties, which no longer compile).
private val Fragment.toolbar: Toolbar get() = requireView().findViewById(R.id.toolbar)!!
/**
 * Each getter calls requireView(), so these work only while the fragment has a view, and every
 * access does a fresh findViewById.
 */
private val Fragment.textSave: View get() = requireView().findViewById(R.id.textSave)!!
private val Fragment.layoutPhoto: View get() = requireView().findViewById(R.id.layoutPhoto)!!
private val Fragment.imgPhoto: ImageView get() = requireView().findViewById(R.id.imgPhoto)!!
private val Fragment.editArtistName: EditText get() = requireView().findViewById(R.id.editArtistName)!!
private val Fragment.editName: EditText get() = requireView().findViewById(R.id.editName)!!
private val Fragment.editOccupation: EditText get() = requireView().findViewById(R.id.editOccupation)!!
private val Fragment.editLocation: EditText get() = requireView().findViewById(R.id.editLocation)!!
private val Fragment.editEmail: EditText get() = requireView().findViewById(R.id.editEmail)!!
private val Fragment.editPhoneNo: EditText get() = requireView().findViewById(R.id.editPhoneNo)!!

/**
 * Through BackPressHandler, onBackPressed returns true when it has handled back itself by showing
 * the discard dialog.
 */
class EditProfileFragment : BaseFragment(), BackPressHandler {

    companion object {
        /**
         * The two request codes keep apart, in onActivityResult, the chooser result from the crop
         * result that follows it.
         */
        const val RC_AVATAR = 10
        const val RC_CROP = 20
    }

    /**
     * Renames the property's JVM getter so it cannot clash with the getViewModel() override. The
     * Koin inject() delegate resolves the instance on first access.
     */
    @get:JvmName("viewModelInstance")
    private val viewModel: EditProfileViewModel by inject()
    override fun getViewModel(): EditProfileViewModel = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        // The toolbar up arrow goes through the same unsaved-changes check as the system back
        // button.
        toolbar.setNavigationOnClickListener {
            onBackClicked(it)
        }
        textSave.setOnClickListener {
            onSaveClicked(it)
        }
        layoutPhoto.setOnClickListener {
            onAvatarClicked(it)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.user.observe(this, Observer {
            // A null user is skipped, so the fields keep whatever they already show.
            populateFields(it ?: return@Observer)
        })
        viewModel.avatarWithUri.observe(this, Observer {
            showAvatar(it)
        })
        viewModel.finishEvent.observe(this, Observer {
            onFinishRequested(it)
        })
    }

    /**
     * The Unit payload carries no data. Only the event's arrival matters.
     */
    private fun onFinishRequested(nil: Unit) {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    private fun onAvatarClicked(v: View) {
        showAvatarOptions()
    }

    private fun showDefaultAvatar() {
        imgPhoto.setImageResource(R.drawable.default_avatar)
    }

    private fun showAvatarOptions() {
        // The list position decides the action in onAvatarOptionSelected: 0 picks an image, 1
        // removes it, and 1 exists only when hasAvatarChange() is true.
        val options = mutableListOf("Choose Image")

        if (viewModel.hasAvatarChange()) {
            options.add("Remove Image")
        }

        AlertDialog.Builder(requireContext()).setItems(options.toTypedArray()) { _, which ->
            onAvatarOptionSelected(which)
        }.show()
    }

    private fun onAvatarOptionSelected(which: Int) {
        when (which) {
            0 -> launchImagePicker()
            // Uri.EMPTY is the removal marker. showAvatar then falls back to the default image,
            // and "Remove Image" is no longer offered.
            1 -> viewModel.selectAvatar(Uri.EMPTY)
        }
    }

    private fun launchImagePicker() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT

        // The chosen image returns to onActivityResult under RC_AVATAR.
        startActivityForResult(Intent.createChooser(intent, "Select Image"), RC_AVATAR)
    }

    private fun onBackClicked(v: View) {
        // If no discard dialog was shown, the activity finishes at once.
        if (!onBackPressed()) {
            activity?.finish()
        }
    }

    private fun onSaveClicked(v: View) {
        viewModel.save(buildProfileFromInputs())
    }

    private fun showAvatar(avatar: Either<String, Uri>) {
        // The tint and padding are cleared so a loaded photo is not tinted or inset.
        imgPhoto.clearColorFilter()
        imgPhoto.setPadding(0, 0, 0, 0)

        val transformations = arrayOf(
            CenterCrop(),
            CircleCrop()
        )

        // CenterCrop cuts the image to the view's bounds first, then CircleCrop masks it to a
        // circle.
        val transformation = MultiTransformation(*transformations)

        // An empty URL or Uri.EMPTY (removed avatar) falls back to the default image
        when (avatar) {
            is Either.Left -> if (!avatar.value.isNullOrEmpty()) {
                // Remote URLs are disk-cached with DiskCacheStrategy.ALL. Local picked Uris use
                // Glide's default caching.
                Glide.with(this).load(avatar.value).diskCacheStrategy(DiskCacheStrategy.ALL).transform(transformation).into(imgPhoto)
                return
            }
            is Either.Right -> if (avatar.value != Uri.EMPTY) {
                Glide.with(this).load(avatar.value).transform(transformation).into(imgPhoto)
                return
            }
            else -> return
        }

        // Reached for a null or empty URL and for Uri.EMPTY.
        showDefaultAvatar()
    }

    private fun buildProfileFromInputs(): ProfileBody {
        val artistName = editArtistName.text.toString()
        val name = editName.text.toString()
        val occupation = editOccupation.text.toString()
        val location = editLocation.text.toString()
        val email = editEmail.text.toString()
        val phone = editPhoneNo.text.toString()
        // ProfileBody takes name before artistName and phone before email, an order that differs
        // from the field reads above.
        return ProfileBody(name, artistName, occupation, location, phone, email)
    }

    /**
     * Null user fields are shown as empty text by setText.
     */
    private fun populateFields(user: User) {
        editArtistName.setText(user.artistName)
        editName.setText(user.name)
        editOccupation.setText(user.occupation)
        editLocation.setText(user.location)
        editEmail.setText(user.email)
        editPhoneNo.setText(user.phone)
    }

    /**
     * Returns false when the user has not loaded yet, so back then leaves without a prompt. For
     * example, a loaded user with name "Ann" and the input "Anna" shows the dialog and returns
     * true.
     */
    override fun onBackPressed(): Boolean {
        viewModel.user.value?.let { user ->
            val userProfile = buildProfileFromInputs()

            if (!viewModel.isUnchanged(user, userProfile)) {
                // context!! throws if the fragment is detached when back is pressed.
                AlertDialog.Builder(context!!).setTitle(R.string.discard_title).setMessage(R.string.discard_message).setPositiveButton(R.string.discard, this::onDiscardConfirmed).setNegativeButton(R.string.cancel, null).show()

                return true
            }
        }

        return false
    }

    /**
     * Finishes without setting RESULT_OK, unlike onFinishRequested.
     */
    private fun onDiscardConfirmed(dialogInterface: DialogInterface, i: Int) {
        activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RC_AVATAR -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled pick or a result without a data Uri leaves the avatar as it was.
                    val uri = data?.data ?: return

                    // The picked image goes to CropAvatarActivity under the "image" extra, and the
                    // cropped Uri comes back as the result data.
                    startActivityForResult(Intent(activity, CropAvatarActivity::class.java).apply {
                        putExtra("image", uri)
                    }, RC_CROP)
                }
            }
            RC_CROP -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Setting pickedAvatar updates avatarWithUri, which redraws the image through
                    // showAvatar.
                    viewModel.selectAvatar(data?.data ?: return)
                }
            }
        }
    }
}
