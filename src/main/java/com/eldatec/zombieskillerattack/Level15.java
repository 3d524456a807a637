/*
 * Runs one shooting level on AndEngine in an 800x480 camera space. The player taps to fire one
 * shot at a time from a fixed muzzle. A shot that touches a zombie kills it, while stands and the
 * screen edges absorb it and hand back the trigger. onLoadResources loads the bitmaps, fonts and
 * sounds, and onLoadScene lays out stands and targets and registers one update handler that runs
 * score counters, checks shots against sprites and decides win or loss. Touches store an aim point
 * and queue shootFire on the update thread, whose shot waits in a holding list until the end of
 * the next update pass. A win or loss plays a ten-second scale animation and then overlays a child
 * scene with buttons, as the pause button and back key do with a pause overlay.
 */
package com.eldatec.zombieskillerattack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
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

public class Level15 extends BaseGameActivity implements IOnSceneTouchListener {

	private Camera camera;

	private int cameraWidth;

	private int cameraHeight;

	/**
	 * Aim point stored on ACTION_DOWN and used when the finger lifts, in the 800x480 camera space.
	 */
	float touchX;

	float touchY;

	private Scene scene;

	private BitmapTextureAtlas bgTextureAtlas;

	private BitmapTextureAtlas playerTextureAtlas;

	private BitmapTextureAtlas congratsTextureAtlas;

	private BitmapTextureAtlas badLuckTextureAtlas;

	private TiledTextureRegion playerTextureRegion;

	private BitmapTextureAtlas blastTextureAtlas;

	private TiledTextureRegion blastTextureRegion;

	private BitmapTextureAtlas boxTextureAtlas;

	private TiledTextureRegion boxTextureRegion;

	private BitmapTextureAtlas bombTextureAtlas;

	private TiledTextureRegion bombTextureRegion;

	private BitmapTextureAtlas targetTextureAtlas;

	private TiledTextureRegion targetTextureRegion;

	private BitmapTextureAtlas targetSpotTextureAtlas;

	private TiledTextureRegion targetSpotTextureRegion;

	private BitmapTextureAtlas birdTextureAtlas;

	private TiledTextureRegion birdTextureRegion;

	private TiledTextureRegion resumeTextureRegion, exitTextureRegion,
			retryTextureRegion, nextTextureRegion;

	private BitmapTextureAtlas fireTextureAtlas;

	private BitmapTextureAtlas bulletTextureAtlas;

	private BitmapTextureAtlas pauseTextureAtlas;

	private BitmapTextureAtlas resumeTextureAtlas;

	private BitmapTextureAtlas exitTextureAtlas;

	private BitmapTextureAtlas retryTextureAtlas;

	private BitmapTextureAtlas pbgTextureAtlas;

	private BitmapTextureAtlas lcbgTextureAtlas;

	private BitmapTextureAtlas lfbgTextureAtlas;

	private BitmapTextureAtlas nextTextureAtlas;

	private BitmapTextureAtlas verticalStandTextureAtlas;

	private BitmapTextureAtlas verticalBlueStandTextureAtlas1;

	private BitmapTextureAtlas horizontalStandTextureAtlas;

	private TextureRegion bgTextureRegion;

	private TextureRegion congratsTextureRegion;

	private TextureRegion badLuckTextureRegion;

	private TextureRegion fireTextureRegion;

	private TextureRegion bulletTextureRegion;

	private TextureRegion pauseTextureRegion;

	private TextureRegion pbgTextureRegion;

	private TextureRegion lfbgTextureRegion;

	private TextureRegion lcbgTextureRegion;

	private TextureRegion verticalStandTextureRegion;

	private TextureRegion horizontalStandTextureRegion;

	private TextureRegion verticalBlueStandTextureRegion1;

	private BitmapTextureAtlas scoreTextureAtlas;

	private TextureRegion scoreTextureRegion;

	private BitmapTextureAtlas fireFontTextureAtlas;

	private BitmapTextureAtlas scoreFontTextureAtlas;

	private Font scoreFont;

	private Sprite horizontalStandSprite1;

	private Sprite verticalStandSprite1;

	private Sprite verticalStandSprite2;

	private Sprite verticalStandSprite3;

	private Sprite blueStandSprite1;

	private Sprite blueStandSprite2;

	private Sprite blueStandSprite3;

	private Sprite blueStandSprite4;

	private Sprite blueStandSprite5;

	private Sprite blueStandSprite6;

	private Sprite blueStandSprite7;

	private Sprite blueStandSprite8;

	private Sprite blueStandSprite9;

	private Sprite blueStandSprite10;

	private Sprite verticalBlueStandSprite1;

	private TextureRegion targetBlueStandTextureRegion1;

	private TextureRegion targetStandTextureRegion1;

	private TextureRegion targetStandTextureRegion2;

	private TextureRegion targetStandTextureRegion3;

	private TextureRegion targetStandTextureRegion4;

	private BitmapTextureAtlas targetStandTextureAtlas1;

	private BitmapTextureAtlas targetStandTextureAtlas2;

	private BitmapTextureAtlas targetStandTextureAtlas3;

	private BitmapTextureAtlas targetStandTextureAtlas4;

	private Sprite targetStandSprite1;

	private Sprite targetStandSprite2;

	private Sprite targetStandSprite3;

	private Sprite targetStandSprite4;

	private Sprite lcbgSprite;

	private Sprite lfbgSprite;

	private Sprite pbgSprite;

	private Sprite bgSprite;

	private Sprite pauseSprite;

	private Sprite congratsSprite;

	private Sprite badLuckSprite;

	private Music bgMusic;

	private Sound fSound;

	private Sound buttonSound;

	private Sound zombie;

	private Sound levelComplete;

	private Sound levelFailed;

	private Sound bird;

	private Sound box;

	private Sound blast;

	private Music startMusic;

	private AnimatedSprite playerSprite;

	private AnimatedSprite bird1Sprite;

	private AnimatedSprite bird2Sprite;

	private Sprite fireSprite;

	private Sprite bulletSprite;

	private Sprite scoreSprite;

	private AnimatedSprite blastSprite1;

	private AnimatedSprite blastSprite2;

	private AnimatedSprite blastSprite3;

	private AnimatedSprite boxSprite1;

	private AnimatedSprite boxSprite2;

	private AnimatedSprite boxSprite3;

	private AnimatedSprite target1Sprite;

	private AnimatedSprite target2Sprite;

	private AnimatedSprite target3Sprite;

	private AnimatedSprite target4Sprite;

	private AnimatedSprite target5Sprite;

	private AnimatedSprite target6Sprite;

	private AnimatedSprite target7Sprite;

