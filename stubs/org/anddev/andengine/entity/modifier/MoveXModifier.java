/*
 * Stand-in for AndEngine's (GLES1) MoveXModifier: moves an entity along x.
 */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveXModifier extends EntityModifier {

	private final float mFromX, mToX;

	public MoveXModifier(final float pDuration, final float pFromX, final float pToX,
			final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		this.mFromX = pFromX;
		this.mToX = pToX;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pProgress) {
		pItem.setPosition(between(this.mFromX, this.mToX, pProgress), pItem.getY());
	}

	@Override
	public MoveXModifier clone() {
		return new MoveXModifier(this.mDuration, this.mFromX, this.mToX, this.mListener);
	}
}
