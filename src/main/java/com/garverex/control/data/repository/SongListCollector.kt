package com.garverex.control.data.repository

import app.music.model.Song
import kotlinx.coroutines.flow.FlowCollector

/**
 * A proxy collector that intercepts emissions to process them.
 */
class SongListCollector(
    private val downstream: FlowCollector<List<Song>>,
    private val repository: SongRepository
) : FlowCollector<List<Song>> {

    /**
     * Downstream sees each list only after hydrateSongs returns; an exception there ends the
     * collection instead.
     */
    override suspend fun emit(value: List<Song>) {
        // Process first, then forward
        repository.hydrateSongs(value)
        downstream.emit(value)
    }
}
