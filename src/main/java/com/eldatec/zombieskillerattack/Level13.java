/*
 * Runs one level of the shooting game as an AndEngine activity. It sets up an 800 by 480 landscape
 * engine with a banner ad over the render view, loads textures, fonts, music and sounds, and
 * builds a scene of stands, targets with animated hit spots, the player and the shot and score
 * counters. A touch release queues a bullet through shootFire. The per-frame handler built in
 * onLoadScene spends shots on bullets that leave the screen or hit a stand, counts target hits
 * through killTargets, ticks the score up and moves new bullets into the active list. When the
 * level ends, a scaling banner plays and then a retry, exit or next overlay appears; Pause and
 * Back show a pause overlay, and the best score is kept through PreferenceConnector under
 * "level13score".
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
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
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

/**
 * Single-screen shooting level: the player fires from a fixed point, each bullet flies in a
 * straight line to just past the right or left edge, and the level is cleared once nine targets
 * have been hit before the eight bullets run out.
 */
public class Level13 extends BaseGameActivity implements IOnSceneTouchListener {

	/**
	 * Set to 800 by 480 in onLoadEngine; every position, bounds check and centring sum in this
	 * class is in these camera units.
	 */
	private int cameraWidth;
	private int cameraHeight;
	/**
	 * Shared by the engine and by every overlay CameraScene built in pauseScene, levelClearedScene
	 * and levelFailedScene.
	 */
	private Camera camera;
	/**
	 * Main game scene: every game sprite is attached here, and each overlay is set as its child
	 * scene rather than replacing it.
	 */
	private Scene scene;

	// banner ad initialization
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Created in onSetContentView and destroyed in onDestroy.
	 */
	private AdView adView;
	private InterstitialAd interstitial;

	// sprites initialization
	private BitmapTextureAtlas bgTextureAtlas;
	private TextureRegion bgTextureRegion;
	private Sprite bgSprite;

	/**
	 * Tiled region with a single 1 by 1 tile, so the player sprite only ever shows one frame;
	 * touches tilt it by rotation instead.
	 */
	private BitmapTextureAtlas playerTextureAtlas;
	private TiledTextureRegion playerTextureRegion;
	private AnimatedSprite playerSprite;

	private BitmapTextureAtlas fireTextureAtlas;
	private TextureRegion fireTextureRegion;
	/**
	 * Holds the most recently fired bullet; shootFire replaces it on each shot, and the bullets in
	 * flight are tracked in the lists below.
	 */
	private Sprite fireSprite;

	private BitmapTextureAtlas targetStandTextureAtlas1;
	private BitmapTextureAtlas targetStandTextureAtlas2;
	private TextureRegion targetStandTextureRegion1;
	private TextureRegion targetStandTextureRegion2;
	/**
	 * Stands 1 to 9 are placed in onLoadScene with the second stand region; a bullet touching any
	 * of them is removed and uses up one shot.
	 */
	private Sprite targetStandSprite1;
	private Sprite targetStandSprite2;
	private Sprite targetStandSprite3;
	private Sprite targetStandSprite4;
	private Sprite targetStandSprite5;
	private Sprite targetStandSprite6;
	private Sprite targetStandSprite7;
	private Sprite targetStandSprite8;
	private Sprite targetStandSprite9;
	private Sprite targetStandSprite10;

	private BitmapTextureAtlas targetTextureAtlas;
	private TiledTextureRegion targetTextureRegion;
	private BitmapTextureAtlas targetSpotTextureAtlas;
	private TiledTextureRegion targetSpotTextureRegion;

	/**
	 * Targets 1 to 8 each pair a body sprite with a spot sprite, and the spot is the area a bullet
	 * must touch; target 9 has no spot, so its body is tested instead.
	 */
	private AnimatedSprite target1Sprite;
	private AnimatedSprite target1SpotSprite;
	private AnimatedSprite target2Sprite;
	private AnimatedSprite target2SpotSprite;
	private AnimatedSprite target3Sprite;
	private AnimatedSprite target3SpotSprite;
	private AnimatedSprite target4Sprite;
	private AnimatedSprite target4SpotSprite;
	private AnimatedSprite target5Sprite;
	private AnimatedSprite target5SpotSprite;

	private AnimatedSprite target6Sprite;
	private AnimatedSprite target6SpotSprite;
	private AnimatedSprite target7Sprite;
	private AnimatedSprite target7SpotSprite;
	private AnimatedSprite target8Sprite;
	private AnimatedSprite target8SpotSprite;
	private AnimatedSprite target9Sprite;
	private AnimatedSprite target9SpotSprite;
	private AnimatedSprite target10SpotSprite;
	private AnimatedSprite target10Sprite;

	private BitmapTextureAtlas birdTextureAtlas;
	private TiledTextureRegion birdTextureRegion;

