/*
 * Implements a folder-picking screen that can open nested copies of itself. Its view model is
 * fetched lazily from Koin, and the fragment observes the folder list and the current folder to
 * fill the list and the title. Tapping a folder opens FolderPickerActivity for that folder with
 * request code 20. Confirm returns the current folder id and name through returnFolderResult, and
 * so does an RESULT_OK (-1) reply from a child. Cancel sets result 20 and finishes. A child
 * replying 20 makes this activity do the same, so cancel closes every nested picker in turn. Views
 * are cached by id in viewsById until onDestroyView clears it.
 */
package app.folder.move;

import adapter.FragmentBindingDelegate;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import org.koin.core.qualifier.Qualifier;

import com.garverex.control.ui.folder.folderpicker.FolderPickerActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import app.navigation.ResourceIds;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.music.model.Folder;

import org.koin.android.ext.android.ComponentCallbackExtKt;

import app.picker.BasePickerFragment;

public final class MoveFolderFragment extends BasePickerFragment {

    /**
     * The null qualifier and null parameters ask Koin for the default binding of
     * FolderPickerViewModel. Lazy runs ViewModelInitializer once, and later getViewModel calls
     * return that same instance.
     */
    private final Lazy viewModel = LazyKt.lazy(new ViewModelInitializer(this, null, null));
    /**
     * Maps layout ids to views that have already been found. It is filled only by findCachedView
     * and emptied by clearViewCache.
     */
    public Map<Integer, View> viewsById = new LinkedHashMap<>();

    @Override
    protected FolderPickerViewModel getViewModel() {
        return (FolderPickerViewModel) viewModel.getValue();
    }

    // Resolves the view model from Koin when it is first accessed.
    public static final class ViewModelInitializer extends Lambda implements Function0 {
        final ComponentCallbacks callbacks;
        final Qualifier qualifier;
        final Function0 parameters;

        public ViewModelInitializer(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.callbacks = callbacks;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            ComponentCallbacks callbacks = this.callbacks;
            Qualifier qualifier = this.qualifier;
            Function0 parameters = this.parameters;
            // Resolves the view model from the root scope of the Koin instance reached through the
            // fragment's ComponentCallbacks, so the instance is not tied to a narrower Koin scope.
            return ComponentCallbackExtKt.getKoin(callbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(FolderPickerViewModel.class), qualifier, parameters);
        }
    }

    @Override
    public void clearViewCache() {
        this.viewsById.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The base class sets up first. The two buttons are then looked up through findCachedView,
        // which works here because getView() already returns the layout root when onViewCreated
        // runs.
        super.onViewCreated(view, savedInstanceState);
        ((Button)this.findCachedView(ResourceIds.cancelButton)).setOnClickListener(v -> onCancelClick(this, v));
        ((Button)this.findCachedView(ResourceIds.confirmButton)).setOnClickListener(v -> onConfirmClick(this, v));
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // The fragment itself is the LifecycleOwner, so the two observers get values only while it
        // is started and are removed when it is destroyed.
        this.getViewModel().getItems().observe(this, it -> onFoldersLoaded(this, it));
        this.getViewModel().getFolderLiveData().observe(this, it -> onFolderChanged(this, it));
    }

    // Looks up a view of the fragment's layout by id and caches it.
    @Override
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewsById;
        View view;
        // On a miss, the view is searched for under getView(). If the root or the id is absent, null is
        // returned and nothing is cached, so a later call tries again.
        if ((view = cache.get(id)) == null) {
            view = this.getView();
            if (view != null) {
                view = view.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                } else {
                    view = null;
                }
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    protected void onFolderClicked(Folder folder) {
        Intrinsics.checkNotNullParameter(folder, "folder");
        // Opens another picker for the tapped folder and forwards the playlist and moved-folder
        // ids unchanged. Without arguments, both extras are null.
        Intent intent = new Intent(this.getActivity(), FolderPickerActivity.class);
        intent.putExtra("current_folder_id", folder.getFolderId());
        Bundle arguments = this.getArguments();
        String value;
        if (arguments != null) {
            value = arguments.getString("playlist_id");
        } else {
            value = null;
        }

        intent.putExtra("playlist_id", value);
        Bundle movedArguments = this.getArguments();
        if (movedArguments != null) {
            value = movedArguments.getString("moved_folder_id");
        } else {
            value = null;
        }

        intent.putExtra("moved_folder_id", value);
        // Request code 20 is the only code onActivityResult handles itself. Every other code goes
        // to the superclass.
        this.startActivityForResult(intent, 20);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: the child confirms with -1 and data, and its folder_id and folder_name are
        // returned from here too. If the child replies 20, this activity also sets 20 and
        // finishes. Any other code, such as 0 from the back button, leaves this picker open. A -1
        // with null data is ignored.
        if (requestCode == 20) {
            if (resultCode != -1) {
                if (resultCode == 20) {
                    Activity activity = this.getActivity();
                    if (activity != null) {
                        activity.setResult(20);
                    }

                    activity = this.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            } else if (data != null) {
                String folderId = data.getStringExtra("folder_id");
                String folderName = data.getStringExtra("folder_name");
                this.returnFolderResult(folderId, folderName);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView stops views of the destroyed layout from being
        // returned once a new view is created.
        this.clearViewCache();
    }

    private static final void onCancelClick(MoveFolderFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Activity activity = this$0.getActivity();
        if (activity != null) {
            // Uses the same code 20 that onActivityResult checks for, so the picker that launched this one also
            // finishes.
            activity.setResult(20);
        }

        activity = this$0.getActivity();
        if (activity != null) {
            activity.finish();
        }

    }

    private static final void onConfirmClick(MoveFolderFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The name comes from the observed folder LiveData. It is null if no folder value has
        // arrived yet, while the id still comes from the view model.
        String folderId = this$0.getViewModel().getCurrentFolderId();
        Folder folder = (Folder)this$0.getViewModel().getFolderLiveData().getValue();
        String folderName;
        if (folder != null) {
            folderName = folder.getName();
        } else {
            folderName = null;
        }

        this$0.returnFolderResult(folderId, folderName);
    }

    private static final void onFoldersLoaded(MoveFolderFragment this$0, List it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FragmentBindingDelegate adapter = this$0.getAdapter();
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // Replaces all adapter items and redraws the whole list. There is no per-item diff.
        adapter.setItems(it);
        this$0.getAdapter().notifyDataSetChanged();
        View view = (LinearLayout) this$0.findCachedView(ResourceIds.empty);
        Intrinsics.checkNotNullExpressionValue(view, "empty");
        // An empty list shows the empty view and hides the RecyclerView. A non-empty list does the
        // reverse. The progress bar is hidden in both cases, and each lookup throws if the view is
        // missing.
        view.setVisibility(it.isEmpty() ? View.VISIBLE : View.GONE);
        view = (RecyclerView) this$0.findCachedView(ResourceIds.recyclerView);
        Intrinsics.checkNotNullExpressionValue(view, "recyclerView");
        view.setVisibility(it.isEmpty() ? View.GONE : View.VISIBLE);
        view = (ProgressBar) this$0.findCachedView(ResourceIds.progress);
        Intrinsics.checkNotNullExpressionValue(view, "progress");
        view.setVisibility(View.GONE);
    }

    private static final void onFolderChanged(MoveFolderFragment this$0, Folder it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A null folder leaves the activity title as it was.
        if (it != null) {
            Activity activity = this$0.getActivity();
            if (activity != null) {
                activity.setTitle(it.getName());
            }

        }
    }
}
