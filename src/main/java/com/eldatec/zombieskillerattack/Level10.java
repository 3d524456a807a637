/*
 * Runs one level of a tap-to-shoot game on AndEngine. Each tap launches a fire from a fixed muzzle
 * toward the touched point. A per-frame update handler walks the fires, tests them against stands,
 * a blast stack and ten targets, and tallies shots left, dead targets and a counted-up score. The
 * engine builds the camera first, then loads textures, fonts and sounds, then the scene, where
 * sprites are placed relative to one another. Touch handling and the update handler share the fire
 * lists, the touchfire gate and the per-target flags. Ten dead targets lead to the cleared
 * overlay; running out of shots first leads to the failed one.
 */
package com.eldatec.zombieskillerattack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Serves both as the engine's game activity, supplying the lifecycle callbacks below, and as the
 * main scene's touch listener, registered in onLoadScene, which aims and fires.
 */
public class Level10 extends BaseGameActivity implements Scene.IOnSceneTouchListener {

	// ===========================================================
	// Constants
	// ===========================================================
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	// ===========================================================
	// Fields
	// ===========================================================
	// Ads
	private AdView adView;
	private InterstitialAd interstitial;

	// Text
	private ChangeableText fireCount, scoreCount;
	/**
	 * Fonts for the two on-screen counters; scoreFont also prints the best score on each overlay.
	 */
	private Font fireFont, scoreFont;

	// Bitmap Texture Atlas
	private BitmapTextureAtlas targetTextureAtlas, resumeTextureAtlas,
			fireFontTextureAtlas, scoreTextureAtlas, fireTextureAtlas,
			bulletTextureAtlas, congratsTextureAtlas, lfbgTextureAtlas,
			badLuckTextureAtlas, scoreFontTextureAtlas,
			targetStandTextureAtlas1, targetStandTextureAtlas2,
			targetStandTextureAtlas3, targetStandTextureAtlas4, exitTextureAtlas,
			pauseTextureAtlas, lcbgTextureAtlas, nextTextureAtlas, retryTextureAtlas,
			bgTextureAtlas, playerTextureAtlas, birdTextureAtlas, boxTextureAtlas,
			bombTextureAtlas, blastTextureAtlas, targetSpotTextureAtlas,
			horizontalStandTextureAtlas, verticalStandTextureAtlas,
			verticalBlueStandTextureAtlas1, pbgTextureAtlas;

	// Texture Region
	private TextureRegion verticalBlueStandTextureRegion1, horizontalStandTextureRegion,
			verticalStandTextureRegion, targetStandTextureRegion1,
			targetStandTextureRegion2, targetStandTextureRegion3,
			targetStandTextureRegion4, targetBlueStandTextureRegion1, bgTextureRegion,
			fireTextureRegion, bulletTextureRegion, congratsTextureRegion,
			badLuckTextureRegion, scoreTextureRegion, pauseTextureRegion,
			lfbgTextureRegion, lcbgTextureRegion, pbgTextureRegion;

	// Tiled Texture Region
	private TiledTextureRegion playerTextureRegion, targetTextureRegion,
			resumeTextureRegion, exitTextureRegion, nextTextureRegion,
			retryTextureRegion, birdTextureRegion, boxTextureRegion,
			bombTextureRegion, blastTextureRegion, targetSpotTextureRegion;

	// Sprite
	private AnimatedSprite playerSprite, target1Sprite, target2Sprite, target3Sprite,
			target4Sprite, target5Sprite, target6Sprite, target7Sprite, target8Sprite,
			target9Sprite, target10Sprite, target1SpotSprite, target2SpotSprite,
			target3SpotSprite, target4SpotSprite, target5SpotSprite, resumeSprite,
			exitSprite, retrySprite, nextSprite, bird1Sprite, bird2Sprite, boxSprite1,
			boxSprite2, boxSprite3, bombSprite, blastSprite1, blastSprite2,
			blastSprite3;

	/**
	 * Static sprites; blueStandSprite4, blueStandSprite5, horizontalStandSprite1 and
	 * verticalBlueStandSprite1 also act as walls that stop fires in the update handler.
	 */
	private Sprite bgSprite, fireSprite, scoreSprite, verticalBlueStandSprite1,
			bulletSprite, congratsSprite, badLuckSprite, pbgSprite, pauseSprite,
			lcbgSprite, lfbgSprite, horizontalStandSprite1, targetStandSprite1,
			targetStandSprite2, targetStandSprite3,
			targetStandSprite4, blueStandSprite1, blueStandSprite2, blueStandSprite3,
			blueStandSprite4, blueStandSprite5, blueStandSprite6, verticalStandSprite1,
			verticalStandSprite2, verticalStandSprite3;

	// Camera Scene
	private CameraScene pauseScene, levelFailedScene, levelClearedScene;

	// Scene
	private Scene scene;

	// Camera
	private Camera camera;

	// Modifier
	private MoveXModifier mod1, mod2, mod4, mod5;

	// Linked List
	private LinkedList firesLL, firesToBeAdded;

	// Camera Size
	private int cameraHeight, cameraWidth;

	// Music
	private Music startMusic, bgMusic;

	// Sound
	private Sound fSound, zombie, levelComplete, levelFailed, bird, blast, box,
			buttonSound;

	// ===========================================================
	// Fields
	// ===========================================================

	float touchX;
	/**
	 * Point of the last ACTION_DOWN in camera coordinates; ACTION_UP aims at this point, not at
	 * the point where the finger is lifted.
	 */
	float touchY;

	/**
	 * isColideTargetN starts true and drops to false once a fire has counted target N, so each
	 * target is counted once. targetN is a one-shot kill request that killTargets consumes,
	 * clearing it after starting the death animation.
	 */
	private boolean isColideTarget1 = true, isColideTarget2 = true,
			isColideTarget3 = true, isColideTarget4 = true, isColideTarget5 = true,
			isColideTarget6 = true, isColideTarget7 = true, isColideTarget8 = true,
			isColideTarget9 = true, isColideTarget10 = true, target1 = false,
			target2 = false, target3 = false, target4 = false, target5 = false,
			target6 = false, target7 = false, target8 = false, target9 = false,
			target10 = false, isColideBird1 = true, isColideBird2 = true,
			setModifier1 = true, setModifier2 = true, checkModifier;

	/**
	 * totalFires is the number of shots left, six per attempt. It drops when a fire leaves the
	 * screen, hits a wall or sets off the blast, and the end-of-level bonus can drain it to zero.
	 */
	private int totalFires = 6, scores = 0, maxScore = 0;

	private boolean fireSet = true;

	boolean hit = false, hit_once = true;

