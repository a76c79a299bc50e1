/*
 * Immutable request payload pairing an audio id with a key; construction throws if either argument
 * is null.
 */
package app.request;

import kotlin.jvm.internal.Intrinsics;

public final class AudioKeyBody {
    private final String audioId;
    private final String key;

    public AudioKeyBody(final String audioId, final String key) {
        Intrinsics.checkNotNullParameter(audioId, "audioId");
        Intrinsics.checkNotNullParameter(key, "key");
        this.audioId = audioId;
        this.key = key;
    }
}
