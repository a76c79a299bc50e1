package app.websocket;

import java.nio.ByteBuffer;

import app.websocket.exceptions.ProtocolException;

public interface FrameWriter extends Frame
{
	/**
	 * A writer sets the fin flag and opcode for the frame it sends.
	 */
	void setFin(boolean fin);
	
	void setOpcode(Opcode opcode);
	
	/**
	 * Failure is reported as a ProtocolException, so callers must handle it.
	 */
	void sendPayload(ByteBuffer payload) throws ProtocolException;
}
