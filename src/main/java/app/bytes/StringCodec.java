/*
 * Converts between strings and bytes in ASCII and UTF-8. UTF-8 decoding reads a ByteBuffer without
 * moving its position and reports bad input as InvalidDataException, governed by the shared
 * errorAction setting.
 */
package app.bytes;

import org.java_websocket.exceptions.InvalidDataException;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class StringCodec {

    /**
     * Shared by every decodeUtf8 call. With REPORT, malformed or unmappable bytes throw; REPLACE
     * or IGNORE would substitute or drop them instead.
     */
    public static CodingErrorAction errorAction = CodingErrorAction.REPORT;

    public static byte[] toAsciiBytes(String in) {
        try {
            // ASCII is a standard charset on every Java platform, so the checked exception is only
            // wrapped. Characters outside ASCII become the encoder's replacement byte.
            return in.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String fromAsciiBytes(byte[] bytes, int offset, int length) {
        try {
            return new String(bytes, offset, length, "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String decodeUtf8(ByteBuffer buffer) throws InvalidDataException {

        // A new decoder is built per call, since a CharsetDecoder holds decoding state.
        CharsetDecoder decoder = Charset.forName("UTF8").newDecoder();
        decoder.onMalformedInput(errorAction);
        decoder.onUnmappableCharacter(errorAction);

        try {
            // Decode without consuming the buffer: restore the position afterwards.
            ((Buffer) buffer).mark();
            String text = decoder.decode(buffer).toString();
            ((Buffer) buffer).reset();
            return text;
        } catch (CharacterCodingException e) {
            // Any decoding failure is rethrown as InvalidDataException with code 1007.
            throw new InvalidDataException(1007, e);
        }
    }

    public static byte[] encodeUtf8(String text) {
        try {
            return text.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
