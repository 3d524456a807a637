/*
 * Stand-in for AndEngine's (GLES1) Sound: audio output is a device, so this counts the plays only.
 */
package org.anddev.andengine.audio.sound;

public class Sound {

	private int mPlayCount;

	public void play() {
		this.mPlayCount++;
	}

	public int getPlayCount() {
		return this.mPlayCount;
	}
}
