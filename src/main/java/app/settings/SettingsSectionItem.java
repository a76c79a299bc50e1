/*
 * Wraps one SettingsSection as a list item for SettingsSectionDelegate, and its constructor
 * rejects a null section.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;
import adapter.ListItem;

public final class SettingsSectionItem extends ListItem {

    private final SettingsSection section;

    public SettingsSectionItem(SettingsSection section) {
        super();
        Intrinsics.checkNotNullParameter(section, "section");

        this.section = section;
    }

    public final SettingsSection getSection() {
        return section;
    }
}
