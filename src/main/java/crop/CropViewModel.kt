package crop

import android.content.Context
import app.base.BaseViewModel

/**
 * View model of the avatar crop screen. The crop itself runs in the uCrop view, so this holds only
 * what BaseViewModel gives every screen.
 */
class CropViewModel(context: Context) : BaseViewModel(context)
