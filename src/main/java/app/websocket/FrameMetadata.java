/*
 * Frame that also carries a close code and reason text.
 */
package app.websocket;

public interface FrameMetadata extends Frame
{
	String getReason();
	
	int getCode();
}