	/**
	 * True until the target is first hit; clearing it makes each target count once towards
	 * deadTargets even while the bullet still overlaps it on later frames.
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

	/**
	 * Set by a hit in the update handler and consumed by killTargets, which resets it so the death
	 * effects run only once.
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

	private boolean isColideBird1 = true;
	private boolean isColideBird2 = true;

	private boolean setModifier1 = true;
	private boolean setModifier2 = true;
	private MoveXModifier mod1, mod2, mod4, mod5;
	MoveXModifier modifier;

	private BitmapTextureAtlas bulletTextureAtlas;
	private TextureRegion bulletTextureRegion;
	private Sprite bulletSprite;

	private BitmapTextureAtlas exitTextureAtlas;
	private TiledTextureRegion exitTextureRegion;
	private AnimatedSprite exitSprite;

	private BitmapTextureAtlas pauseTextureAtlas;
	private TextureRegion pauseTextureRegion;
	private Sprite pauseSprite;

	private BitmapTextureAtlas retryTextureAtlas;
	private TiledTextureRegion retryTextureRegion;
	private AnimatedSprite retrySprite;

	private BitmapTextureAtlas resumeTextureAtlas;
	private TiledTextureRegion resumeTextureRegion;
	private AnimatedSprite resumeSprite;

	private BitmapTextureAtlas pbgTextureAtlas;
	private TextureRegion pbgTextureRegion;
	private Sprite pbgSprite;

	private BitmapTextureAtlas lcbgTextureAtlas;
	private TextureRegion lcbgTextureRegion;
	private Sprite lcbgSprite;

	private BitmapTextureAtlas lfbgTextureAtlas;
	private TextureRegion lfbgTextureRegion;
	private Sprite lfbgSprite;

	private BitmapTextureAtlas nextTextureAtlas;
	private TiledTextureRegion nextTextureRegion;
	private AnimatedSprite nextSprite;

	/**
	 * Each font has its own 256 by 256 atlas, which holds the glyphs it renders.
	 */
	private BitmapTextureAtlas fireFontTextureAtlas;
	private Font fireFont;

	private BitmapTextureAtlas scoreFontTextureAtlas;
	private Font scoreFont;

	// text count initialization
	private ChangeableText fireCount;
	private ChangeableText scoreCount;

	private Sprite scoreSprite;
	private BitmapTextureAtlas scoreTextureAtlas;
	private TextureRegion scoreTextureRegion;

	// camera scene initialization
	private CameraScene pauseScene;
	/**
	 * Rebuilt as a new CameraScene each time its builder method runs.
	 */
	private CameraScene levelClearedScene;
	private CameraScene levelFailedScene;

	// sound and music initialization
	private Music bgMusic;
	private Music startMusic;
	private Sound fSound;
	private Sound buttonSound;
	private Sound zombie;
	private Sound levelComplete, levelFailed;
	private Sound bird;
	private Sound box;
	private Sound blast;

	// linked list initialization
	private LinkedList firesLL;
	private LinkedList firesToBeAdded;

	// congratulations and bad luck sprite image initialization
	private Sprite congratsSprite;
	private BitmapTextureAtlas congratsTextureAtlas;
	private TextureRegion congratsTextureRegion;

	private Sprite badLuckSprite;
	private BitmapTextureAtlas badLuckTextureAtlas;
	private TextureRegion badLuckTextureRegion;

	/**
	 * Shots left. A shot is spent when its bullet is removed at an edge or a stand, not when it is
	 * fired, and the clear bonus later counts it down to 0.
	 */
	private int totalFires = 8;
	/**
	 * Raised 10 points per frame by the update handler while an award is running, not in one step.
	 */
	private int scores = 0;
	private int maxScore = 0;

	private boolean fireSet = true;
	boolean hit = false;
	boolean hit_once = true;

	private int hitCount = 0;
	private int tempScore = 0;

	private boolean hitScore = false;

	/**
	 * Step counter shared by every score award and by the shot bonus; each award runs until it
	 * reaches its limit.
	 */
	private int inc = 0;

	/**
	 * One flag per award; while a flag is set, each frame adds 10 points until inc reaches its
	 * limit.
	 */
	private boolean bird1Score = false, bird2Score = false,
			target1Score = false, target2Score = false, target3Score = false,
			target4Score = false, target5Score = false, target6Score = false,
			target7Score = false, target8Score = false, target9Score = false,
			target10Score = false;

	/**
	 * Recorded on ACTION_DOWN and used on ACTION_UP, so the shot aims at where the finger first
	 * touched.
	 */
	float touchX;
	float touchY;

	/**
	 * Targets hit so far; 9 clears the level.
	 */
	private int deadTargets = 0;
	/**
	 * Arms firing: cleared when a shot is taken and set again only when the update handler removes
	 * a bullet, so one bullet is in flight at a time.
	 */
	boolean touchfire = true;

	/**
	 * One-shot guards so congrats and badLuck start only once, though their end conditions stay
	 * true on every later frame.
	 */
	private boolean isAllDie = true;
	private boolean isFireEnd = true;

