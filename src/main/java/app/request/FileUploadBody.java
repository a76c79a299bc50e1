/*
 * Immutable request payload describing an upload by byte size and file name, with an optional
 * custom name and audio id.
 */
package app.request;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileUploadBody {
    private final long size;
    private final String fileName;
    private final String customName;
    private final String audioId;

    public FileUploadBody(final long size, final String fileName, final String customName, final String audioId) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.size = size;
        this.fileName = fileName;
        this.customName = customName;
        this.audioId = audioId;
    }

    /**
     * Default-argument entry point: mask value 4 replaces customName with null, and value 8
     * replaces audioId with null. For example, mask 12 yields null for both, whatever values were
     * passed.
     */
    public FileUploadBody(final long size, final String fileName, final String customName, String audioId, int mask, final DefaultConstructorMarker marker) {
        this(size, fileName,
                (mask & 4) != 0 ? null : customName,
                (mask & 8) != 0 ? null : audioId);
    }
}
