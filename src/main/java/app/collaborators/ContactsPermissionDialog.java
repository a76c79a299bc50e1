package app.collaborators;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garverex.control.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.navigation.ResourceIds;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Full-screen dialog with a transparent window that asks for contact access. A result for request
 * code 10 dismisses the dialog whether or not the permission was granted, because grantResults is never read.
 */
public final class ContactsPermissionDialog extends DialogFragment {
    public static final Companion Companion = new Companion(null);
    public java.util.Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final class Companion {
        private Companion() { }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Code 10 must match the code used in requestContactsPermission. Any other code is handed
        // to the superclass.
        if (requestCode == 10) {
            dismiss();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private final void requestContactsPermission() {
        // The fragment's own requestPermissions is used, so the result returns to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 10);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
                window.setLayout(-1, -1);
            }
        }

        Dialog currentDialog = getDialog();
        if (currentDialog != null) {
            Window currentWindow = currentDialog.getWindow();
            if (currentWindow != null) {
                // ColorDrawable(0) is fully transparent, so only the layout's own background is
                // drawn.
                currentWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ContactsPermissionDialog fragment = this;
        ((Button)view.findViewById(ResourceIds.btnAllow)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                ContactsPermissionDialog.onAllowClicked(fragment, clicked);
            }
        });
        ((TextView)view.findViewById(ResourceIds.txtDismiss)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                ContactsPermissionDialog.onDismissClicked(fragment, clicked);
            }
        });
    }

    private static final void onAllowClicked(ContactsPermissionDialog fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.requestContactsPermission();
    }

    private static final void onDismissClicked(ContactsPermissionDialog fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.dismiss();
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // With false, the parent only supplies layout params and the view is returned unattached.
        boolean attachToRoot = false;
        View root = inflater.inflate(R.layout.dialog_contacts_permission, container, attachToRoot);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // 1 is Window.FEATURE_NO_TITLE. requestFeature has to run before the window
                // content is set, which is why it is called during view creation.
                window.requestFeature(1);
            }
        }

        Dialog currentDialog = getDialog();
        if (currentDialog != null) {
            Window currentWindow = currentDialog.getWindow();
            if (currentWindow != null) {
                currentWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
