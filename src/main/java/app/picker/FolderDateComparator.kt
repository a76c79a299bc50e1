/*
 * Orders Folder items newest first by comparing createdAt with arguments swapped; other types
 * throw.
 */
package app.picker

import app.music.model.Folder

class FolderDateComparator : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        first as Folder
        second as Folder

        return compareValues(second.createdAt, first.createdAt)
    }
}
