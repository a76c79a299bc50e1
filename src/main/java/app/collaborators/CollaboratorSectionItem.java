/*
 * Wraps one CollaboratorSection as a list item for the header delegate; equality and hash depend
 * only on the section, so two headers for the same section are interchangeable.
 */
package app.collaborators;

import adapter.ListItem;

import kotlin.jvm.internal.Intrinsics;

public final class CollaboratorSectionItem extends ListItem {
    private final CollaboratorSection section;

    public CollaboratorSectionItem(CollaboratorSection section) {
        super();
        Intrinsics.checkNotNullParameter(section, "section");
        this.section = section;
    }

    public final CollaboratorSection getSection() {
        return this.section;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CollaboratorSectionItem)) {
            return false;
        } else {
            // Enum values are single instances, so an identity check is enough.
            return this.section == ((CollaboratorSectionItem)other).section;
        }
    }

    @Override
    public String toString() {
        CollaboratorSection currentSection = this.section;
        StringBuilder builder = new StringBuilder();
        builder.append("PlaylistCollaboratorSectionItem(section=");
        builder.append(currentSection);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: items with the same section give the same hash.
        return this.section.hashCode();
    }
}
