/*
 * Stand-in for AndEngine's (GLES1) SoundManager: the engine's sounds, there only when the engine
 * options ask for sound.
 */
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
