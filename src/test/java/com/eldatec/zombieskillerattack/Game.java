package com.eldatec.zombieskillerattack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Drives the game as a player would: starts activities, touches the game surface, lets time pass. */
final class Game {

	private Game() {
	}

	static <T extends Activity> T start(Class<T> activity) {
		return Robolectric.buildActivity(activity,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), activity)).setup().get();
	}

	/** Starts the activity that the given one last asked to start, as Android would. */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** A touch on the game surface at a point of the 800x480 camera. */
	static void touch(BaseGameActivity game, int action, float x, float y) {
		View surface = surface(game.getWindow().getDecorView());
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * surface.getWidth() / 800f,
				y * surface.getHeight() / 480f, 0);
		surface.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Touch down at a point, idle a frame, touch up. */
	static void tap(BaseGameActivity game, float x, float y) {
		touch(game, MotionEvent.ACTION_DOWN, x, y);
		idle(20);
		touch(game, MotionEvent.ACTION_UP, x, y);
		idle(20);
	}

	/** Fires one shot: touch down at the aim point, up to fire, then lets it fly out. */
	static void shoot(BaseGameActivity game, float x, float y) {
		tap(game, x, y);
		idle(1500);
	}

	/** Taps the middle of a sprite, as a player presses a button. */
	static void press(BaseGameActivity game, Sprite button) {
		tap(game, button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
	}

	/** Lets the game run frame by frame until the condition holds, for at most a minute. */
	static void until(BooleanSupplier condition) {
		for (int i = 0; i < 3750 && !condition.getAsBoolean(); i++) {
			idle(16);
		}
	}

	/** Waits for the level's cleared scene, presses its Next and starts the level that it opens. */
	static Activity nextAfterCleared(BaseGameActivity level) {
		Scene cleared = childScene(level);
		assertNotNull(cleared);
		assertSame(field(level, "levelClearedScene"), cleared);
		press(level, Game.<Sprite>field(level, "nextSprite"));
		return next(level);
	}

	/** Lets the game run until a child scene (pause, cleared, failed) opens, for at most a minute. */
	static Scene childScene(BaseGameActivity game) {
		Scene scene = game.getEngine().getScene();
		for (int i = 0; i < 600 && scene.getChildScene() == null; i++) {
			idle(100);
		}
		return scene.getChildScene();
	}

	private static View surface(View view) {
		if (view instanceof RenderSurfaceView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = surface(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A private field of a level, as its own code sees it. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
