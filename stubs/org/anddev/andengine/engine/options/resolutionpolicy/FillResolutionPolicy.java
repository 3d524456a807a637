/*
 * Stand-in for AndEngine's (GLES1) FillResolutionPolicy: the camera is stretched over the whole
 * view, which is how the stand-in Engine maps touches.
 */
package org.anddev.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
