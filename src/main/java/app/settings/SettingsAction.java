/*
 * Enumerates the settings actions, each carrying the string resource that SettingsActionDelegate
 * shows as the row title.
 */
package app.settings;

import com.garverex.control.R;

public enum SettingsAction {
    CLEAR_SEARCH(R.string.clear_search_history),
    CLEAR_CACHE(R.string.clear_cache),
    SEND_FEEDBACK(R.string.send_feedback),
    TOS(R.string.tos),
    PRIVACY_POLICY(R.string.privacy_policy);

    private final int titleRes;

    SettingsAction(int titleRes) {
        this.titleRes = titleRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }
}
