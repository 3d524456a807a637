/*
 * Stand-in for AndEngine's (GLES1) TextureOptions: how a texture is filtered when drawn.
 */
package org.anddev.andengine.opengl.texture;

public class TextureOptions {

	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