	/**
	 * Replaces the base activity's content view with a FrameLayout that stacks the banner over the
	 * render surface.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {

		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		// ad initialization
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.refreshDrawableState();
		adView.setVisibility(View.VISIBLE);
		// The banner wraps its content and sits centred at the top, over the game area.
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP); // CENTER_HORIZONTAL và TOP
		// loading ad
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("HASH_DEVICE_ID").build();
		adView.loadAd(adRequest);
		adView.loadAd(adRequest);
		// Needs mEngine, so onLoadEngine must already have created it before this runs.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);

		// The base class's surface layout params are copied into FrameLayout params so they suit
		// this parent.
		final android.widget.FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

		// Added after the surface so the FrameLayout draws it on top.
		frameLayout.addView(adView, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

    /**
     * Fixed 800 by 480 camera in landscape; FillResolutionPolicy stretches it to the whole screen,
     * so all coordinates here stay the same on any device. Music and sound must be enabled here
     * for the factories in onLoadResources to work.
     */
    @Override
	public Engine onLoadEngine() {
		cameraWidth = 800;
		cameraHeight = 480;
		camera = new Camera(0, 0, cameraWidth, cameraHeight);
		return new Engine(new EngineOptions(true,
				ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(),
				camera).setNeedsMusic(true).setNeedsSound(true));
	}

