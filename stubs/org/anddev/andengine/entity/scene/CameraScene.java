/*
 * Stand-in for AndEngine's (GLES1) CameraScene: a scene laid out in its camera's coordinates, as
 * the pause, cleared and failed menus are.
 */
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.engine.camera.Camera;

public class CameraScene extends Scene {

	private final Camera mCamera;

	public CameraScene(final Camera pCamera) {
		this.mCamera = pCamera;
	}
}
