/*
 * Wraps a mini player's controls in one FrameLayout: it inflates its layout, wires the previous,
 * next, play/pause, shuffle and repeat buttons to a MediaControllerCompat's transport controls,
 * and restyles the shuffle and repeat buttons to match. All click handlers share the controller
 * given to setMediaController, which also passes it on to the progress bar. Until a controller is
 * set, clicks send nothing, but the shuffle and repeat buttons still change their look. The
 * play/pause icon only follows setPlaybackState, because the click handler sends commands without
 * touching the icon.
 */
package com.garverex.control.ui.queue;

import kotlin.Unit;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.garverex.control.R;
import com.garverex.control.media.MediaProgressBar;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * 调整MiniPlayer按钮
 */
public final class MiniPlayerControllerView extends FrameLayout {
    /**
     * Null until setMediaController is called, and it can be set back to null. Each handler checks
     * it before use, so a click with no controller sends no command.
     */
    private MediaControllerCompat mediaController;

    /**
     * Optional callback that gets the newly chosen shuffle mode after a shuffle click. The repeat
     * button has no such callback.
     */
    private Function1<? super Integer, Unit> onShuffleModeChanged;

    public Map<Integer, View> viewCache;

    public MiniPlayerControllerView(Context context, AttributeSet attr) {
        super(context, attr);
        Intrinsics.checkNotNullParameter(context, "context");
        // The layout must be attached to this view before the findViewById calls below; otherwise
        // they would return null and setting a listener would throw.
        LayoutInflater.from(context).inflate(R.layout.view_mini_player_controller, this, true);

        // 为按钮设置点击事件
        this.findViewById(R.id.btnPrevious).setOnClickListener((View.OnClickListener) (view -> handlePrevious(this,view)));
        this.findViewById(R.id.btnNext).setOnClickListener((View.OnClickListener) (view -> handleNext(this,view)));
        this.findViewById(R.id.btnPlayPause).setOnClickListener((View.OnClickListener) (view -> handlePlayPause(this,view)));
        this.findViewById(R.id.btnShuffle).setOnClickListener((View.OnClickListener) (view -> handleShuffle(this,view)));
        this.findViewById(R.id.btnRepeat).setOnClickListener((View.OnClickListener) (view -> handleRepeat(this,view)));
        viewCache = new LinkedHashMap<>();
    }




    private static final void handlePrevious(MiniPlayerControllerView miniPlayer, View view) {
        Intrinsics.checkNotNullParameter(miniPlayer, "this$0");
        MediaControllerCompat controller = miniPlayer.mediaController;
        if (controller != null) {
            MediaControllerCompat.TransportControls controls = controller.getTransportControls();
            if (controls != null) {
                controls.skipToPrevious();
            }
        }
    }

    private static final void handleNext(MiniPlayerControllerView miniPlayer, View view) {
        Intrinsics.checkNotNullParameter(miniPlayer, "this$0");
        MediaControllerCompat controller = miniPlayer.mediaController;
        if (controller != null) {
            MediaControllerCompat.TransportControls controls = controller.getTransportControls();
            if (controls != null) {
                controls.skipToNext();
            }
        }
    }

    /**
     * Decides from the state the controller reports at click time. A state code of 2 sends play.
     * Any other state or a missing state sends pause. With no controller, isPaused is false and
     * nothing is sent.
     */
    private static final void handlePlayPause(MiniPlayerControllerView miniPlayer, View view) {
        Intrinsics.checkNotNullParameter(miniPlayer, "this$0");

        MediaControllerCompat controller = miniPlayer.mediaController;
        boolean isPaused;
        if (controller != null){
            PlaybackStateCompat playbackState = controller.getPlaybackState();
            isPaused = playbackState != null && playbackState.getState() == 2;
        }
        else
            isPaused = false;

        controller = miniPlayer.mediaController;
        if (isPaused) {
            if (controller != null) {
                MediaControllerCompat.TransportControls controls = controller.getTransportControls();
                if (controls != null)
                    controls.play();
            }
        }
        else {
            if (controller != null) {
                MediaControllerCompat.TransportControls controls = controller.getTransportControls();
                if (controls != null)
                    controls.pause();
            }
        }
    }

    /**
     * Picks the next mode from the controller's reported one: 0 becomes SHUFFLE_MODE_ALL, and any
     * other value or no controller becomes SHUFFLE_MODE_NONE. The button and the listener are
     * updated at once from that choice, without waiting for the session to report the change.
     */
    private static final void handleShuffle(MiniPlayerControllerView miniPlayer, View view) {
        Intrinsics.checkNotNullParameter(miniPlayer, "this$0");

        MediaControllerCompat controller = miniPlayer.mediaController;
        Integer shuffleMode = controller != null ? controller.getShuffleMode() : null;
        int newShuffleMode = (shuffleMode != null && shuffleMode.intValue() == 0) ? PlaybackStateCompat.SHUFFLE_MODE_ALL : PlaybackStateCompat.SHUFFLE_MODE_NONE;
        Log.d("MiniPlayer", Intrinsics.stringPlus("new shuffle: ", newShuffleMode));

        controller = miniPlayer.mediaController;
        if (controller != null) {
            MediaControllerCompat.TransportControls controls = controller.getTransportControls();
            if (controls != null) controls.setShuffleMode(newShuffleMode);
        }

        miniPlayer.updateShuffleButton(newShuffleMode);
        Function1 listener = miniPlayer.onShuffleModeChanged;
        if (listener != null) listener.invoke(newShuffleMode);
    }

