/*
 * Holds one buffered chunk of bytes with its size, a time in milliseconds and a valid flag.
 */
package net.dortatra.sz.encoder;

public class DataItem {
	public boolean valid;
	public long utcMs;
	public int size;
	public byte[] data;

	public DataItem(boolean valid, long utcMs, int size, byte[] data) {
		this.valid = valid;
		this.utcMs = utcMs;
		this.size = size;
		this.data = data;
	}
}
