/*
 * Enumerates the top-level settings sections, each tied to the string resource that
 * SettingsSectionDelegate displays as its row title.
 */
package app.settings;

import com.garverex.control.R;

public enum SettingsSection {
    ACTIVITY(R.string.activity),
    STORAGE(R.string.storage),
    PLAN(R.string.plan),
    NOTIFICATIONS(R.string.notifications),
    DEVICES(R.string.devices),
    ABOUT(R.string.about),
    HELP(R.string.help_feedback),
    LOGOUT(R.string.logout);

    private final int titleRes;

    SettingsSection(int titleRes) {
        this.titleRes = titleRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }
}
