/*
 * Request payload wrapping a non-null list of user ids, stored by reference as given.
 */
package app.request;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class UserIdsBody {
    private final List<String> userIds;

    public UserIdsBody(final List<String> userIds) {
        Intrinsics.checkNotNullParameter(userIds, "userIds");
        this.userIds = userIds;
    }
}
