/*
 * Stand-in for AndEngine's (GLES1) MoveYModifier: moves an entity along y.
 */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveYModifier extends EntityModifier {

	private final float mFromY, mToY;

	public MoveYModifier(final float pDuration, final float pFromY, final float pToY) {
		this(pDuration, pFromY, pToY, null);
	}

	public MoveYModifier(final float pDuration, final float pFromY, final float pToY,
			final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		this.mFromY = pFromY;
		this.mToY = pToY;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pProgress) {
		pItem.setPosition(pItem.getX(), between(this.mFromY, this.mToY, pProgress));
	}

	@Override
	public MoveYModifier clone() {
		return new MoveYModifier(this.mDuration, this.mFromY, this.mToY, this.mListener);
	}
}