    private static final void handleRepeat(MiniPlayerControllerView miniPlayer, View view) {
        Intrinsics.checkNotNullParameter(miniPlayer, "this$0");

        MediaControllerCompat controller = miniPlayer.mediaController;
        Integer repeatMode = controller == null ? null : controller.getRepeatMode();
        // Cycles none -> all -> one -> none
        int newRepeatMode = PlaybackStateCompat.REPEAT_MODE_NONE;
        // A raw 0 gives REPEAT_MODE_ALL and a raw 2 gives REPEAT_MODE_ONE. Every other value, and
        // a missing controller, keeps REPEAT_MODE_NONE, so a click with no controller always shows
        // the dimmed repeat button.
        if(repeatMode != null) {
            if(0 == repeatMode)
                newRepeatMode = PlaybackStateCompat.REPEAT_MODE_ALL;
            else if(2 == repeatMode)
                newRepeatMode = PlaybackStateCompat.REPEAT_MODE_ONE;
        }
        Log.d("MiniPlayer", Intrinsics.stringPlus("new repeat: ", newRepeatMode));

        controller = miniPlayer.mediaController;
        if (controller != null) {
            MediaControllerCompat.TransportControls controls = controller.getTransportControls();
            if (controls != null)controls.setRepeatMode(newRepeatMode);
        }

        miniPlayer.updateRepeatButton(newRepeatMode);
    }




    /**
     * REPEAT_MODE_ONE and REPEAT_MODE_ALL each set their icon and fall through to the full-opacity
     * reset at the end. Any other value keeps the plain repeat icon at 0.2 alpha and returns
     * early, so that reset is skipped.
     */
    private final void updateRepeatButton(int repeat) {
        Log.d("MiniPlayer", Intrinsics.stringPlus("repeat: ", repeat));
        switch(repeat){
            case PlaybackStateCompat.REPEAT_MODE_ONE:
                ((ImageButton)this.findViewById(R.id.btnRepeat)).setImageResource(R.drawable.ic_player_repeat_one);
                break;
            case PlaybackStateCompat.REPEAT_MODE_ALL:
                ((ImageButton)this.findViewById(R.id.btnRepeat)).setImageResource(R.drawable.ic_player_repeat);
                break;
            default:
                ((ImageButton)this.findViewById(R.id.btnRepeat)).setImageResource(R.drawable.ic_player_repeat);
                ((ImageButton)this.findViewById(R.id.btnRepeat)).setAlpha(0.2F);
                return;
        }
        ((ImageButton)this.findViewById(R.id.btnRepeat)).setAlpha(1.0f);
    }

    /**
     * Only SHUFFLE_MODE_ALL counts as on; every other value dims the button to 0.2 alpha.
     */
    private final void updateShuffleButton(int shuffle) {
        Log.d("MiniPlayer", Intrinsics.stringPlus("shuffle: ", shuffle));
        (this.findViewById(R.id.btnShuffle)).setAlpha(shuffle == PlaybackStateCompat.SHUFFLE_MODE_ALL ? 1.0F : 0.2F);
    }

    public final MediaControllerCompat getMediaController() {
        return this.mediaController;
    }

    public final Function1<Integer, Unit> getOnShuffleModeChanged() {
        return (Function1<Integer, Unit>) this.onShuffleModeChanged;
    }

    /**
     * A non-null controller refreshes both toggle buttons from its current shuffle and repeat
     * modes, while null leaves them as they were. The progress bar receives the controller either
     * way, including null.
     */
    public final void setMediaController(MediaControllerCompat controller) {
        this.mediaController = controller;
        if (controller != null) {
            updateShuffleButton(controller.getShuffleMode());
            updateRepeatButton(controller.getRepeatMode());
        }
        MediaProgressBar progressBar = (MediaProgressBar)this.findViewById(R.id.progressBar);
        progressBar.setMediaController(controller);
    }

    public final void setOnShuffleModeChanged(Function1<? super Integer, Unit> listener) {
        this.onShuffleModeChanged = listener;
    }

    /**
     * The icon shows play when the state code is 2 and pause otherwise, matching the choice
     * handlePlayPause makes on a click. The state must not be null.
     */
    public final void setPlaybackState(PlaybackStateCompat playbackState) {
        Intrinsics.checkNotNullParameter(playbackState, "playbackState");
        ImageButton playPauseButton = (ImageButton)this.findViewById(R.id.btnPlayPause);
        playPauseButton.setImageResource(playbackState.getState() == 2 ? R.drawable.ic_player_play : R.drawable.ic_player_pause);
    }
}
