/*
 * Base bottom sheet that lists the SongMenuOption values from a subclass's view model and lets the
 * subclass act on a tap. onCreate initializes the view model once and observes its toast messages.
 * onCreateView builds the list with ActionItemAdapter, and a tap calls onActionSelected,
 * dismissing the sheet when it returns true. Between onStart and onStop the fragment holds a
 * connection to MediaPlaybackService, which stores the current media controller while connected.
 */
package folder.sheet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FragmentBindingDelegate;
import app.navigation.ResourceIds;
import playback.MediaBrowserHelper;
import app.util.ToastType;
import app.util.UtilsKt;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garverex.control.media.MediaPlaybackService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ActionSheetFragment extends BottomSheetDialogFragment {
    private MediaControllerCompat mediaController;

    /**
     * Created on first access rather than in the constructor, since the connection needs
     * getContext(), which returns null until the fragment is attached.
     */
    private final Lazy serviceConnection;

    public ActionSheetFragment() {
        class MediaServiceConnectionInitializer extends Lambda<MediaServiceConnection> implements Function0<MediaServiceConnection> {
            MediaServiceConnectionInitializer() {
                super(0);
            }

            @Override
            public final MediaServiceConnection invoke() {
                return new MediaServiceConnection(getContext());
            }
        }
        serviceConnection = LazyKt.lazy(new MediaServiceConnectionInitializer());
        viewCache = new LinkedHashMap<>();
    }

    protected final void setMediaController(MediaControllerCompat mediaController) {
        this.mediaController = mediaController;
    }

    protected final class MediaServiceConnection extends MediaBrowserHelper {
        public MediaServiceConnection(Context context) {
            super(context, MediaPlaybackService.class);
        }

        @Override
        protected void onConnected(MediaControllerCompat controller) {
            // Set to the controller on connect and back to null on disconnect.
            setMediaController(controller);
        }

        @Override
        protected void onDisconnected() {
            setMediaController(null);
        }
    }

    /**
     * Each toast event is a pair of message text and ToastType, shown with the fragment's context.
     */
    private static final void onEventReceived(ActionSheetFragment this$0, Pair pair) {
        String message = (String) pair.getFirst();
        ToastType type = (ToastType) pair.getSecond();
        Context context = this$0.requireContext();
        UtilsKt.showToast(context, message, null, type, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting in onStart and disconnecting in onStop ties the service connection to the
        // time the sheet is started.
        getServiceConnection().connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        getServiceConnection().disconnect();
    }

    protected final ActionSheetFragment.MediaServiceConnection getServiceConnection() {
        return (MediaServiceConnection)this.serviceConnection.getValue();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The initialized flag lives in the view model, so a fragment that receives an already
        // initialized view model skips loading arguments, first load and state restore.
        if (!this.getViewModel().isInitialized()) {
            Bundle arguments = this.getArguments();
            if (arguments != null) {
                this.getViewModel().loadArgs(arguments);
            }

            this.getViewModel().onFirstLoad();
            // Saved state is applied after onFirstLoad, so any values it restores take precedence
            // over what first load set.
            if (savedInstanceState != null) {
                this.getViewModel().restoreState(savedInstanceState);
            }

            // Marked only after loading and restoring, so a later onCreate with the same view
            // model does not repeat them.
            this.getViewModel().setInitialized(true);
        }

        ActionSheetFragment this_ = this;
        this.getViewModel().getToastMessages().observe(this, m -> onEventReceived(this_, m));
    }

    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the fragment's context instead of the given inflater, and not attached to
        // the container, so the fragment manager adds the view itself.
        View contentView = LayoutInflater.from(this.getContext()).inflate(com.garverex.control.R.layout.dialog_bottom_sheet, container, false);
        FragmentBindingDelegate adapter = new FragmentBindingDelegate();
        class OptionClickHandler extends Lambda implements Function1 {
            OptionClickHandler() {
                super(1);
            }

            public final void onOptionSelected(SongMenuOption it) {
                // Dismissal follows the return value; the folder and playlist sheets return false
                // for add-to-folder so the sheet waits for the picker result.
                if (onActionSelected(it)) {
                    dismiss();
                }
            }

            @Override
            public Object invoke(Object o) {
                onOptionSelected((SongMenuOption) o);
                return Unit.INSTANCE;
            }
        }
        adapter.addDelegate(new ActionItemAdapter(new OptionClickHandler()));
        Iterable<SongMenuOption> options = getViewModel().getItems();
        // Presized to the option count, or to 10 when the options are not a Collection and their
        // size is unknown.
        List<ActionItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(options, 10));
        for (SongMenuOption option : options) {
            items.add(new ActionItem(option));
        }

        // One row per option, in the order the view model returns them.
        adapter.setItems(items);
        ((RecyclerView)contentView.findViewById(ResourceIds.recyclerView)).setLayoutManager(new LinearLayoutManager(this.getContext()));
        ((RecyclerView)contentView.findViewById(ResourceIds.recyclerView)).setAdapter(adapter);

        return contentView;
    }

    // Returns true when the sheet should be dismissed after the action.
    public abstract boolean onActionSelected(@NotNull SongMenuOption type);

    @NotNull
    public abstract ActionSheetViewModel getViewModel();

    /**
     * View cache keyed by id, emptied in onDestroyView so it keeps no views from a destroyed
     * layout.
     */
    public Map<Integer, View> viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        viewCache.clear();
    }
}
