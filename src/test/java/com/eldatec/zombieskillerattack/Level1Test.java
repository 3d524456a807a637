package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level1Test {

	@Test
	public void winsAndNextOpensLevel2() {
		Level1 level = Game.start(Level1.class);
		Sprite bird = Game.field(level, "birdSprite");
		while (bird.getX() > 370) {
			Game.idle(16);
		}
		Game.shoot(level, 400, 60); // the bird, flying left
		Game.shoot(level, 400, 355); // ground zombies target5 and target3, and target1
		Game.shoot(level, 560, 300); // target2 on the long stand
		Game.shoot(level, 420, 180); // target4 on the short stand
		Scene cleared = Game.childScene(level);
		assertNotNull(cleared);
		assertSame(Game.field(level, "levelClearedScene"), cleared);
		int score = Game.field(level, "scores");
		assertEquals(score, PreferenceConnector.readInteger(level, "level1score", -1));
		assertEquals(String.valueOf(score - 10), LevelRulesTest.scoreText(cleared));
		Game.press(level, Game.<Sprite>field(level, "nextSprite"));
		assertTrue(Game.next(level) instanceof Level2);
	}
}
