package app.collaborators;

import adapter.BaseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.control.R;

import app.navigation.ResourceIds;

import runtime.Intrinsics;

/**
 * Binds section headers using only the section's title resource.
 */
public final class CollaboratorSectionDelegate extends BaseAdapter<CollaboratorSectionItem, View> {
    public CollaboratorSectionDelegate() {
        super(CollaboratorSectionItem.class);
    }

    @Override
    public View createView(ViewGroup parent) {
        Intrinsics.e(parent, "parent");
        // With false, the parent only supplies layout params and the view is returned unattached.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collaborator_section, parent, false);
        Intrinsics.d(root, "inflater.inflate(R.layou…r_section, parent, false)");
        return root;
    }

    @Override
    public void bindView(CollaboratorSectionItem item, View view) {
        Intrinsics.e(item, "item");
        Intrinsics.e(view, "view");
        ((TextView)view.findViewById(ResourceIds.txtTitle)).setText(item.getSection().getTitleRes());
    }
}
