/*
 * Holds the state for renaming one song. loadArgs reads the song id and current title from the
 * fragment arguments. saveSong sends the new title to SongRepository inside viewModelScope, then
 * reports a failure through handleError or delivers the returned Song through saveEvent.
 */
package songs

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ApiResult
import app.base.BaseViewModel
import com.garverex.control.data.repository.SongRepository
import kotlinx.coroutines.launch
import app.music.model.Song
import app.util.SingleLiveEvent

class RenameSongViewModel(context: Context, private val songRepository: SongRepository) : BaseViewModel(context) {

    private lateinit var audioId: String
    val titleData = MutableLiveData<String>()
    val saveEvent = SingleLiveEvent<Song>()

    override fun loadArgs(args: Bundle) {
        // Throws if the id argument is missing. Because audioId is lateinit, calling saveSong
        // before this line has run fails.
        audioId = args.getString(RenameSongFragment.ARG_AUDIO_ID)!!
        titleData.value = args.getString(RenameSongFragment.ARG_SONG_TITLE)
    }

    fun saveSong(title: String) = viewModelScope.launch {
        when (val result = songRepository.renameSong(audioId, title)) {
            is ApiResult.Failure -> handleError(result.exception)
            is ApiResult.Success -> saveEvent.value = result.value
        }
    }

}
