package app.picker;

import adapter.ListItem;

/** Section header inside the playlist / folder picker. */
public final class SectionItem extends ListItem {

    /**
     * A string resource id, passed to setText when the row is bound.
     */
    private final int titleRes;

    public SectionItem(int titleRes) {
        this.titleRes = titleRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }
}
