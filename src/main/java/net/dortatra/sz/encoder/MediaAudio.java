/* Stand-in for the microphone capture and AAC encoding (AudioRecord and MediaCodec): it records nothing. */
package net.dortatra.sz.encoder;

import android.media.AudioFormat;

public class MediaAudio {

	public int getSampleRateInHz() {
		return 44100;
	}

	public int getChannelConfig() {
		return AudioFormat.CHANNEL_IN_MONO;
	}

	public boolean is16bit() {
		return true;
	}

	public void setEncoder(MediaEncoder encoder) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void release() {
	}
}
