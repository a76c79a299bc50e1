/*
 * Immutable profile payload in which name and email are required and the other four fields may be
 * null. Each field is read through a plain getter.
 */
package app.request;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileBody {
    private final String name;
    private final String artistName;
    private final String occupation;
    private final String location;
    private final String phone;
    private final String email;

    /**
     * Both null checks run before any field is assigned, so a null name or email fails before the
     * object is built.
     */
    public ProfileBody(final String name, final String artistName, final String occupation, final String location, final String phone, final String email) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(email, "email");
        this.name = name;
        // artistName, occupation, location and phone are stored unchecked, so their getters may
        // return null.
        this.artistName = artistName;
        this.occupation = occupation;
        this.location = location;
        this.phone = phone;
        this.email = email;
    }

    public final String getArtistName() {
        return this.artistName;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOccupation() {
        return this.occupation;
    }

    public final String getPhone() {
        return this.phone;
    }
}
