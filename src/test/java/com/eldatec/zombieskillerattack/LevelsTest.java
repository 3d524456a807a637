package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each level, started as Play or the previous level's Next starts it, won by touches on the game
 * surface; its cleared scene's Next opens the following level.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

	@Test
	public void level1WinsAndNextOpensLevel2() {
		Level1 level = Game.start(Level1.class);
		winLevel1(level);
		assertTrue(Game.nextAfterCleared(level) instanceof Level2);
		// the cleared scene saved the score and shows it
		int score = Game.field(level, "scores");
		assertEquals(score, PreferenceConnector.readInteger(level, "level1score", -1));
		assertEquals(String.valueOf(score - 10),
				LevelRulesTest.scoreText(Game.<Scene>field(level, "levelClearedScene")));
	}

	@Test
	public void level1ClearedKeepsAHigherStoredScore() {
		PreferenceConnector.writeInteger(org.robolectric.RuntimeEnvironment.getApplication(),
				"level1score", 99990);
		Level1 level = Game.start(Level1.class);
		winLevel1(level);
		Scene cleared = Game.childScene(level);
		assertEquals(99990, PreferenceConnector.readInteger(level, "level1score", -1));
		assertEquals("99980", LevelRulesTest.scoreText(cleared));
	}

	private static void winLevel1(Level1 level) {
		Sprite bird = Game.field(level, "birdSprite");
		Game.until(() -> bird.getX() <= 370);
		Game.shoot(level, 371, 36); // the bird, flying left
		Game.shoot(level, 400, 355); // ground zombies target5 and target3, and target1
		Game.shoot(level, 560, 288); // target2 on the long stand
		Game.shoot(level, 401, 156); // target4 on the short stand
	}

	@Test
	public void level2WinsAndNextOpensLevel3() {
		Level2 level = Game.start(Level2.class);
		shootTheTwoBirds(level);
		Game.shoot(level, 650, 311); // target5 on the ground, then target1 and target2 on the long stand
		Game.shoot(level, 376, 156); // target4 on the left short stand, from above
		Game.shoot(level, 542, 219); // target3 on the right short stand, under the left one
		assertTrue(Game.nextAfterCleared(level) instanceof Level3);
	}

	@Test
	public void level3WinsAndNextOpensLevel4() {
		Level3 level = Game.start(Level3.class);
		shootTheTwoBirds(level);
		Game.shoot(level, 381, 146); // target1 on the upper left stand, from above
		Game.shoot(level, 549, 294); // target3 and target4 on the lower stands
		Game.shoot(level, 542, 219); // target2 on the upper right stand, under the upper left one
		assertTrue(Game.nextAfterCleared(level) instanceof Level4);
	}

	@Test
	public void level4WinsAndNextOpensLevel5() {
		Level4 level = Game.start(Level4.class);
		shootTheTwoBirds(level);
		Game.shoot(level, 368, 130); // the box: it slides into target2, then drops on target3
		assertTrue(Game.nextAfterCleared(level) instanceof Level5);
	}

	@Test
	public void level4LastShotIntoTheBoxStillWins() {
		Level4 level = Game.start(Level4.class);
		shootTheTwoBirds(level);
		Game.shoot(level, 647, 477); // down into the ground, under every target
		Game.shoot(level, 368, 130); // the last shot, into the box: it lands on target2 and target3
		assertTrue(Game.nextAfterCleared(level) instanceof Level5);
	}

	@Test
	public void level5WinsAndNextOpensLevel6() {
		Level5 level = Game.start(Level5.class);
		Sprite bird = Game.field(level, "bird1Sprite");
		Game.until(() -> bird.getX() <= 380);
		// bird1, met over box1: its bomb falls on box1, which slides onto target2
		Game.shoot(level, 280, 142);
		Game.shoot(level, 645, 246); // target3, under the stands
		assertTrue(Game.nextAfterCleared(level) instanceof Level6);
	}

	@Test
	public void level5LastShotAtTheBirdStillWins() {
		Level5 level = Game.start(Level5.class);
		Game.shoot(level, 645, 246); // target3, under the stands
		Game.shoot(level, 200, 470); // down into the ground, twice
		Game.shoot(level, 200, 470);
		Sprite bird = Game.field(level, "bird1Sprite");
		Game.until(() -> bird.getX() >= 600);
		Game.until(() -> bird.getX() <= 380);
		Game.shoot(level, 280, 142); // the last shot, at bird1 over box1: its bomb brings the win
		assertTrue(Game.nextAfterCleared(level) instanceof Level6);
	}

	@Test
	public void level6WinsAndNextOpensLevel7() {
		Level6 level = Game.start(Level6.class);
		Game.shoot(level, 283, 209); // the blast over stand 1: target1, target2 and target3
		assertTrue(Game.nextAfterCleared(level) instanceof Level7);
	}

	@Test
	public void level7WinsAndNextOpensLevel8() {
		Level7 level = Game.start(Level7.class);
		// over target3 and the stand into the box, which slides onto the blast: all four targets
		Game.shoot(level, 290, 239);
		assertTrue(Game.nextAfterCleared(level) instanceof Level8);
	}

	@Test
	public void level8WinsAndNextOpensLevel9() {
		Level8 level = Game.start(Level8.class);
		Game.shoot(level, 650, 421); // under the blue wall into the blast: target1, target2, target3
		Game.shoot(level, 631, 120); // target4 and target5 on the horizontal stand
		assertTrue(Game.nextAfterCleared(level) instanceof Level9);
	}

	@Test
	public void level9WinsAndNextOpensLevel10() {
		Level9 level = Game.start(Level9.class);
		Game.shoot(level, 600, 355); // ground zombie 7, then the blast: targets 1 to 3
		Game.shoot(level, 582, 137); // zombies 4 and 5 on the horizontal stand
		Game.shoot(level, 234, 164); // zombie 6 on blue stand 5
		assertTrue(Game.nextAfterCleared(level) instanceof Level10);
	}

	@Test
	public void level10WinsAndNextOpensLevel11() {
		Level10 level = Game.start(Level10.class);
		Game.shoot(level, 600, 355); // ground zombies 9, 8 and 7, then the blast: targets 1 to 3 and 10
		Game.shoot(level, 582, 137); // zombies 4 and 5 on the horizontal stand
		Game.shoot(level, 234, 164); // zombie 6 on blue stand 5
		assertTrue(Game.nextAfterCleared(level) instanceof Level11);
	}

	@Test
	public void level11WinsAndNextOpensLevel12() {
		Level11 level = Game.start(Level11.class);
		shootTheBirdsAndSpots(level);
		assertTrue(Game.nextAfterCleared(level) instanceof Level12);
	}

	@Test
	public void level12WinsAndNextOpensLevel13() {
		Level12 level = Game.start(Level12.class);
		shootTheBirdsAndSpots(level);
		assertTrue(Game.nextAfterCleared(level) instanceof Level13);
	}

	@Test
	public void level13WinsAndNextOpensLevel14() {
		Level13 level = Game.start(Level13.class);
		Game.shoot(level, 799, 327); // the low row of spots: targets 5, 3, 4 and 6
		Game.shoot(level, 583, 0); // target1, then target7 between its stands
		Game.shoot(level, 785, 132); // target8, then target2
		Game.shoot(level, 430, 3); // target9 on top
		assertTrue(Game.nextAfterCleared(level) instanceof Level14);
	}

	@Test
	public void level14WinsAndNextOpensLevel15() {
		Level14 level = Game.start(Level14.class);
		Game.shoot(level, 583, 0); // target1, then target5 between its stands
		Game.shoot(level, 785, 132); // target8, then target2
		Game.shoot(level, 430, 3); // target9 on top
		assertTrue(Game.nextAfterCleared(level) instanceof Level15);
	}

	@Test
	public void level15WinsAndNextOpensLevel1() {
		Level15 level = Game.start(Level15.class);
		Game.shoot(level, 797, 432); // ground targets 9, 8 and 7, then the blast: targets 1, 2, 3, 10
		Game.shoot(level, 782, 141); // targets 4 and 5 on the long stand, target11 by the wall
		Game.shoot(level, 266, 22); // target6 on the high stand
		Game.shoot(level, 629, 0); // target13 by the wall
		Game.shoot(level, 519, 0); // target14 by the wall
		assertTrue(Game.nextAfterCleared(level) instanceof Level1);
	}

	/** Levels 2 to 4: bird2 as it flies right, then bird1 as it flies left. */
	private static void shootTheTwoBirds(BaseGameActivity level) {
		Sprite bird1 = Game.field(level, "bird1Sprite");
		Sprite bird2 = Game.field(level, "bird2Sprite");
		Game.until(() -> bird2.getX() >= 160);
		Game.shoot(level, 274, 35); // bird2, flying right
		Game.until(() -> bird1.getX() <= 300);
		Game.shoot(level, 274, 35); // bird1, flying left
	}

	/** Levels 11 and 12 (the last shot also takes Level12's zombie 8 on stand 8). */
	static void shootTheBirdsAndSpots(BaseGameActivity level) {
		Sprite bird1 = Game.field(level, "bird1Sprite");
		Game.until(() -> bird1.getX() <= 450);
		Game.shoot(level, 281, 164); // both birds, as bird1 flies left over bird2 flying right
		Game.shoot(level, 700, 330); // the spots of ground zombies 5, 3, 4 and 6
		Game.shoot(level, 426, 129); // the spots of zombie 1 and of zombie 7 on stand 5
		Game.shoot(level, 639, 187); // the spot of zombie 2
	}
}