	/**
	 * inc is the one counter shared by every score count-up. deadTargets counts dead targets; 10
	 * clears the level.
	 */
	private int hitCount = 0, tempScore = 0, inc = 0, deadTargets = 0;

	/**
	 * targetNScore, bird1Score and bird2Score each request one score count-up in the update
	 * handler and are cleared when it completes. isAllDie and isFireEnd are latches that let the
	 * cleared and failed sequences start only once, and blastAnimation1 lets the blast stack go
	 * off once.
	 */
	private boolean hitScore = false, bird1Score = false, bird2Score = false,
			target1Score = false, target2Score = false, target3Score = false,
			target4Score = false, target5Score = false, target6Score = false,
			target7Score = false, target8Score = false, target9Score = false,
			target10Score = false, boxTarget = true,
			blastAnimation1 = true, blastAnimation2 = true,
			isAllDie = true, isFireEnd = true;

	/**
	 * touchfire is the shot gate. ACTION_UP closes it when firing, and the update handler reopens
	 * it only when it removes a fire while shots remain, so at most one fire is in flight.
	 */
	boolean touchfire = true, isDie = false;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {

		// Replaces the engine's default content view with a FrameLayout that stacks the render
		// surface and a banner ad. Views added later draw on top, so the banner, added second,
		// overlays the game at top center.
		final FrameLayout frameLayout = new FrameLayout(this);
		final android.widget.FrameLayout.LayoutParams frameLayoutParams =
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);

		// Add AdMob AdView

		adView = new AdView(this);
		// The banner's size and ad unit must be set before loadAd is called.
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.refreshDrawableState();
		adView.setVisibility(View.VISIBLE);

