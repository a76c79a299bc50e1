/*
 * Body of an answer that lists folders, as one list.
 */
package app.response

import app.music.model.Folder

data class FolderListResponse(val folders: List<Folder>)
