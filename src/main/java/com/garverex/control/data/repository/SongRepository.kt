package com.garverex.control.data.repository

import app.music.model.Album
import app.music.model.Song
import java.util.Comparator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The wrappers are inner classes so they can reach mapSong and mapSongs on this repository, and
 * each one keeps a reference to it.
 */
class SongRepository {
    /**
     * Nothing runs until collect is called. Each collect subscribes to upstream again and passes
     * every Song through mapSong first.
     */
    inner class SongFlowMapper(private val upstream: Flow<Song>) : Flow<Song> {
        inner class SongFlowCollector(private val downstream: FlowCollector<Song>) : FlowCollector<Song> {
            override suspend fun emit(value: Song) {
                // The next upstream value waits until downstream.emit returns, so a slow collector
                // also slows the source.
                downstream.emit(mapSong(value))
            }
        }
        override suspend fun collect(collector: FlowCollector<Song>) {
            upstream.collect(SongFlowCollector(collector))
        }
    }

    inner class SongListFlowMapper(private val upstream: Flow<List<Song>>) : Flow<List<Song>> {
        inner class SongListFlowCollector(private val downstream: FlowCollector<List<Song>>) : FlowCollector<List<Song>> {
            override suspend fun emit(value: List<Song>) {
                mapSongs(value)
                downstream.emit(value)
            }
        }
        override suspend fun collect(collector: FlowCollector<List<Song>>) {
            upstream.collect(SongListFlowCollector(collector))
        }
    }

    /**
     * Emits the list that mapSongs returns instead of the upstream list.
     */
    inner class AlbumSongsFlowMapper(private val upstream: Flow<List<Song>>) : Flow<List<Song>> {
        inner class AlbumSongsFlowCollector(private val downstream: FlowCollector<List<Song>>) : FlowCollector<List<Song>> {
            override suspend fun emit(value: List<Song>) {
                downstream.emit(mapSongs(value))
            }
        }
        override suspend fun collect(collector: FlowCollector<List<Song>>) {
            upstream.collect(AlbumSongsFlowCollector(collector))
        }
    }

    inner class AlbumSongsLiveFlowMapper(private val upstream: Flow<List<Song>>) : Flow<List<Song>> {
        inner class AlbumSongsLiveFlowCollector(private val downstream: FlowCollector<List<Song>>) : FlowCollector<List<Song>> {
            override suspend fun emit(value: List<Song>) {
                downstream.emit(mapSongs(value))
            }
        }
        override suspend fun collect(collector: FlowCollector<List<Song>>) {
            upstream.collect(AlbumSongsLiveFlowCollector(collector))
        }
    }

    inner class ArtistSongsLiveFlowMapper(private val upstream: Flow<List<Song>>) : Flow<List<Song>> {
        inner class ArtistSongsLiveFlowCollector(private val downstream: FlowCollector<List<Song>>) : FlowCollector<List<Song>> {
            override suspend fun emit(value: List<Song>) {
                mapSongs(value)
                downstream.emit(value)
            }
        }
        override suspend fun collect(collector: FlowCollector<List<Song>>) {
            upstream.collect(ArtistSongsLiveFlowCollector(collector))
        }
    }

    inner class PlaylistSongsFlowMapper(private val upstream: Flow<List<Song>>) : Flow<List<Song>> {
        inner class PlaylistSongsFlowCollector(private val downstream: FlowCollector<List<Song>>) : FlowCollector<List<Song>> {
            override suspend fun emit(value: List<Song>) {
                mapSongs(value)
                downstream.emit(value)
            }
        }
        override suspend fun collect(collector: FlowCollector<List<Song>>) {
            upstream.collect(PlaylistSongsFlowCollector(collector))
        }
    }

    inner class PlaylistSongsLiveFlowMapper(private val upstream: Flow<List<Song>>) : Flow<List<Song>> {
        inner class PlaylistSongsLiveFlowCollector(private val downstream: FlowCollector<List<Song>>) : FlowCollector<List<Song>> {
            override suspend fun emit(value: List<Song>) {
                mapSongs(value)
                downstream.emit(value)
            }
        }
        override suspend fun collect(collector: FlowCollector<List<Song>>) {
            upstream.collect(PlaylistSongsLiveFlowCollector(collector))
        }
    }

    /**
     * Orders by title only, so two albums with equal titles compare as 0.
     */
    class SongComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Both arguments must be Album instances, or the cast throws ClassCastException.
            // compareValues puts a null title before any non-null one.
            return compareValues((o1 as Album).title, (o2 as Album).title)
        }
    }
}
