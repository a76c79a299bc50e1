/*
 * Holds the one argument of the artist destination and writes it into a Bundle. Instances come
 * only from the Builder, which rejects a null name.
 */
package artist;

import android.os.Bundle;

/**
 * Arguments of the destination, with the required, non-null "artist_name".
 */
public class ArtistFragmentArgs {
    private final String artistName;

    private ArtistFragmentArgs(String artistName) {
        this.artistName = artistName;
    }

    public static final class Builder {
        private final String artistName;

        /**
         * Throws before any object exists, so build never sees a null name.
         */
        public Builder(String artistName) {
            if (artistName == null) {
                throw new IllegalArgumentException("Argument \"artist_name\" is marked as non-null but was passed a null value.");
            }
            this.artistName = artistName;
        }

        public ArtistFragmentArgs build() {
            return new ArtistFragmentArgs(artistName);
        }
    }

    /**
     * Builds a new Bundle on each call, holding only the name under "artist_name".
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("artist_name", artistName);
        return bundle;
    }
}
