package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level8Test {

	@Test
	public void winsAndNextOpensLevel9() {
		Level8 level = Game.start(Level8.class);
		Game.shoot(level, 650, 409); // under the blue wall into the blast: target1, target2, target3
		Game.shoot(level, 650, 156); // target4 and target5 on the horizontal stand
		assertNotNull(Game.childScene(level));
		assertSame(Game.field(level, "levelClearedScene"), Game.childScene(level));
		Game.press(level, Game.<Sprite>field(level, "nextSprite"));
		assertTrue(Game.next(level) instanceof Level9);
	}
}
