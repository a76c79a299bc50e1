/*
 * Wraps one SettingsAction as a list item for SettingsActionDelegate, and its constructor rejects
 * a null action.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;
import adapter.ListItem;

public final class SettingsActionItem extends ListItem {

    private final SettingsAction action;

    public SettingsActionItem(SettingsAction action) {
        super();
        Intrinsics.checkNotNullParameter(action, "item");

        this.action = action;
    }

    public final SettingsAction getAction() {
        return action;
    }
}
