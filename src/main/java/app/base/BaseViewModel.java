/*
 * Shared state for screen view models. It holds a toast stream of (text, type) pairs, a
 * subscription-expired event and a saving flag, all observed by BaseFragment. It also holds an
 * initialized flag that BaseFragment uses to run loadArgs, onFirstLoad and restoreState only once.
 * handleError turns an exception into either the expired event or an error toast. The load and
 * save hooks are empty here for subclasses to override.
 */
package app.base;

import kotlin.Pair;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import api.ApiException;
import app.util.AndroidExtensionsKt;
import app.util.SingleLiveEvent;
import app.util.ToastType;

import com.garverex.control.R;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseViewModel extends ViewModel {
    /**
     * Used to resolve error strings in handleError.
     */
    private final Context appContext;
    private boolean initialized;
    private final SingleLiveEvent<Pair<String, ToastType>> toastMessages = new SingleLiveEvent<>();
    private final SingleLiveEvent subscriptionExpiredEvent = new SingleLiveEvent();
    private final MutableLiveData<Boolean> savingState = new MutableLiveData<>();

    public BaseViewModel(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.appContext = context;
    }

    /**
     * Bit 2 of the mask replaces the type with SUCCESS. A non-null last argument throws before any
     * default is applied.
     */
    public static void showToastDefaults(BaseViewModel baseViewModel, String str, ToastType toastType, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showToast");
        }
        if ((mask & 2) != 0) {
            toastType = ToastType.SUCCESS;
        }
        baseViewModel.showToast(str, toastType);
    }

    public final SingleLiveEvent getSubscriptionExpiredEvent() {
        return this.subscriptionExpiredEvent;
    }

    public final SingleLiveEvent<Pair<String, ToastType>> getToastMessages() {
        return this.toastMessages;
    }

    public final MutableLiveData<Boolean> getSavingState() {
        return this.savingState;
    }

    public void loadArgs(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "args");
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public void onFirstLoad() {
    }

    public void restoreState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "savedInstanceState");
    }

    public void saveState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
    }

    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    protected final void handleError(Exception exc) {
        Intrinsics.checkNotNullParameter(exc, "e");
        String message = exc.getMessage();
        if (exc instanceof ApiException) {
            if (((ApiException) exc).getCode() != null) {
                String code = ((ApiException) exc).getCode();
                // TRIAL_EXPIRED and SUBSCRIPTION_EXPIRED fire the expired event and return without
                // a toast. Any other code is looked up as a string resource: an id above 0
                // replaces the exception message, and otherwise the message stays. For example,
                // code X with no matching resource keeps getMessage(), and if that is null the
                // generic error string is shown.
                if (!Intrinsics.areEqual(code, "TRIAL_EXPIRED") && !Intrinsics.areEqual(code, "SUBSCRIPTION_EXPIRED")) {
                    int stringResourceId = AndroidExtensionsKt.getStringResourceId(this.appContext, ((ApiException) exc).getCode());
                    if (stringResourceId > 0) {
                        message = this.appContext.getString(stringResourceId);
                    }
                } else {
                    this.subscriptionExpiredEvent.call();
                    return;
                }
            }
        }
        if (message == null) {
            String string = this.appContext.getString(R.string.error);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.error)");
            message = string;
        }
        showToast(message, ToastType.ERROR);
    }

    protected void showToast(String text, ToastType type) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(type, "type");
        // The pair is posted to toastMessages, which BaseFragment observes and shows through
        // showStatusToast.
        this.toastMessages.postValue(new Pair<>(text, type));
    }
}
