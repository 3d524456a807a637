package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertEquals;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level15Test {

	@Test
	public void secondBlastHitCountsOnce() {
		Level15 level = Game.start(Level15.class);
		// The wall in front of the blast stops every shot, so the blast is set in the open
		// above the muzzle, where a shot straight up meets it and then leaves the screen.
		Game.<Sprite>field(level, "blastSprite1").setPosition(150, 100);
		Game.shoot(level, 160, 0); // the blast: targets 1, 2, 3 and 10
		assertEquals(4, (int) Game.<Integer>field(level, "isTargetDie"));
		Game.shoot(level, 160, 0); // the blast again
		assertEquals(4, (int) Game.<Integer>field(level, "isTargetDie"));
	}
}
