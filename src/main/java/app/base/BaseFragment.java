package app.base;

import ad.Lazy;
import ad.LazyKt;
import ad.Pair;
import ad.TuplesKt;
import ad.Unit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.j0_2;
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

import e0.b_2;

import java.util.LinkedHashMap;
import java.util.Map;

import md.DefaultConstructorMarker;
import md.Intrinsics;
import md.Reflection;

import songs.SongItem;

import z0.n_2;

/**
 * Base for fragments that own a BaseViewModel. It shows the view model's toasts,
 * subscription-expired prompt and saving dialog, and keeps the view model's lifecycle hooks in
 * order.
 */
public abstract class BaseFragment extends Fragment {

    private final Lazy userRepository = LazyKt.a(
            () -> qe.a_2.a(this).d().e(Reflection.b(UserRepository.class), null, null));

    private ProgressDialog saveDialog;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public BaseFragment() {
        this(0, 1, null);
    }

    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Mask bit 1 means the layout id was left out, so 0 is passed instead. The marker is only
     * there to keep this signature distinct.
     */
    public BaseFragment(int contentLayoutId, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : contentLayoutId);
    }

    public static final void onUpgradeClicked(BaseFragment baseFragment) {
        baseFragment.openPlanList();
    }

    private static final void showStatusToast(BaseFragment baseFragment, Pair<String, ? extends ToastType> pair) {
        Intrinsics.e(baseFragment, "this$0");
        String text = pair.a();
        ToastType type = pair.b();
        Context requireContext = baseFragment.r1();
        Intrinsics.d(requireContext, "requireContext()");
        UtilsKt.showMessageDefaults(requireContext, text, null, type, null, 20, null);
    }

    /**
     * Any open dialog is dismissed before a new one is shown, so at most one saving dialog is
     * visible. A false value only dismisses.
     */
    private static final void updateSavingDialog(BaseFragment baseFragment, Boolean bool) {
        Intrinsics.e(baseFragment, "this$0");
        ProgressDialog progressDialog = baseFragment.saveDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Intrinsics.d(bool, "it");
        if (bool) {
            baseFragment.saveDialog = ProgressDialog.show(baseFragment.r(), "Saving", "Please wait...");
        }
    }

    // Bridge for calls that leave out the playlist id (bit 2 of the mask).
    public static void showSongSheetDefaults(BaseFragment baseFragment, SongItem songItem, String str, int mask, Object obj) {
        // A non-null last argument marks a super call with default arguments, and those are
        // rejected.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showBottomSheet");
        }
        if ((mask & 2) != 0) {
            str = null;
        }
        baseFragment.showSongSheet(songItem, str);
    }

    private final void openPlanList() {
        H1(new Intent(q1(), PlanListActivity.class));
    }

    @Override
    public void M0(Bundle bundle) {
        Intrinsics.e(bundle, "outState");
        getViewModel().saveState(bundle);
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void P0(View view, Bundle bundle) {
        Intrinsics.e(view, "view");
        super.P0(view, bundle);
        // Observers are registered here, after super, once for each created view.
        observeViewModel();
        // The top padding is replaced, not added to, and only when the parent is a
        // NavHostFragment. For example, a 63 px status bar plus a 147 px toolbar gives 210 px.
        if (F() instanceof NavHostFragment) {
            int topInset = getTopInset();
            view.setPadding(view.getPaddingLeft(), topInset, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    protected final int getStatusBarHeight() {
        // If the platform has no status_bar_height dimen, the identifier is 0 and the height
        // counts as 0.
        int identifier = M().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return M().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    protected int getTopInset() {
        return getStatusBarHeight() + M().getDimensionPixelSize(R.dimen.toolbar_height);
    }

    protected abstract BaseViewModel getViewModel();

    // Navigates with the first action that the current destination knows.
    protected final void navigateToAction(Integer[] actions, Bundle bundle) {
        // Actions are tried in array order and only the first match navigates. An empty array, or
        // no match, leaves navigation unchanged.
        Intrinsics.e(actions, "actions");
        Intrinsics.e(bundle, "args");
        int length = actions.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            }
            int intValue = actions[index].intValue();
            index++;
            n_2 destination = b1.d_2.a(this).B();
            // A null current destination means this action is skipped.
            if ((destination == null ? null : destination.n(intValue)) != null) {
                b1.d_2.a(this).M(intValue, bundle);
                break;
            }
        }
    }

    public void observeViewModel() {
        getViewModel().getToastMessages().h(X(), pair -> showStatusToast(this, pair));
        getViewModel().getSubscriptionExpiredEvent().h(X(), new j0_2() {
            @Override
            public void a(Object obj) {
                onSubscriptionExpired((Void) obj);
            }

            public final void onSubscriptionExpired(Void unused) {
                Context requireContext = BaseFragment.this.r1();
                Intrinsics.d(requireContext, "requireContext()");
                String string = BaseFragment.this.S(R.string.SUBSCRIPTION_EXPIRED);
                Intrinsics.d(string, "getString(R.string.SUBSCRIPTION_EXPIRED)");
                // Tapping the message opens the plan list.
                UtilsKt.showMessage(requireContext, string, BaseFragment.this.S(R.string.SUBSCRIPTION_EXPIRED_subtitle), ToastType.ERROR, () -> {
                    BaseFragment.onUpgradeClicked(BaseFragment.this);
                    return Unit.a;
                });
            }
        });
        getViewModel().getSavingState().h(X(), isSaving -> updateSavingDialog(this, isSaving));
    }

    /**
     * The title is shown only when the host is MainActivity. Other hosts silently ignore it.
     */
    public final void setActivityTitle(String str) {
        Intrinsics.e(str, "title");
        androidx.fragment.app.f_2 fragmentActivity = l();
        MainActivity mainActivity = null;
        if (fragmentActivity instanceof MainActivity) {
            mainActivity = (MainActivity) fragmentActivity;
        }
        if (mainActivity == null) {
            return;
        }
        mainActivity.showTitle(str);
    }

    protected final void showFolderSheet(Folder folder) {
        Intrinsics.e(folder, "folder");
        FolderSheetFragment folderSheetFragment = new FolderSheetFragment();
        folderSheetFragment.x1(b_2.a(TuplesKt.a("folder", folder)));
        // All sheets share the tag "bottom_sheet".
        folderSheetFragment.b2(q(), "bottom_sheet");
    }

    protected final void showPlaylistSheet(Playlist playlist) {
        Intrinsics.e(playlist, "playlist");
        PlaylistSheetFragment playlistSheetFragment = new PlaylistSheetFragment();
        playlistSheetFragment.x1(b_2.a(TuplesKt.a("playlist", playlist)));
        playlistSheetFragment.b2(q(), "bottom_sheet");
    }

    protected final void showSongSheet(SongItem songItem, String str) {
        Intrinsics.e(songItem, "songItem");
        SongMenuFragment songMenuFragment = new SongMenuFragment();
        // playlist_id is stored even when str is null.
        songMenuFragment.x1(b_2.a(TuplesKt.a("song_item", songItem), TuplesKt.a("playlist_id", str)));
        songMenuFragment.b2(q(), "bottom_sheet");
    }

    @Override
    public void q0(Bundle bundle) {
        super.q0(bundle);
        // Setup runs once per view model, not once per fragment. If the view model survives
        // recreation, args and saved state are not applied again.
        if (!getViewModel().isInitialized()) {
            Bundle args = p();
            if (args != null) {
                getViewModel().loadArgs(args);
            }
            // restoreState runs after onFirstLoad, so saved values override what first load set.
            // The flag is set last.
            getViewModel().onFirstLoad();
            if (bundle != null) {
                getViewModel().restoreState(bundle);
            }
            getViewModel().setInitialized(true);
        }
    }

    @Override
    public void x0() {
        super.x0();
        clearViewCache();
    }
}
