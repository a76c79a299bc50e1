/*
 * Read-only pair of a type string and an enabled flag, exposed only through getters.
 */
package app.music.model;

public final class TypedToggle {

    private boolean enabled;

    private String type;

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getType() {
        return type;
    }

}
