package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level2Test {

	@Test
	public void winsAndNextOpensLevel3() {
		Level2 level = Game.start(Level2.class);
		Sprite bird1 = Game.field(level, "bird1Sprite");
		Sprite bird2 = Game.field(level, "bird2Sprite");
		while (bird2.getX() < 160) {
			Game.idle(16);
		}
		Game.shoot(level, 300, 40); // bird2, flying right
		while (bird1.getX() > 300) {
			Game.idle(16);
		}
		Game.shoot(level, 300, 40); // bird1, flying left
		Game.shoot(level, 650, 319); // target5 on the ground, then target1 and target2 on the long stand
		Game.shoot(level, 400, 175); // target4 on the left short stand, from above
		Game.shoot(level, 550, 242); // target3 on the right short stand, under the left one
		assertNotNull(Game.childScene(level));
		assertSame(Game.field(level, "levelClearedScene"), Game.childScene(level));
		Game.press(level, Game.<Sprite>field(level, "nextSprite"));
		assertTrue(Game.next(level) instanceof Level3);
	}
}
