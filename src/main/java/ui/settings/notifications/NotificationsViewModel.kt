/*
 * Backs a notification settings screen that loads the server's notification toggles and lets the
 * user change them one at a time. onFirstLoad calls loadData, which fetches the toggles, builds a
 * fixed list of section headers and entries, and publishes that list along with a loading, loaded
 * or error state. setNotificationEnabled sends one change to the server. On success it updates the
 * matching entry in place; on failure it re-posts the current list so observers can redraw the
 * toggles.
 */
package ui.settings.notifications

import com.google.gson.JsonSyntaxException
import timber.log.Timber
import adapter.ListItem
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ActivityApi
import api.ApiException
import app.base.BaseViewModel
import com.garverex.control.ui.LoadingView
import java.io.IOException
import kotlinx.coroutines.launch
import app.music.model.TypedToggle
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

class NotificationsViewModel(
  context: Context,
  private val api: ActivityApi
) : BaseViewModel(context) {
  val notificationItems = MutableLiveData<List<ListItem>>()
  val loadingState = MutableLiveData<LoadingView.LoadingState>()

  /**
   * The sections and entries always come out in this order, whatever the server returns, so a type
   * the server omits still appears, shown as disabled.
   */
  private fun buildItems(list: List<TypedToggle>): List<ListItem> {
    val items = mutableListOf<ListItem>()

    items.add(SectionHeader(NotificationSection.SONGS))
    items.add(createEntry(NotificationType.SONG_SHARED, list))

    items.add(SectionHeader(NotificationSection.COMMENTS))
    items.add(createEntry(NotificationType.COMMENT, list))
    items.add(createEntry(NotificationType.COMMENT_MENTION, list))

    items.add(SectionHeader(NotificationSection.PLAYLISTS))
    items.add(createEntry(NotificationType.PLAYLIST_INVITATION, list))
    items.add(createEntry(NotificationType.PLAYLIST_INVITATION_ACCEPTED, list))
    items.add(createEntry(NotificationType.PLAYLIST_SHARED, list))

    return items
  }

  private fun createEntry(type: NotificationType, list: List<TypedToggle>): NotificationItem {
    // The first toggle whose type matches the key wins; if none matches, or its isEnabled is not
    // true, the entry is off.
    val enabled = list.firstOrNull { it.type == type.key }?.isEnabled == true

    return NotificationItem(
      type = type,
      enabled = enabled
    )
  }

  override fun onFirstLoad() {
    super.onFirstLoad()
    loadData()
  }

  fun loadData() {
    viewModelScope.launch {
      loadingState.value = LoadingView.LoadingState.LOADING

      try {
        val list = api.fetchNotifications().items
        notificationItems.value = buildItems(list)

        loadingState.value = LoadingView.LoadingState.LOADED
      } catch (e: Exception) {
        loadingState.value = LoadingView.LoadingState.ERROR
      }
    }
  }

  fun setNotificationEnabled(item: NotificationItem, enabled: Boolean) {
    viewModelScope.launch {
      try {
        // The inner try turns every failure into an ApiException, so the outer catch handles all
        // of them in one place.
        try {
          api.updateNotificationEnabled(item.type.key, enabled)
        } catch (e: IOException) {
          throw ApiException(null, e)
        } catch (e: HttpException) {
          // The error body may carry a JSON message and code from the server
          try {
            val body = e.response()?.errorBody()?.string()
            if (body != null) {
              val json = JSONObject(body)
              throw ApiException(json.getString("message"), e, json.getString("code"))
            }
            throw ApiException(null, e)
          } catch (je: JSONException) {
            Timber.e(je)
            throw ApiException(null, e)
          }
        } catch (e: JsonSyntaxException) {
          Timber.e(e)
          throw ApiException(null, e)
        } catch (e: Exception) {
          Timber.e(e)
          throw ApiException(null, e)
        }

        // This is reached only when the update call returns normally, so after a failure the item
        // keeps its old value for the redraw.
        item.enabled = enabled
      } catch (e: ApiException) {
        // Re-emit the current list so observers redraw the toggles
        notificationItems.value = notificationItems.value
      }
    }
  }
}
