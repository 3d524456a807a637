/*
 * Stand-in for AndEngine's (GLES1) MusicManager: the engine's music, there only when the engine
 * options ask for music.
 */
package org.anddev.andengine.audio.music;

public class MusicManager {
}
