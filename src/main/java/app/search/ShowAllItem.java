/*
 * List item that names the HomeSection a show-all row belongs to. Equality compares sections with
 * ==, which for enum constants matches equals, and hashCode delegates to the section, so two items
 * for the same section are equal and hash alike.
 */
package app.search;

import adapter.ListItem;

import kotlin.jvm.internal.Intrinsics;

public final class ShowAllItem extends ListItem {
   private final HomeSection section;

   public ShowAllItem(HomeSection section) {
      Intrinsics.checkNotNullParameter(section, "section");
      this.section = section;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ShowAllItem)) {
         return false;
      } else {
         return this.section == ((ShowAllItem)other).section;
      }
   }

   public final HomeSection getSection() {
      return this.section;
   }

   @Override
   public int hashCode() {
      return this.section.hashCode();
   }

   @Override
   public String toString() {
      return "ShowAllItem(section=" + this.section + ')';
   }
}
