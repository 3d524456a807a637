/*
 * Stand-in for AndEngine's (GLES1) Sound: audio output is a device, so playing a sound only counts
 * the plays.
 */
package org.anddev.andengine.audio.sound;

public class Sound {

	private int mPlays;

	public void play() {
		this.mPlays++;
	}
}
