/*
 * Receives the video size, the buffer fill percent and the uploadEnough signal from video capture.
 */
package net.dortatra.sz.encoder;

public interface VideoListener {
	void videoSize(int width, int height);

	void bufferChange(int percent);

	void uploadEnough();
}
