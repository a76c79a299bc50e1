/*
 * Keeps one media browser connection and the controller built from it. connect starts the
 * connection, and the inner callback builds the controller and attaches every stored callback.
 * disconnect, or a suspended connection, detaches them and drops the controller. The callback list
 * outlives each connection, so callbacks given once are attached again on every later connect.
 */
package playback;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's media browser client. It connects to a MediaBrowserServiceCompat, makes a controller
 * for the service's session and registers the callbacks given to it on that controller; on each
 * connection they first receive the session's current metadata and playback state. Subclasses
 * hear of the controller through onConnected and onDisconnected.
 */
public class MediaBrowserHelper {
    private final Context context;
    private final Class<? extends MediaBrowserServiceCompat> serviceClass;
    /**
     * This list is kept across disconnects. Duplicates are not checked, so a callback given twice
     * is registered twice.
     */
    private final List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();
    private MediaBrowserCompat mediaBrowser;
    /**
     * Set only while connected to the session; getTransportControls throws while it is null.
     */
    private MediaControllerCompat mediaController;

    public MediaBrowserHelper(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public void connect() {
        // Calling connect again while a browser exists, connected or not, does nothing; only
        // disconnect clears it.
        if (mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(context, new ComponentName(context, serviceClass),
                    new ConnectionCallback(), null);
            mediaBrowser.connect();
        }
    }

    public void start() {
        connect();
    }

    public void disconnect() {
        // Before a connection completes there is no controller, so only the browser is torn down
        // and onDisconnected is not called.
        if (mediaController != null) {
            for (MediaControllerCompat.Callback callback : callbacks) {
                mediaController.unregisterCallback(callback);
            }
            mediaController = null;
            onDisconnected();
        }
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
            mediaBrowser = null;
        }
    }

    public void stop() {
        disconnect();
    }

    public void registerCallback(MediaControllerCompat.Callback callback) {
        callbacks.add(callback);
        // A callback added after connecting is attached at once. Unlike those attached in
        // onConnected, it gets no initial metadata or playback state.
        if (mediaController != null) {
            mediaController.registerCallback(callback);
        }
    }

    public void setCallback(MediaControllerCompat.Callback callback) {
        registerCallback(callback);
    }

    /**
     * Null while no session is connected.
     */
    public MediaControllerCompat getMediaController() {
        return mediaController;
    }

    public MediaControllerCompat.TransportControls getTransportControls() {
        if (mediaController == null) {
            throw new IllegalStateException("Not connected to the media session");
        }
        return mediaController.getTransportControls();
    }

    public MediaControllerCompat.TransportControls transportControls() {
        return getTransportControls();
    }

    protected void onConnected(MediaControllerCompat mediaController) {
    }

    protected void onDisconnected() {
    }

    private final class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            // The token is read here because it is only available after the browser has connected.
            mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
            for (MediaControllerCompat.Callback callback : callbacks) {
                mediaController.registerCallback(callback);
                callback.onMetadataChanged(mediaController.getMetadata());
                callback.onPlaybackStateChanged(mediaController.getPlaybackState());
            }
            // This runs after the callbacks are attached, so a subclass receives a controller that
            // is already feeding them.
            MediaBrowserHelper.this.onConnected(mediaController);
        }

        @Override
        public void onConnectionSuspended() {
            // The browser is kept, so connect does nothing until disconnect has cleared it.
            if (mediaController != null) {
                for (MediaControllerCompat.Callback callback : callbacks) {
                    mediaController.unregisterCallback(callback);
                }
                mediaController = null;
                onDisconnected();
            }
        }
    }
}
