package app.queue

import android.content.Context
import app.base.BaseViewModel

/**
 * The queue screen's view model. The screen reads the queue from the media session, so this holds
 * only what every screen's view model holds.
 */
class ContextService(context: Context) : BaseViewModel(context)
