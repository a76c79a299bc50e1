/*
 * Wraps a User as a list item for UserHeaderDelegate, and its constructor rejects a null user.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;
import adapter.ListItem;

import app.music.model.User;

public final class UserHeaderItem extends ListItem {

    private final User user;

    public UserHeaderItem(User user) {
        super();
        Intrinsics.checkNotNullParameter(user, "user");

        this.user = user;
    }

    public final User getUser() {
        return user;
    }
}
