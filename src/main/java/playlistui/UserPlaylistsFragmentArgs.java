/*
 * Typed holder for UserPlaylistsFragment navigation arguments, kept in a map under "user_id",
 * "shared" and "owned". Builder is the only public way to create one: it rejects a null user id
 * and always stores all three keys, then build copies them into a new instance. toBundle writes
 * back only the keys present, and equals and hashCode compare both key presence and values.
 */
package playlistui;

import android.os.Bundle;

import java.util.HashMap;

public class UserPlaylistsFragmentArgs {
    private final HashMap args;

    private UserPlaylistsFragmentArgs() {
        this.args = new HashMap();
    }

    /**
     * Copies into a fresh map so the new instance does not share the builder's map.
     */
    private UserPlaylistsFragmentArgs(HashMap argsMap) {
        HashMap hashMap = new HashMap();
        this.args = hashMap;
        hashMap.putAll(argsMap);
    }

    public String getUserId() {
        return (String) this.args.get("user_id");
    }

    public boolean getShared() {
        // Unboxing throws NullPointerException if "shared" is absent, which cannot happen for
        // instances made by Builder; getOwned below behaves the same.
        return ((Boolean) this.args.get("shared")).booleanValue();
    }

    public boolean getOwned() {
        return ((Boolean) this.args.get("owned")).booleanValue();
    }

    /**
     * Only keys present in the map are written, so an instance with an empty map yields an empty
     * Bundle.
     */
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (this.args.containsKey("user_id")) {
            __result.putString("user_id", (String) this.args.get("user_id"));
        }
        if (this.args.containsKey("shared")) {
            __result.putBoolean("shared", ((Boolean) this.args.get("shared")).booleanValue());
        }
        if (this.args.containsKey("owned")) {
            __result.putBoolean("owned", ((Boolean) this.args.get("owned")).booleanValue());
        }
        return __result;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        UserPlaylistsFragmentArgs that = (UserPlaylistsFragmentArgs) object;
        // A key present on only one side makes the two unequal before any values are compared.
        if (this.args.containsKey("user_id") != that.args.containsKey("user_id")) {
            return false;
        }
        if (getUserId() != null) {
            if (!getUserId().equals(that.getUserId())) {
                return false;
            }
        } else {
            if (that.getUserId() != null) {
                return false;
            }
        }
        if (this.args.containsKey("shared") != that.args.containsKey("shared")) {
            return false;
        }
        if (getShared() != that.getShared()) {
            return false;
        }
        if (this.args.containsKey("owned") != that.args.containsKey("owned")) {
            return false;
        }
        return getOwned() == that.getOwned();
    }

    /**
     * Standard 31-multiplier hash. result starts at 1 and is reused as owned's term, 1 or 0. For
     * example, a null userId, shared true and owned false give ((31 + 0) * 31 + 1) * 31 + 0 =
     * 29822.
     */
    public int hashCode() {
        int result = 1;
        int result2 = ((1 * 31) + (getUserId() != null ? getUserId().hashCode() : 0)) * 31;
        int result3 = getShared() ? 1 : 0;
        int result4 = (result2 + result3) * 31;
        if (!getOwned()) {
            result = 0;
        }
        return result4 + result;
    }

    public String toString() {
        return "UserPlaylistsFragmentArgs{userId=" + getUserId() + ", shared=" + getShared() + ", owned=" + getOwned() + "}";
    }

    public static final class Builder {
        private final HashMap args;

        public Builder(String str, boolean z, boolean z2) {
            this.args = new HashMap();
            // A null user id fails here with IllegalArgumentException instead of surfacing later
            // when the argument is read.
            if (str == null) {
                throw new IllegalArgumentException("Argument \"user_id\" is marked as non-null but was passed a null value.");
            }
            this.args.put("user_id", str);
            this.args.put("shared", Boolean.valueOf(z));
            this.args.put("owned", Boolean.valueOf(z2));
        }

        public UserPlaylistsFragmentArgs build() {
            return new UserPlaylistsFragmentArgs(this.args);
        }
    }
}
