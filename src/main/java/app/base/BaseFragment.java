/*
 * Common base for screens. It ties each fragment to the BaseViewModel from getViewModel and feeds
 * that view model its arguments and saved state once, in onCreate. From each onViewCreated it
 * observes the view model's toast, subscription-expired and saving streams for the life of the
 * view. Subclasses also get helpers to open bottom sheets, navigate by the first matching action,
 * set the activity title and pad the view below the status bar and toolbar. onDestroyView closes
 * any saving dialog and empties the view cache.
 */
package app.base;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import app.music.model.Folder;
import app.music.model.Playlist;
import app.util.ToastType;
import app.util.UtilsKt;

import com.garverex.control.R;
import com.garverex.control.data.repository.UserRepository;
import com.garverex.control.ui.main.MainActivity;
import com.garverex.control.ui.plans.PlanListActivity;

import folder.sheet.FolderSheetFragment;
import folder.sheet.PlaylistSheetFragment;
import folder.sheet.SongMenuFragment;

import androidx.core.os.BundleKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import songs.SongItem;

import androidx.navigation.NavDestination;

import org.koin.android.ext.android.ComponentCallbackExtKt;

public abstract class BaseFragment extends Fragment {

    /**
     * Resolved from the Koin root scope on first access, not when the fragment is constructed.
     */
    private final Lazy userRepository = LazyKt.lazy(
            () -> ComponentCallbackExtKt.getKoin(this).getRootScope().get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));

    /**
     * Progress dialog shown while the view model reports saving. It is replaced on each saving
     * update and dismissed when the view is destroyed.
     */
    private ProgressDialog saveDialog;

    /**
     * Emptied through clearViewCache from onDestroyView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Delegates with mask 1, which makes the three-argument constructor pass 0 as the layout id.
     */
    public BaseFragment() {
        this(0, 1, null);
    }

    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Bit 1 of the mask replaces contentLayoutId with 0. For example, mask 1 with id 5 gives
     * super(0), and mask 0 with id 5 gives super(5).
     */
    public BaseFragment(int contentLayoutId, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : contentLayoutId);
    }

    /**
     * Action of the subscription-expired toast; opens the plan list screen.
     */
    public static final void onUpgradeClicked(BaseFragment baseFragment) {
        baseFragment.openPlanList();
    }

    /**
     * Unpacks a (text, type) pair from the view model's toast stream and shows it with the
     * fragment's context. requireContext throws if the fragment is no longer attached.
     */
    private static final void showStatusToast(BaseFragment baseFragment, Pair<String, ? extends ToastType> pair) {
        Intrinsics.checkNotNullParameter(baseFragment, "this$0");
        String text = pair.component1();
        ToastType type = pair.component2();
        Context requireContext = baseFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        UtilsKt.showToast(requireContext, text, null, type, null);
    }

    /**
     * Any dialog already open is dismissed first, so a second true does not stack a second dialog,
     * and false only dismisses. A null value fails the not-null check before the branch is
     * reached.
     */
    private static final void updateSavingDialog(BaseFragment baseFragment, Boolean bool) {
        Intrinsics.checkNotNullParameter(baseFragment, "this$0");
        ProgressDialog progressDialog = baseFragment.saveDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool) {
            baseFragment.saveDialog = ProgressDialog.show(baseFragment.getContext(), "Saving", "Please wait...");
        }
    }

    // Bridge for calls that leave out the playlist id (bit 2 of the mask).
    public static void showSongSheetDefaults(BaseFragment baseFragment, SongItem songItem, String str, int mask, Object obj) {
        // A non-null last argument is rejected before the default is applied.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showBottomSheet");
        }
        if ((mask & 2) != 0) {
            str = null;
        }
        baseFragment.showSongSheet(songItem, str);
    }

    private final void openPlanList() {
        startActivity(new Intent(requireActivity(), PlanListActivity.class));
    }

    /**
     * Saving is handed entirely to the view model; onCreate gives a restored bundle back to
     * restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        getViewModel().saveState(bundle);
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Observers are registered on each view creation against the view lifecycle owner, so they
        // detach with the view and are added again for the next one.
        observeViewModel();
        // Only fragments hosted directly by a NavHostFragment get padding, and it replaces any top
        // padding from the layout with getTopInset.
        if (getParentFragment() instanceof NavHostFragment) {
            int topInset = getTopInset();
            view.setPadding(view.getPaddingLeft(), topInset, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    protected final int getStatusBarHeight() {
        // Looks up the platform's status bar dimension by name. A missing resource gives
        // identifier 0, and the height is then 0.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    protected int getTopInset() {
        // Sum in pixels: for example, a 63 px status bar plus a 147 px toolbar gives 210 px.
        // Subclasses can override this to change the padding set in onViewCreated.
        return getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }

    protected abstract BaseViewModel getViewModel();

    // Navigates with the first action that the current destination knows.
    protected final void navigateToAction(Integer[] actions, Bundle bundle) {
        Intrinsics.checkNotNullParameter(actions, "actions");
        Intrinsics.checkNotNullParameter(bundle, "args");
        int length = actions.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            }
            // The controller and its current destination are looked up again for each candidate.
            // With actions {A, B} where only B is defined on the current destination, A is skipped
            // and navigate(B, args) runs. If none match, or there is no current destination,
            // nothing happens and no error is raised.
            int intValue = actions[index].intValue();
            index++;
            NavDestination destination = NavHostFragment.findNavController(this).getCurrentDestination();
            if ((destination == null ? null : destination.getAction(intValue)) != null) {
                NavHostFragment.findNavController(this).navigate(intValue, bundle);
                break;
            }
        }
    }

    /**
     * Toast pairs become toasts. The subscription-expired event becomes an error toast whose
     * action opens the plan list, and saving state drives the progress dialog.
     */
    public void observeViewModel() {
        getViewModel().getToastMessages().observe(getViewLifecycleOwner(), pair -> showStatusToast(this, pair));
        getViewModel().getSubscriptionExpiredEvent().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object obj) {
                onSubscriptionExpired((Void) obj);
            }

            public final void onSubscriptionExpired(Void unused) {
                Context requireContext = BaseFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                String string = BaseFragment.this.getString(R.string.SUBSCRIPTION_EXPIRED);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.SUBSCRIPTION_EXPIRED)");
                UtilsKt.showToast(requireContext, string, BaseFragment.this.getString(R.string.SUBSCRIPTION_EXPIRED_subtitle), ToastType.ERROR, () -> {
                    BaseFragment.onUpgradeClicked(BaseFragment.this);
                    return Unit.INSTANCE;
                });
            }
        });
        getViewModel().getSavingState().observe(getViewLifecycleOwner(), isSaving -> updateSavingDialog(this, isSaving));
    }

    /**
     * Has an effect only when the host is a MainActivity. Under any other host, or when detached,
     * the title is left as it is.
     */
    public final void setActivityTitle(String str) {
        Intrinsics.checkNotNullParameter(str, "title");
        androidx.fragment.app.FragmentActivity fragmentActivity = getActivity();
        MainActivity mainActivity = null;
        if (fragmentActivity instanceof MainActivity) {
            mainActivity = (MainActivity) fragmentActivity;
        }
        if (mainActivity == null) {
            return;
        }
        mainActivity.showTitle(str);
    }

    /**
     * Each sheet helper passes its data under a fixed argument key and shows the sheet in the
     * child fragment manager with the same tag, bottom_sheet.
     */
    protected final void showFolderSheet(Folder folder) {
        Intrinsics.checkNotNullParameter(folder, "folder");
        FolderSheetFragment folderSheetFragment = new FolderSheetFragment();
        folderSheetFragment.setArguments(BundleKt.bundleOf(TuplesKt.to("folder", folder)));
        folderSheetFragment.show(getChildFragmentManager(), "bottom_sheet");
    }

    protected final void showPlaylistSheet(Playlist playlist) {
        Intrinsics.checkNotNullParameter(playlist, "playlist");
        PlaylistSheetFragment playlistSheetFragment = new PlaylistSheetFragment();
        playlistSheetFragment.setArguments(BundleKt.bundleOf(TuplesKt.to("playlist", playlist)));
        playlistSheetFragment.show(getChildFragmentManager(), "bottom_sheet");
    }

    protected final void showSongSheet(SongItem songItem, String str) {
        Intrinsics.checkNotNullParameter(songItem, "songItem");
        SongMenuFragment songMenuFragment = new SongMenuFragment();
        // A null playlist id is still put into the bundle under playlist_id, as a null value.
        songMenuFragment.setArguments(BundleKt.bundleOf(TuplesKt.to("song_item", songItem), TuplesKt.to("playlist_id", str)));
        songMenuFragment.show(getChildFragmentManager(), "bottom_sheet");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The initialized flag lives on the view model, so this block runs once per view model
        // instance. It runs arguments first, then onFirstLoad, then saved state, which comes last
        // so it overrides what the first load set. A later onCreate that sees the same view model
        // skips all of it.
        if (!getViewModel().isInitialized()) {
            Bundle args = getArguments();
            if (args != null) {
                getViewModel().loadArgs(args);
            }
            getViewModel().onFirstLoad();
            if (bundle != null) {
                getViewModel().restoreState(bundle);
            }
            getViewModel().setInitialized(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialog from outliving the view it was shown over. The field is
        // cleared so the next view starts without one.
        if (saveDialog != null) {
            saveDialog.dismiss();
            saveDialog = null;
        }
        clearViewCache();
    }
}
