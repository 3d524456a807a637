package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level5Test {

	@Test
	public void winsAndNextOpensLevel6() {
		Level5 level = Game.start(Level5.class);
		Sprite bird = Game.field(level, "bird1Sprite");
		while (bird.getX() > 380) {
			Game.idle(16);
		}
		// bird1, met over box1: its bomb falls on box1, which slides onto target2
		Game.shoot(level, 300, 155);
		Game.shoot(level, 650, 265); // target3, under the stands
		assertNotNull(Game.childScene(level));
		assertSame(Game.field(level, "levelClearedScene"), Game.childScene(level));
		Game.press(level, Game.<Sprite>field(level, "nextSprite"));
		assertTrue(Game.next(level) instanceof Level6);
	}
}
