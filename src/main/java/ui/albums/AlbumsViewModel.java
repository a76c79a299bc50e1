package ui.albums;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.i0_2;
import androidx.lifecycle.s0_2;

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

import md.l_2;

public final class AlbumsViewModel extends app.base.BaseViewModel {
    private final ad.h_2 albums$delegate;
    private final androidx.lifecycle.i0_2<LoadingView.LoadingState> loadingState;
    private final SongRepository songRepository;
    private String userId;

    public final class AlbumsSource extends md.m_2<LiveData<List<? extends AlbumItem>>> implements ld.a_2<LiveData<List<? extends AlbumItem>>> {
        private final Context context;

        AlbumsSource(Context context) {
            super(0);
            this.context = context;
        }

        /**
         * Filters songs by userId when one is set, groups them by album name in first-seen order,
         * builds one Album per group, sorts by name and wraps each result as an AlbumItem.
         */
        public static final List groupAlbums(AlbumsViewModel this$0, Context $context, List allSongs) {
            l_2.e(this$0, "this$0");
            l_2.e($context, "$context");
            String string = AlbumsViewModel.access$getUserId(this$0);
            if (string != null) {
                l_2.d(allSongs, "allSongs");
                allSongs = AlbumsViewModel.access$filterSongs(this$0, string, allSongs);
            }
            l_2.d(allSongs, "songs");
            // Songs without an album name (null or blank) are grouped under a null key
            Map groupedSongs = new LinkedHashMap();
            for (Object element : allSongs) {
                Song song = (Song) element;
                String albumName = song.getAlbumName();
                String key;
                if (albumName == null || ud.m_2.q(albumName)) {
                    key = null;
                } else {
                    key = song.getAlbumName();
                }
                // The LinkedHashMap keeps groups in first-seen order and puts every untitled song
                // under one key. Songs with album names "B", "", "A", "B" give groups B(2),
                // null(1), A(1) before sorting.
                Object group = groupedSongs.get(key);
                if (group == null) {
                    group = new ArrayList();
                    groupedSongs.put(key, group);
                }
                ((List) group).add(element);
            }
            java.util.Collection collector = new ArrayList(groupedSongs.size());
            for (Map.Entry entry : (Set<Map.Entry>) groupedSongs.entrySet()) {
                // Every group holds at least one song, so the first element always exists. Its
                // artist stands for the whole album, and the song count is the group size.
                collector.add(new Album((String) entry.getKey(), ((Song) bd.n_2.K((List) entry.getValue())).getArtist(), ((List) entry.getValue()).size(), null, 8, null));
            }
            final Context context = $context;
            // Names compare in lowercase under Locale.ENGLISH, so the order does not depend on the
            // device locale. A null name compares as the untitled-album string, so that album
            // sorts among the titles by that text.
            return AlbumsViewModel.access$toAlbums(this$0, bd.n_2.e0(collector, new Comparator() {
                @Override
                public final int compare(Object a, Object b) {
                    String name = ((Album) a).getName();
                    if (name == null) {
                        name = context.getString(R.string.untitled_album);
                        l_2.d(name, "context.getString(R.string.untitled_album)");
                    }
                    java.util.Locale locale = Locale.ENGLISH;
                    l_2.d(locale, "ENGLISH");
                    String name2 = name.toLowerCase(locale);
                    l_2.d(name2, "this as java.lang.String).toLowerCase(locale)");
                    String name3 = ((Album) b).getName();
                    if (name3 == null) {
                        name3 = context.getString(R.string.untitled_album);
                        l_2.d(name3, "context.getString(R.string.untitled_album)");
                    }
                    l_2.d(locale, "ENGLISH");
                    String name4 = name3.toLowerCase(locale);
                    l_2.d(name4, "this as java.lang.String).toLowerCase(locale)");
                    return cd.a_2.c(name2, name4);
                }
            }));
        }

        @Override
        public final LiveData<List<? extends AlbumItem>> d() {
            final AlbumsViewModel this$0 = AlbumsViewModel.this;
            LiveData data = AlbumsViewModel.access$getSongRepository$p(this$0).getSongs();
            // Grouping runs again on every emission of the repository's songs LiveData.
            return s0_2.b(data, list -> groupAlbums(this$0, context, (List) list));
        }
    }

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
        l_2.e(context, "context");
        l_2.e(songRepository, "songRepository");
        super(context);
        this.songRepository = songRepository;
        this.loadingState = new androidx.lifecycle.i0_2<>();
        // The album source keeps the context for the untitled-album string used while sorting.
        this.albums$delegate = ad.i_2.a(new AlbumsSource(context));
    }

    private final List<AlbumItem> toAlbumItems(List<Album> albums) {
        java.util.Collection collector = new ArrayList(bd.n_2.q(albums, 10));
        for (Album album : albums) {
            collector.add(new AlbumItem(album));
        }
        return (List) collector;
    }

    // Keeps the songs on which the user is an owner or a collaborator
    private final List<Song> filterByUser(String userId, List<Song> songs) {
        java.util.Collection collector = new ArrayList();
        for (Song song : songs) {
            // A null owners or collaborators list counts as no match. A song is kept once even if
            // the user is both an owner and a collaborator, and users are matched by id.
            Iterable owners = song.getOwners();
            Object ownerUser = null;
            if (owners != null) {
                Iterator it = owners.iterator();
                while (it.hasNext()) {
                    Object candidate = it.next();
                    if (l_2.a(((User) candidate).getId(), userId)) {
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
                    if (l_2.a(((User) candidate2).getId(), userId)) {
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
        l_2.e(args, "args");
        // A bundle without "user_id" leaves userId null, which makes groupAlbums skip the user
        // filter.
        this.userId = args.getString("user_id");
    }

    @Override
    public void onFirstLoad() {
        this.loadingState.n(LoadingView.LoadingState.LOADED);
    }

    public final androidx.lifecycle.LiveData<List<AlbumItem>> getItems() {
        Object value = this.albums$delegate.getValue();
        l_2.d(value, "<get-items>(...)");
        return (androidx.lifecycle.LiveData) value;
    }
}
