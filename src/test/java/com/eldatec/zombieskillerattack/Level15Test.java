package com.eldatec.zombieskillerattack;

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
		Game.shoot(level, 799, 418); // ground targets 9, 8 and 7, then the blast: targets 1, 2, 3, 10
		Game.shoot(level, 799, 176); // targets 4 and 5 on the long stand, target11 by the wall
		Game.shoot(level, 302, 0); // target6 on the high stand
		Game.shoot(level, 739, 0); // target13 by the wall
		Game.shoot(level, 603, 0); // target14 by the wall
		assertNotNull(Game.childScene(level));
		assertSame(Game.field(level, "levelClearedScene"), Game.childScene(level));
		Game.press(level, Game.<Sprite>field(level, "nextSprite"));
		assertTrue(Game.next(level) instanceof Level1);
	}
}
