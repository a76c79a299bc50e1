/*
 * Concrete view model that adds no behaviour of its own: it forwards the context and five
 * repository or auth dependencies to BasePlaylistsViewModel.
 */
package playlistui;

import android.content.Context;

import auth.AuthManager;

import com.garverex.control.data.repository.FolderRepository;
import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.data.repository.UserRepository;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistViewModel extends BasePlaylistsViewModel {
    public PlaylistViewModel(Context context, PlaylistRepository playlistRepository, SongRepository songRepository, AuthManager authManager, UserRepository userRepository, FolderRepository folderRepository) {
        super(context, playlistRepository, songRepository, authManager, userRepository, folderRepository);
        // These null checks run after the super call, so the base constructor has already received
        // the arguments by the time a null one throws here.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(playlistRepository, "playlistRepository");
        Intrinsics.checkNotNullParameter(songRepository, "songRepository");
        Intrinsics.checkNotNullParameter(authManager, "authManager");
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        Intrinsics.checkNotNullParameter(folderRepository, "folderRepository");
    }
}
