/*
 * Holds the one required string argument, folder_id, for the folder detail screen and converts it
 * to and from an Android Bundle. fromBundle checks a received bundle, and Builder checks a value
 * supplied in code. Both fill the same private map, which getFolderId, toBundle, equals, hashCode
 * and toString all read. Equality and hashing depend only on the folder id.
 */
package app.nav;

import android.os.Bundle;

import java.util.HashMap;

public class FolderDetailFragmentArgs {
    /**
     * Keyed by argument name and only ever given the "folder_id" key. The raw HashMap type is why
     * each read casts the value back to String.
     */
    private final HashMap values = new HashMap();

    private FolderDetailFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private FolderDetailFragmentArgs(HashMap argumentsMap) {
        values.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    public static FolderDetailFragmentArgs fromBundle(Bundle bundle) {
        FolderDetailFragmentArgs __result = new FolderDetailFragmentArgs();
        // Sets the class loader before the first read, so the bundle's parcelled contents are
        // unmarshalled with this app's loader.
        bundle.setClassLoader(FolderDetailFragmentArgs.class.getClassLoader());
        // There is no default value. A missing key and a null value both throw
        // IllegalArgumentException, so any args returned here always carry a non-null id.
        if (bundle.containsKey("folder_id")) {
            String folderId;
            folderId = bundle.getString("folder_id");
            if (folderId == null) {
                throw new IllegalArgumentException("Argument \"folder_id\" is marked as non-null but was passed a null value.");
            }
            __result.values.put("folder_id", folderId);
        } else {
            throw new IllegalArgumentException("Required argument \"folder_id\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getFolderId() {
        return (String) values.get("folder_id");
    }

    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Instances from fromBundle or Builder always hold the key, so the resulting bundle always
        // carries folder_id under the same key that fromBundle reads.
        if (values.containsKey("folder_id")) {
            String folderId = (String) values.get("folder_id");
            __result.putString("folder_id", folderId);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        FolderDetailFragmentArgs that = (FolderDetailFragmentArgs) object;
        // Compares key presence first, then the values, treating two nulls as equal.
        if (values.containsKey("folder_id") != that.values.containsKey("folder_id")) {
            return false;
        }
        if (getFolderId() != null ? !getFolderId().equals(that.getFolderId()) : that.getFolderId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // For example, a null id gives 31 * 1 + 0 = 31.
        result = 31 * result + (getFolderId() != null ? getFolderId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FolderDetailFragmentArgs{"
                + "folderId=" + getFolderId()
                + "}";
    }

    public static final class Builder {
        private final HashMap values = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(String folderId) {
            if (folderId == null) {
                throw new IllegalArgumentException("Argument \"folder_id\" is marked as non-null but was passed a null value.");
            }
            this.values.put("folder_id", folderId);
        }

        public FolderDetailFragmentArgs build() {
            // The private constructor copies the builder's map with putAll, so the args keep their
            // own map, separate from the builder's.
            FolderDetailFragmentArgs result = new FolderDetailFragmentArgs(values);
            return result;
        }
    }
}
