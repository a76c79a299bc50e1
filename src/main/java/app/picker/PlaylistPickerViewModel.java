/*
 * View model that turns the repository's playlist stream into picker rows. The stream is converted
 * to LiveData lazily, on the first getItems call, and each emitted list is mapped through
 * buildListItems. Only playlists whose role grants PLAYLIST_ADD_SONG are listed. The rows are a
 * new-playlist entry, then up to five most recent playlists, then all eligible playlists, each
 * group with a section header.
 */
package app.picker;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.content.Context;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.List;

import adapter.ListItem;
import app.base.BaseViewModel;
import app.music.model.Playlist;
import app.music.model.PlaylistPermission;
import kotlin.collections.CollectionsKt;
import com.garverex.control.data.repository.PlaylistRepository;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import playlistui.PlaylistItem;

/**
 * Loads playlists for [PlaylistPickerFragment] and builds the display items
 * consumed by the picker RecyclerView.
 */
public final class PlaylistPickerViewModel extends BaseViewModel {

    private final PlaylistRepository repository;
    private final Lazy items;


    public PlaylistPickerViewModel(Context context, PlaylistRepository playlistRepository) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(playlistRepository, "playlistRepository");
        this.repository = playlistRepository;

        final class ItemsLoader extends Lambda implements Function0 {
            ItemsLoader() {
                super(0);
            }

            @Override
            public final LiveData invoke() {
                // The Flow is collected only while the LiveData has active observers, and every
                // new playlist list is rebuilt into rows on the main thread.
                LiveData data = FlowLiveDataConversions.asLiveData(repository.observePlaylists());
                PlaylistPickerViewModel viewModel = PlaylistPickerViewModel.this;
                return Transformations.map(data, playlists -> buildItems(viewModel, (List) playlists));
            }
        }
        this.items = LazyKt.lazy(new ItemsLoader());
    }

    /**
     * Static bridge so the lambda inside the loader can reach the private builder.
     */
    public static final List buildItems(PlaylistPickerViewModel viewModel, List list) {
        return viewModel.buildListItems(list);
    }


    public static final PlaylistRepository getRepository(PlaylistPickerViewModel viewModel) {
        return viewModel.repository;
    }

    /**
     * Example: with 8 eligible playlists the rows are the new-playlist row, the "recent" header,
     * the 5 newest by creation date, the "all" header and all 8. With none eligible, only the
     * new-playlist row is returned, so the result is never empty.
     */
    private final List<ListItem> buildListItems(List<Playlist> list) {
        List<ListItem> items = new ArrayList<>();
        ArrayList eligible = new ArrayList();
        for (Object playlist : list) {
            if (((Playlist) playlist).getRole().hasPermission(PlaylistPermission.PLAYLIST_ADD_SONG)) {
                eligible.add(playlist);
            }
        }
        items.add(new playlist.ui.NewPlaylistItem());
        if (!eligible.isEmpty()) {
            items.add(new SectionItem(com.garverex.control.R.string.recent_playlists));
            // With 8 eligible playlists, min(5, 8) gives 5 recent entries; with 3, min(5, 3) gives
            // 3.
            int subListEnd = Math.min(5, eligible.size());
            // sortedWith returns a new sorted list, so eligible keeps the repository order for the
            // "all" section below.
            for (Playlist playlist : (List<Playlist>) CollectionsKt.sortedWith(eligible, new PlaylistDateComparator())
                    .subList(0, subListEnd)) {
                items.add(new PlaylistItem(playlist, playlist.getSongs()));
            }
            items.add(new SectionItem(com.garverex.control.R.string.all_playlists));
        }
        // Recent playlists appear again here, since this loop covers every eligible playlist.
        for (Playlist playlist : (ArrayList<Playlist>) eligible) {
            items.add(new PlaylistItem(playlist, playlist.getSongs()));
        }
        return items;
    }


    /**
     * The first call creates the mapped LiveData. Later calls return that same instance.
     */
    public final LiveData<List<ListItem>> getItems() {
        Object value = items.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-items>(...)");
        return (LiveData<List<ListItem>>) value;
    }

}