	private AnimatedSprite target8Sprite;

	private AnimatedSprite target9Sprite;

	private AnimatedSprite target10Sprite;

	private AnimatedSprite target11Sprite;

	private AnimatedSprite target12Sprite;

	private AnimatedSprite target13Sprite;

	private AnimatedSprite target14Sprite;

	private AnimatedSprite target1SpotSprite;

	private AnimatedSprite target2SpotSprite;

	private AnimatedSprite target3SpotSprite;

	private AnimatedSprite target4SpotSprite;

	private AnimatedSprite target5SpotSprite;

	private AnimatedSprite bombSprite;

	private ChangeableText fireCount;

	private ChangeableText scoreCount;

	private Font fireFont;

	private CameraScene pauseScene;

	private CameraScene levelClearedScene;

	private CameraScene levelFailedScene;

	private AnimatedSprite resumeSprite;

	private AnimatedSprite exitSprite;

	private AnimatedSprite retrySprite;

	private AnimatedSprite nextSprite;

	private MoveXModifier mod1;

	private MoveXModifier mod2;

	private MoveXModifier mod4;

	private MoveXModifier mod5;

	private boolean checkModifier;

	/**
	 * One guard per target, true while that target can still count a hit. The branches for targets
	 * 4 to 9 and 11 to 14 clear their guard on the first hit, so a shot that overlaps a target for
	 * several frames counts it only once.
	 */
	private boolean isColideTarget1 = true;

	private boolean isColideTarget2 = true;

	private boolean isColideTarget3 = true;

	private boolean isColideTarget4 = true;

	private boolean isColideTarget5 = true;

	private boolean isColideTarget6 = true;

	private boolean isColideTarget7 = true;

	private boolean isColideTarget8 = true;

	private boolean isColideTarget9 = true;

	private boolean isColideTarget10 = true;

	private boolean isColideTarget11 = true;

	private boolean isColideTarget12 = true;

	private boolean isColideTarget13 = true;

	private boolean isColideTarget14 = true;

	/**
	 * Pending-death flags: set when a target is hit, then read and cleared by killTargets, which
	 * starts that target's death animation.
	 */
	private boolean target1 = false;

	private boolean target2 = false;

	private boolean target3 = false;

	private boolean target4 = false;

	private boolean target5 = false;

	private boolean target6 = false;

	private boolean target7 = false;

	private boolean target8 = false;

	private boolean target9 = false;

	private boolean target10 = false;

	private boolean target11 = false;

	private boolean target12 = false;

	private boolean target13 = false;

	private boolean target14 = false;

	private boolean isColideBird1 = true;

	private boolean isColideBird2 = true;

	private boolean setModifier1 = true;

	private boolean setModifier2 = true;

	/**
	 * Shots left. It drops by one when a shot leaves the screen or hits a stand, not when the shot
	 * is fired. After a win, the bonus branch of the update handler sets it to 0 once leftover
	 * shots have been paid out.
	 */
	private int totalFires = 10;

	/**
	 * Running score. While a score flag is set, the update handler raises it by 10 each frame and
	 * sets the text just before each raise, so the counter on screen trails this value by 10.
	 */
	private int scores = 0;

	private int maxScore = 0;

	/**
	 * Shots in flight, walked once per frame by the update handler.
	 */
	private LinkedList firesLL;

	/**
	 * Shots built by shootFire wait here, so firesLL never changes while the update handler's
	 * iterator over it is open; they are merged at the end of each pass.
	 */
	private LinkedList firesToBeAdded;

	private boolean fireSet = true;

	boolean hit = false;

	boolean hit_once = true;

	private int hitCount = 0;

	private int tempScore = 0;

	private boolean hitScore = false;

	/**
	 * Step counter shared by every score flag and by the leftover-shot bonus. It grows by 10 with
	 * each 10 points and, once it reaches its limit, resets and ends that run of points.
	 */
	private int inc = 0;

	/**
	 * Score flags. While one is set, the update handler adds 10 points per frame until the shared
	 * counter inc reaches 1000.
	 */
	private boolean bird1Score = false;

	private boolean bird2Score = false;

	private boolean target1Score = false;

	private boolean target2Score = false;

	private boolean target3Score = false;

	private boolean target4Score = false;

	private boolean target5Score = false;

	private boolean target6Score = false;

	private boolean target7Score = false;

	private boolean target8Score = false;

	private boolean target9Score = false;

	private boolean target10Score = false;

	private boolean target11Score = false;

	private boolean target12Score = false;

	private boolean target13Score = false;

	private boolean target14Score = false;

	/**
	 * Targets killed so far. 13 means all of them, matching the thirteen target sprites addTargets
	 * creates. The blast branch adds 4 at once.
	 */
	private int deadTargets = 0;

	/**
	 * Allows one shot in flight: cleared when a shot is fired, and set again only when a shot is
	 * removed at an edge or a stand.
	 */
	boolean touchfire = true;

	private boolean boxTarget = true;

	private boolean blastAnimation1 = true;

	private boolean blastAnimation2 = true;

	boolean isDie = false;

	/**
	 * isAllDie and isFireEnd make congrats and badLuck start once each, although the update
	 * handler tests their conditions on every frame.
	 */
	private boolean isAllDie = true;

	private boolean isFireEnd = true;

	// AdMob

	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; // Put your AdMob ID

	/**
	 * Banner shown over the game surface; created in onSetContentView and destroyed in onDestroy.
	 */
	private AdView adView;

	private InterstitialAd interstitial;

	@Override
	@SuppressLint("NewApi")
	protected void onSetContentView() {

		// Replaces the default content view with a FrameLayout that stacks the render surface and
		// an ad banner, both inside a full-screen frame.
		final FrameLayout frameLayout = new FrameLayout(this);

		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		this.adView = new AdView(this);
		this.adView.setAdSize(AdSize.BANNER);
		this.adView.setAdUnitId(AD_UNIT_ID);
		adView.refreshDrawableState();
		adView.setVisibility(View.VISIBLE);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// The request marks one device as a test device, so that device gets test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"HASH_DEVICE_ID").build();

		adView.loadAd(adRequest);
		adView.loadAd(adRequest);

		// The surface takes mEngine as its renderer, so the engine built in onLoadEngine must
		// already exist when this runs.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);

		// Layout parameters come from the base activity's helper, so the surface keeps the size
		// that the resolution policy chose.
		final android.widget.FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				super.createSurfaceViewLayoutParams());