	/**
	 * Each atlas is sized to hold one image placed at 0, 0. Tiled regions are cut into columns by
	 * rows: the target sheet has 8 frames (0 and 1 idle, 2 to 7 dying), the spot 2 frames, and
	 * each button 2 frames, normal and pressed.
	 */
	@Override
	public void onLoadResources() {

		bgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		playerTextureAtlas = new BitmapTextureAtlas(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		fireTextureAtlas = new BitmapTextureAtlas(64, 64,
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

		// Asset names below are looked up under assets/gfx/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		bgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bgTextureAtlas, this, "bg2.png", 0, 0);

		playerTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(playerTextureAtlas, this, "player.png", 0,
						0, 1, 1);

		fireTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(fireTextureAtlas, this, "fire.png", 0, 0);

		targetStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(targetStandTextureAtlas1, this, "stand1.png",
						0, 0);
		targetStandTextureRegion2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(targetStandTextureAtlas2, this, "bs1.png", 0,
						0);

		// Eight columns by one row: frames 0 and 1 form the idle loop and frames 2 to 7 the death
		// animation used by killTargets.
		targetTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(targetTextureAtlas, this, "target.png", 0,
						0, 8, 1);
		
		targetSpotTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(targetSpotTextureAtlas, this, "target_spot.png", 0,
						0, 2, 1);

		birdTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(birdTextureAtlas, this, "bird.png", 0, 0,
						8, 2);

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

		resumeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(resumeTextureAtlas, this, "resume.png", 0,
						0, 2, 1);

		exitTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(exitTextureAtlas, this, "exit.png", 0, 0,
						2, 1);

		retryTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(retryTextureAtlas, this, "retry.png", 0,
						0, 2, 1);

		nextTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(nextTextureAtlas, this, "next.png", 0, 0,
						2, 1);

		scoreTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(scoreTextureAtlas, this, "scoring.png", 0, 0);

		congratsTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(congratsTextureAtlas, this, "congrats.png", 0,
						0);

		badLuckTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(badLuckTextureAtlas, this, "bad_luck.png", 0, 0);

		// font loading

		FontFactory.setAssetBasePath("font/");
		
		this.fireFont = new Font(this.fireFontTextureAtlas, 
				Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), 20, true, Color.RED);
		// Both counters use the same font asset at size 40 in white, each on its own atlas.
		this.fireFont = FontFactory.createFromAsset(this.fireFontTextureAtlas, this, "ChopinScript.otf", 40, true, Color.WHITE);
		this.scoreFont = FontFactory.createFromAsset(this.scoreFontTextureAtlas, this, "ChopinScript.otf", 40, true, Color.WHITE);

		
		// load background music
		MusicFactory.setAssetBasePath("mfx/");
		// On an IllegalStateException or IOException the trace is printed and the field stays
		// null. The background music loops; the start music plays once per resume.
		try {
			this.bgMusic = MusicFactory.createMusicFromAsset(
					mEngine.getMusicManager(), this, "bgMusic.wav");
			this.bgMusic.setLooping(true);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			this.startMusic = MusicFactory.createMusicFromAsset(
					mEngine.getMusicManager(), this, "start_sound.wav");
			this.startMusic.setLooping(false);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Sound assets are looked up under assets/mfx/, like the music.
		SoundFactory.setAssetBasePath("mfx/");

		// load sounds
		try {
			// Played on each shot in onSceneTouchEvent while MainActivity.isSetVolume is true.
			this.fSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "fire.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.buttonSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "button_sound.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// Played once for each target handled in killTargets.
			this.zombie = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "zombie.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.levelComplete = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "level_complete.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.levelFailed = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "level_failed.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.bird = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "bird.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.box = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "box.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.blast = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "blast.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Uploads every atlas to the GPU; a new atlas must be added to this call, or its regions
		// have no loaded texture to draw from.
		this.mEngine.getTextureManager().loadTextures(bgTextureAtlas,
				playerTextureAtlas, fireTextureAtlas, pauseTextureAtlas,
				pbgTextureAtlas, fireFontTextureAtlas, scoreFontTextureAtlas, scoreTextureAtlas, targetTextureAtlas,
				birdTextureAtlas, bulletTextureAtlas, targetStandTextureAtlas1,
				targetStandTextureAtlas2, resumeTextureAtlas, exitTextureAtlas,
				retryTextureAtlas, lcbgTextureAtlas, lfbgTextureAtlas,
				nextTextureAtlas, congratsTextureAtlas, badLuckTextureAtlas, targetSpotTextureAtlas);

		// Fonts must be loaded as well before the ChangeableText counters can render with them.
		this.mEngine.getFontManager().loadFonts(this.fireFont, this.scoreFont);

	}

	/**
	 * Builds the main scene in draw order, since children draw in the order they are attached:
	 * stands, player, pause button, counters, targets and then the end banners on top.
	 */
	@Override
	public Scene onLoadScene() {

		// Created before the update handler is registered, since it reads both lists every frame.
		firesToBeAdded = new LinkedList();
		firesLL = new LinkedList();

		scene = new Scene();

		// Stretched to the full camera size and used as the scene background, so it never moves
		// with the sprites.
		bgSprite = new Sprite(0, 0, cameraWidth, cameraHeight, bgTextureRegion);
		scene.setBackground(new SpriteBackground(bgSprite));
		scene.setBackgroundEnabled(true);
		getEngine().setScene(scene);

		// The player stands at x 50 with its bottom edge at y 425, so its top is 425 minus the
		// region height.
		playerSprite = new AnimatedSprite(50, 425 - playerTextureRegion.getHeight(),
				playerTextureRegion);

		// Stands sit under their targets: stand 1 at 300, 250 carries target 1 at 290, 175 and its
		// spot at 315, 200 (see addTargets).
		targetStandSprite1 = new Sprite(300, 250, targetStandTextureRegion2);
		targetStandSprite2 = new Sprite(500, 250, targetStandTextureRegion2);
		targetStandSprite3 = new Sprite(300, 375, targetStandTextureRegion2);
		targetStandSprite4 = new Sprite(500, 375, targetStandTextureRegion2);
		targetStandSprite5 = new Sprite(400, 200, targetStandTextureRegion2);
		targetStandSprite6 = new Sprite(600, 375, targetStandTextureRegion2);
		targetStandSprite7 = new Sprite(200, 375, targetStandTextureRegion2);
		targetStandSprite8 = new Sprite(400, 300, targetStandTextureRegion2);
		targetStandSprite9 = new Sprite(400, 100, targetStandTextureRegion2);

		scene.attachChild(targetStandSprite1);
		scene.attachChild(targetStandSprite2);
		scene.attachChild(targetStandSprite3);
		scene.attachChild(targetStandSprite4);
		scene.attachChild(targetStandSprite5);
		scene.attachChild(targetStandSprite6);
		scene.attachChild(targetStandSprite7);
		scene.attachChild(targetStandSprite8);
		scene.attachChild(targetStandSprite9);

		scoreSprite = new Sprite(cameraWidth - scoreTextureAtlas.getWidth() + 61, 0, scoreTextureRegion);
		bulletSprite = new Sprite(50, 25, bulletTextureRegion);

		// Centred on the camera: x is 400 minus half the region width and y is 240 minus half its
		// height.
		congratsSprite = new Sprite(cameraWidth / 2
				- congratsTextureRegion.getWidth() / 2, cameraHeight / 2
				- congratsTextureRegion.getHeight() / 2, congratsTextureRegion);

		badLuckSprite = new Sprite(cameraWidth / 2
				- badLuckTextureRegion.getWidth() / 2, cameraHeight / 2
				- badLuckTextureRegion.getHeight() / 2, badLuckTextureRegion);

		// Centred on x 750 with its bottom edge on the camera's bottom. Touch down pauses the
		// background music, and touch up opens the pause overlay.
		pauseSprite = new Sprite(750 - pauseTextureRegion.getWidth() / 2,
				cameraHeight - pauseTextureRegion.getHeight(), pauseTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					bgMusic.pause();
				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					pauseScene();
				}
				// Returning true marks the touch as handled by this area, so the scene touch
				// listener does not also treat it as a shot.
				return true;
			}
		};

		scene.attachChild(playerSprite);

		// Room for 22 characters, the length of the sample string; longer text cannot be shown.
		fireCount = new ChangeableText(0, 0, fireFont, " ",
				"Seconds elapsed: XXXXX".length());
		scoreCount = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());
		scene.attachChild(pauseSprite);
		// Registered so its onAreaTouched receives touches; attaching alone does not do that.
		scene.registerTouchArea(pauseSprite);
		scene.setOnSceneTouchListener(this);
		
		fireCount.setPosition(200, 435);
		scoreCount.setPosition(470, 435);
		scene.attachChild(fireCount);
		fireCount.setText(String.valueOf(totalFires));
		scene.attachChild(scoreCount);
		scoreCount.setText(String.valueOf(scores));

		// Called after the player and pause button so the targets and spots draw above them.
		addTargets();
	

		// Runs once per engine frame on the update thread. Order: end-of-level checks, score
		// awards, the bullet walk, then merging newly fired bullets.
		IUpdateHandler detect = new IUpdateHandler() {
			@Override
			public void reset() {

			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				
				// level complete
				if (deadTargets == 9 && isAllDie) {
					
					// All nine are down: start the congrats banner once; clearing isAllDie stops
					// later frames from starting it again.
					congrats();
					
					isAllDie = false;

				} else {
					
					// level failed
					if (deadTargets <= 8 && totalFires == 0 && isFireEnd) {
						
						// Shots are used up with fewer than nine down. After a clear, the bonus
						// below sets totalFires to 0, but deadTargets is then 9, so this branch is
						// not taken.
						badLuck();
						
						isFireEnd = false;

					}
				}
				
				// Made before the awards run; the awards touch no list, so the iterator stays
				// valid for the walk below.
				Iterator<Sprite> fires = firesLL.iterator();

				// Each award adds 10 points per frame. Starting from inc 0, frames run with inc at
				// 0, 10, and so on up to 1000: 101 frames adding 1010 points. The reset frame
				// still adds 10 afterwards, so inc is left at 10 and the next award counts from
				// there. The label is set before the add, so it trails the total by one step.
				if (bird1Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						bird1Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}

				if (bird2Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						bird2Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				// All awards share inc, so awards that overlap in time push it forward together
				// and each ends sooner than it would alone.
				if (target1Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target1Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (target2Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target2Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (target3Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target3Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (target4Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target4Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (target5Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target5Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (target6Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target6Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (target7Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target7Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (target8Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target8Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (target9Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target9Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				// bonus points for each unused bullet after all targets are down
				if(totalFires > 0 && deadTargets==9 && inc <= (totalFires*1000)){
					// The limit scales with shots left: with 3 left it is 3000, about 300 frames
					// of 10 points. Once inc reaches it, totalFires is set to 0, which ends the
					// bonus and keeps this condition false on later frames.
					if(inc == (totalFires*1000)){
						inc = 0;
						totalFires = 0;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}

				// Bullets that leave the camera area are spent and the walk goes on; every
				// collision branch ends this frame's walk with break.
				while (fires.hasNext()) {
					final Sprite _fire = fires.next();
					
					// remove bullet if it passes camera width and height
					// and minus 1 from total bullet
					if (_fire.getX() >= cameraWidth || _fire.getX() <= -_fire.getWidth()
							|| _fire.getY() >= cameraHeight
									+ _fire.getHeight()
							|| _fire.getY() <= -_fire
									.getHeight()) {

						// Only while shots remain, so the count never goes below 0; re-arming
						// touchfire here is what lets the next shot fire.
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount
									.setText(String.valueOf(totalFires));
						}

						// Removes the bullet from firesLL through the iterator now and posts its
						// detachment from the scene to the update thread.
						removeSprite(_fire, fires);
						

						continue;
						
						// when bullet touches to the ground remove it
						// and minus 1 from total bullet
					} else if (_fire.collidesWith(targetStandSprite1)) {

						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount
									.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						// break ends the walk for this frame; since touchfire allows one bullet in
						// flight at a time, no other bullet is skipped.
						break;
					} else if (_fire.collidesWith(targetStandSprite2)) {
						
							if (totalFires > 0) {
								touchfire = true;
								totalFires--;
								fireCount
										.setText(String.valueOf(totalFires));
							}
							removeSprite(_fire, fires);
							break;
					} else if (_fire.collidesWith(targetStandSprite3)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount
									.setText(String.valueOf(totalFires));
						}
						
						removeSprite(_fire, fires);
						
						break;
					} else if (_fire.collidesWith(targetStandSprite4)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount
									.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					} else if (_fire.collidesWith(targetStandSprite5)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount
									.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					} else if (_fire.collidesWith(targetStandSprite6)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount
									.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					} else if (_fire.collidesWith(targetStandSprite7)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount
									.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					} else if (_fire.collidesWith(targetStandSprite8)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount
									.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					} else if (_fire.collidesWith(targetStandSprite9)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount
									.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					} else if (_fire.collidesWith(targetStandSprite10)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount
									.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					} else if (_fire.collidesWith(target1SpotSprite)

							&& isColideTarget1) {
						// The bullet is not removed on a hit, so it flies on and can count further
						// targets before it reaches an edge or a stand and spends the shot.
						deadTargets++;
						target1Score = true;
						isColideTarget1 = false;
						target1 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target2SpotSprite)
							&& isColideTarget2) {
						deadTargets++;
						target2Score = true;
						isColideTarget2 = false;
						target2 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target3SpotSprite)
							&& isColideTarget3) {
						deadTargets++;
						target3Score = true;
						isColideTarget3 = false;
						target3 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target4SpotSprite)
							&& isColideTarget4) {
						deadTargets++;
						target4Score = true;
						isColideTarget4 = false;
						target4 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target5SpotSprite)
							&& isColideTarget5) {
						deadTargets++;
						target5Score = true;
						isColideTarget5 = false;
						target5 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target6SpotSprite)
							&& isColideTarget6) {
						deadTargets++;
						target6Score = true;
						isColideTarget6 = false;
						target6 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target7SpotSprite)
							&& isColideTarget7) {
						deadTargets++;
						target7Score = true;
						isColideTarget7 = false;
						target7 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target8SpotSprite)
							&& isColideTarget8) {
						deadTargets++;
						target8Score = true;
						isColideTarget8 = false;
						target8 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target9Sprite)
							&& isColideTarget9) {
						// Target 9 has no spot sprite, so the bullet is tested against the target
						// body itself.
						deadTargets++;
						target9Score = true;
						isColideTarget9 = false;
						target9 = true;
						killTargets();
						break;
					} 
				}

				// Bullets queued by shootFire join the walked list only here, after iteration,
				// because adding to a LinkedList during iteration would make the iterator throw
				// ConcurrentModificationException.
				firesLL.addAll(firesToBeAdded);
				firesToBeAdded.clear();
			}
		};

		// Attached last so they draw over everything, and hidden until their ScaleModifier starts.
		scene.attachChild(congratsSprite);
		congratsSprite.setVisible(false);
		scene.attachChild(badLuckSprite);
		badLuckSprite.setVisible(false);
		scene.registerUpdateHandler(detect);
		return scene;
	}

	@Override
	public void onLoadComplete() {

	}

	/**
	 * Touch down stores the point and tilts the player up when the touch is in the top half; touch
	 * up straightens the player and fires if a shot is armed and any remain.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			touchX = pSceneTouchEvent.getX();
			touchY = pSceneTouchEvent.getY();
			// Y grows downwards, so y below 240 is the top half of the 480-high camera.
			if (touchY < 240) {
				playerSprite.setRotation(-45);
			}
			break;
		case TouchEvent.ACTION_UP:
			playerSprite.setRotation(0);
			if (touchfire) {
				// Cleared before the shot count is checked, so a release with no shots left also
				// disarms firing.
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
					// The sound plays at once on the touch thread, while the bullet appears when
					// the queued shot runs on the update thread.
					if (MainActivity.isSetVolume) {
						fSound.play();
					}
				}
			}
			break;
		}
		// Every touch is reported as consumed.
		return true;
	}

	/**
	 * Each target is placed 10 px left of and 75 px above its stand, and its spot 25 px right of
	 * and 25 px below the target's corner: stand 7 at 200, 375 gives target 5 at 190, 300 and spot
	 * 5 at 215, 325.
	 */
	private void addTargets() {

		// Each sprite gets its own clone of the tiled region, since the shown tile is kept in the
		// region object and a shared region would animate every target in step.
		target1Sprite = new AnimatedSprite(290, 175, targetTextureRegion.clone());
		target2Sprite = new AnimatedSprite(490, 175, targetTextureRegion.clone());
		target3Sprite = new AnimatedSprite(290, 300, targetTextureRegion.clone());
		target4Sprite = new AnimatedSprite(490, 300, targetTextureRegion.clone());
		target5Sprite = new AnimatedSprite(190, 300, targetTextureRegion.clone());
		target6Sprite = new AnimatedSprite(590, 300, targetTextureRegion.clone());
		target6Sprite = new AnimatedSprite(590, 300, targetTextureRegion.clone());
		target7Sprite = new AnimatedSprite(390, 125, targetTextureRegion.clone());
		target8Sprite = new AnimatedSprite(390, 225, targetTextureRegion.clone());
		target9Sprite = new AnimatedSprite(390, 25, targetTextureRegion.clone());

		// Spots cycle their 2 frames every 100 ms, looping.
		target1SpotSprite = new AnimatedSprite(315, 200, targetSpotTextureRegion.clone());
		target1SpotSprite.animate(100);
		target2SpotSprite = new AnimatedSprite(515, 200, targetSpotTextureRegion.clone());
		target2SpotSprite.animate(100);
		target3SpotSprite = new AnimatedSprite(315, 325, targetSpotTextureRegion.clone());
		target3SpotSprite.animate(100);
		target4SpotSprite = new AnimatedSprite(515, 325, targetSpotTextureRegion.clone());
		target4SpotSprite.animate(100);
		target5SpotSprite = new AnimatedSprite(215, 325, targetSpotTextureRegion.clone());
		target5SpotSprite.animate(100);
		target6SpotSprite = new AnimatedSprite(615, 325, targetSpotTextureRegion.clone());
		target6SpotSprite.animate(100);
		target7SpotSprite = new AnimatedSprite(415, 150, targetSpotTextureRegion.clone());
		target7SpotSprite.animate(100);
		target8SpotSprite = new AnimatedSprite(415, 250, targetSpotTextureRegion.clone());
		target8SpotSprite.animate(100);

		// Idle loop over frames 0 and 1, 700 ms each, repeating until killTargets starts the death
		// animation.
		target1Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target2Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target3Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target4Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target5Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target6Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target7Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target8Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target9Sprite.animate(new long[] { 700, 700 }, 0, 1, true);

		scene.attachChild(target1Sprite);
		scene.attachChild(target2Sprite);
		scene.attachChild(target3Sprite);
		scene.attachChild(target4Sprite);
		scene.attachChild(target5Sprite);
		scene.attachChild(target6Sprite);
		scene.attachChild(target7Sprite);
		scene.attachChild(target8Sprite);
		scene.attachChild(target9Sprite);
		
		// Attached after the targets so each spot draws on top of its target.
		scene.attachChild(target1SpotSprite);
		scene.attachChild(target2SpotSprite);
		scene.attachChild(target3SpotSprite);
		scene.attachChild(target4SpotSprite);
		scene.attachChild(target5SpotSprite);
		scene.attachChild(target6SpotSprite);
		scene.attachChild(target7SpotSprite);
		scene.attachChild(target8SpotSprite);

	}

	/**
	 * Handles every target whose hit flag is set, resetting the flag first so a later call does
	 * not repeat the effects.
	 */
	private void killTargets() {

		if (target1) {
			target1 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target1SpotSprite.stopAnimation();
			// Detaching hides the spot, but the update handler can still test its bounds;
			// isColideTarget, not detachment, stops a second count.
			scene.detachChild(target1SpotSprite);
			// Plays the six death frames, 2 to 7, at 200 ms each, 1.2 s in all, with a loop count
			// of 0; the listener does nothing when it ends.
			target1Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new IAnimationListener() {
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}
		if (target2) {
			target2 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target2SpotSprite.stopAnimation();
			scene.detachChild(target2SpotSprite);
			target2Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new IAnimationListener() {
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}
		if (target3) {
			target3 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target3SpotSprite.stopAnimation();
			scene.detachChild(target3SpotSprite);
			target3Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new IAnimationListener() {
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}
		if (target4) {
			target4 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target4SpotSprite.stopAnimation();
			scene.detachChild(target4SpotSprite);
			target4Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new IAnimationListener() {
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}
		if (target5) {
			target5 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target5SpotSprite.stopAnimation();
			scene.detachChild(target5SpotSprite);
			target5Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new IAnimationListener() {
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}

		if (target6) {
			target6 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target6SpotSprite.stopAnimation();
			scene.detachChild(target6SpotSprite);
			target6Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new IAnimationListener() {
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}
		if (target7) {
			target7 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target7SpotSprite.stopAnimation();
			scene.detachChild(target7SpotSprite);
			target7Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new IAnimationListener() {
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}
		if (target8) {
			target8 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target8SpotSprite.stopAnimation();
			scene.detachChild(target8SpotSprite);
			target8Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new IAnimationListener() {
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}
		if (target9) {
			target9 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			// Target 9 has no spot to stop or detach, only the death animation.
			target9Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new IAnimationListener() {
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						}
					});
		}

	}

	/**
	 * Detachment is posted to the update thread so the scene's child list does not change while
	 * the engine walks it.
	 */
	private void removeSprite(final AnimatedSprite sprite) {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				scene.detachChild(sprite);
			}
		});
	}

	/**
	 * The iterator must be the one that has just returned this sprite, since it.remove() acts on
	 * the last element returned; list removal happens now, scene detachment later on the update
	 * thread.
	 */
	private void removeSprite(final Sprite sprite, Iterator it) {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				scene.detachChild(sprite);
			}
		});
		it.remove();
	}

	/**
	 * The muzzle is fixed at (150, 355). X and Y are the offsets from the muzzle to the touch
	 * point, and their ratio is the slope. Example: a touch at (450, 255) gives X = 300 and Y =
	 * -100, a slope of -1/3. With finalX about 820, finalY is about 132, the path is about 706
	 * px, and at 800 px/s the flight takes about 0.9 s.
	 */
	private void shootFire(float pX, float pY) {

		fireSet = false;
		// Touches left of x 150 send the bullet left. At exactly x 150 the float division gives an
		// infinite or NaN slope rather than an exception.
		int X = (int) (pX - 50 - 100);
		int Y = (int) (pY - 125 - 230);
		// The bullet starts at the muzzle, 150, 355, the same point the X and Y offsets are
		// measured from.
		fireSprite = new Sprite(50 + 100, 125 + 230, fireTextureRegion.clone());
		scene.attachChild(fireSprite, 1);
		// The end point is half a sprite past the right edge, or the left edge for a touch left of
		// x 150, so every bullet leaves on that side unless it exits through the top or bottom
		// first.
		int finalX = (int) (X < 0 ? -1.5f * fireSprite.getWidth()
				: camera.getWidth() + fireSprite.getWidth() / 2);
		float ratio = (float) Y / X;
		int finalY = (int) ((finalX - fireSprite.getX()) * ratio + fireSprite.getY());
		int distanceX = (int) (finalX - fireSprite.getX());
		int distanceY = (int) (finalY - fireSprite.getY());
		// Duration is path length over 800, so every bullet moves at the same 800 px/s whatever
		// its angle.
		float length = (float) Math.hypot(distanceX, distanceY);
		float velocity = 800;
		float duration = length / velocity;
		MoveModifier modifier = new MoveModifier(duration, fireSprite.getX(),
				finalX, fireSprite.getY(), finalY);
		fireSprite.registerEntityModifier(modifier.clone());
		// Queued, not added to firesLL directly, because the update handler may be walking
		// firesLL; it joins at the end of the handler's pass.
		firesToBeAdded.add(fireSprite);

	}

	/**
	 * Builds a fresh pause overlay on each call. It shows the stored best score, or the current
	 * score when none is stored, minus 10 and never below 0: a stored 2030 shows 2020, and nothing
	 * stored with a score of 0 shows 0.
	 */
	private Scene pauseScene() {

		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());

		int highScore;
		highScore = PreferenceConnector.readInteger(getApplicationContext(),
				"level13score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		pauseScene = new CameraScene(camera);
		pbgSprite = new Sprite(0, 0, pbgTextureRegion.clone());
		resumeSprite = new AnimatedSprite(280, 200,
				resumeTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					// Tile 1 is the pressed look and tile 0 the normal one; the action runs on
					// release.
					resumeSprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					resumeSprite.setCurrentTileIndex(0);
					// Removing the child scene returns updates and touches to the main scene,
					// resuming play.
					scene.clearChildScene();
				}
				return true;
			}
		};

		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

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

