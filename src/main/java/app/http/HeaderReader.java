/*
 * Reads a header block line by line from an okio source into okhttp Headers, stopping at the first
 * empty line. All lines read through one reader share a single length budget that starts at 262144
 * (256 × 1024).
 */
package app.http;

import okhttp3.Headers;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okio.BufferedSource;

public final class HeaderReader {

    public static final Companion companion = new Companion(null);
    /**
     * Remaining budget, lowered by each line's character count after that line is read.
     */
    private long byteLimit;

    private final BufferedSource source;

    public HeaderReader(BufferedSource bufferedSource) {
        Intrinsics.checkNotNullParameter(bufferedSource, "source");
        this.source = bufferedSource;
        this.byteLimit = 262144L;
    }

    // Reads header lines until the first empty line.
    public final Headers readHeaders() throws IOException {
        Headers.Builder builder = new Headers.Builder();
        while (true) {
            String line = readLine();
            if (line.length() == 0) {
                return builder.build();
            }
            builder.addLenient$okhttp(line);
        }
    }

    // Each line read uses up part of the remaining byte budget.
    public final String readLine() throws IOException {
        // readUtf8LineStrict throws EOFException if no line end appears within the limit. For
        // example, after a 100-character line the next line may use 262044.
        String line = this.source.readUtf8LineStrict(this.byteLimit);
        this.byteLimit -= line.length();
        return line;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
