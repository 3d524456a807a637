/*
 * Checks rules every level shares by playing Level1, and Level3 for sound, through Game: each test
 * starts a fresh activity, touches the surface in 800x480 camera points, lets the looper run set
 * times and reads private fields by reflection. Scores are written to the preferences before a
 * level starts so that it reads them.
 */
package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every level shares, through Level1. */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {

	@Test
	public void touchDownAimsAndTouchUpFiresOneShotAtATime() {
		Level1 level = Game.start(Level1.class);
		Sprite player = Game.field(level, "playerSprite");
		Game.touch(level, MotionEvent.ACTION_DOWN, 191, 98);
		// Touch down only turns the player toward the point, here to -45 degrees; touch up sets it
		// back to 0 and fires.
		assertEquals(-45, player.getRotation(), 0);
		Game.touch(level, MotionEvent.ACTION_UP, 191, 98);
		assertEquals(0, player.getRotation(), 0);
		Game.tap(level, 200, 470); // while the first shot flies: no second shot
		Game.idle(1500);
		// After one real shot the counter reads 4, so the tap made during the flight was not
		// counted.
		assertEquals("4", Game.<ChangeableText>field(level, "fireCount").getText());
		Game.shoot(level, 200, 470);
		assertEquals("3", Game.<ChangeableText>field(level, "fireCount").getText());
	}

	@Test
	public void shotFliesThroughTheTouchedPoint() {
		Level1 level = Game.start(Level1.class);
		Game.tap(level, 350, 200); // over the short stand
		Sprite fire = Game.field(level, "fireSprite");
		// Waits frame by frame until the shot reaches x 350; its y must then be within 8 of the
		// touched 200.
		Game.until(() -> fire.getX() >= 350);
		assertEquals(200, fire.getY(), 8);
		Game.idle(1500);
		assertEquals("4", Game.<ChangeableText>field(level, "fireCount").getText());
		Game.tap(level, 50, 255); // left of the start point
		Sprite left = Game.field(level, "fireSprite");
		Game.until(() -> left.getX() <= 50);
		assertEquals(255, left.getY(), 10); // within a frame's step
		Game.idle(1500); // it leaves past the left edge and frees the next shot
		assertEquals("3", Game.<ChangeableText>field(level, "fireCount").getText());
	}

	@Test
	public void nearlyUprightShotLeavesTheScreenAndFreesTheNext() {
		Level1 level = Game.start(Level1.class);
		Game.shoot(level, 151, 100); // a pixel right of the start point: a steep slope
		// Only one shot was counted, yet the second shoot fires, so the steep first shot has left
		// the screen.
		assertEquals("4", Game.<ChangeableText>field(level, "fireCount").getText());
		Game.shoot(level, 151, 100);
		assertEquals("3", Game.<ChangeableText>field(level, "fireCount").getText());
	}

	@Test
	public void killPlaysItsDeathFramesAndCountsUpTheScore() {
		Level1 level = Game.start(Level1.class);
		AnimatedSprite zombie = Game.field(level, "target5Sprite");
		Game.shoot(level, 400, 355); // ground zombies target5 and target3, and target1
		assertEquals(7, zombie.getCurrentTileIndex());
		int score = Game.field(level, "scores");
		assertTrue(score > 0);
		// The shown score is the counted one less 10, the same offset that shows a stored 4010 as
		// 4000 in the pause scene.
		assertEquals(String.valueOf(score - 10),
				Game.<ChangeableText>field(level, "scoreCount").getText());
	}

	@Test
	public void levelIsLostWhenItsShotsRunOutAndRetryReopensIt() {
		Level1 level = Game.start(Level1.class);
		for (int shot = 0; shot < 5; shot++) {
			Game.shoot(level, 200, 470); // down into the ground, past every target
		}
		// No target died, so the level is lost because the shots ran out, not because of a hit.
		assertEquals(0, (int) Game.<Integer>field(level, "deadTargets"));
		Sprite badLuck = Game.field(level, "badLuckSprite");
		Game.idle(100);
		assertTrue(badLuck.isVisible());
		Scene failed = Game.childScene(level);
		assertSame(Game.field(level, "levelFailedScene"), failed);
		level.onBackPressed(); // the failed scene stays, with its Retry
		Game.idle(100);
		assertSame(failed, level.getEngine().getScene().getChildScene());
		Game.press(level, Game.<Sprite>field(level, "retrySprite"));
		// Retry finishes this activity and starts Level1 anew; Game.next builds it from that
		// started intent.
		assertTrue(level.isFinishing());
		assertTrue(Game.next(level) instanceof Level1);
	}

	@Test
	public void pauseShowsTheStoredScoreAndStopsPlayUntilResumed() {
		PreferenceConnector.writeInteger(org.robolectric.RuntimeEnvironment.getApplication(),
				"level1score", 4010);
		Level1 level = Game.start(Level1.class);
		Game.tap(level, 750, 455); // the pause button
		Scene pause = Game.field(level, "pauseScene");
		assertSame(pause, level.getEngine().getScene().getChildScene());
		// The pause scene's first changeable text shows the stored 4010 less 10.
		assertEquals("4000", scoreText(pause));
		Sprite bird = Game.field(level, "birdSprite");
		float x = bird.getX();
		Game.idle(500);
		assertEquals(x, bird.getX(), 0);

		Game.press(level, Game.<Sprite>field(level, "resumeSprite"));
		assertNull(level.getEngine().getScene().getChildScene());
		Game.idle(500);
		// After resume the bird moves again, leftward, so its x falls.
		assertTrue(bird.getX() < x);

		level.onBackPressed();
		Game.idle(20);
		// Back during play opens a child scene, whose Exit finishes the activity.
		assertTrue(level.getEngine().getScene().getChildScene() != null);
		Game.press(level, Game.<Sprite>field(level, "exitSprite"));
		assertTrue(level.isFinishing());
	}

	@Test
	public void soundsPlayOnlyWhenTheMenuSoundIsOn() {
		Level1 level = Game.start(Level1.class);
		assertTrue(Game.<Music>field(level, "startMusic").isPlaying());
		Game.shoot(level, 400, 355); // ground zombies target5 and target3, and target1
		// Three zombies die from the one shot, so the zombie sound counts three plays.
		assertEquals(3, plays(Game.field(level, "zombie")));
		MainActivity.isSetVolume = false;
		try {
			level = Game.start(Level1.class);
			assertFalse(Game.<Music>field(level, "startMusic").isPlaying());
			Level3 level3 = Game.start(Level3.class);
			Game.shoot(level3, 549, 294); // target3 and target4 on the lower stands
			assertEquals(2, (int) Game.<Integer>field(level3, "deadTargets"));
			assertEquals(0, plays(Game.field(level3, "zombie")));
			assertEquals(0, plays(Game.field(level3, "fSound")));
		} finally {
			// Turned back on even when an assert fails, so later code that reads the static flag
			// finds sound on.
			MainActivity.isSetVolume = true;
		}
	}

	/** How often a sound was played: the engine stand-in counts the plays. */
	private static int plays(Object sound) {
		return Game.<Integer>field(sound, "mPlays");
	}

	/**
	 * Returns the text of the first ChangeableText child of the scene, or null when it has none;
	 * other tests read failed and cleared scores with it.
	 */
	static String scoreText(Scene scene) {
		for (IEntity child : scene.getChildren()) {
			if (child instanceof ChangeableText) {
				return ((ChangeableText) child).getText();
			}
		}
		return null;
	}
}
