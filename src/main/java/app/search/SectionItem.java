/*
 * Immutable list item that holds one string resource id for a section heading. Two items are equal
 * exactly when their ids match, and the hash is the id itself, so equal items hash alike.
 */
package app.search;

import adapter.ListItem;

public final class SectionItem extends ListItem {
   private final int titleRes;

   public SectionItem(int titleRes) {
      this.titleRes = titleRes;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SectionItem)) {
         return false;
      } else {
         return this.titleRes == ((SectionItem)other).titleRes;
      }
   }

   public final int getTitleRes() {
      return this.titleRes;
   }

   @Override
   public int hashCode() {
      return this.titleRes;
   }

   @Override
   public String toString() {
      return "SectionItem(titleRes=" + this.titleRes + ')';
   }
}
