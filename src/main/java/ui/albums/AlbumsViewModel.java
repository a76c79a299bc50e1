/*
 * Builds the albums list from the repository's songs. The first call to getItems runs
 * AlbumsSource, which maps the repository's song LiveData through groupAlbums, so every new song
 * list becomes a newly built album list. Each build optionally keeps only the songs tied to userId
 * (set by loadArgs), groups them by album name, turns each group into an Album and sorts the
 * albums by name ignoring case. loadingState is set to LOADED on first load.
 */
package ui.albums;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.base.BaseViewModel;
import app.music.model.Album;
import app.music.model.Song;
import app.music.model.User;

import com.garverex.control.R;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.ui.LoadingView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class AlbumsViewModel extends app.base.BaseViewModel {
    private final Lazy albums$delegate;
    private final MutableLiveData<LoadingView.LoadingState> loadingState;
    private final SongRepository songRepository;
    /**
     * Read again on every song emission, so it should be set through loadArgs before songs arrive;
     * when null, no filtering is done.
     */
    private String userId;

    /**
     * Creates the items LiveData; the lazy in the constructor runs it once, and later calls reuse
     * its result.
     */
    public final class AlbumsSource extends Lambda<LiveData<List<? extends AlbumItem>>> implements Function0<LiveData<List<? extends AlbumItem>>> {
        private final Context context;

        AlbumsSource(Context context) {
            super(0);
            this.context = context;
        }

        /**
         * For example, songs A (album "X"), B (album "  ") and C (album "X") give the groups X
         * with [A, C] and null with [B], and so the albums X with 2 songs and null with 1. Each
         * album's artist is taken from the first song in its group.
         */
        public static final List groupAlbums(AlbumsViewModel this$0, Context $context, List allSongs) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter($context, "$context");
            String string = AlbumsViewModel.access$getUserId(this$0);
            if (string != null) {
                Intrinsics.checkNotNullExpressionValue(allSongs, "allSongs");
                allSongs = AlbumsViewModel.access$filterSongs(this$0, string, allSongs);
            }
            Intrinsics.checkNotNullExpressionValue(allSongs, "songs");
            // Songs without an album name (null or blank) are grouped under a null key
            Map groupedSongs = new LinkedHashMap();
            // Each group is created on its first song, so no group is ever empty, and first()
            // further down always finds a song.
            for (Object element : allSongs) {
                Song song = (Song) element;
                String albumName = song.getAlbum();
                String key;
                if (albumName == null || StringsKt.isBlank(albumName)) {
                    key = null;
                } else {
                    key = song.getAlbum();
                }
                Object group = groupedSongs.get(key);
                if (group == null) {
                    group = new ArrayList();
                    groupedSongs.put(key, group);
                }
                ((List) group).add(element);
            }
            java.util.Collection collector = new ArrayList(groupedSongs.size());
            for (Map.Entry entry : (Set<Map.Entry>) groupedSongs.entrySet()) {
                collector.add(new Album((String) entry.getKey(), ((Song) CollectionsKt.first((List) entry.getValue())).getArtist(), ((List) entry.getValue()).size(), null));
            }
            final Context context = $context;
            // Names are compared after lowercasing in the English locale, with a null name
            // replaced by the untitled string. For example, "beta" and "Alpha" sort as Alpha, then
            // beta.
            return AlbumsViewModel.access$toAlbums(this$0, CollectionsKt.sortedWith(collector, new Comparator() {
                @Override
                public final int compare(Object a, Object b) {
                    String name = ((Album) a).getName();
                    if (name == null) {
                        name = context.getString(R.string.untitled_album);
                        Intrinsics.checkNotNullExpressionValue(name, "context.getString(R.string.untitled_album)");
                    }
                    java.util.Locale locale = Locale.ENGLISH;
                    Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
                    String name2 = name.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(name2, "this as java.lang.String).toLowerCase(locale)");
                    String name3 = ((Album) b).getName();
                    if (name3 == null) {
                        name3 = context.getString(R.string.untitled_album);
                        Intrinsics.checkNotNullExpressionValue(name3, "context.getString(R.string.untitled_album)");
                    }
                    Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
                    String name4 = name3.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(name4, "this as java.lang.String).toLowerCase(locale)");
                    return ComparisonsKt.compareValues(name2, name4);
                }
            }));
        }

        @Override
        public final LiveData<List<? extends AlbumItem>> invoke() {
            final AlbumsViewModel this$0 = AlbumsViewModel.this;
            LiveData data = AlbumsViewModel.access$getSongRepository$p(this$0).getSongs();
            // The mapping runs again on each value the repository emits, using the context
            // captured when the view model was built.
            return Transformations.map(data, list -> groupAlbums(this$0, context, (List) list));
        }
    }

    /**
     * Static bridges that let AlbumsSource reach this view model's private members.
     */
    public static final List access$filterSongs(AlbumsViewModel $this, String userId, List songs) {
        return $this.filterByUser(userId, songs);
    }

    public static final SongRepository access$getSongRepository$p(AlbumsViewModel $this) {
        return $this.songRepository;
    }

    public static final String access$getUserId(AlbumsViewModel $this) {
        return $this.userId;
    }

    public static final List access$toAlbums(AlbumsViewModel $this, List albums) {
        return $this.toAlbumItems(albums);
    }

    public AlbumsViewModel(Context context, SongRepository songRepository) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(songRepository, "songRepository");
        this.songRepository = songRepository;
        this.loadingState = new MutableLiveData<>();
        this.albums$delegate = LazyKt.lazy(new AlbumsSource(context));
    }

    private final List<AlbumItem> toAlbumItems(List<Album> albums) {
        // Sizes the list from the input; 10 is used only when the input is not a Collection.
        java.util.Collection collector = new ArrayList(CollectionsKt.collectionSizeOrDefault(albums, 10));
        for (Album album : albums) {
            collector.add(new AlbumItem(album));
        }
        return (List) collector;
    }

    // Keeps the songs on which the user is an owner or a collaborator
    private final List<Song> filterByUser(String userId, List<Song> songs) {
        java.util.Collection collector = new ArrayList();
        for (Song song : songs) {
            Iterable owners = song.getOwners();
            Object ownerUser = null;
            if (owners != null) {
                Iterator it = owners.iterator();
                while (it.hasNext()) {
                    Object candidate = it.next();
                    // Users are matched by their id only, so two different User objects with the
                    // same id count as the same person.
                    if (Intrinsics.areEqual(((User) candidate).getId(), userId)) {
                        ownerUser = candidate;
                        break;
                    }
                }
            }
            boolean _isOwner = ownerUser != null;
            Iterable collaborators = song.getCollaborators();
            Object collabUser = null;
            if (collaborators != null) {
                Iterator it2 = collaborators.iterator();
                while (it2.hasNext()) {
                    Object candidate2 = it2.next();
                    if (Intrinsics.areEqual(((User) candidate2).getId(), userId)) {
                        collabUser = candidate2;
                        break;
                    }
                }
            }
            if (_isOwner || collabUser != null) {
                collector.add(song);
            }
        }
        return (List) collector;
    }

    @Override
    public void loadArgs(Bundle args) {
        Intrinsics.checkNotNullParameter(args, "args");
        // May be null if the bundle has no "user_id" entry, and filtering is then turned off.
        this.userId = args.getString("user_id");
    }

    @Override
    public void onFirstLoad() {
        this.loadingState.setValue(LoadingView.LoadingState.LOADED);
    }

    /**
     * The first call builds the mapped LiveData, and every later call returns that same instance.
     */
    public final androidx.lifecycle.LiveData<List<AlbumItem>> getItems() {
        Object value = this.albums$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-items>(...)");
        return (androidx.lifecycle.LiveData) value;
    }
}