		// The surface is added first and the banner second, so the banner draws on top of the game
		// at the top centre.
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(this.adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	@Override
	public Engine onLoadEngine() {

		// All positions in this class are measured in this 800x480 space.
		cameraWidth = 800;

		cameraHeight = 480;

		camera = new Camera(0, 0, cameraWidth, cameraHeight);

		// The first argument asks for fullscreen. FillResolutionPolicy stretches the camera area
		// over the whole screen without keeping the aspect ratio. Music and sound support are
		// switched on here so the factories below can create their objects.
		return new Engine(new EngineOptions(true,
				ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(),
				camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {

		// TextureATLAsset
		bgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// One atlas per image, each a power of two in width and height and large enough for its
		// image. Every image below is placed at its atlas origin.
		playerTextureAtlas = new BitmapTextureAtlas(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		targetStandTextureAtlas1 = new BitmapTextureAtlas(256, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		targetStandTextureAtlas2 = new BitmapTextureAtlas(128, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		targetTextureAtlas = new BitmapTextureAtlas(1024, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		targetSpotTextureAtlas = new BitmapTextureAtlas(128, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		birdTextureAtlas = new BitmapTextureAtlas(1024, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		fireTextureAtlas = new BitmapTextureAtlas(64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		bulletTextureAtlas = new BitmapTextureAtlas(16, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		pauseTextureAtlas = new BitmapTextureAtlas(64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		pbgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		lfbgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		lcbgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		resumeTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		exitTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		retryTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		nextTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		scoreTextureAtlas = new BitmapTextureAtlas(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		fireFontTextureAtlas = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		scoreFontTextureAtlas = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		congratsTextureAtlas = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		badLuckTextureAtlas = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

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

		// ------------------------------------------------------------------------------------------------------------------------------------//
		// TextureRegionAsset

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		// Asset paths from here on are relative to gfx/ in the assets folder.
		bgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bgTextureAtlas, this, "bg2.png", 0, 0);

		playerTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(playerTextureAtlas, this, "player.png",
						0, 0, 1, 1);

		targetStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(targetStandTextureAtlas1, this, "stand1.png",
						0, 0);

		targetStandTextureRegion2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(targetStandTextureAtlas2, this, "stand2.png",
						0, 0);

		targetBlueStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(targetStandTextureAtlas2, this, "bs1.png", 0, 0);

		// Eight frames in one row. addTargets loops frames 0 and 1 as the idle cycle, and
		// killTargets plays frames 2 to 7 as the death.
		targetTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(targetTextureAtlas, this,
						"target.png", 0, 0, 8, 1);

		targetSpotTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(targetSpotTextureAtlas, this,
						"target_spot.png", 0, 0, 2, 1);

		birdTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(birdTextureAtlas, this, "bird.png", 0,
						0, 8, 2);

		fireTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(fireTextureAtlas, this, "fire.png", 0, 0);

		bulletTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bulletTextureAtlas, this, "bullet.png", 0, 0);

		pauseTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(pauseTextureAtlas, this, "pause.png", 0, 0);

		pbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(pbgTextureAtlas, this, "pbg.png", 0, 0);

		lfbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(lfbgTextureAtlas, this, "lfbg.png", 0, 0);

		lcbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(lcbgTextureAtlas, this, "lcbg.png", 0, 0);

		// Button images hold two frames. The overlay scenes show frame 1 while a button is pressed
		// and frame 0 on release.
		resumeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(resumeTextureAtlas, this,
						"resume.png", 0, 0, 2, 1);

		exitTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(exitTextureAtlas, this, "exit.png", 0,
						0, 2, 1);

		retryTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(retryTextureAtlas, this, "retry.png", 0,
						0, 2, 1);

		nextTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(nextTextureAtlas, this, "next.png", 0,
						0, 2, 1);

		scoreTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(scoreTextureAtlas, this, "scoring.png", 0, 0);

		congratsTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(congratsTextureAtlas, this,
						"congrats.png", 0, 0);

		badLuckTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(badLuckTextureAtlas, this,
						"bad_luck.png", 0, 0);

		boxTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(boxTextureAtlas, this, "box.png", 0, 0,
						4, 1);

		bombTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bombTextureAtlas, this, "bomb.png", 0,
						0, 5, 1);

		// Nine frames in one row, all played once by blastAnimation.
		blastTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(blastTextureAtlas, this, "blast.png", 0,
						0, 9, 1);

		verticalStandTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(verticalStandTextureAtlas, this,
						"vertical_stand.png", 0, 0);

		verticalBlueStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(verticalBlueStandTextureAtlas1,
						this, "vertical_blue_stand.png", 0, 0);

		horizontalStandTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(horizontalStandTextureAtlas, this,
						"bs3.png", 0, 0);

		// ------------------------------------------------------------------------------------------------------------------------------------//
		// FontAsset

		FontFactory.setAssetBasePath("font/");

		fireFont = new Font(fireFontTextureAtlas, Typeface.create(
				Typeface.MONOSPACE, Typeface.BOLD), 20, true, Color.RED);

		fireFont = FontFactory.createFromAsset(fireFontTextureAtlas, this,
				"ChopinScript.otf", 40, true, Color.WHITE);

		scoreFont = FontFactory.createFromAsset(scoreFontTextureAtlas, this,
				"ChopinScript.otf", 40, true, Color.WHITE);

		// ------------------------------------------------------------------------------------------------------------------------------------//
		// MusicAsset

		MusicFactory.setAssetBasePath("mfx/");

		// -------------------------------------

		try {
			// Each music and sound load has its own try. A missing or unreadable file prints a
			// stack trace and leaves only that field null, while the other loads still run.
			this.bgMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "bgMusic.wav");
			// Background music repeats, while the start sound below plays once.
			this.bgMusic.setLooping(true);

		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// -------------------------------------

		try {
			this.startMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "start_sound.wav");
			this.startMusic.setLooping(false);

		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// ------------------------------------------------------------------------------------------------------------------------------------//
		// SoundAsset

		SoundFactory.setAssetBasePath("mfx/");

		// -------------------------------------

		try {
			this.fSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "fire.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			this.buttonSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "button_sound.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			this.zombie = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "zombie.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// -------------------------------------

		try {
			this.levelComplete = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "level_complete.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			this.levelFailed = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "level_failed.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			this.bird = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "bird.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			this.box = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "box.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			this.blast = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "blast.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// Atlases are uploaded through the texture manager here, so a newly created atlas has to
		// be added to this list as well.
		this.mEngine.getTextureManager().loadTextures(bgTextureAtlas,
				playerTextureAtlas, fireTextureAtlas, pauseTextureAtlas,
				pbgTextureAtlas, fireFontTextureAtlas, scoreFontTextureAtlas,
				scoreTextureAtlas, targetTextureAtlas, birdTextureAtlas,
				bulletTextureAtlas, targetStandTextureAtlas1,
				targetStandTextureAtlas2, resumeTextureAtlas,
				exitTextureAtlas, retryTextureAtlas, lcbgTextureAtlas,
				lfbgTextureAtlas, nextTextureAtlas, congratsTextureAtlas,
				badLuckTextureAtlas, targetSpotTextureAtlas, boxTextureAtlas,
				bombTextureAtlas, blastTextureAtlas, verticalStandTextureAtlas,
				horizontalStandTextureAtlas, verticalBlueStandTextureAtlas1);

		// Fonts are loaded the same way, after their atlases appear in the list above.
		this.mEngine.getFontManager().loadFonts(fireFont, scoreFont);

	}

	@Override
	public Scene onLoadScene() {

		// Both lists exist before the update handler is registered, since its first pass reads
		// them.
		firesToBeAdded = new LinkedList();
		firesLL = new LinkedList();

		scene = new Scene();

		// The background sprite is stretched over the full 800x480 camera.
		bgSprite = new Sprite(0, 0, cameraWidth, cameraHeight, bgTextureRegion);
		scene.setBackground(new SpriteBackground(bgSprite));
		scene.setBackgroundEnabled(true);
		getEngine().setScene(scene);

		// -------------------------------------------------------------------------------------------------------------------------//

		playerSprite = new AnimatedSprite(50, 425 - playerTextureRegion.getHeight(), playerTextureRegion);
		
		// Blue stands stack at x = 750 minus one stand width, each one target height above the
		// last, starting at y=350. blueStandSprite6 adds a fourth level, and blueStandSprite4 sits
		// one more stand width to the left at y=375.
		blueStandSprite1 = new Sprite(750 - targetBlueStandTextureRegion1.getWidth(), 350, targetBlueStandTextureRegion1); 
		blueStandSprite2 = new Sprite(750 - targetBlueStandTextureRegion1.getWidth(), 350 - targetTextureRegion.getHeight(), targetBlueStandTextureRegion1);
		blueStandSprite3 = new Sprite(750 - targetBlueStandTextureRegion1.getWidth(), 350 - targetTextureRegion.getHeight() * 2, targetBlueStandTextureRegion1);
		blueStandSprite4 = new Sprite(750 - targetBlueStandTextureRegion1.getWidth() * 2, 375, targetBlueStandTextureRegion1);
		blueStandSprite5 = new Sprite(250, 150, targetBlueStandTextureRegion1);
		blueStandSprite6 = new Sprite(750 - targetBlueStandTextureRegion1.getWidth(), 350 - targetTextureRegion.getHeight() * 3, targetBlueStandTextureRegion1);
		
		// The tall blue post sits left of the stack by its own width plus one stand width and runs
		// down from y=25. Stands 7, 9 and 10 reach 10 pixels into it on its left side.
		verticalBlueStandSprite1 = new Sprite(blueStandSprite1.getX()
				- verticalBlueStandTextureRegion1.getWidth()
				- targetBlueStandTextureRegion1.getWidth(), 25,
				verticalBlueStandTextureRegion1);
		
		blueStandSprite7 = new Sprite(verticalBlueStandSprite1.getX()+10
				- targetBlueStandTextureRegion1.getWidth(), 330,
				targetBlueStandTextureRegion1);
		blueStandSprite9 = new Sprite(verticalBlueStandSprite1.getX()+10
				- targetBlueStandTextureRegion1.getWidth(), 330 - targetTextureRegion.getHeight() * 2,
				targetBlueStandTextureRegion1);
		blueStandSprite10 = new Sprite(verticalBlueStandSprite1.getX()+10
				- targetBlueStandTextureRegion1.getWidth(), 330 - targetTextureRegion.getHeight() * 3,
				targetBlueStandTextureRegion1);
		
		scene.attachChild(blueStandSprite1);
		scene.attachChild(blueStandSprite2);
		scene.attachChild(blueStandSprite3);
		scene.attachChild(blueStandSprite4);
		scene.attachChild(blueStandSprite5);
		scene.attachChild(blueStandSprite6);
		scene.attachChild(blueStandSprite7);
		scene.attachChild(blueStandSprite9);
		scene.attachChild(blueStandSprite10);
		scene.attachChild(verticalBlueStandSprite1);

		// x is 400 minus half of stand1's width minus the post width, which puts the post just
		// left of centre; its bottom edge lies on y=425.
		verticalStandSprite1 = new Sprite(cameraWidth / 2
				- targetStandTextureRegion1.getWidth() / 2
				- verticalStandTextureRegion.getWidth(), 425
				- verticalStandTextureRegion.getHeight(),
				verticalStandTextureRegion);
		// The second post sits one shelf width to the right, minus its own width, so the shelf
		// spans both posts.
		verticalStandSprite2 = new Sprite(verticalStandSprite1.getX()
				+ horizontalStandTextureRegion.getWidth()
				- verticalStandTextureRegion.getWidth(), 425
				- verticalStandTextureRegion.getHeight(),
				verticalStandTextureRegion);
		verticalStandSprite3 = new Sprite(verticalStandSprite1.getX(), 25, verticalStandTextureRegion);

		// The shelf top lies 40 pixels below the top of the first post.
		horizontalStandSprite1 = new Sprite(verticalStandSprite1.getX(),
				verticalStandSprite1.getY()
						- horizontalStandTextureRegion.getHeight() + 40,
				horizontalStandTextureRegion);

		// Blast sprites stack upward from blueStandSprite4. The first overlaps the stand by 40
		// pixels, and each later one overlaps the one below it by 80.
		blastSprite1 = new AnimatedSprite(blueStandSprite4.getX(),
				blueStandSprite4.getY() - blastTextureRegion.getHeight() + 40,
				blastTextureRegion.clone());
		blastSprite2 = new AnimatedSprite(blueStandSprite4.getX(),
				blastSprite1.getY() - blastTextureRegion.getHeight() + 80,
				blastTextureRegion.clone());
		blastSprite3 = new AnimatedSprite(blueStandSprite4.getX(),
				blastSprite2.getY() - blastTextureRegion.getHeight() + 80,
				blastTextureRegion.clone());

		targetStandSprite3 = new Sprite(588, 350, targetStandTextureRegion1);
		targetStandSprite4 = new Sprite(588, 350, targetStandTextureRegion1);

		scene.attachChild(blastSprite1);
		scene.attachChild(blastSprite2);
		scene.attachChild(blastSprite3);

		scene.attachChild(horizontalStandSprite1);

		scoreSprite = new Sprite(
				cameraWidth - scoreTextureAtlas.getWidth() + 61, 0,
				scoreTextureRegion);

		bird1Sprite = new AnimatedSprite(680, 25, birdTextureRegion
				.clone());

		bombSprite = new AnimatedSprite(680, birdTextureRegion.getHeight() / 2
				+ 25 - 10, bombTextureRegion.clone());

		bulletSprite = new Sprite(50, 25, bulletTextureRegion);

		congratsSprite = new Sprite(cameraWidth / 2
				- congratsTextureRegion.getWidth() / 2, cameraHeight / 2
				- congratsTextureRegion.getHeight() / 2, congratsTextureRegion);

		badLuckSprite = new Sprite(cameraWidth / 2
				- badLuckTextureRegion.getWidth() / 2, cameraHeight / 2
				- badLuckTextureRegion.getHeight() / 2, badLuckTextureRegion);

		// Pause button at the bottom right. Pressing it pauses the background music, and lifting
		// the finger builds and shows the pause overlay.
		pauseSprite = new Sprite(750 - pauseTextureRegion.getWidth() / 2,
				cameraHeight - pauseTextureRegion.getHeight(), pauseTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {

					bgMusic.pause();
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {

					pauseScene();

				}
				return true;
			}
		};

		scene.attachChild(playerSprite);

		// The buffer length is taken from a sample string, which caps how many characters setText
		// can show.
		fireCount = new ChangeableText(0, 0, fireFont, " ",
				"Seconds elapsed: XXXXX".length());

		scoreCount = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());

		scene.attachChild(pauseSprite);
		// Registering it as a touch area makes its onAreaTouched run; the scene listener set next
		// handles the other touches.
		scene.registerTouchArea(pauseSprite);
		scene.setOnSceneTouchListener(this);

		fireCount.setPosition(200, 435);
		scoreCount.setPosition(470, 435);
		scene.attachChild(fireCount);
		// The counters start at 10 shots and 0 points.
		fireCount.setText(String.valueOf(totalFires));
		scene.attachChild(scoreCount);
		scoreCount.setText(String.valueOf(scores));

		// Must run after the stands exist, because every target is placed relative to a stand.
		addTargets();
		

		// The game loop. Each frame it checks win and loss, runs the score counters, walks the
		// live shots once, and finally merges shots queued by shootFire.
		IUpdateHandler detect = new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				
				// Win and loss come first. A win needs all 13 targets. A loss needs no shots left
				// with 12 or fewer dead, so once deadTargets is 13 the loss branch cannot fire,
				// even after the bonus sets totalFires to 0.
				if (deadTargets == 13 && isAllDie){
					congrats();
					isAllDie = false;
				}
				else if (deadTargets <= 12 && totalFires == 0){
					if (isFireEnd){
						badLuck();
						isFireEnd = false;
					}		
				}

				// Taken before the score blocks. firesLL changes only through this iterator or
				// after the loop.
				Iterator<Sprite> fires = firesLL.iterator();
				
				// Counter for bird 1. Starting at inc 0, each frame adds 10 to inc and to scores.
				// After 100 frames inc is 1000. On the 101st frame inc resets to 0 and the flag
				// clears, yet that frame still adds 10 and leaves inc at 10, so the run pays 1010
				// points.
				if (bird1Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						bird1Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
					
				}
				
				// The same block repeats for each flag, all sharing inc. When several flags are
				// set, each of their blocks adds 10 in the same frame, and only the block that
				// finds inc at exactly 1000 clears its own flag.
				if (bird2Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						bird2Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
					
				}
				
				if (target1Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target1Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				if (target2Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target2Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				if (target3Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target3Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				if (target4Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target4Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				if (target5Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target5Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				if (target6Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target6Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				if (target7Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target7Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				if (target8Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target8Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				if (target9Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target9Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				if (target10Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target10Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				if (target11Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target11Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				if (target12Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target12Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				if (target13Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target13Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				if (target14Score && inc <= 1000){
					if (inc == 1000){
						inc = 0;
						target14Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				
				// Leftover-shot bonus after every target is dead. It pays 10 points per frame
				// until inc reaches 1000 per remaining shot. For example, 3 shots left with inc at
				// 0 take about 300 frames and pay about 3000 points, and then totalFires becomes
				// 0.
				if (totalFires > 0 && deadTargets == 13 && inc <= ( totalFires * 1000 )){
					if (inc == totalFires * 1000){
						inc = 0;
						totalFires = 0;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}

				// At most one hit is handled per frame. Each branch that handles a hit ends the
				// loop, while a shot that hits nothing continues to the next one.
				while (fires.hasNext()) {

					Sprite _fire = fires.next();

					// A shot is removed once it passes the right or left edge, or once it is more
					// than its own height beyond the top or bottom.
					if (_fire.getX() >= cameraWidth || _fire.getX() <= -_fire.getWidth()
							|| _fire.getY() >= cameraHeight
									+ _fire.getHeight()
							|| _fire.getY() <= -_fire.getHeight()) {

						// Removing a shot hands back the trigger: touchfire lets the next tap
						// fire, and the count drops only while it is above zero.
						if (totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}

						// Drops the shot from firesLL through the iterator at once; the scene
						// detach happens later on the update thread.
						removeSprite(_fire, fires);

						continue;

					} else if (_fire.collidesWith(verticalBlueStandSprite1)) {

						if (totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}

						removeSprite(_fire, fires);

						break;
						
					} else if (_fire.collidesWith(blueStandSprite4)) {

						if (totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}

						removeSprite(_fire, fires);

						break;
					} else if (_fire.collidesWith(blueStandSprite5)) {

						if (totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}

						removeSprite(_fire, fires);

						break;
					} else if (_fire.collidesWith(blueStandSprite7)) {

						if (totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}

						removeSprite(_fire, fires);

						break;
						
					} else if (_fire.collidesWith(blueStandSprite9)) {

						if (totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}

						removeSprite(_fire, fires);

						break;
					} else if (_fire.collidesWith(blueStandSprite10)) {

						if (totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}

						removeSprite(_fire, fires);

						break;
					}
					
					else if (_fire.collidesWith(blastSprite1) && blastAnimation1) {

						if (totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}

						// Hitting the blast sprites kills the four targets on the right-hand stack
						// (1, 2, 3 and 10) at once and adds 4 to the hit count. blastAnimation1 is
						// cleared here, so only the first shot that reaches blastSprite1 counts;
						// later shots pass through it.
						blastAnimation1 = false;
						if (MainActivity.isSetVolume) {
							blast.play();
						}

						removeSprite(_fire, fires);

						// blastAnimation plays the three blast sprites, and killTargets, called
						// after the flags below are set, starts the four death animations.
						blastAnimation();

						// Targets 1, 2, 3 and 10 have no collision branch of their own, so only
						// this branch ever sets their flags.
						target1=true;
						target2=true;
						target3=true;
						target10=true;
					
						target1Score = true;
						target2Score = true;
						target3Score = true;
						target10Score = true;
						
						deadTargets = deadTargets + 4;

						killTargets();

					} else if (_fire.collidesWith(horizontalStandSprite1)) {

						if (totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}

						// The shelf absorbs the shot as well. This branch has no break of its own
						// and reaches the break after the chain.
						removeSprite(_fire, fires);

					} else if (_fire.collidesWith(target4Sprite) && isColideTarget4) {

						// A shot that hits a target is not removed and keeps flying, so on later
						// frames it can kill more targets. touchfire stays false until the shot
						// leaves the screen or hits a stand.
						isColideTarget4 = false;
						target4 = true;
						deadTargets++;
						killTargets();
						target4Score = true;

					} else if (_fire.collidesWith(target5Sprite) && isColideTarget5) {

						isColideTarget5 = false;
						target5 = true;
						deadTargets++;
						killTargets();
						target5Score = true;

					} else if (_fire.collidesWith(target6Sprite) && isColideTarget6) {
						
						isColideTarget6 = false;
						target6 = true;
						deadTargets++;
						killTargets();
						target6Score = true;

					} else if (_fire.collidesWith(target7Sprite) && isColideTarget7) {

						isColideTarget7 = false;
						target7 = true;
						deadTargets++;
						killTargets();
						target7Score = true;

					} else if (_fire.collidesWith(target8Sprite) && isColideTarget8) {

						isColideTarget8 = false;
						target8 = true;
						deadTargets++;
						killTargets();
						target8Score = true;

					} else if (_fire.collidesWith(target9Sprite) && isColideTarget9) {

						isColideTarget9 = false;
						target9 = true;
						deadTargets++;
						killTargets();
						target9Score = true;

					} else if (_fire.collidesWith(target11Sprite) && isColideTarget11) {

						isColideTarget11 = false;
						target11 = true;
						deadTargets++;
						killTargets();
						target11Score = true;

					} else if (_fire.collidesWith(target12Sprite) && isColideTarget12) {

						isColideTarget12 = false;
						target12 = true;
						deadTargets++;
						killTargets();
						target12Score = true;

					} else if (_fire.collidesWith(target13Sprite) && isColideTarget13) {

						isColideTarget13 = false;
						target13 = true;
						deadTargets++;
						killTargets();
						target13Score = true;

					} else if (_fire.collidesWith(target14Sprite) && isColideTarget14) {

						isColideTarget14 = false;
						target14 = true;
						deadTargets++;
						killTargets();
						target14Score = true;

					} else {
						// nothing hit yet, keep checking the other fires
						continue;
					}
					// Every branch that handled a hit falls through to here and stops the walk for
					// this frame. The next frame starts again with a fresh iterator.
					break;
				}

				// Queued shots join the live list only after the walk, so a shot fired now is
				// first tested on the next frame.
				firesLL.addAll(firesToBeAdded);
				firesToBeAdded.clear();

			}
		};

		scene.attachChild(congratsSprite);
		congratsSprite.setVisible(false);

		scene.attachChild(badLuckSprite);
		badLuckSprite.setVisible(false);

		scene.registerUpdateHandler(detect);

		return scene;
	}
	
	// ------------------------------------------------------------------------------//

	@Override
	public void onLoadComplete() {

	}

	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		// ACTION_DOWN stores the aim point. ACTION_UP fires toward that stored point and ignores
		// where the finger lifts.
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:

			touchX = pSceneTouchEvent.getX();
			touchY = pSceneTouchEvent.getY();

			// The player tilts by -45 degrees when the touch lies in the upper half of the
			// 480-pixel height.
			if (touchY < 240) {

				playerSprite.setRotation(-45);

			}

			break;

		case TouchEvent.ACTION_UP:

			playerSprite.setRotation(0);

			// touchfire is cleared even when no shots remain, so it stays false after the last
			// shot.
			if (touchfire) {
				
				touchfire = false;

				if (totalFires > 0) {

					final float x = touchX, y = touchY;
					// Shot on the update thread, so the fire lists and the scene's
					// children do not change while the engine walks them.
					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							shootFire(x, y);
						}
					});

					// The sound plays at once, while the shot itself appears on the next update
					// pass.
					if (MainActivity.isSetVolume) {
						fSound.play();
					}
				}

			}

			break;

		default:

			break;
		}

		// Always reports the touch as handled.
		return true;
	}
	
	// ---------------------------------------------------------// Adding
														// Targets
	private void addTargets() {
		
		// Creates thirteen targets, each with its own clone of the target region so their
		// animations keep separate frames. Each target sinks 10 pixels into the top of its stand;
		// targets 7 to 9 instead stand on the ground line, 100 pixels apart, to the left of the
		// blue post, and target 5 sits 70 pixels right of target 4 on the shelf.
		target1Sprite = new AnimatedSprite(blueStandSprite1.getX(), blueStandSprite1.getY()
				- targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		target2Sprite = new AnimatedSprite(blueStandSprite2.getX(), blueStandSprite2.getY()
				- targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		target3Sprite = new AnimatedSprite(blueStandSprite3.getX(), blueStandSprite3.getY()
				- targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		
		target4Sprite = new AnimatedSprite(horizontalStandSprite1.getX(), horizontalStandSprite1.getY()
				- targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		
		target5Sprite = new AnimatedSprite(target4Sprite.getX() + 70, horizontalStandSprite1.getY()
				- targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		
		target6Sprite = new AnimatedSprite(blueStandSprite5.getX() - 10, blueStandSprite5.getY()
				- targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		
		target7Sprite = new AnimatedSprite(verticalBlueStandSprite1.getX() - 50, 425
				- targetTextureRegion.getHeight(), targetTextureRegion.clone());
		
		target8Sprite = new AnimatedSprite(verticalBlueStandSprite1.getX() - 50 - 100, 425
				- targetTextureRegion.getHeight(), targetTextureRegion.clone());
		
		target9Sprite = new AnimatedSprite(verticalBlueStandSprite1.getX() - 50 - 100 - 100, 425
				- targetTextureRegion.getHeight(), targetTextureRegion.clone());

		target10Sprite = new AnimatedSprite(blueStandSprite6.getX(),
				blueStandSprite6.getY()
						- targetTextureRegion.getHeight() + 10,
				targetTextureRegion.clone());
		
		target11Sprite = new AnimatedSprite(blueStandSprite7.getX(), blueStandSprite7.getY()
				- targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		
		target13Sprite = new AnimatedSprite(blueStandSprite9.getX(), blueStandSprite9.getY()
				- targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		
		target14Sprite = new AnimatedSprite(blueStandSprite10.getX(), blueStandSprite10.getY()
				- targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		
		// Two 700 ms durations over frames 0 to 1, looping, give a 1.4 s idle cycle.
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

		target11Sprite.animate(new long[] { 700, 700 }, 0, 1, true);

		target13Sprite.animate(new long[] { 700, 700 }, 0, 1, true);

		target14Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		
		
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
		scene.attachChild(target11Sprite);
		scene.attachChild(target13Sprite);
		scene.attachChild(target14Sprite);

	}

	// ------------------------------------------------------------------------------//

	private void killTargets() {

		// Starts the death animation for each target whose pending flag is set and clears that
		// flag, so a second call does not restart it. The update handler calls this right after
		// setting flags, either for one target or for the four the blast kills. The zombie sound
		// plays once per target while volume is on.
		if (target1) {

			target1 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			// Frames 2 to 7 play at 200 ms each, 1.2 s in all, with a loop count of 0, so they
			// play once. The listener is empty, so the dead target stays attached.
			target1Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

		if (target2) {

			target2 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target2Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

		if (target3) {

			target3 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target3Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

		if (target4) {

			target4 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target4Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

		if (target5) {

			target5 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target5Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

		if (target6) {

			target6 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target6Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

		if (target7) {

			target7 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target7Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

		if (target8) {

			target8 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target8Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

		if (target9) {

			target9 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target9Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

		if (target10) {

			target10 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target10Sprite.animate(new long[] { 200, 200, 200,
					200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

		if (target11) {

			target11 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target11Sprite.animate(new long[] { 200, 200, 200,
					200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

		if (target12) {

			target12 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target12Sprite.animate(new long[] { 200, 200, 200,
					200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

		if (target13) {

			target13 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target13Sprite.animate(new long[] { 200, 200, 200,
					200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

		if (target14) {

			target14 = false;

			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target14Sprite.animate(new long[] { 200, 200, 200,
					200, 200, 200 }, 2, 7, 0,
					new IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

	}

	// ------------------------------------------------------------------------------//

	private void blastAnimation() {

		// Plays frames 0 to 8 of all three blast sprites together, once, at 100 ms a frame, for
		// 0.9 s. The empty listeners leave the sprites attached.
		blastSprite1.animate(new long[] { 100, 100, 100, 100, 100,
				100, 100, 100, 100 }, 0, 8, 0, new IAnimationListener() {

			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {

			}
		});

		blastSprite2.animate(new long[] { 100, 100, 100, 100, 100,
				100, 100, 100, 100 }, 0, 8, 0, new IAnimationListener() {

			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {

			}
		});

		blastSprite3.animate(new long[] { 100, 100, 100, 100, 100,
				100, 100, 100, 100 }, 0, 8, 0, new IAnimationListener() {

			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {

			}
		});

	}

	// ------------------------------------------------------------------------------//

	private void boxModifier() {

		// Slides boxSprite1 to blastSprite1's x in 0.5 s while cycling its frames every 10 ms.
		// Then it drops the box in 0.5 s to y = 425 minus the box height plus 10, which puts its
		// bottom 10 pixels below the ground line, and stops the animation. The drop is registered
		// only when the slide finishes, so the two moves run one after the other.
		MoveXModifier box1Mod = new MoveXModifier(0.5f, boxSprite1.getX(),
				blastSprite1.getX(),
				new IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

						boxSprite1.animate(10);

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {

						MoveYModifier box2Mod = new MoveYModifier(
								0.5f,
								boxSprite1.getY(),
								(425 - boxTextureRegion
										.getHeight()) + 10,
								new IEntityModifierListener() {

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

	// ------------------------------------------------------------------------------//

	private void removeSprite(final AnimatedSprite sprite) {

		// Detaches the sprite on the update thread, so the scene's child list does not change
		// while the engine walks it.
		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {

				scene.detachChild(sprite);

			}
		});

	}

	// ------------------------------------------------------------------------------//

	private void removeSprite(final Sprite sprite, Iterator it) {

		// The detach waits for the update thread, while the shot leaves the list at once through
		// the iterator. The iterator's own remove is the only way to drop an element in the middle
		// of a walk without breaking the iteration.
		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {

				scene.detachChild(sprite);
			}
		});
		// Call at most once per next(), as Iterator.remove requires.
		it.remove();
	}

	// ------------------------------------------------------------------------------//

	private void shootFire(float pX, float pY) {
		
		// Runs on the update thread, queued by onSceneTouchEvent. It builds a new shot at the
		// muzzle (150,355), aims it through the stored touch point to just beyond the left or
		// right edge, and moves it there at 800 pixels per second.
		fireSet = false;

		float velocity = 800;
		// X and Y give the touch point relative to the muzzle.
		int X = (int) (pX - 150);
		int Y = (int) (pY - 355);

		fireSprite = new Sprite(150, 355, fireTextureRegion.clone());

		// Inserted at child index 1 of the scene, so the sprites after it in the child list draw
		// on top of it.
		this.scene.attachChild(fireSprite, 1);

		// The target x is just past the right edge, at 800 plus half the shot width, or as far
		// past the left edge, so the bounds check in the update handler removes the shot.
		int finalX = (int) (X < 0 ? -1.5f * fireSprite.getWidth()
				: this.camera.getWidth() + fireSprite.getWidth() / 2.0f);
		// Aiming. The shot starts at (150,355), and the slope comes from the vector to the
		// recorded touch point. For example, a touch at (450,255) gives X=300 and Y=-100, so the
		// ratio is -0.333. A touch left of x=150 sends the shot left. A
		// touch at exactly x=150 divides by zero
		// and gives an infinite or NaN ratio.
		float ratio = (float) Y / X;
		// The end point is (finalX - 150) * ratio + 355, measured from the start x of 150, so the
		// path passes through the touch point.
		int finalY = (int) ((finalX - fireSprite.getX()) * ratio + fireSprite.getY());

		// Duration is path length divided by 800 px/s. Continuing the example with a shot 32
		// pixels wide: finalX is 816 and finalY is (816-150)*-0.333+355, about 133. The path is
		// then 666 by -222, about 702 pixels, which takes about 0.88 s.
		int distanceX = (int) (finalX - fireSprite.getX());
		int distanceY = (int) (finalY - fireSprite.getY());
		float length = (float) Math.hypot(distanceX, distanceY);
		float duration = length / velocity;
		
		MoveModifier modifier = new MoveModifier(duration,
				fireSprite.getX(), finalX, fireSprite.getY(), finalY);

		fireSprite.registerEntityModifier(modifier.clone());

		// Queued instead of added to firesLL, which the update handler may be walking; it is
		// merged at the end of the next pass.
		firesToBeAdded.add(fireSprite);
	}

	// ------------------------------------------------------------------------------//

	private Scene pauseScene() {
	
		// Builds a fresh pause overlay on each call, with a background, resume, exit and retry
		// buttons, and the stored best score. It reads level15score with the current score as
		// default, so before any save it shows the current score. The value shown is 10 less, like
		// the on-screen counter, and never below 0.
		final ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont,
				" ", "Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level15score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		this.pauseScene = new CameraScene(this.camera);

		pbgSprite = new Sprite(0, 0, pbgTextureRegion.clone());

		resumeSprite = new AnimatedSprite(280, 200, resumeTextureRegion
				.clone()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					resumeSprite.setCurrentTileIndex(1);
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					resumeSprite.setCurrentTileIndex(0);
					// Clearing the child scene lets the play scene update and receive touches
					// again.
					scene.clearChildScene();
				}

				return true;
			}

		};

		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion
				.clone()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					exitSprite.setCurrentTileIndex(1);
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					exitSprite.setCurrentTileIndex(0);

					// Exit finishes this activity and returns to the one before it in the task.
					finish();
				}
				return true;
			}

		};

		retrySprite = new AnimatedSprite(305, 340, retryTextureRegion
				.clone()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);

					// Retry finishes this activity and starts a new instance of the level, so
					// every field starts again from its initial value.
					Intent i = new Intent(getApplicationContext(),
							Level15.class);

					finish();

					startActivity(i);
				}
				return true;
			}

		};

		// Children draw in attach order: the background first, then the buttons and the score text
		// on top.
		pauseScene.attachChild(pbgSprite);
		pauseScene.attachChild(resumeSprite);
		pauseScene.attachChild(exitSprite);
		pauseScene.attachChild(retrySprite);
		pauseScene.attachChild(sceneScore);

		// Only registered touch areas get onAreaTouched calls.
		pauseScene.registerTouchArea(resumeSprite);
		pauseScene.registerTouchArea(exitSprite);
		pauseScene.registerTouchArea(retrySprite);

		// With modal update and modal touch true, the play scene stops updating and taking touches
		// while the overlay is up. With modal draw false, the frozen play scene still draws
		// beneath it.
		scene.setChildScene(this.pauseScene, false, true, true);

		// The overlay draws no background of its own, so the play scene shows around the overlay
		// image.
		pauseScene.setBackgroundEnabled(false);

		return pauseScene;

	}

	// ------------------------------------------------------------------------------//

	private Scene levelClearedScene() {
		
		// The level score is written only when it beats the earlier value. The value read back
		// just below is therefore the best score.
		if (scores > PreferenceConnector.readInteger(getApplicationContext(), "level15score", 0)) {
			PreferenceConnector.writeInteger(getApplicationContext(), "level15score", scores);
		}
	
		// Shows the best score minus 10, the same offset the on-screen counter has.
		final ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont,
				" ", "Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level15score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(highScore - 10));

		this.levelClearedScene = new CameraScene(this.camera);

		lcbgSprite = new Sprite(0, 0, lcbgTextureRegion.clone());

		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion
				.clone()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);

					Intent i = new Intent(getApplicationContext(),
							Level15.class);

					finish();

					startActivity(i);
				}
				return true;
			}

		};

		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion
				.clone()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					exitSprite.setCurrentTileIndex(1);
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					exitSprite.setCurrentTileIndex(0);

					finish();
				}
				return true;
			}

		};
		
		nextSprite = new AnimatedSprite(305, 340, nextTextureRegion
				.clone()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					nextSprite.setCurrentTileIndex(1);
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					nextSprite.setCurrentTileIndex(0);

					// Next finishes this level and starts Level1.
					Intent i = new Intent(getApplicationContext(),
							Level1.class);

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

		// Shown the same way as the pause overlay, freezing the play scene underneath.
		scene.setChildScene(this.levelClearedScene, false, true, true);

		levelClearedScene.setBackgroundEnabled(false);

		return levelClearedScene;

	}

	// ------------------------------------------------------------------------------//
	private Scene levelFailedScene() {

		
		// Built like the cleared overlay but with only retry and exit, and it writes no score. It
		// shows the stored best, or the current score when nothing is saved, minus 10 and never
		// below 0.
		final ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont,
				" ", "Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level15score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		this.levelFailedScene = new CameraScene(this.camera);

		lfbgSprite = new Sprite(0, 0, lfbgTextureRegion.clone());
		
		
		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion
				.clone()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);

					Intent i = new Intent(getApplicationContext(),
							Level15.class);

					finish();

					startActivity(i);
				}
				return true;
			}

		};

		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion
				.clone()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					exitSprite.setCurrentTileIndex(1);
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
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

		scene.setChildScene(this.levelFailedScene, false, true, true);

		levelFailedScene.setBackgroundEnabled(false);

		return levelFailedScene;

	}

	// ------------------------------------------------------------------------------//

	private void congrats() {

		// Grows the congrats image from scale 0 to 1 over 10 seconds and keeps it visible only for
		// that time. When the growth ends, the complete sound plays and the cleared overlay is
		// built. The play scene keeps updating during those seconds, so running score counters can
		// still add points before levelClearedScene saves the score.
		ScaleModifier scaleModifier = new ScaleModifier(10, 0, 1,
				new IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {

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

	// ------------------------------------------------------------------------------//

	private void badLuck() {

		// Same as congrats but for a loss: the bad-luck image grows for 10 seconds, then the
		// failed sound plays and the failed overlay is built, which saves no score.
		ScaleModifier scaleModifier = new ScaleModifier(10, 0, 1,
				new IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {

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

	// ------------------------------------------------------------------------------//

	private void levelClearedTimer() {

		// Waits one second with a single tick that does nothing, then builds the cleared overlay.
		new CountDownTimer(1000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {

				levelClearedScene();

			}
		}.start();

	}

	// ------------------------------------------------------------------------------//

	@Override
	public void onBackPressed() {

		// Back opens the pause overlay instead of leaving. Each press in play builds a new pause
		// scene.
		// Built on the update thread, so the scene does not change while the engine walks it. An
		// overlay already shown, such as the cleared or failed scene, stays.
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// getChildScene returns null only while no overlay is shown.
				if (scene.getChildScene() == null) {
					pauseScene();
				}
			}
		});

	}

	// ------------------------------------------------------------------------------//

	@Override
	public void onResumeGame() {

		// Plays the start sound on every resume while volume is on, before the base class does its
		// own resume handling.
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
