/*
 * Enumerates five content sections (songs, collaborators, albums, playlists and artists), and each
 * one carries three string resource ids: its heading, the label for its show-all link, and the
 * heading for its recent items. Every section uses the same R.string.show_all label.
 */
package app.search;

import com.garverex.control.R;

public enum HomeSection {
   SONGS(R.string.songs, R.string.show_all, R.string.recent_songs),
   COLLABORATORS(R.string.collaborators, R.string.show_all, R.string.recent_collaborators),
   ALBUMS(R.string.albums, R.string.show_all, R.string.recent_albums),
   PLAYLISTS(R.string.playlists, R.string.show_all, R.string.recent_playlists),
   ARTISTS(R.string.artists, R.string.show_all, R.string.recent_artists);

   private final int recentTitleRes;
   private final int showAllRes;
   private final int titleRes;

   /**
    * Arguments come in title, show-all, recent order, which matches the enum constants above but
    * not the field declaration order.
    */
   private HomeSection(int titleRes, int showAllRes, int recentTitleRes) {
      this.titleRes = titleRes;
      this.showAllRes = showAllRes;
      this.recentTitleRes = recentTitleRes;
   }

   public final int getRecentTitleRes() {
      return this.recentTitleRes;
   }

   public final int getShowAllRes() {
      return this.showAllRes;
   }

   public final int getTitleRes() {
      return this.titleRes;
   }
}
