package com.garverex.control.ui.share

import androidx.fragment.app.Fragment
import app.base.BaseActivity

/**
 * Hosts ShareFragment; the "playlist_id" extra becomes the fragment's argument.
 */
class ShareActivity : BaseActivity() {
    override fun createFragment(): Fragment = ShareFragment()
}
