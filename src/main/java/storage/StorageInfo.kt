package storage

/** The sizes the storage bar draws: uploaded by the user, shared with the user, and the total. */
data class StorageInfo(val uploadedSize: Double, val sharedSize: Double, val totalSize: Double)
