package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level11Test {

	static Level11 win() {
		Level11 level = Game.start(Level11.class);
		Sprite bird1 = Game.field(level, "bird1Sprite");
		while (bird1.getX() > 450) {
			Game.idle(16);
		}
		Game.shoot(level, 300, 177); // both birds, as bird1 flies left over bird2 flying right
		Game.shoot(level, 700, 335); // the spots of ground zombies 5, 3, 4 and 6
		Game.shoot(level, 450, 155); // the spots of zombie 1 and of zombie 7 on stand 5
		Game.shoot(level, 650, 215); // the spot of zombie 2
		return level;
	}

	@Test
	public void winsAndNextOpensLevel12() {
		Level11 level = win();
		assertNotNull(Game.childScene(level));
		assertSame(Game.field(level, "levelClearedScene"), Game.childScene(level));
		Game.press(level, Game.<Sprite>field(level, "nextSprite"));
		assertTrue(Game.next(level) instanceof Level12);
	}
}
