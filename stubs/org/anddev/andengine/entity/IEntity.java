/*
 * Stand-in for AndEngine's (GLES1) IEntity: anything a scene holds and updates.
 */
package org.anddev.andengine.entity;

public interface IEntity {

	float getX();

	float getY();

	void setPosition(float pX, float pY);

	void setScale(float pScale);
}
