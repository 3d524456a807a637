package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level4Test {

	@Test
	public void winsAndNextOpensLevel5() {
		Level4 level = Game.start(Level4.class);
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
		Game.shoot(level, 400, 145); // the box: it slides into target2, then drops on target3
		assertNotNull(Game.childScene(level));
		assertSame(Game.field(level, "levelClearedScene"), Game.childScene(level));
		Game.press(level, Game.<Sprite>field(level, "nextSprite"));
		assertTrue(Game.next(level) instanceof Level5);
	}
}
