/*
 * Stand-in for AndEngine's (GLES1) IModifier: something that changes an item over time.
 */
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {

	/** Advances the modifier on pItem; true once it has finished. */
	boolean onUpdate(float pSecondsElapsed, T pItem);
}