		final android.widget.FrameLayout.LayoutParams adViewLayoutParams =
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER
								| android.view.Gravity.TOP);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"HASH_DEVICE_ID").build();

		adView.loadAd(adRequest);
		adView.loadAd(adRequest);

		// The surface view renders through mEngine, so the engine returned by onLoadEngine must
		// already exist when this runs.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);

		// The cast requires the superclass to return MarginLayoutParams and picks the FrameLayout
		// constructor that keeps its margins.
		final android.widget.FrameLayout.LayoutParams surfaceViewLayoutParams =
				new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());

		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutParams);
	}

	/**
	 * Fixes the 800 x 480 camera that every hard-coded coordinate in this class refers to, such as
	 * the ground line at y 425 and the mid-height 240 used for aiming. FillResolutionPolicy
	 * stretches that area over the whole screen without keeping its aspect ratio. Music and sound
	 * support are switched on because onLoadResources loads both through the engine's managers.
	 */
	@Override
	public Engine onLoadEngine() {
		// Camera Height & Width
		cameraWidth = 800;
		cameraHeight = 480;
		camera = new Camera(0, 0, cameraWidth, cameraHeight);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new FillResolutionPolicy(), camera).setNeedsMusic(true)
				.setNeedsSound(true));

	}

	/**
	 * Most images get an atlas of their own and sit at (0, 0), so every atlas must be at least as
	 * large as the image it holds; all sizes are powers of two. Regions are cut from the atlases,
	 * then fonts and audio are loaded, and finally the atlases and fonts are handed to the engine
	 * for drawing. Each audio file loads in its own try block, so a missing or unreadable file
	 * only prints a stack trace and leaves that one field null.
	 */
	@Override
	public void onLoadResources() {

		// Bitmap Texture Atlas
		bgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Player
		playerTextureAtlas = new BitmapTextureAtlas(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Stands
		targetStandTextureAtlas1 = new BitmapTextureAtlas(256, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		targetStandTextureAtlas2 = new BitmapTextureAtlas(128, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Target, Acts As Enemy
		targetTextureAtlas = new BitmapTextureAtlas(1024, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Target One Spot
		targetSpotTextureAtlas = new BitmapTextureAtlas(128, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Bird
		birdTextureAtlas = new BitmapTextureAtlas(1024, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Fire, Bullet
		fireTextureAtlas = new BitmapTextureAtlas(64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bulletTextureAtlas = new BitmapTextureAtlas(16, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Pause Scene
		pauseTextureAtlas = new BitmapTextureAtlas(64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		pbgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Level Failed Scene
		lfbgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Level Cleared Scene
		lcbgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Next, Resume, Retry, Exit
		resumeTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		exitTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		retryTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		nextTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Scoring
		scoreTextureAtlas = new BitmapTextureAtlas(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Font
		fireFontTextureAtlas = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		scoreFontTextureAtlas = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Game Over
		congratsTextureAtlas = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		badLuckTextureAtlas = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Special
		boxTextureAtlas = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bombTextureAtlas = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		blastTextureAtlas = new BitmapTextureAtlas(1024, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		verticalStandTextureAtlas = new BitmapTextureAtlas(32, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		verticalBlueStandTextureAtlas1 = new BitmapTextureAtlas(32, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		horizontalStandTextureAtlas = new BitmapTextureAtlas(256, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Image names below resolve under assets/gfx/; AndEngine requires the base path to end
		// with a slash.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		// Background
		bgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bgTextureAtlas, this, "bg2.png", 0, 0);

		// Player
		playerTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(playerTextureAtlas, this, "player.png", 0, 0,
						1, 1);

		// Target Stand One
		targetStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(targetStandTextureAtlas1, this, "stand1.png", 0,
						0);

		// Target Stand Two
		targetStandTextureRegion2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(targetStandTextureAtlas2, this, "stand2.png", 0,
						0);

		// Target Blue Stand One
		targetBlueStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(targetStandTextureAtlas2, this, "bs1.png", 0, 0);

		// Eight frames in one row: addTargets loops frames 0 and 1 as the idle pose, and
		// killTargets plays frames 2 to 7 as the death.
		targetTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(targetTextureAtlas, this, "target.png", 0,
						0, 8, 1);
		targetSpotTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(targetSpotTextureAtlas, this,
						"target_spot.png", 0, 0, 2, 1);
		// Bird
		birdTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(birdTextureAtlas, this, "bird.png", 0, 0, 8,
						2);

		// Fire
		fireTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(fireTextureAtlas, this, "fire.png", 0, 0);

		// Bullet
		bulletTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bulletTextureAtlas, this, "bullet.png", 0, 0);

		// Pause
		pauseTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(pauseTextureAtlas, this, "pause.png", 0, 0);

		// Pause Background
		pbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(pbgTextureAtlas, this, "pbg.png", 0, 0);

		// Level Failed Background
		lfbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(lfbgTextureAtlas, this, "lfbg.png", 0, 0);

		// Level Cleared Background
		lcbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(lcbgTextureAtlas, this, "lcbg.png", 0, 0);

		// Resume
		resumeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(resumeTextureAtlas, this, "resume.png", 0,
						0, 2, 1);

		// Exit
		exitTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(exitTextureAtlas, this, "exit.png", 0, 0, 2,
						1);

		// Retry
		retryTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(retryTextureAtlas, this, "retry.png", 0, 0,
						2, 1);

		// Next
		nextTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(nextTextureAtlas, this, "next.png", 0, 0, 2, 1);

		// Scoring
		scoreTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(scoreTextureAtlas, this, "scoring.png", 0, 0);

		// Congrats
		congratsTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(congratsTextureAtlas, this, "congrats.png", 0, 0);

		// Bad Luck
		badLuckTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(badLuckTextureAtlas, this, "bad_luck.png", 0, 0);

		// Box
		boxTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(boxTextureAtlas, this, "box.png", 0, 0, 4, 1);

		// Bomb
		bombTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bombTextureAtlas, this, "bomb.png", 0, 0, 5,
						1);

		// Blast
		blastTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(blastTextureAtlas, this, "blast.png", 0, 0,
						9, 1);

		// Vertical Stand
		verticalStandTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(verticalStandTextureAtlas, this,
						"vertical_stand.png", 0, 0);

		// Vertical Blue Stand
		verticalBlueStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(verticalBlueStandTextureAtlas1, this,
						"vertical_blue_stand.png", 0, 0);

		// Horizontal Stand
		horizontalStandTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(horizontalStandTextureAtlas, this, "bs3.png", 0,
						0);

		// Fonts
		FontFactory.setAssetBasePath("font/");

		fireFont = new Font(fireFontTextureAtlas,
				Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), 20f, true,
				0xFFFF0000);
		fireFont = FontFactory.createFromAsset(fireFontTextureAtlas, this,
				"ChopinScript.otf", 40f, true, 0xFFFFFFFF);

		// Both counters and all three overlays draw their numbers with this 40-point white font
		// from assets/font/.
		scoreFont = FontFactory.createFromAsset(scoreFontTextureAtlas, this,
				"ChopinScript.otf", 40f, true, 0xFFFFFFFF);

		// Loading Music and Sound

		MusicFactory.setAssetBasePath("mfx/");
		// bgMusic loops and restarts at its end, while startMusic below plays once per play call.
		try {
			bgMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(),
					this, "bgMusic.wav");
			bgMusic.setLooping(true);

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			startMusic = MusicFactory.createMusicFromAsset(
					mEngine.getMusicManager(), this, "start_sound.wav");
			startMusic.setLooping(false);

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Sound effects share the mfx/ folder with the music and play through the engine's sound
		// manager.
		SoundFactory.setAssetBasePath("mfx/");
		try {
			fSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "fire.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			buttonSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "button_sound.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			zombie = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "zombie.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			levelComplete = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "level_complete.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			levelFailed = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "level_failed.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bird = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"bird.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			box = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"box.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			blast = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "blast.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Loading Textures
		mEngine.getTextureManager().loadTextures(bgTextureAtlas,
				playerTextureAtlas, fireTextureAtlas, pauseTextureAtlas,
				pbgTextureAtlas, fireFontTextureAtlas, scoreFontTextureAtlas,
				scoreTextureAtlas, targetTextureAtlas, birdTextureAtlas,
				bulletTextureAtlas, targetStandTextureAtlas1,
				targetStandTextureAtlas2, resumeTextureAtlas, exitTextureAtlas,
				retryTextureAtlas, lcbgTextureAtlas, lfbgTextureAtlas,
				nextTextureAtlas, congratsTextureAtlas, badLuckTextureAtlas,
				targetSpotTextureAtlas, boxTextureAtlas, bombTextureAtlas,
				blastTextureAtlas, verticalStandTextureAtlas,
				horizontalStandTextureAtlas, verticalBlueStandTextureAtlas1);

		mEngine.getFontManager().loadFonts(fireFont, scoreFont);

	}

	/**
	 * Builds the playing field. Every position derives from the 800 x 480 camera, the ground line
	 * at y 425 and the sizes of the loaded regions. Several sprites are placed relative to ones
	 * created earlier, so creation order matters: stands first, then addTargets, which reads their
	 * positions. Sprites draw in attach order, later ones on top. The last step registers the
	 * per-frame handler that runs the game rules.
	 */
	@Override
	public Scene onLoadScene() {

		// Linked List
		firesToBeAdded = new LinkedList();
		// firesLL holds the fires the update handler tests each frame; firesToBeAdded holds fires
		// shot since its last pass.
		firesLL = new LinkedList();

		// Scene
		scene = new Scene();

		// Background
		bgSprite = new Sprite(0, 0, cameraWidth, cameraHeight, bgTextureRegion);
		// The background sprite is stretched to the camera size whatever the image size.
		scene.setBackground(new SpriteBackground(bgSprite));
		scene.setBackgroundEnabled(true);

		getEngine().setScene(scene);

		// The player's bottom rests on the ground line y 425 near the left edge; shots leave from
		// the fixed point (150, 355), not from this sprite.
		playerSprite = new AnimatedSprite(50, 425 - playerTextureRegion.getHeight(),
				playerTextureRegion);
		// Blue stand 1 ends at x 750. Stands 2, 3 and 6 sit one, two and three target heights
		// above it in the same column, so each carries one target. Stand 4 is one stand width
		// further left at y 375, and stand 5 stands alone at (250, 200).
		blueStandSprite1 =
				new Sprite(750 - targetBlueStandTextureRegion1.getWidth(), 350,
						targetBlueStandTextureRegion1);
		blueStandSprite2 =
				new Sprite(750 - targetBlueStandTextureRegion1.getWidth(),
						350 - targetTextureRegion.getHeight(),
						targetBlueStandTextureRegion1);
		blueStandSprite3 =
				new Sprite(750 - targetBlueStandTextureRegion1.getWidth(), 350
						- targetTextureRegion.getHeight() * 2,
						targetBlueStandTextureRegion1);
		blueStandSprite4 =
				new Sprite(750 - targetBlueStandTextureRegion1.getWidth() * 2, 375,
						targetBlueStandTextureRegion1);
		blueStandSprite5 =
				new Sprite(250, 200, targetBlueStandTextureRegion1);
		blueStandSprite6 =
				new Sprite(750 - targetBlueStandTextureRegion1.getWidth(), 350
						- targetTextureRegion.getHeight() * 3,
						targetBlueStandTextureRegion1);
		// The vertical blue stand's right edge lands on stand 4's left edge. With stand width w
		// and this sprite's width v, its x is (750 - w) - v - w, so x + v = 750 - 2w, which is
		// stand 4's x. It reaches down from y 25 and acts as a wall for fires.
		verticalBlueStandSprite1 =
				new Sprite(blueStandSprite1.getX()
						- verticalBlueStandTextureRegion1.getWidth()
						- targetBlueStandTextureRegion1.getWidth(), 25,
						verticalBlueStandTextureRegion1);
		

		scene.attachChild(blueStandSprite1);
		scene.attachChild(blueStandSprite2);
		scene.attachChild(blueStandSprite3);
		scene.attachChild(blueStandSprite4);
		scene.attachChild(blueStandSprite5);
		scene.attachChild(blueStandSprite6);
		scene.attachChild(verticalBlueStandSprite1);

		// horizontalStandSprite1 takes its x from this sprite and its y from this sprite's top.
		// Its y is vs1.y - height + 40, so it sits 40 pixels lower than a bar resting on that top.
		// This sprite's right edge lies half a stand width left of the screen center.
		verticalStandSprite1 =
				new Sprite(cameraWidth / 2 - targetStandTextureRegion1.getWidth()
						/ 2 - verticalStandTextureRegion.getWidth(), 425
						- verticalStandTextureRegion.getHeight(),
						verticalStandTextureRegion);
		verticalStandSprite2 =
				new Sprite(verticalStandSprite1.getX()
						+ horizontalStandTextureRegion.getWidth()
						- verticalStandTextureRegion.getWidth(), 425
						- verticalStandTextureRegion.getHeight(),
						verticalStandTextureRegion);
		verticalStandSprite3 =
				new Sprite(verticalStandSprite1.getX(), 25,
						verticalStandTextureRegion);
		horizontalStandSprite1 =
				new Sprite(verticalStandSprite1.getX(),
						verticalStandSprite1.getY()
								- horizontalStandTextureRegion.getHeight() + 40,
						horizontalStandTextureRegion);

		// Three blast sprites stack upward over stand 4. The first reaches 40 pixels below the
		// stand's top, and each next one starts one blast height higher less 80, so neighbours
		// overlap by 80 pixels. Each clones the region so every sprite keeps its own current
		// frame, though only blastSprite1 is tested for hits.
		blastSprite1 =
				new AnimatedSprite(blueStandSprite4.getX(),
						(blueStandSprite4.getY() - blastTextureRegion.getHeight())
								+ 40, blastTextureRegion.clone());
		blastSprite2 =
				new AnimatedSprite(blueStandSprite4.getX(),
						(blastSprite1.getY() - blastTextureRegion.getHeight()) + 80,
						blastTextureRegion.clone());
		blastSprite3 =
				new AnimatedSprite(blueStandSprite4.getX(),
						(blastSprite2.getY() - blastTextureRegion.getHeight()) + 80,
						blastTextureRegion.clone());

		targetStandSprite3 =
				new Sprite(250 + 338, 350, targetStandTextureRegion1);
		targetStandSprite4 =
				new Sprite(250 + 338, 350, targetStandTextureRegion1);

		scene.attachChild(blastSprite1);
		scene.attachChild(blastSprite2);
		scene.attachChild(blastSprite3);

		scene.attachChild(horizontalStandSprite1);

		scoreSprite =
				new Sprite(cameraWidth - scoreTextureAtlas.getWidth() + 61, 0,
						scoreTextureRegion);
		bird1Sprite =
				new AnimatedSprite(680, 25, birdTextureRegion.clone());
		bombSprite =
				new AnimatedSprite(680,
						((birdTextureRegion.getHeight() / 2) + 25 - 10),
						bombTextureRegion.clone());
		bulletSprite = new Sprite(50, 25, bulletTextureRegion);
		// Centered on the camera at x = 400 - width / 2 and y = 240 - height / 2. It is attached
		// hidden below and shown only while its scale modifier runs.
		congratsSprite =
				new Sprite(cameraWidth / 2 - congratsTextureRegion.getWidth()
						/ 2, cameraHeight / 2
						- congratsTextureRegion.getHeight() / 2,
						congratsTextureRegion);
		badLuckSprite =
				new Sprite(cameraWidth / 2 - badLuckTextureRegion.getWidth() / 2,
						cameraHeight / 2 - badLuckTextureRegion.getHeight() / 2,
						badLuckTextureRegion);

		// Pause button centered on x 750 with its bottom on the camera's bottom edge. It pauses
		// bgMusic on press and opens the pause overlay on release; returning true reports the
		// touch as handled.
		pauseSprite =
				new Sprite(750 - pauseTextureRegion.getWidth() / 2, cameraHeight
						- pauseTextureRegion.getHeight(), pauseTextureRegion) {

					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {

						if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
							bgMusic.pause();
						}

						if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
							pauseScene();
						}
						return true;
					}
				};

		// Attach to appropriate Layers
		scene.attachChild(playerSprite);

		// Initializing Text
		fireCount =
				new ChangeableText(0, 0, fireFont, " ",
						"Seconds elapsed: XXXXX".length());
		// Like fireCount, reserves room for 22 characters, the length of the sample string, and
		// starts as a single space until setText fills it below.
		scoreCount =
				new ChangeableText(0, 0, scoreFont, " ",
						"Seconds elapsed: XXXXX".length());
		// Pause Scene
		scene.attachChild(pauseSprite);
		// The pause sprite's onAreaTouched is called only for registered touch areas.
		scene.registerTouchArea(pauseSprite);
		scene.setOnSceneTouchListener(this);

		// The counters sit on the strip below the ground line y 425, the shot count at x 200 and
		// the score 270 pixels to its right.
		fireCount.setPosition(200, 435);
		scoreCount.setPosition(200 + 270, 435);

		scene.attachChild(fireCount);
		fireCount.setText(String.valueOf(totalFires));

		scene.attachChild(scoreCount);
		scoreCount.setText(String.valueOf(scores));

		// Must run after the stands are created, because each target's position is read from the
		// stand it stands on.
		addTargets();

		// Runs every frame on the engine's update thread while the main scene updates, and stops
		// while a modal overlay is shown. Each frame it checks the end conditions, advances any
		// active score count-up, walks the fires in flight, and then moves newly shot fires into
		// firesLL.
		IUpdateHandler detect = new IUpdateHandler() {

			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {

				// The cleared test comes first. The failed branch also requires deadTargets <= 9,
				// because the fire bonus below drains totalFires to zero after a clear and would
				// otherwise meet the out-of-shots test as well. The isAllDie and isFireEnd latches
				// let each sequence start once although this runs every frame.
				if ((deadTargets == 10) && isAllDie) {

					congrats();
					isAllDie = false;
				}

				else if (deadTargets <= 9 && totalFires == 0 && isFireEnd) {
					badLuck();
					isFireEnd = false;

				}

				// Get Fires
				Iterator<Sprite> fires = firesLL.iterator();
				// Count up the score for a hit bird
				if (bird1Score) {
					// Every active flag adds 10 points per frame and advances the shared inc by
					// 10. The text is set before the addition, so the display trails scores by 10.
					// Started alone from inc 0, a count-up runs 101 frames: 100 frames take inc
					// from 0 to 1000. The frame that sees 1000 resets inc, clears the flag, then
					// adds 10 more, leaving inc at 10 after 1010 points in all.
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							bird1Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores += 10;
					}
				}

				if (bird2Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							bird2Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores += 10;
					}
				}

				// Count up the score for each hit target
				if (target1Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target1Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores += 10;
					}
				}
				if (target2Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target2Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores += 10;
					}
				}
				if (target3Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target3Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores += 10;
					}
				}
				if (target4Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target4Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores += 10;
					}
				}
				if (target5Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target5Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores += 10;
					}
				}
				if (target6Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target6Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores += 10;
					}
				}
				if (target7Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target7Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores += 10;
					}
				}
				if (target8Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target8Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores += 10;
					}
				}
				if (target9Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target9Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores += 10;
					}
				}
				if (target10Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target10Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores += 10;
					}
				}
				// Bonus for remaining fires once all targets are dead
				if ((totalFires > 0) && (deadTargets == 10)) {
					// Pays 10 points per frame until inc reaches totalFires * 1000, then sets
					// totalFires to 0, which ends the bonus. With two shots left and inc starting
					// at 0, that is 201 frames and 2010 points.
					if (inc <= totalFires * 1000) {
						if (inc == totalFires * 1000) {
							inc = 0;
							totalFires = 0;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores += 10;
					}

				}

				// For every fire
				while (fires.hasNext()) {
					// Fires are tested in a fixed order, and the first matching branch wins:
					// leaving the camera, then each wall, then the blast stack, then targets 4 to
					// 9. A fire that hits a wall or the blast is removed and costs a shot. A fire
					// that hits a target is kept and flies on, costing its shot only when it later
					// leaves the screen or hits a wall or the blast. Every branch except the
					// off-screen one ends this frame's walk with break; fires not reached are
					// tested next frame.
					Sprite _fire = fires.next();
					// If Fire goes out of screen
					if (_fire.getX() >= cameraWidth || _fire.getX() <= -_fire.getWidth()
							|| _fire.getY() >= cameraHeight + _fire.getHeight()
							|| _fire.getY() <= -_fire.getHeight()) {

						// Decrement Fires
						if (totalFires > 0) {
							// Reached once the fire is fully past the left, right or top edge, or
							// its top is a full sprite height below the bottom edge. The guard
							// keeps totalFires from going below zero, and touchfire reopens only
							// while shots remain.
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						// removeSprite drops the fire from firesLL through the iterator at once
						// and detaches it from the scene on a later update-thread pass. This
						// branch has no break, so the walk goes on to the next fire.
						removeSprite(_fire, fires);

					}

					// Fire hits vertical blue stand
					else if (_fire.collidesWith(verticalBlueStandSprite1)) {

						// Decrement Fires If Fire hits Vertical Blue Stand
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);

						break;

					}

					// Fire hits blue stand four
					else if (_fire.collidesWith(blueStandSprite4)) {

						// Decrement Fires
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);

						break;

					}

					// Fire hits blue stand five
					else if (_fire.collidesWith(blueStandSprite5)) {

						// Decrement Fires
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);

						break;

					}

					// Fire Hits Blast
					else if (_fire.collidesWith(blastSprite1) && blastAnimation1) {
						// The latch lets the blast stack go off once; later fires touching it fall
						// through to the next tests. The blast kills targets 1, 2, 3 and 10, the
						// column on stands 1, 2, 3 and 6, all at once. Those targets have no
						// collision branch of their own, so deadTargets reaches 10 only when the
						// blast goes off and targets 4 to 9 are each hit.
						blastAnimation1 = false;

						// Decrement Fires
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}

						if (MainActivity.isSetVolume) {
							blast.play();
						}

						removeSprite(_fire, fires);

						blastAnimation();

						// Each kill request must be set before killTargets, which animates and
						// clears only the flags it finds set.
						target1 = true;
						target2 = true;
						target3 = true;
						target10 = true;

						target1Score = true;
						target2Score = true;
						target3Score = true;
						target10Score = true;
						deadTargets += 4;
						killTargets();

						break;

					}

					else if (_fire.collidesWith(horizontalStandSprite1)) {

						// Decrement Fires
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}

						removeSprite(_fire, fires);

						break;

					}

					// Fires Hitting Target
					else if (_fire.collidesWith(target4Sprite) && isColideTarget4) {
						{

							// Clearing the flag first makes later frames skip this target while
							// the same fire still overlaps it, so the target is counted once.
							isColideTarget4 = false;

							target4 = true;
							deadTargets++;
							killTargets();

							target4Score = true;

							break;

						}
					}

					else if (_fire.collidesWith(target5Sprite) && isColideTarget5) {
						{

							isColideTarget5 = false;

							target5 = true;
							deadTargets++;
							killTargets();

							target5Score = true;

							break;

						}
					}

					else if (_fire.collidesWith(target6Sprite) && isColideTarget6) {
						{
							isColideTarget6 = false;

							target6 = true;
							deadTargets++;
							killTargets();

							target6Score = true;

							break;

						}
					}

					else if (_fire.collidesWith(target7Sprite) && isColideTarget7) {
						{

							isColideTarget7 = false;

							target7 = true;
							deadTargets++;
							killTargets();

							target7Score = true;

							break;

						}
					}
					// Fire Hitting Target Eight
					else if (_fire.collidesWith(target8Sprite) && isColideTarget8) {
						{
							isColideTarget8 = false;
							target8 = true;
							deadTargets++;
							killTargets();

							target8Score = true;

							break;

						}
					}
					// Fire Hitting Target Nine
					else if (_fire.collidesWith(target9Sprite) && isColideTarget9) {
						{

							isColideTarget9 = false;

							target9 = true;
							deadTargets++;
							killTargets();

							target9Score = true;

							break;

						}
					}

				}
				// Move newly shot fires into the fire list
				firesLL.addAll(firesToBeAdded);
				// firesLL grows only here, after the walk, so no new fire is added while its
				// iterator is in use. Clearing the staging list keeps a fire from being added
				// twice.
				firesToBeAdded.clear();
			}

		};

		// Congrats Sprite
		scene.attachChild(congratsSprite);
		// Attached now but hidden; congrats makes it visible only while its scale modifier runs.
		congratsSprite.setVisible(false);

		// Bad Luck Sprite
		scene.attachChild(badLuckSprite);
		badLuckSprite.setVisible(false);

		// Registered last, once every sprite and list it reads exists.
		scene.registerUpdateHandler(detect);
		return scene;

	}

	@Override
	public void onLoadComplete() {

	}

	/**
	 * Aims on ACTION_DOWN and fires on ACTION_UP. The shot goes toward the DOWN point and is
	 * handed to the update thread, while the firing sound plays at once on this thread. Returning
	 * true reports every touch as handled.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		// Shoot Fire on ACTION_UP
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			touchX = pSceneTouchEvent.getX();
			touchY = pSceneTouchEvent.getY();
			// Touches in the upper half of the 480-pixel-high camera rotate the player by -45
			// degrees until release; lower touches leave it level.
			if (touchY < 240)
				playerSprite.setRotation(-45);
			break;
		case TouchEvent.ACTION_UP:

			playerSprite.setRotation(0);
			// Only the first release after the gate reopens fires; releases while a fire is in
			// flight do nothing. The gate is closed before the shot count is checked, so a release
			// with no shots left also leaves it closed.
			if (touchfire) {
				touchfire = false;

				if (totalFires > 0) {

					// Copies taken now, because the runnable runs later and a new ACTION_DOWN may
					// change touchX and touchY before then.
					final float x = touchX, y = touchY;
					// Shot on the update thread, so the fire lists and the scene's
					// children do not change while the engine walks them.
					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							shootFire(x, y);
						}
					});
					if (MainActivity.isSetVolume) {
						// The sound may start before shootFire has run on the update thread.
						fSound.play();
					}
				}

			}
			break;
		default:
			break;
		}
		return true;
	}

	private void addTargets() {

		target1Sprite =
				new AnimatedSprite(blueStandSprite1.getX(),
						blueStandSprite1.getY() - targetTextureRegion.getHeight()
								+ 10, targetTextureRegion.clone());
		target2Sprite =
				new AnimatedSprite(blueStandSprite2.getX(),
						blueStandSprite2.getY() - targetTextureRegion.getHeight()
								+ 10, targetTextureRegion.clone());
		target3Sprite =
				new AnimatedSprite(blueStandSprite3.getX(),
						blueStandSprite3.getY() - targetTextureRegion.getHeight()
								+ 10, targetTextureRegion.clone());
		target4Sprite =
				new AnimatedSprite(horizontalStandSprite1.getX(),
						horizontalStandSprite1.getY()
								- targetTextureRegion.getHeight() + 10,
						targetTextureRegion.clone());
		target5Sprite =
				new AnimatedSprite(target4Sprite.getX() + 70,
						horizontalStandSprite1.getY()
								- targetTextureRegion.getHeight() + 10,
						targetTextureRegion.clone());
		target6Sprite =
				new AnimatedSprite(blueStandSprite5.getX() - 10,
						blueStandSprite5.getY() - targetTextureRegion.getHeight()
								+ 10, targetTextureRegion.clone());
		target7Sprite =
				new AnimatedSprite(verticalBlueStandSprite1.getX() - 50,
						425 - targetTextureRegion.getHeight(),
						targetTextureRegion.clone());
		target8Sprite =
				new AnimatedSprite(verticalBlueStandSprite1.getX() - 150,
						425 - targetTextureRegion.getHeight(),
						targetTextureRegion.clone());
		target9Sprite =
				new AnimatedSprite(verticalBlueStandSprite1.getX() - 250,
						425 - targetTextureRegion.getHeight(),
						targetTextureRegion.clone());
		target10Sprite =
				new AnimatedSprite(blueStandSprite6.getX(),
						blueStandSprite6.getY() - targetTextureRegion.getHeight()
								+ 10, targetTextureRegion.clone());

		// Loops frames 0 and 1 at 700 ms each until killTargets replaces it with the death frames.
		target1Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target2Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target3Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target4Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target5Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target6Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target7Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target8Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target9Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target10Sprite.animate(new long[] { 700, 700 }, 0, 1, true);

		scene.attachChild(target1Sprite);
		scene.attachChild(target2Sprite);

		scene.attachChild(target3Sprite);
		scene.attachChild(target4Sprite);
		scene.attachChild(target5Sprite);
		scene.attachChild(target6Sprite);
		scene.attachChild(target7Sprite);
		scene.attachChild(target8Sprite);
		scene.attachChild(target9Sprite);
		scene.attachChild(target10Sprite);

	}

	/**
	 * Plays the death for every target whose kill flag is set and clears that flag, so a second
	 * call does nothing for targets already handled. Each death plays frames 2 to 7 once at 200 ms
	 * apiece, 1.2 s in all, with the zombie sound when MainActivity.isSetVolume is set. The blast
	 * path can start four deaths in one call. deadTargets is counted by the callers, and the
	 * sprites stay attached.
	 */
	private void killTargets() {

		if (target1) {
			target1 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target1Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7,
					0, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});

		}
		if (target2) {
			target2 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target2Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7,
					0, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}

		if (target3) {
			target3 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target3Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7,
					0, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}

		if (target4) {
			target4 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target4Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7,
					0, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}

		if (target5) {
			target5 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target5Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7,
					0, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}

		if (target6) {
			target6 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target6Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7,
					0, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}

		if (target7) {
			target7 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target7Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7,
					0, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}

		if (target8) {
			target8 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target8Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7,
					0, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}

		if (target9) {
			target9 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target9Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7,
					0, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}

		if (target10) {
			target10 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target10Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2,
					7, 0, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}
	}

	/**
	 * Plays frames 0 to 8 once on all three blast sprites at 100 ms each, 0.9 s in all, started
	 * together so the stack animates in step.
	 */
	private void blastAnimation() {

		blastSprite1.animate(
				new long[] { 100, 100, 100, 100, 100, 100, 100, 100, 100 }, 0, 8, 0,
				new AnimatedSprite.IAnimationListener() {

					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {

					}
				});
		blastSprite2.animate(
				new long[] { 100, 100, 100, 100, 100, 100, 100, 100, 100 }, 0, 8, 0,
				new AnimatedSprite.IAnimationListener() {

					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {

					}
				});
		blastSprite3.animate(
				new long[] { 100, 100, 100, 100, 100, 100, 100, 100, 100 }, 0, 8, 0,
				new AnimatedSprite.IAnimationListener() {

					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {

					}
				});

	}

	/**
	 * Moves boxSprite1 in two steps that run one after the other, because the second modifier is
	 * created only when the first finishes. First it slides for 0.5 s along x from its current x
	 * to blastSprite1's x, animating at 10 ms per frame. Then it falls for 0.5 s along y to 425 -
	 * box height + 10, which puts its bottom 10 pixels below the ground line, and its animation
	 * stops.
	 */
	private void boxModifier() {
		MoveXModifier box1Mod =
				new MoveXModifier(0.5f, boxSprite1.getX(), blastSprite1.getX(),
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
								boxSprite1.animate(10);

							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								MoveYModifier box2Mod =
										new MoveYModifier(
												0.5f,
												boxSprite1.getY(),
												425
														- boxTextureRegion
																.getHeight() + 10,
												new IEntityModifier.IEntityModifierListener() {

													@Override
													public void onModifierStarted(
															IModifier<IEntity> pModifier,
															IEntity pItem) {

													}

													@Override
													public void onModifierFinished(
															IModifier<IEntity> pModifier,
															IEntity pItem) {

														boxSprite1.stopAnimation();
													}
												});
								boxSprite1.registerEntityModifier(box2Mod);
							}
						});
		boxSprite1.registerEntityModifier(box1Mod);
	}

	// Detach the sprite on the update thread
	private void removeSprite(final AnimatedSprite sprite) {
		// Deferring the detach keeps the scene's child list from changing while the engine walks
		// it.
		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				scene.detachChild(sprite);

			}
		});

	}

	// Detach the sprite on the update thread and drop it from the iterated list
	private void removeSprite(final Sprite sprite, Iterator it) {
		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				scene.detachChild(sprite);

			}

		});
		// Removes the fire from the list at once through the iterator, which lets the update
		// handler drop it while still iterating. The sprite must be the element this iterator
		// returned last.
		it.remove();

	}

	// Method to Shoot Fire
	private void shootFire(float pX, float pY) {

		fireSet = false;
		// Offsets are measured from the fixed muzzle point (150, 355), not from the player sprite.
		// A touch at x = 150 makes X zero, so the ratio becomes infinite, or NaN when Y is also
		// zero. A touch left of 150 sends the fire left, past the left edge.
		int X = (int) (pX - 150);
		int Y = (int) (pY - 355);

		// Fire Sprite
		fireSprite = new Sprite(150, 355, fireTextureRegion.clone());

		// Add Shooting Fire To Layer
		scene.attachChild(fireSprite, 1);

		// Move fire with Modifiers
		/* Formulas to Calculating Geometric Touch and Points */
		int finalX = (int) (X < 0 ? -1.5f * fireSprite.getWidth()
				: camera.getWidth() + (fireSprite.getWidth() / 2));
		// Y/X is the slope of the line from the muzzle at (150, 355) to the touch point. The fire
		// is sent along that line to just past the right edge, or the left edge. For a
		// 64-pixel-wide fire and a touch at (450, 255): X = 300, Y = -100, ratio = -0.333, finalX =
		// 832, finalY = 127, the path is about 719 pixels long and takes about 0.90 s.
		float ratio = Y / (float) X;
		// Extends the aim line to finalX. A steep aim puts finalY far off-screen: for a touch at
		// (200, 55), X = 50, Y = -300, ratio = -6 and finalY = 682 * -6 + 355 = -3737. That path
		// is about 4148 pixels long and takes 5.2 s, but the fire passes the top edge after about
		// 0.53 s and the update handler removes it there.
		int finalY = (int) ((finalX - fireSprite.getX()) * ratio + fireSprite.getY());
		int distanceX = (int) (finalX - fireSprite.getX());
		int distanceY = (int) (finalY - fireSprite.getY());
		float length =
				(float) Math.hypot(distanceX, distanceY);

		// A fixed speed of 800 pixels per second; the duration grows with path length, so every
		// shot flies at the same speed.
		float velocity = 800.0f;
		float duration = length / velocity;

		MoveModifier modifier =
				new MoveModifier(duration, fireSprite.getX(), finalX,
						fireSprite.getY(), finalY);
		fireSprite.registerEntityModifier(modifier.clone());
		// Staged in firesToBeAdded; the update handler moves it into firesLL after its next walk,
		// so collisions are first tested on the frame after that.
		firesToBeAdded.add(fireSprite);

	}

	// Method For Pause Scene
	private Scene pauseScene() {
		// Builds a fresh pause overlay on every call and shows it as a child scene over the frozen
		// game, with Resume, Exit and Retry buttons and the best score for this level.
		ChangeableText sceneScore =
				new ChangeableText(0, 0, scoreFont, " ",
						"Seconds elapsed: XXXXX".length());

		int highScore =
				PreferenceConnector.readInteger(getApplicationContext(),
						"level10score", scores);
		sceneScore.setPosition(360 + 125, 140);
		// The stored best is shown less 10 to match the counter on screen, which trails scores by
		// 10. Math.max keeps a value below 10, such as a best of 0, from showing as negative.
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		pauseScene = new CameraScene(camera);

		// Pause Background
		pbgSprite = new Sprite(0, 0, pbgTextureRegion.clone());

		// Resume
		resumeSprite =
				new AnimatedSprite(280, 200, resumeTextureRegion.clone()) {

					// Tile 1 shows the pressed look while the finger is down, and tile 0 the
					// normal one. On release, clearChildScene removes the overlay, and the main
					// scene's update handler and touches run again.
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
							resumeSprite.setCurrentTileIndex(1);

						}
						if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
							resumeSprite.setCurrentTileIndex(0);
							scene.clearChildScene();

						}
						return true;
					}

				};

		// Exit
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					exitSprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					exitSprite.setCurrentTileIndex(0);
					// finish ends this activity; onDestroy then releases the banner.
					finish();
				}
				return true;
			}

		};

		// Retry
		retrySprite = new AnimatedSprite(305, 340, retryTextureRegion.clone()) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					// Retry finishes this activity and starts a fresh Level10, so every field
					// starts again from its initial value.
					Intent i =
							new Intent(getApplicationContext(), Level10.class);
					finish();
					startActivity(i);
				}
				return true;
			}

		};

		pauseScene.attachChild(pbgSprite);
		pauseScene.attachChild(resumeSprite);
		pauseScene.attachChild(exitSprite);
		pauseScene.attachChild(retrySprite);
		pauseScene.attachChild(sceneScore);
		pauseScene.registerTouchArea(resumeSprite);
		pauseScene.registerTouchArea(exitSprite);
		pauseScene.registerTouchArea(retrySprite);
		// The arguments after the overlay are modal draw, update and touch. false keeps the game
		// drawn beneath it. The two true values freeze the game's update handler and keep touches
		// from reaching the game while the overlay is shown.
		scene.setChildScene(pauseScene, false, true, true);
		// With its background disabled, the overlay does not clear the game drawn beneath it.
		pauseScene.setBackgroundEnabled(false);
		return pauseScene;
	}

	// Method For Level Cleared Scene
	private Scene levelClearedScene() {
		// Stores the current score under this key only when it beats the value saved before, so
		// the read below returns the best score.
		if (scores > PreferenceConnector.readInteger(getApplicationContext(), "level10score", 0)) {
			PreferenceConnector
					.writeInteger(getApplicationContext(), "level10score", scores);
		}
		ChangeableText sceneScore =
				new ChangeableText(0, 0, scoreFont, " ",
						"Seconds elapsed: XXXXX".length());

		// The write above runs first, so the value read back is at least the current scores. It is
		// shown less 10, for the same reason as in pauseScene.
		int highScore =
				PreferenceConnector.readInteger(getApplicationContext(),
						"level10score", scores);
		sceneScore.setPosition(360 + 125, 140);
		sceneScore.setText(String.valueOf(highScore - 10));
		levelClearedScene = new CameraScene(camera);

		// Level Cleared Background
		lcbgSprite = new Sprite(0, 0, lcbgTextureRegion.clone());

		// Retry
		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i =
							new Intent(getApplicationContext(), Level10.class);
					finish();
					startActivity(i);
				}
				return true;
			}

		};

		// Exit
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					exitSprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					exitSprite.setCurrentTileIndex(0);
					finish();
				}
				return true;
			}

		};

		// Next
		nextSprite = new AnimatedSprite(305, 340, nextTextureRegion.clone()) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					nextSprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					nextSprite.setCurrentTileIndex(0);
					// Next finishes this level and starts Level11.
					Intent i =
							new Intent(getApplicationContext(), Level11.class);
					finish();
					startActivity(i);
				}
				return true;
			}

		};

		levelClearedScene.attachChild(lcbgSprite);
		levelClearedScene.attachChild(retrySprite);
		levelClearedScene.attachChild(exitSprite);
		levelClearedScene.attachChild(nextSprite);
		levelClearedScene.attachChild(sceneScore);
		levelClearedScene.registerTouchArea(retrySprite);
		levelClearedScene.registerTouchArea(exitSprite);
		levelClearedScene.registerTouchArea(nextSprite);
		scene.setChildScene(levelClearedScene, false, true, true);
		levelClearedScene.setBackgroundEnabled(false);
		return levelClearedScene;
	}

	// Method For Level Failed Scene
	private Scene levelFailedScene() {

		// Shows the failed overlay with Retry and Exit only. It reads the stored best the same way
		// as pauseScene but writes nothing, so a failed attempt never changes the saved score.
		ChangeableText sceneScore =
				new ChangeableText(0, 0, scoreFont, " ",
						"Seconds elapsed: XXXXX".length());

		int highScore =
				PreferenceConnector.readInteger(getApplicationContext(),
						"level10score", scores);
		sceneScore.setPosition(360 + 125, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		levelFailedScene = new CameraScene(camera);

		// Level Failed Background
		lfbgSprite = new Sprite(0, 0, lfbgTextureRegion.clone());

		// Retry
		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i =
							new Intent(getApplicationContext(), Level10.class);
					finish();
					startActivity(i);

				}
				return true;
			}

		};

		// Exit
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					exitSprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					exitSprite.setCurrentTileIndex(0);
					finish();
				}
				return true;
			}

		};

		levelFailedScene.attachChild(lfbgSprite);
		levelFailedScene.attachChild(retrySprite);
		levelFailedScene.attachChild(exitSprite);
		levelFailedScene.attachChild(sceneScore);
		levelFailedScene.registerTouchArea(retrySprite);
		levelFailedScene.registerTouchArea(exitSprite);
		scene.setChildScene(levelFailedScene, false, true, true);
		levelFailedScene.setBackgroundEnabled(false);
		return levelFailedScene;
	}

	/**
	 * Grows congratsSprite from scale 0 to 1 over 10 seconds and shows it only while the modifier
	 * runs. It then hides the sprite, plays the completion sound when volume is on and opens the
	 * cleared overlay. The modifier advances with the main scene's updates, so its callbacks and
	 * the overlay they build run on the update thread.
	 */
	private void congrats() {
		ScaleModifier scaleModifier =
				new ScaleModifier(10, 0, 1,
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
								congratsSprite.setVisible(true);

							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								congratsSprite.setVisible(false);
								if (MainActivity.isSetVolume) {
									levelComplete.play();
								}
								levelClearedScene();
							}
						});
		congratsSprite.registerEntityModifier(scaleModifier);
	}

	/**
	 * The same 10-second sequence as congrats, with the bad-luck sprite, the failure sound and the
	 * failed overlay. It starts once the last shot is spent with fewer than ten targets dead.
	 */
	private void badLuck() {
		ScaleModifier scaleModifier =
				new ScaleModifier(10, 0, 1,
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
								badLuckSprite.setVisible(true);

							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								badLuckSprite.setVisible(false);
								if (MainActivity.isSetVolume) {
									levelFailed.play();
								}
								levelFailedScene();
							}
						});
		badLuckSprite.registerEntityModifier(scaleModifier);
	}

	/**
	 * Opens the cleared overlay after one second through an Android CountDownTimer whose single
	 * tick does nothing. onFinish runs on the Looper of the thread that created the timer, not on
	 * the engine's update thread.
	 */
	private void levelClearedTimer() {

		CountDownTimer clearedTimer =
				new CountDownTimer(1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {

						levelClearedScene();

					}
				};
		clearedTimer.start();
	}

	@Override
	public void onBackPressed() {
		// Back opens the pause scene instead of leaving the level.
		// Built on the update thread, so the scene does not change while the engine walks it. An
		// overlay already shown, such as the cleared or failed scene, stays.
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if (scene.getChildScene() == null) {
					pauseScene();
				}
			}
		});
	}

	/**
	 * Each time the game resumes, startMusic plays once if MainActivity.isSetVolume is set, the
	 * flag that every play call in this class checks. super.onResumeGame then resumes the engine.
	 */
	@Override
	public void onResumeGame() {
		if (MainActivity.isSetVolume) {
			startMusic.play();
		}
		super.onResumeGame();
	}

	@Override
	protected void onDestroy() {
		// The banner is released with the level, which Retry, Next and Exit finish.
		adView.destroy();
		super.onDestroy();
	}
}
