/*
 * Stand-in for AndEngine's (GLES1) Sound: audio output is a device, so playing a sound does
 * nothing here.
 */
package org.anddev.andengine.audio.sound;

public class Sound {

	public void play() {
	}
}
