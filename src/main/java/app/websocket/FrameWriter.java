package app.websocket;

import java.nio.ByteBuffer;

import org.java_websocket.exceptions.InvalidDataException;

public interface FrameWriter extends Frame
{
	/**
	 * A writer sets the fin flag and opcode for the frame it sends.
	 */
	void setFin(boolean fin);
	
	void setOpcode(Opcode opcode);
	
	/**
	 * Failure is reported as an InvalidDataException, so callers must handle it.
	 */
	void sendPayload(ByteBuffer payload) throws InvalidDataException;
}
