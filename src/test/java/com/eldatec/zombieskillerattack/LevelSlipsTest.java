package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Slips in single levels, mended: each of these failed before its mend. */
@RunWith(RobolectricTestRunner.class)
public class LevelSlipsTest {

	@Test
	public void level4FailedSceneShowsItsOwnScore() {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceConnector.writeInteger(context, "level4score", 2500);
		PreferenceConnector.writeInteger(context, "level14score", 7700);
		Level4 level = Game.start(Level4.class);
		for (int shot = 0; shot < 4; shot++) {
			Game.shoot(level, 647, 477); // down into the ground, under every target
		}
		Scene failed = Game.childScene(level);
		assertSame(Game.field(level, "levelFailedScene"), failed);
		assertEquals("2490", LevelRulesTest.scoreText(failed));
	}

	@Test
	public void level6SecondBlastHitCountsOnce() {
		Level6 level = Game.start(Level6.class);
		Game.tap(level, 283, 209); // the blast
		Game.until(() -> Game.<Integer>field(level, "deadTargets") != 0);
		// the last shot, into the blast again before the unused-shot bonus takes it
		Game.shoot(level, 283, 209);
		assertEquals(3, (int) Game.<Integer>field(level, "deadTargets"));
	}

	@Test
	public void level7Target3KilledByTheBoxBlastCountsOnce() {
		Level7 level = Game.start(Level7.class);
		Game.tap(level, 290, 239); // the box, whose blast kills all four targets
		Game.until(() -> Game.<Integer>field(level, "deadTargets") >= 4);
		assertEquals(4, (int) Game.<Integer>field(level, "deadTargets"));
		// through the dead target3, before the unused-shot bonus takes the shot
		Game.shoot(level, 402, 386);
		assertEquals(4, (int) Game.<Integer>field(level, "deadTargets"));
	}

	@Test
	public void level8SecondBlastHitCountsOnce() {
		Level8 level = Game.start(Level8.class);
		Game.shoot(level, 650, 421); // the blast
		Game.shoot(level, 650, 421); // the blast again
		assertEquals(3, (int) Game.<Integer>field(level, "deadTargets"));
	}

	@Test
	public void level9SecondBlastHitCountsOnce() {
		Level9 level = Game.start(Level9.class);
		Game.shoot(level, 600, 355); // zombie 7 and the blast: targets 1 to 3
		assertEquals(4, (int) Game.<Integer>field(level, "deadTargets"));
		Game.shoot(level, 600, 355); // into the spent blast again
		assertEquals(4, (int) Game.<Integer>field(level, "deadTargets"));
	}

	@Test
	public void level10SecondBlastHitCountsOnce() {
		Level10 level = Game.start(Level10.class);
		Game.shoot(level, 600, 355); // zombies 9, 8, 7 and the blast: targets 1 to 3 and 10
		assertEquals(7, (int) Game.<Integer>field(level, "deadTargets"));
		Game.shoot(level, 600, 355); // into the spent blast again
		assertEquals(7, (int) Game.<Integer>field(level, "deadTargets"));
	}

	@Test
	public void level11BannerGrowsOnce() {
		Level11 level = Game.start(Level11.class);
		LevelsTest.shootTheBirdsAndSpots(level); // the last kill
		Sprite congrats = Game.field(level, "congratsSprite");
		float scale = congrats.getScale();
		Game.idle(2000);
		assertTrue(congrats.getScale() > scale + 0.1f);
	}

	@Test
	public void level15SecondBlastHitCountsOnce() {
		Level15 level = Game.start(Level15.class);
		Game.shoot(level, 797, 432); // ground targets 9, 8, 7 and the blast: targets 1, 2, 3, 10
		assertEquals(7, (int) Game.<Integer>field(level, "deadTargets"));
		Game.shoot(level, 797, 432); // into the spent blast again
		assertEquals(7, (int) Game.<Integer>field(level, "deadTargets"));
	}
}
