/*
 * Renders a CollaboratorSectionItem as a section header: createView inflates the section layout
 * unattached to the parent, and bindView writes the section's title into the header's title view.
 */
package app.collaborators;

import adapter.BaseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.control.R;

import app.navigation.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

public final class CollaboratorSectionDelegate extends BaseAdapter<CollaboratorSectionItem, View> {
    public CollaboratorSectionDelegate() {
        super(CollaboratorSectionItem.class);
    }

    @Override
    public View createView(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collaborator_section, parent, false);
        Intrinsics.checkNotNullExpressionValue(root, "inflater.inflate(R.layou…r_section, parent, false)");
        return root;
    }

    /**
     * setText with an int treats it as a string resource id, so the header shows the text of the
     * section's title resource.
     */
    @Override
    public void bindView(CollaboratorSectionItem item, View view) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        ((TextView)view.findViewById(ResourceIds.txtTitle)).setText(item.getSection().getTitleRes());
    }
}
