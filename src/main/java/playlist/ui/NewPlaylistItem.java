/*
 * List item type with no data, which NewPlaylistDelegate binds to its row.
 */
package playlist.ui;

import adapter.ListItem;

public final class NewPlaylistItem extends ListItem {
}
