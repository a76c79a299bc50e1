/*
 * Wraps a single SongMenuOption as one list row so ActionItemAdapter can bind it; the option never
 * changes after construction.
 */
package folder.sheet;

import adapter.ListItem;

public final class ActionItem extends ListItem {
        private final SongMenuOption action;

        public ActionItem( SongMenuOption action) {
            super();
            this.action = action;
        }

        public final SongMenuOption getAction() {
            return this.action;
        }
    }
