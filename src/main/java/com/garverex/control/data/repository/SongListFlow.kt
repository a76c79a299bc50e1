/*
 * Wraps an upstream song-list flow so that, on each collection, every emitted list goes through
 * the repository's hydrateSongs before the caller's collector receives it.
 */
package com.garverex.control.data.repository

import app.music.model.Song
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow wrapper that processes songs before emitting them.
 */
class SongListFlow(
    private val upstream: Flow<List<Song>>,
    private val repository: SongRepository
) : Flow<List<Song>> {

    override suspend fun collect(collector: FlowCollector<List<Song>>) {
        upstream.collect(SongListCollector(collector, repository))
    }
}
