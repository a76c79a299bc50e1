/*
 * Read-only view of a WebSocket frame: opcode, final flag, payload and masking.
 */
package app.websocket;

import java.nio.ByteBuffer;

public interface Frame
{
	enum Opcode {
		CONTINUOUS,
		TEXT,
		BINARY,
		PING,
		PONG,
		CLOSING
	}
	
	Opcode getOpcode();
	
	boolean isFin();
	
	ByteBuffer getPayload();
	
	boolean isMasked();
}
