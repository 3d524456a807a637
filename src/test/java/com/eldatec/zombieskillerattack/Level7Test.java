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
public class Level7Test {

	@Test
	public void winsAndNextOpensLevel8() {
		Level7 level = Game.start(Level7.class);
		// over target3 and the stand into the box, which slides onto the blast: all four targets
		Game.shoot(level, 300, 254);
		assertNotNull(Game.childScene(level));
		assertSame(Game.field(level, "levelClearedScene"), Game.childScene(level));
		Game.press(level, Game.<Sprite>field(level, "nextSprite"));
		assertTrue(Game.next(level) instanceof Level8);
	}

	@Test
	public void target3KilledByTheBoxBlastCountsOnce() {
		Level7 level = Game.start(Level7.class);
		Game.tap(level, 300, 254); // the box, whose blast kills all four targets
		for (int i = 0; i < 300 && Game.<Integer>field(level, "isTargetDie") < 4; i++) {
			Game.idle(16);
		}
		assertEquals(4, (int) Game.<Integer>field(level, "isTargetDie"));
		// through the dead target3, before the unused-shot bonus takes the shot
		Game.shoot(level, 400, 380);
		assertEquals(4, (int) Game.<Integer>field(level, "isTargetDie"));
	}
}
