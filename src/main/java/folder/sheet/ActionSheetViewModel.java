/*
 * Base view model for action sheets: subclasses supply the option list, and toasts are shown
 * directly with the context given at construction, with SUCCESS as the default type.
 */
package folder.sheet;

import android.content.Context;

import app.base.BaseViewModel;
import app.util.ToastType;
import app.util.UtilsKt;

import java.util.List;

public abstract class ActionSheetViewModel extends BaseViewModel {

    private final Context context;

    public ActionSheetViewModel(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void showToast(String text, ToastType toastType) {
        UtilsKt.showToast(this.context, text, null, toastType, null);
    }

    /**
     * Shows a success toast.
     */
    protected final void showToast(String text) {
        showToast(text, ToastType.SUCCESS);
    }

    public abstract List<SongMenuOption> getItems();

}
