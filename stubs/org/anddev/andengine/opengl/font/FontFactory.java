/*
 * Stand-in for AndEngine's (GLES1) FontFactory: makes fonts from font files in the assets.
 */
package org.anddev.andengine.opengl.font;

import android.content.Context;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		// Stored unchecked; AndEngine throws unless empty or ending with a slash.
		sAssetBasePath = pAssetBasePath;
	}

	public static Font createFromAsset(final BitmapTextureAtlas pTexture, final Context pContext,
			final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		return new Font(pTexture,
				Typeface.createFromAsset(pContext.getAssets(), sAssetBasePath + pAssetPath), pSize,
				pAntiAlias, pColor);
	}
}
