/*
 * Stand-in for AndEngine's (GLES1) IUpdateHandler: called by the scene on every frame.
 */
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);

	void reset();
}
