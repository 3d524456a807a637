package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level10Test {

	@Test
	public void winsAndNextOpensLevel11() {
		Level10 level = Game.start(Level10.class);
		Game.shoot(level, 600, 355); // ground zombies 9, 8 and 7, then the blast: targets 1 to 3 and 10
		Game.shoot(level, 600, 170); // zombies 4 and 5 on the horizontal stand
		Game.shoot(level, 250, 170); // zombie 6 on blue stand 5
		assertNotNull(Game.childScene(level));
		assertSame(Game.field(level, "levelClearedScene"), Game.childScene(level));
		Game.press(level, Game.<Sprite>field(level, "nextSprite"));
		assertTrue(Game.next(level) instanceof Level11);
	}
}
