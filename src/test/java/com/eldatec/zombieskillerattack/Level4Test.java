package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	@Test
	public void failedSceneShowsItsOwnScore() {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceConnector.writeInteger(context, "level4score", 2500);
		PreferenceConnector.writeInteger(context, "level14score", 7700);
		Level4 level = Game.start(Level4.class);
		for (int shot = 0; shot < 4; shot++) {
			Game.shoot(level, 650, 455); // down into the ground, under every target
		}
		Scene failed = Game.childScene(level);
		assertSame(Game.field(level, "levelFailedScene"), failed);
		ChangeableText score = null;
		for (IEntity child : failed.getChildren()) {
			if (child instanceof ChangeableText) {
				score = (ChangeableText) child;
			}
		}
		assertEquals("2490", score.getText());
	}
}
