package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level13Test {

	@Test
	public void winsAndNextOpensLevel14() {
		Level13 level = Game.start(Level13.class);
		Game.shoot(level, 799, 332); // the low row of spots: targets 5, 3, 4 and 6
		Game.shoot(level, 680, 1); // target1, then target7 between its stands
		Game.shoot(level, 796, 170); // target8, then target2
		Game.shoot(level, 497, 0); // target9 on top
		assertNotNull(Game.childScene(level));
		assertSame(Game.field(level, "levelClearedScene"), Game.childScene(level));
		Game.press(level, Game.<Sprite>field(level, "nextSprite"));
		assertTrue(Game.next(level) instanceof Level14);
	}
}
