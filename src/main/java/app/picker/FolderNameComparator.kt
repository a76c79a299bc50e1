/*
 * Orders Folder items A to Z by name, lowercased with Locale.ENGLISH so "beta" follows "Alpha";
 * other types throw.
 */
package app.picker

import app.music.model.Folder
import java.util.Locale

class FolderNameComparator : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        first as Folder
        second as Folder

        return compareValues(first.name.lowercase(Locale.ENGLISH), second.name.lowercase(Locale.ENGLISH))
    }
}
