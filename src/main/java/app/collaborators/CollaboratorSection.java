/*
 * Two list section kinds, each holding the string resource used as its header title.
 */
package app.collaborators;

import com.garverex.control.R;

public enum CollaboratorSection {
    CONTROL_USERS(R.string.control_users),
    YOUR_CONTACTS(R.string.your_contacts);

    private final int titleRes;

    private CollaboratorSection(int titleRes) {
        this.titleRes = titleRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
