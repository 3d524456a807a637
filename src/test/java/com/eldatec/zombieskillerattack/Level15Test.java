package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level15Test {

	@Test
	public void winsAndNextOpensLevel1() {
		Level15 level = Game.start(Level15.class);
		Game.shoot(level, 799, 425); // ground targets 9, 8 and 7, then the blast: targets 1, 2, 3, 10
		Game.shoot(level, 616, 0); // targets 4 and 5 on the long stand, 13 and 14 by the wall
		Game.shoot(level, 298, 0); // target6 on the high stand
		Game.shoot(level, 799, 236); // target11 on the low stand by the wall
		assertNotNull(Game.childScene(level));
		assertSame(Game.field(level, "levelClearedScene"), Game.childScene(level));
		Game.press(level, Game.<Sprite>field(level, "nextSprite"));
		assertTrue(Game.next(level) instanceof Level1);
	}

	@Test
	public void secondBlastHitCountsOnce() {
		Level15 level = Game.start(Level15.class);
		// The blast is set in the open above the muzzle, where a shot straight up meets it and
		// nothing else before leaving the screen.
		Game.<Sprite>field(level, "blastSprite1").setPosition(150, 100);
		Game.shoot(level, 160, 0); // the blast: targets 1, 2, 3 and 10
		assertEquals(4, (int) Game.<Integer>field(level, "isTargetDie"));
		Game.shoot(level, 160, 0); // the blast again
		assertEquals(4, (int) Game.<Integer>field(level, "isTargetDie"));
	}
}
