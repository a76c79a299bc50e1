/*
 * Holds the user_id navigation argument in a map. The Builder sets it, getUserId reads it back,
 * and toBundle copies it into a Bundle.
 */
package profile;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Navigation arguments of userProfileFragment: the key "user_id" that UserProfileViewModel.loadArgs
 * reads.
 */
public class UserProfileFragmentArgs {
    private final HashMap args = new HashMap();

    private UserProfileFragmentArgs(HashMap argsMap) {
        this.args.putAll(argsMap);
    }

    public String getUserId() {
        return (String) this.args.get("user_id");
    }

    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // The Builder always sets this key, even to null, so a built instance always writes
        // user_id, possibly as null.
        if (this.args.containsKey("user_id")) {
            __result.putString("user_id", (String) this.args.get("user_id"));
        }
        return __result;
    }

    public static final class Builder {
        private final HashMap args = new HashMap();

        public Builder(String str) {
            this.args.put("user_id", str);
        }

        public UserProfileFragmentArgs build() {
            return new UserProfileFragmentArgs(this.args);
        }
    }
}
