/*
 * Carries the user id for the user songs screen. It can only be built through Builder, which
 * rejects null, and toBundle writes it under user_id, the key that UserSongsViewModel.loadArgs
 * reads.
 */
package usersongs;

import android.os.Bundle;

/**
 * Arguments of the destination, with the required, non-null "user_id".
 */
public class UserSongsFragmentArgs {
    private final String userId;

    private UserSongsFragmentArgs(String userId) {
        this.userId = userId;
    }

    public static final class Builder {
        private final String userId;

        public Builder(String userId) {
            if (userId == null) {
                throw new IllegalArgumentException("Argument \"user_id\" is marked as non-null but was passed a null value.");
            }
            this.userId = userId;
        }

        public UserSongsFragmentArgs build() {
            return new UserSongsFragmentArgs(userId);
        }
    }

    /**
     * Each call returns a new Bundle.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        return bundle;
    }
}
