/*
 * Stand-in for AndEngine's (GLES1) TextureRegion: the part of an atlas that holds one image.
 */
package org.anddev.andengine.opengl.texture.region;

public class TextureRegion {

	protected final int mWidth;
	protected final int mHeight;

	public TextureRegion(final int pWidth, final int pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public TextureRegion clone() {
		return new TextureRegion(this.mWidth, this.mHeight);
	}
}
