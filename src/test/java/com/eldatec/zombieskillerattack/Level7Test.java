package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level7Test {

	@Test
	public void winsAndNextOpensLevel8() {
		Level7 level = Game.start(Level7.class);
		// target3 on the way, then the box, which slides onto the blast: target1, target2, target4
		Game.shoot(level, 550, 59);
		assertNotNull(Game.childScene(level));
		assertSame(Game.field(level, "levelClearedScene"), Game.childScene(level));
		Game.press(level, Game.<Sprite>field(level, "nextSprite"));
		assertTrue(Game.next(level) instanceof Level8);
	}

	@Test
	public void target3KilledByTheBoxBlastCountsOnce() {
		Level7 level = Game.start(Level7.class);
		// A shot at the box passes target3 first, so the box is put where it lands: its blast kills
		// all four targets
		Sprite box = Game.field(level, "boxSprite1");
		Sprite blast = Game.field(level, "blastSprite1");
		box.setPosition(blast.getX(), blast.getY());
		Game.idle(100);
		assertEquals(4, (int) Game.<Integer>field(level, "isTargetDie"));
		Game.shoot(level, 400, 400); // through the dead target3
		assertEquals(4, (int) Game.<Integer>field(level, "isTargetDie"));
	}
}
