/*
 * Mutable holder for a media item's title, artist, album, start and end dates and its playlist;
 * only the playlist has a getter, so the other fields are set but not read here.
 */
package app.model;

import java.util.Date;

import app.music.model.Playlist;

public class MediaRecord {
    private String title, artist, album;
    private Date startDate,endDate;
    private Playlist playlist;

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setEndDate(Date endDate){
        this.endDate = endDate;
    }

    public void setStartDate(Date startDate){
        this.startDate = startDate;
    }

    public void setPlaylist(Playlist playlist){
        this.playlist = playlist;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setAlbum(String album){
        this.album = album;
    }

    public void setArtist(String artist){
        this.artist = artist;
    }
}
