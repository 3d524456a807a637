/*
 * Checks the main menu activity: its scene and music at start, Play opening Level1, the speaker
 * toggling the shared static MainActivity.isSetVolume, Back showing an interstitial and then an
 * exit dialog, and the options menu. Tests start the menu through Game or a Robolectric
 * controller, touch the surface in camera points and read private fields by reflection.
 */
package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;

import java.lang.reflect.Field;

import com.google.android.gms.ads.InterstitialAd;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheMenuAndPlaysMusic() {
		MainActivity menu = Game.start(MainActivity.class);
		Scene scene = menu.getEngine().getScene();
		assertNotNull(scene.getBackground());
		assertEquals(2, scene.getChildren().size());
		Music music = Game.field(menu, "bgMusic");
		assertTrue(music.isPlaying());
		AnimatedSprite play = Game.field(menu, "pbSprite");
		Game.idle(400);
		int first = play.getCurrentTileIndex();
		Game.idle(400);
		// Idling 400 ms twice must flip the Play sprite between tiles 0 and 1, so the second index
		// is one minus the first.
		assertEquals(1 - first, play.getCurrentTileIndex());
	}

	@Test
	public void playOpensLevel1() {
		MainActivity menu = Game.start(MainActivity.class);
		Game.touch(menu, android.view.MotionEvent.ACTION_DOWN, 400, 340);
		AnimatedSprite play = Game.field(menu, "pbSprite");
		// Touch down alone shows the pressed tile 2; the level starts only on touch up.
		assertEquals(2, play.getCurrentTileIndex());
		Game.touch(menu, android.view.MotionEvent.ACTION_UP, 400, 340);
		assertTrue(Game.next(menu) instanceof Level1);
	}

	@Test
	public void speakerMutesAndUnmutes() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.setup();
		MainActivity menu = controller.get();
		Music music = Game.field(menu, "bgMusic");
		AnimatedSprite speaker = Game.field(menu, "sbSprite");
		// The point 770,450 is the speaker: one tap mutes, pausing the music and showing tile 1.
		Game.tap(menu, 770, 450);
		assertFalse(MainActivity.isSetVolume);
		assertFalse(music.isPlaying());
		assertEquals(1, speaker.getCurrentTileIndex());
		// Pausing and resuming the same activity must not restart the music.
		controller.pause().resume(); // leaving the menu and coming back keeps it muted
		assertFalse(MainActivity.isSetVolume);
		assertFalse(music.isPlaying());
		assertEquals(1, speaker.getCurrentTileIndex());
		// The flag is static, so a newly built menu also starts silent.
		MainActivity again = Game.start(MainActivity.class); // a menu made anew stays muted too
		assertFalse(Game.<Music>field(again, "bgMusic").isPlaying());
		assertEquals(1, Game.<AnimatedSprite>field(again, "sbSprite").getCurrentTileIndex());
		// The second tap on the first menu turns sound back on, leaving the flag true for later
		// tests.
		Game.tap(menu, 770, 450);
		assertTrue(MainActivity.isSetVolume);
		assertTrue(music.isPlaying());
		assertEquals(0, speaker.getCurrentTileIndex());
	}

	@Test
	public void backShowsTheInterstitialThenTheExitDialog() {
		MainActivity menu = Game.start(MainActivity.class);
		menu.onBackPressed();
		// Back shows two dialogs: the full-screen interstitial and the exit question.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Game.idle(20);
		assertFalse(exit.isShowing());
		// No closes the question and keeps the menu running.
		assertFalse(menu.isFinishing());

		menu.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		Game.idle(20);
		// Yes finishes the menu activity.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backWithNoInterstitialLoadedStillAsksAndNoKeepsTheMenu() throws Exception {
		MainActivity menu = Game.start(MainActivity.class);
		Field ad = MainActivity.class.getDeclaredField("interstitial");
		ad.setAccessible(true);
		// A fresh InterstitialAd has had no loadAd call, so isLoaded is false and Back goes
		// straight to the exit question.
		ad.set(menu, new InterstitialAd(menu)); // one that has not loaded yet
		menu.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Game.idle(20);
		assertFalse(exit.isShowing());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void optionsMenuHoldsSettings() {
		MainActivity menu = Game.start(MainActivity.class);
		Menu options = new RoboMenu(menu);
		assertTrue(menu.onCreateOptionsMenu(options));
		// The item under R.id.action_settings must be titled Settings.
		assertEquals("Settings", options.findItem(R.id.action_settings).getTitle().toString());
	}
}
