/*
 * Base for playlist view models. It adds playlist and user repositories to BaseViewModel, plus a
 * one-argument success toast and a signed-in check. It also has two empty hooks, one for a
 * selected position and one for the playing audio id.
 */
package playlist.ui;

import android.content.Context;

import app.base.BaseViewModel;
import app.util.ToastType;

import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.UserRepository;

import kotlin.jvm.internal.Intrinsics;

public abstract class PlaylistBaseViewModel extends BaseViewModel {
    private final Context context;
    private final PlaylistRepository playlistRepository;
    private final UserRepository userRepository;

    public PlaylistBaseViewModel(Context context, PlaylistRepository playlistRepository, UserRepository userRepository) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(playlistRepository, "playlistRepository");
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        this.context = context;
        this.playlistRepository = playlistRepository;
        this.userRepository = userRepository;
    }

    /**
     * Shows a success toast.
     */
    protected final void showToast(String text) {
        showToast(text, ToastType.SUCCESS);
    }

    /**
     * Asks UserRepository on each call rather than caching the answer.
     */
    public final boolean isUserSignedIn() {
        return this.userRepository.isSignedIn();
    }

    /**
     * Empty by default; subclasses override it to react to a selected position.
     */
    public void onPositionSelected(int position) {
    }

    /**
     * No-op by default. Subclasses override it to mark the song that is playing.
     */
    public void setAudioId(String audioId) {
    }
}