		retrySprite = new AnimatedSprite(305, 340, retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					// Retry finishes this activity and starts a new Level13, so every field starts
					// again from its initial value.
					final Intent i = new Intent(getApplicationContext(),Level13.class);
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
		// Modal update and touch freeze the game and route touches to the overlay; non-modal draw
		// keeps the main scene drawn behind it.
		scene.setChildScene(pauseScene, false, true, true);
		// With its background off, the overlay shows the paused game through the gaps in its own
		// sprites.
		pauseScene.setBackgroundEnabled(false);
		return pauseScene;

	}

	/**
	 * Stores the current score under the level's key when it beats the stored one, then reads it
	 * back for display, so the value shown is the best score minus 10.
	 */
	private Scene levelClearedScene() {

		// A missing stored score reads as 0, so the first clear with any positive score is stored.
		if (scores > PreferenceConnector.readInteger(getApplicationContext(), "level13score", 0)) {
			PreferenceConnector.writeInteger(getApplicationContext(),
					"level13score", scores);
		}
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());

		int highScore;
		// After the write above, the stored value is at least the current score, so the fallback
		// is used only if the write was not kept.
		highScore = PreferenceConnector.readInteger(getApplicationContext(),
				"level13score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(highScore-10));

		levelClearedScene = new CameraScene(camera);
		lcbgSprite = new Sprite(0, 0, lcbgTextureRegion.clone());
		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(),
							Level13.class);
					finish();
					startActivity(i);
				}
				return true;
			}
		};
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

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

		nextSprite = new AnimatedSprite(305, 340, nextTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					nextSprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					nextSprite.setCurrentTileIndex(0);
					// Next finishes this level and starts Level14.
					final Intent i = new Intent(getApplicationContext(),
							Level14.class);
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
		// Same modal flags as the pause overlay: the game stays visible but frozen, and only the
		// overlay's buttons take touches.
		scene.setChildScene(levelClearedScene, false, true, true);
		levelClearedScene.setBackgroundEnabled(false);
		return levelClearedScene;

	}

	/**
	 * Unlike the cleared overlay, this one stores nothing; it only shows the stored best, or the
	 * current score when none is stored, minus 10 and at least 0.
	 */
	private Scene levelFailedScene() {

		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());

		int highScore;
		highScore = PreferenceConnector.readInteger(getApplicationContext(),
				"level13score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		levelFailedScene = new CameraScene(camera);
		lfbgSprite = new Sprite(0, 0, lfbgTextureRegion.clone());
		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(),
							Level13.class);
					finish();
					startActivity(i);
				}
				return true;
			}
		};
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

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
		scene.setChildScene(levelFailedScene, false, true, true);
		levelFailedScene.setBackgroundEnabled(false);
		return levelFailedScene;

	}

	/**
	 * Scales the congrats sprite from 0 to 1 over 10 s, showing it when the scaling starts; when
	 * it ends, it hides the sprite, plays the sound and opens the cleared overlay. The score
	 * awards keep ticking during those 10 s, and levelClearedScene reads scores only after them.
	 */
	private void congrats() {

		ScaleModifier sm = new ScaleModifier(10, 0, 1,
				new IEntityModifierListener() {

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						congratsSprite.setVisible(false);
						if (MainActivity.isSetVolume) {
							levelComplete.play();
						}
						levelClearedScene();
					}

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						congratsSprite.setVisible(true);
					}
				});

		congratsSprite.registerEntityModifier(sm);
	}

	private void badLuck() {

		// Same 10 s scaling as congrats, ending in the failed overlay instead.
		ScaleModifier sm = new ScaleModifier(10, 0, 1,
				new IEntityModifierListener() {

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						badLuckSprite.setVisible(false);
						if (MainActivity.isSetVolume) {
							levelFailed.play();
						}
						levelFailedScene();
					}

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						badLuckSprite.setVisible(true);
					}
				});

		badLuckSprite.registerEntityModifier(sm);
	}

	/**
	 * Opens the cleared overlay once a one-second CountDownTimer finishes; onTick does nothing
	 * because the tick interval equals the total time.
	 */
	private void levelClearedTimer() {
		new CountDownTimer(1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				levelClearedScene();
				return;
			}
		}.start();
	}

	/**
	 * super.onBackPressed is not called, so Back never closes the level; it can only open the
	 * pause overlay.
	 */
	@Override
	public void onBackPressed() {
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
	 * The start music plays on each resume, including the first start, when
	 * MainActivity.isSetVolume is true; the base call then resumes the engine.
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
