/*
 * Runs one level of a tap-to-shoot game on AndEngine, drawing a fixed 800x480 landscape scene with
 * a banner ad laid over the render surface. Resources load before the scene is built, and a
 * per-frame update handler then drives play: shots queued by shootFire join firesLL, each is
 * tested against the screen edges, two stands, a flying bird and five targets, and kills raise
 * deadTargets while the score counts up 10 at a time. Six kills start the congrats animation and
 * then the cleared overlay, which stores the best score under "level1score"; running out of shots
 * with five or fewer kills leads to the failed overlay. Pause, cleared and failed overlays are
 * child scenes whose buttons resume, restart Level1, open Level2 or finish the activity.
 */
package com.eldatec.zombieskillerattack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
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

public class Level1 extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	/**
	 * Variables of Class
	 */
	private int cameraWidth;
	private int cameraHeight;
	/**
	 * Each target is counted once: the flag starts true and its hit branch clears it, so later
	 * overlaps with the dying sprite fall through to the other checks.
	 */
	private boolean isColideTarget1 = true;
	private boolean isColideTarget2 = true;
	private boolean isColideTarget3 = true;
	private boolean isColideTarget4 = true;
	private boolean isColideTarget5 = true;

	private boolean target11 = false;
	private boolean target22 = false;
	private boolean target33 = false;
	private boolean target44 = false;
	private boolean target55 = false;
	private boolean target66 = false;

	/**
	 * Allows one shot in flight at a time. Touch-up clears it when firing, and the update handler
	 * sets it again only when a shot leaves the screen or hits a stand while totalFires is above
	 * zero; a shot that kills a target is not removed, so it keeps flying until it leaves the
	 * screen.
	 */
	boolean touchfire = true;
	/**
	 * One-shot requests for killTargets: a hit sets the matching flag, and killTargets clears it
	 * while starting that sprite's death animation.
	 */
	private boolean target1 = false;
	private boolean target2 = false;
	private boolean target3 = false;
	private boolean target4 = false;
	private boolean target5 = false;

	/**
	 * Same once-only rule as isColideTarget1, applied to the bird.
	 */
	private boolean isColideBird = true;
	/**
	 * While true, the next update starts a new bird flight cycle and clears it; starting true
	 * launches the first cycle on the first frame, and the end of each return leg sets it again.
	 */
	private boolean setModifier = true;
	/**
	 * True during the forward leg (mod1) and false after it ends; killBird reads it to pick which
	 * modifier to stop and which frame range to play.
	 */
	private boolean checkModifier;

	/**
	 * Shots left, shown by fireCount. It is decremented only when a shot is removed at an edge or
	 * a stand, so a shot still in flight has not yet been counted; the level-cleared bonus also
	 * sets it to zero.
	 */
	private int totalFires = 5; // MAX_FIRE
	/**
	 * Raised 10 per frame by the update handler's count-up runs, never in one step.
	 */
	private int scores = 0, maxScore = 0;

	/**
	 * Variables of Class
	 */
	private boolean fireSet = true;

	boolean hit = false; // Whole hit
	boolean hit_once = true;// single hit
	private int hitCount = 0;
	private int tempScore = 0;
	private boolean hitScore = false;
	/**
	 * Shared step counter for every count-up run: each active run adds 10 to inc and 10 to scores
	 * per frame, and the run that finds inc at its limit resets it and clears its own flag.
	 */
	private int inc = 0; // For score count back functionality
	/**
	 * Pending count-up for a bird kill; target1Score through target5Score below do the same for
	 * each target.
	 */
	private boolean birdScore = false;
	private boolean target1Score = false;
	private boolean target2Score = false;
	private boolean target3Score = false;
	private boolean target4Score = false;
	private boolean target5Score = false;
	/**
	 * Kills so far, out of six possible: the bird and five targets. Reaching 6 clears the level.
	 */
	private int deadTargets = 0;
	private boolean callbadLuck = true;
	private boolean shooting = false;
	/**
	 * Guard so congrats() starts only once even though the win test runs every frame.
	 */
	private boolean isAllDie = true;
	/**
	 * Same once-only guard for badLuck().
	 */
	private boolean isFireEnd = true;
	/**
	 * The bird's current forward and return modifiers, kept so killBird can unregister whichever
	 * one is running.
	 */
	private MoveXModifier mod1, mod2;

	// Camera
	private Camera camera;

	// Ads
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private InterstitialAd interstitial;
	/**
	 * Banner created in onSetContentView and destroyed in onDestroy.
	 */
	private AdView adView;

	// Scenes
	private Scene scene;
	/**
	 * Each overlay is rebuilt, with new sprites, every time its method runs; these fields hold the
	 * latest one.
	 */
	private CameraScene pauseScene;
	private CameraScene levelClearedScene;
	private CameraScene levelFailedScene;

	// Texture Atlas Source
	private BitmapTextureAtlas bgTextureAtlas;
	/**
	 * Each image sits at (0, 0) in its own atlas, so an atlas must be at least as large as its
	 * image; all sizes here are powers of two, as AndEngine's bitmap atlases need.
	 */
	private BitmapTextureAtlas playerTextureAtlas;
	private BitmapTextureAtlas targetStandTextureAtlas1;
	private BitmapTextureAtlas targetStandTextureAtlas2;
	private BitmapTextureAtlas targetTextureAtlas;
	private BitmapTextureAtlas birdTextureAtlas;
	private BitmapTextureAtlas fireTextureAtlas;
	private BitmapTextureAtlas bulletTextureAtlas;
	private BitmapTextureAtlas pauseTextureAtlas;

	private BitmapTextureAtlas pbgTextureAtlas;
	private BitmapTextureAtlas lfbgTextureAtlas;
	private BitmapTextureAtlas lcbgTextureAtlas;
	private BitmapTextureAtlas resumeTextureAtlas;
	private BitmapTextureAtlas exitTextureAtlas;
	private BitmapTextureAtlas retryTextureAtlas;
	private BitmapTextureAtlas nextTextureAtlas;

	private BitmapTextureAtlas fireFontTextureAtlas;
	private BitmapTextureAtlas scoreFontTextureAtlas;
	private BitmapTextureAtlas scoreTextureAtlas;
	private BitmapTextureAtlas congratsTextureAtlas;
	private BitmapTextureAtlas badLuckTextureAtlas;

	// Texture Region
	private TextureRegion bgTextureRegion;
	/**
	 * A tiled region of a single tile, which an AnimatedSprite needs.
	 */
	private TiledTextureRegion playerTextureRegion;
	private TextureRegion targetStandTextureRegion1;
	private TextureRegion targetStandTextureRegion2;
	/**
	 * Eight frames in one row: 0 and 1 form the idle loop started in addTargets, 2 to 7 the death
	 * sequence in killTargets.
	 */
	private TiledTextureRegion targetTextureRegion;
	/**
	 * Sixteen frames in two rows of eight: 0-3 fly the forward leg, 4-7 are the kill on that leg,
	 * 8-11 fly the return leg and 12-15 are the kill on it.
	 */
	private TiledTextureRegion birdTextureRegion;
	private TextureRegion fireTextureRegion;
	private TextureRegion bulletTextureRegion;
	private TextureRegion pauseTextureRegion;

	private TextureRegion pbgTextureRegion;
	private TextureRegion lfbgTextureRegion;
	private TextureRegion lcbgTextureRegion;
	/**
	 * Two tiles per button: tile 0 at rest, tile 1 while pressed, swapped in each button's
	 * onAreaTouched.
	 */
	private TiledTextureRegion resumeTextureRegion;
	private TiledTextureRegion exitTextureRegion;
	private TiledTextureRegion retryTextureRegion;
	private TiledTextureRegion nextTextureRegion;

	private TextureRegion scoreTextureRegion;
	private TextureRegion congratsTextureRegion;
	private TextureRegion badLuckTextureRegion;

	// Sprites
	private Sprite bgSprite;
	private Sprite pauseSprite;
	private Sprite bulletSprite;
	private Sprite fireSprite;
	private Sprite targetStandSprite1;
	private Sprite targetStandSprite2;
	private Sprite scoreSprite;
	private Sprite pbgSprite;
	private Sprite lfbgSprite;
	private Sprite lcbgSprite;
	private Sprite congratsSprite;
	private Sprite badLuckSprite;

	private AnimatedSprite playerSprite;
	/**
	 * Each target gets its own clone of targetTextureRegion so their tile indexes change
	 * independently.
	 */
	private AnimatedSprite target1Sprite;
	private AnimatedSprite target2Sprite;
	private AnimatedSprite target3Sprite;
	private AnimatedSprite target4Sprite;
	private AnimatedSprite target5Sprite;
	private AnimatedSprite birdSprite;
	private AnimatedSprite resumeSprite;
	private AnimatedSprite exitSprite;
	private AnimatedSprite retrySprite;
	private AnimatedSprite nextSprite;

	// Fonts
	private Font fireFont;
	private Font scoreFont;

	// Changeable text
	private ChangeableText fireCount;
	/**
	 * Both counters sit at the bottom edge and are updated with setText from the update handler.
	 */
	private ChangeableText scoreCount;

	// Touch Location (Fire direction)
	float touchX;
	/**
	 * Last touch-down point; touch-up fires toward it, so the aim is fixed at the moment of the
	 * press, not the release.
	 */
	float touchY;

	// Audio
	private Sound fSound;
	private Sound zombie;
	private Sound bird;
	private Sound levelComplete;
	private Sound levelFailed;
	private Sound buttonSound;
	private Music bgMusic;
	private Music startMusic;

	// Fires LinkedList
	private LinkedList firesLL;
	/**
	 * Shots made by shootFire wait here and join firesLL after the update handler's loop, so the
	 * iterator over firesLL never sees an add mid-walk.
	 */
	private LinkedList firesToBeAdded;
	MoveXModifier modifier;

	/**
	 * Replaces the base activity's layout with a FrameLayout holding the render surface, then a
	 * banner ad centred at the top; the surface is added first so the banner draws above it.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		FrameLayout frameLayout = new FrameLayout(this);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		AdRequest adRequest;
		this.adView = new AdView(this);
		this.adView.setAdSize(AdSize.BANNER);
		this.adView.setAdUnitId(AD_UNIT_ID);
		this.adView.refreshDrawableState();
		this.adView.setVisibility(View.VISIBLE);

		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
						| Gravity.TOP);
		// One request, built with a test device registered, is passed to the banner.
		adRequest = new AdRequest.Builder().addTestDevice(
				"HASH_DEVICE_ID").build();
		this.adView.loadAd(adRequest);
		this.adView.loadAd(adRequest);

		// Assigns the base class's surface field and binds the engine as its renderer, since this
		// override does not call the base class's own view setup.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(mEngine);

		// The base class supplies the surface sizing; the cast to MarginLayoutParams lets the
		// FrameLayout params copy it.
		FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());

		frameLayout.addView(this.mRenderSurfaceView,
				surfaceViewLayoutParams);
		frameLayout.addView(this.adView, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutParams);
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
	}

	/**
	 * Fixed 800x480 camera; FillResolutionPolicy stretches it over the whole screen whatever the
	 * aspect ratio, and every coordinate in this class is in these camera units.
	 */
	@Override
	public Engine onLoadEngine() {
		// Resolution
		cameraWidth = 800;
		cameraHeight = 480;
		camera = new Camera(0, 0, cameraWidth, cameraHeight);

		// The first flag requests full screen; music and sound must be enabled here, or
		// getMusicManager and getSoundManager throw IllegalStateException in onLoadResources.
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(),
				this.camera).setNeedsMusic(true).setNeedsSound(true));

	}

	/**
	 * Creates every atlas, places one asset image in each, builds the two fonts and loads all
	 * audio, then hands every atlas and font to the engine's managers; an atlas left out of that
	 * final list is not uploaded.
	 */
	@Override
	public void onLoadResources() {

		/**
		 * Texture Atlas Source
		 */
		this.bgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.playerTextureAtlas = new BitmapTextureAtlas(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.targetStandTextureAtlas1 = new BitmapTextureAtlas(256, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.targetStandTextureAtlas2 = new BitmapTextureAtlas(128, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.targetTextureAtlas = new BitmapTextureAtlas(1024, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.birdTextureAtlas = new BitmapTextureAtlas(1024, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.fireTextureAtlas = new BitmapTextureAtlas(64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.bulletTextureAtlas = new BitmapTextureAtlas(16, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.pauseTextureAtlas = new BitmapTextureAtlas(64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		this.pbgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.lfbgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.lcbgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.resumeTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.exitTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.retryTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.nextTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		this.scoreTextureAtlas = new BitmapTextureAtlas(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.fireFontTextureAtlas = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.scoreFontTextureAtlas = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.congratsTextureAtlas = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.badLuckTextureAtlas = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		/**
		 * Texture Region
		 */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Asset names below resolve under assets/gfx/.
		this.bgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.bgTextureAtlas, this, "bg1.png", 0, 0);
		this.playerTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.playerTextureAtlas, this,
						"player.png", 0, 0, 1, 1);
		this.targetStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.targetStandTextureAtlas1, this,
						"stand1.png", 0, 0);
		this.targetStandTextureRegion2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.targetStandTextureAtlas2, this,
						"stand2.png", 0, 0);
		// Tiled regions split the image evenly, so each target frame is one eighth of target.png's
		// width.
		this.targetTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.targetTextureAtlas, this,
						"target.png", 0, 0, 8, 1);
		this.birdTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.birdTextureAtlas, this, "bird.png",
						0, 0, 8, 2);
		this.fireTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.fireTextureAtlas, this, "fire.png", 0, 0);
		this.bulletTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.bulletTextureAtlas, this, "bullet.png", 0,
						0);
		this.pauseTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pauseTextureAtlas, this, "pause.png", 0,
						0);
		this.pbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pbgTextureAtlas, this, "pbg.png", 0, 0);
		this.lfbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.lfbgTextureAtlas, this, "lfbg.png", 0, 0);
		this.lcbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.lcbgTextureAtlas, this, "lcbg.png", 0, 0);
		this.resumeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.resumeTextureAtlas, this,
						"resume.png", 0, 0, 2, 1);
		this.exitTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.exitTextureAtlas, this, "exit.png",
						0, 0, 2, 1);
		this.retryTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.retryTextureAtlas, this, "retry.png",
						0, 0, 2, 1);
		this.nextTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.nextTextureAtlas, this, "next.png",
						0, 0, 2, 1);

		this.scoreTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.scoreTextureAtlas, this, "scoring.png",
						0, 0);
		this.congratsTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.congratsTextureAtlas, this,
						"congrats.png", 0, 0);
		this.badLuckTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.badLuckTextureAtlas, this,
						"bad_luck.png", 0, 0);

		/**
		 * Fonts
		 */
		FontFactory.setAssetBasePath("font/");
		this.fireFont = new Font(this.fireFontTextureAtlas, Typeface.create(
				Typeface.MONOSPACE, Typeface.BOLD), 20, true, Color.RED);
		// Both counters use the asset font at size 40, antialiased and white, each on its own
		// 256x256 atlas.
		this.fireFont = FontFactory.createFromAsset(this.fireFontTextureAtlas,
				this, "ChopinScript.otf", 40, true, Color.WHITE);
		this.scoreFont = FontFactory.createFromAsset(
				this.scoreFontTextureAtlas, this, "ChopinScript.otf", 40, true,
				Color.WHITE);

		/**
		 * Music
		 */
		MusicFactory.setAssetBasePath("mfx/");
		// A failed load prints the trace and leaves the field null, and loading carries on with
		// the next asset.
		try {
			this.bgMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "bgMusic.wav");
			this.bgMusic.setLooping(true);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			// Played once on each resume by onResumeGame, so it does not loop.
			this.startMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "start_sound.wav");
			this.startMusic.setLooping(false);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		/**
		 * Sound
		 */
		SoundFactory.setAssetBasePath("mfx/");
		// Sounds also resolve under assets/mfx/, each with the same catch pattern as the music.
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
		try {
			this.levelComplete = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this,
					"level_complete.wav");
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

		/**
		 * Load Textures to Texture Manager
		 */
		this.mEngine.getTextureManager().loadTextures(this.bgTextureAtlas,
				this.playerTextureAtlas, this.fireTextureAtlas,
				this.pauseTextureAtlas, this.pbgTextureAtlas,
				this.fireFontTextureAtlas, this.scoreFontTextureAtlas,
				this.scoreTextureAtlas, this.targetTextureAtlas,
				this.birdTextureAtlas, this.bulletTextureAtlas,
				this.targetStandTextureAtlas1, this.targetStandTextureAtlas2,
				this.resumeTextureAtlas, this.exitTextureAtlas,
				this.retryTextureAtlas, this.lcbgTextureAtlas,
				this.lfbgTextureAtlas, this.nextTextureAtlas,
				this.congratsTextureAtlas, this.badLuckTextureAtlas);

		/**
		 * Load Font to Font Manager
		 */
		this.mEngine.getFontManager().loadFonts(this.fireFont, this.scoreFont);

	}

	/**
	 * Builds the game scene. The order of attachChild calls sets draw order: stands, bird, player,
	 * pause button, counters and targets draw in that order, and the congrats and bad luck
	 * sprites, attached last, draw over everything.
	 */
	@Override
	public Scene onLoadScene() {
		// Created before the handler is registered, since every update reads both lists.
		this.firesToBeAdded = new LinkedList();
		this.firesLL = new LinkedList();

		/**
		 * Scene variable
		 */
		this.scene = new Scene();
		// Full camera size and set as the background rather than a child, so it is always drawn
		// behind.
		this.bgSprite = new Sprite(0, 0, cameraWidth, cameraHeight,
				this.bgTextureRegion);

		this.scene.setBackground(new SpriteBackground(this.bgSprite));
		this.scene.setBackgroundEnabled(true);

		this.getEngine().setScene(this.scene);

		/**
		 * Other Sprites
		 */
		this.playerSprite = new AnimatedSprite(50, 425
				- this.playerTextureRegion.getHeight(), this.playerTextureRegion);
		// The two stands block shots: a shot touching either one is removed and counted.
		this.targetStandSprite1 = new Sprite(588, 350,
				this.targetStandTextureRegion1);
		this.targetStandSprite2 = new Sprite(400, 250,
				this.targetStandTextureRegion2);
		this.scene.attachChild(this.targetStandSprite1);
		this.scene.attachChild(this.targetStandSprite2);
		this.scoreSprite = new Sprite(cameraWidth
				- this.scoreTextureAtlas.getWidth() + 61, 0,
				this.scoreTextureRegion);
		// Starts at x 680, the same x the forward flight leg starts from.
		this.birdSprite = new AnimatedSprite(680, 50,
				this.birdTextureRegion.clone());
		this.scene.attachChild(this.birdSprite);

		this.bulletSprite = new Sprite(50, 25, this.bulletTextureRegion);

		// Centred: x is 400 minus half the image width, y is 240 minus half its height.
		this.congratsSprite = new Sprite(cameraWidth / 2
				- this.congratsTextureRegion.getWidth() / 2, cameraHeight / 2
				- this.congratsTextureRegion.getHeight() / 2,
				this.congratsTextureRegion);
		this.badLuckSprite = new Sprite(cameraWidth / 2
				- this.badLuckTextureRegion.getWidth() / 2, cameraHeight / 2
				- this.badLuckTextureRegion.getHeight() / 2,
				this.badLuckTextureRegion);

		// Centred on x 750 with its bottom on the bottom edge. Returning true marks the touch
		// handled, so the scene listener does not also fire a shot for it.
		this.pauseSprite = new Sprite(750 - this.pauseTextureRegion.getWidth() / 2,
				cameraHeight - this.pauseTextureRegion.getHeight(), this.pauseTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Press plays the click when sound is on; release opens the pause overlay.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					if (MainActivity.isSetVolume) {
						Level1.this.buttonSound.play();
					}
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					pauseScene();
				}
				return true;
			}
		};

		/**
		 * Sprite Attachment
		 */

		this.scene.attachChild(this.playerSprite);
		// Capacity is the template's length, 22 characters; the text is a single space until
		// setText runs.
		this.fireCount = new ChangeableText(0, 0, this.fireFont, " ",
				"Seconds elapsed: XXXXX".length());
		this.scoreCount = new ChangeableText(0, 0, this.scoreFont, " ",
				"Seconds elapsed: XXXXX".length());

		this.scene.attachChild(this.pauseSprite);
		this.scene.registerTouchArea(this.pauseSprite);
		this.scene.setOnSceneTouchListener(this);

		// Both sit at y 435, the fire count at x 200 and the score at x 470.
		this.fireCount.setPosition(140 + 60, 0 + 10 + 425);
		this.scoreCount.setPosition(330 + 140, 0 + 10 + 425);
		this.scene.attachChild(this.fireCount);
		this.fireCount.setText(String.valueOf(this.totalFires));

		this.scene.attachChild(this.scoreCount);
		this.scoreCount.setText(String.valueOf(this.scores));

		// Added after the counters, so the targets draw above them.
		addTargets();

		// Scene update handler
		final IUpdateHandler detect = new IUpdateHandler() {
			@Override
			public void reset() {
			}

			// Runs once per engine update on the update thread, in a fixed order: score count-up
			// runs, the win and lose tests, the leftover-shot bonus, the shot loop, merging queued
			// shots into firesLL, and restarting the bird's flight. The iterator is taken before
			// the merge, so shots queued for this update are first tested on the next one.
			@Override
			public void onUpdate(float pSecondsElapsed) {

				Sprite _fire;

				// ===========Iterator over Fires =============//
				final Iterator<Sprite> fires = firesLL.iterator();
				// From inc 0 the run is active for inc 0, 10, ... 1000, which is 101 frames adding
				// 1010 points; at 1000 inc resets to 0 and the add that follows leaves it at 10.
				// setText runs before the add, so the label shows the total from before this
				// frame.
				if (birdScore && inc <= 1000) {

					if (inc == 1000) {
						inc = 0;
						birdScore = false;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;

				}

				// Win and loss are tested every frame and each fires once through its guard. A
				// sixth kill made with the last shot still counts as a win: that shot is only
				// deducted when it leaves the screen, so deadTargets reaches 6 while totalFires is
				// still 1.
				if (deadTargets == 6 && isAllDie == true) {
					isAllDie = false;
					congrats();
				} else if (deadTargets <= 5 && totalFires == 0 && isFireEnd) {
					// Reached only with five or fewer kills, so the bonus setting totalFires to
					// zero after a win never leads here.
					isFireEnd = false;
					badLuck();

				}
				// =====================target 1 score got =============//
				if (target1Score && inc <= 1000) {

					// Same count-up as the bird's; the five target blocks differ only in their
					// flag, and all step the same inc.
					if (inc == 1000) {
						inc = 0;
						target1Score = false;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;

				}

				// =====================target 2 score got =============//
				if (target2Score && inc <= 1000) {

					if (inc == 1000) {
						inc = 0;
						target2Score = false;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;

				}

				// =====================target 3 score got =============//
				if (target3Score && inc <= 1000) {

					if (inc == 1000) {
						inc = 0;
						target3Score = false;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;

				}

				// =====================target 4 score got =============//
				if (target4Score && inc <= 1000) {

					if (inc == 1000) {
						inc = 0;
						target4Score = false;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;

				}

				// =====================target 5 score got =============//
				if (target5Score && inc <= 1000) {

					if (inc == 1000) {
						inc = 0;
						target5Score = false;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;

				}
				/**
				 * LEVEL CLEARED: bonus score for the fires left
				 */
				if (totalFires > 0 && deadTargets == 6
						&& inc <= totalFires * 1000) {

					// Bonus for shots left after all six kills: the run lasts until inc reaches
					// totalFires * 1000, then sets totalFires to 0, which ends it. Example with no
					// other run active and inc at 0: 2 shots left give steps at inc 0 to 2000, 201
					// frames and 2010 points.
					if (inc == totalFires * 1000) {
						inc = 0;
						totalFires = 0;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;

				}

				// Each shot is tested against edges, stands, bird and targets in that order, and
				// only the first match acts. A stand hit or a kill ends the loop for this frame
				// with break; an edge exit moves on to the next shot with continue.
				while (fires.hasNext()) { // checking with every fire

					_fire = fires.next(); // next fire

					// ========checking whether fire hits any target /edge stand
					if (_fire.getX() >= cameraWidth || _fire.getX() <= -_fire.getWidth()
							|| (_fire.getY() >= (cameraHeight + _fire
									.getHeight()))
							|| (_fire.getY() <= (0 - _fire.getHeight()))) {
						// The shot is removed once it passes the right or left edge or goes beyond
						// the top or bottom by more than its own height. It is counted against
						// totalFires only here or on a stand hit, and only then is touchfire set
						// again.
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}

						removeSprite(_fire, fires);
						continue;

					} else if (_fire.collidesWith(targetStandSprite1)) {
						// Stand hits are counted like an edge exit: shot deducted, touchfire set,
						// counter redrawn, then removed through the iterator.
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					} else if (_fire.collidesWith(targetStandSprite2)) {

						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}

						removeSprite(_fire, fires);
						break;
					} else if (_fire.collidesWith(birdSprite) && isColideBird) {
						// The kill sound plays when sound is on; the shot is not removed and flies
						// on until it leaves the screen, where it is deducted.
						if (MainActivity.isSetVolume) {
							bird.play();
						}
						deadTargets++;
						target11 = true;
						birdScore = true;
						isColideBird = false;
						killBird();
						break;
					} else if (_fire.collidesWith(target1Sprite)
							&& isColideTarget1) {
						// Setting target1 before killTargets tells it which sprite to animate; the
						// other four branches follow the same pattern.
						deadTargets++;
						target22 = true;
						target1Score = true;
						isColideTarget1 = false;
						target1 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target2Sprite)
							&& isColideTarget2) {
						deadTargets++;
						target33 = true;
						target2Score = true;
						isColideTarget2 = false;
						target2 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target3Sprite)
							&& isColideTarget3) {
						deadTargets++;
						target44 = true;
						target3Score = true;
						isColideTarget3 = false;
						target3 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target4Sprite)
							&& isColideTarget4) {
						deadTargets++;
						target55 = true;
						target4Score = true;
						isColideTarget4 = false;
						target4 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target5Sprite)
							&& isColideTarget5) {
						deadTargets++;
						target66 = true;
						target5Score = true;
						isColideTarget5 = false;
						target5 = true;
						killTargets();
						break;
					}
				}
				firesLL.addAll(firesToBeAdded);
				// Cleared right after addAll so a queued shot is never merged twice.
				firesToBeAdded.clear();
				// Starts a new forward-and-back flight whenever the last return leg has finished;
				// birdModifier chains both legs.
				if (setModifier) {
					birdModifier();
					setModifier = false;
				}

			}
		};

		// Attached hidden and last; congrats and badLuck show them while their scale runs.
		this.scene.attachChild(this.congratsSprite);
		this.congratsSprite.setVisible(false);
		this.scene.attachChild(this.badLuckSprite);
		this.badLuckSprite.setVisible(false);
		// Registered after every child exists, since the first update reads the stands, bird and
		// targets.
		this.scene.registerUpdateHandler(detect);

		return this.scene;
	}

	@Override
	public void onLoadComplete() {

	}

	/**
	 * Press records the aim point and rotates the player by -45 degrees when it lies in the upper
	 * half; release straightens him and fires one shot if none is in flight and shots remain.
	 * Every event returns true, so the touch is always consumed.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent pSceneTouchEvent) {

		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN: {

			touchX = pSceneTouchEvent.getX();
			touchY = pSceneTouchEvent.getY();
			// 240 is half the 480 camera height.
			if (touchY < 240) {
				playerSprite.setRotation(-45);
			}

			break;
		}
		case TouchEvent.ACTION_UP: {

			playerSprite.setRotation(0);

			// touchfire is cleared even when no shots remain, so once they run out no further
			// release can fire.
			if (touchfire) {
				touchfire = false;
				if (totalFires > 0) {
					// The aim is copied into finals for the Runnable, so a later touch-down
					// changing touchX and touchY does not move this shot.
					final float x = touchX, y = touchY;
					// Shot on the update thread, so the fire lists and the scene's
					// children do not change while the engine walks them.
					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							shootFire(x, y);
						}
					});
					// The sound plays at once; the sprite appears when the update thread runs
					// shootFire.
					if (MainActivity.isSetVolume) {
						fSound.play();
					}
				}

			}
			break;
		}

		}
		return true;
	}

	/**
	 * For adding the Targets
	 */

	private void addTargets() {
		// Five targets at fixed spots; targets 3 and 5 have their bottoms on y 425, the same
		// ground line as the player.
		target1Sprite = new AnimatedSprite(575, 275,
				this.targetTextureRegion.clone());
		target2Sprite = new AnimatedSprite(675, 275,
				this.targetTextureRegion.clone());
		target3Sprite = new AnimatedSprite(500, 425
				- this.targetTextureRegion.getHeight(),
				this.targetTextureRegion.clone());
		target4Sprite = new AnimatedSprite(390, 175,
				this.targetTextureRegion.clone());
		target5Sprite = new AnimatedSprite(300, 425
				- this.targetTextureRegion.getHeight(),
				this.targetTextureRegion.clone());

		// Idle loop of frames 0 and 1, 700 ms each, repeating until killTargets replaces it.
		target1Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target2Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target3Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target4Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target5Sprite.animate(new long[] { 700, 700 }, 0, 1, true);

		this.scene.attachChild(this.target1Sprite);
		this.scene.attachChild(this.target2Sprite);
		this.scene.attachChild(this.target3Sprite);
		this.scene.attachChild(this.target4Sprite);
		this.scene.attachChild(this.target5Sprite);
	}

	/**
	 * Animates every target whose flag is set and clears that flag, so each call handles the hit
	 * just recorded. A loop count of 0 plays frames 2 to 7 once at 200 ms each; the sprite stays
	 * in the scene and only its collision flag keeps it from counting again.
	 */
	private void killTargets() {
		if (target1) {
			target1 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target1Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new AnimatedSprite.IAnimationListener() {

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
			target2Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new AnimatedSprite.IAnimationListener() {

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
			target3Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new AnimatedSprite.IAnimationListener() {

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
			target4Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new AnimatedSprite.IAnimationListener() {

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
			target5Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new AnimatedSprite.IAnimationListener() {

						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}

	}

	/**
	 * Chains the bird's two 5-second legs: forward from x 680 to 50 with frames 0 to 3, then, from
	 * the forward leg's finish callback, back from 50 to 680 with frames 8 to 11. Each leg covers
	 * 630 px, about 126 px per second. The return leg's finish sets setModifier so the update
	 * handler starts the next cycle.
	 */
	private void birdModifier() {

		// Forward Moving Bird
		mod1 = new MoveXModifier(5, 680, 50,
				new IEntityModifier.IEntityModifierListener() {

					// checkModifier is set here and cleared on finish, marking the forward leg for
					// killBird.
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						checkModifier = true;
						birdSprite.animate(new long[] { 100, 100, 100, 100 },
								0, 3, true);
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						checkModifier = false;

						// Backward Moving bird
						mod2 = new MoveXModifier(5, 50, 680,
								new IEntityModifier.IEntityModifierListener() {

									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										birdSprite.animate(new long[] { 100,
												100, 100, 100 }, 8, 11, true);
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										setModifier = true;
									}
								});
						birdSprite.registerEntityModifier(mod2);
					}
				});
		birdSprite.registerEntityModifier(mod1);
	}

	/**
	 * 
	 * Handling Birds
	 */
	private void killBird() {

		// The kill depends on the leg: on the forward leg it stops mod1 and plays frames 4 to 7,
		// on the return leg it stops mod2 and plays 12 to 15. Either way the kill frames play
		// once, then a 2-second MoveYModifier drops the bird to y 370 while those frames loop, and
		// the animation stops when it lands.
		if (checkModifier) {
			birdSprite.unregisterEntityModifier(mod1);
			birdSprite.animate(new long[] { 100, 100, 100, 100 }, 4, 7, 0,
					new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
							// The fall starts from wherever the bird is, so the drop is 370 minus
							// its y; from its flight height of 50 that is 320 px over 2 s.
							MoveYModifier mod3 = new MoveYModifier(
									2,
									birdSprite.getY(),
									370,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											birdSprite
													.animate(new long[] { 100,
															100, 100, 100 }, 4,
															7, true);
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											birdSprite.stopAnimation();
										}
									});
							birdSprite.registerEntityModifier(mod3);
						}
					});

		} else if (!checkModifier) {
			birdSprite.unregisterEntityModifier(mod2);
			birdSprite.animate(new long[] { 100, 100, 100, 100 }, 12, 15, 0,
					new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
							MoveYModifier mod4 = new MoveYModifier(
									2,
									birdSprite.getY(),
									370,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											birdSprite.animate(new long[] {
													100, 100, 100, 100 }, 12,
													15, true);
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											birdSprite.stopAnimation();
										}
									});
							birdSprite.registerEntityModifier(mod4);
						}
					});
		}

	}

	private void removeSprite(final AnimatedSprite sprite) {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				scene.detachChild(sprite);
			}
		});
	}

	/**
	 * Detaching is deferred to the update thread, but the list removal goes through the iterator
	 * at once; removing from firesLL directly mid-loop would make the following next() throw
	 * ConcurrentModificationException.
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
	 * Attached Fire
	 */

	private void shootFire(float pX, float pY) {

		fireSet = false;
		// X and Y are the touch offset from the launch point (150, 355), where every shot starts;
		// the sign of X picks left or right and Y / X gives the slope.
		int X = (int) (pX - 150);
		int Y = (int) (pY - (355));

		fireSprite = new Sprite(150, 355, this.fireTextureRegion.clone());

		// Index 1 puts the shot just after the first child, the first stand, so it draws beneath
		// the player, targets and everything attached later.
		this.scene.attachChild(fireSprite, 1);

		// Fire Motion Changings

		int finalX = (int) (X < 0 ? -1.5f * fireSprite.getWidth()
				: camera.getWidth() + fireSprite.getWidth() / 2f);
		// The shot travels to the right edge plus half its own width, or for a touch left of x 150
		// as far past the left edge, so it leaves the screen and the update handler removes it.
		// finalY follows the slope Y / X from the start point, so the path passes through the
		// touch. A touch at exactly x 150 makes X zero, the ratio
		// infinite, and the shot flies straight up or down until it leaves the screen.
		float ratio = (float) (Y) / X;

		// the distance it has to go until it collides with the right hand edge
		// of the screen based on the ratio of X and Y
		int finalY = (int) ((finalX - fireSprite.getX()) * ratio + fireSprite.getY());

		// Offsets from the launch point to the end point; their length sets the flight time below.
		int distanceX = (int) (finalX - fireSprite.getX());
		int distanceY = (int) (finalY - fireSprite.getY());

		// using Pythagoras to work out the distance it has to go

		float length = (float) Math.hypot(distanceX, distanceY);
		// Math.hypot does not overflow for steep shots, whose finalY lies far off the screen.
		// Speed is fixed at 800 px/s, and duration is path length over speed. Example: a 32 px
		// wide shot and a touch at (550, 255) give X 400, Y -100 and ratio -0.25. That makes
		// finalX 816 and finalY 188, distances 666 and -167, a length of about 687 and a duration
		// of about 0.86 s.
		float velocity = 800.0f;
		float duration = length / velocity;

		// Straight-line move from the launch point to (finalX, finalY) over duration seconds.
		MoveModifier modifier = new MoveModifier(duration, fireSprite.getX(),
				finalX, fireSprite.getY(), finalY);
		fireSprite.registerEntityModifier(modifier.clone());
		// Queued rather than added to firesLL, so that list only changes in the handler's merge
		// step and its iterator removals.
		firesToBeAdded.add(fireSprite);

	}

	/**
	 * Pause Start
	 */
	private Scene pauseScene() {
		// Builds a new pause overlay on every call. The shown score is the stored best, or the
		// current score when nothing is stored, less 10 and never below 0: a stored 1010 shows
		// 1000, and an empty store with score 0 shows 0.
		ChangeableText sceneScore = new ChangeableText(0, 0, this.scoreFont,
				" ", "Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level1score", scores);

		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		this.pauseScene = new CameraScene(this.camera);
		this.pbgSprite = new Sprite(0, 0, this.pbgTextureRegion.clone());
		this.resumeSprite = new AnimatedSprite(280, 200,
				this.resumeTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					resumeSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					resumeSprite.setCurrentTileIndex(0);
					// Resume removes the overlay, so updates and touches go back to the game
					// scene.
					scene.clearChildScene();
				}
				return true;
			}
		};
		this.exitSprite = new AnimatedSprite(330, 270,
				this.exitTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					exitSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					exitSprite.setCurrentTileIndex(0);
					// Exit finishes the activity, which also runs onDestroy and releases the
					// banner.
					finish();
				}
				return true;
			}
		};
		this.retrySprite = new AnimatedSprite(305, 340,
				this.retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					// Retry finishes this activity and starts a new Level1, so every field starts
					// fresh.
					Intent i = new Intent(getApplicationContext(), Level1.class);
					finish();
					startActivity(i);

				}
				return true;
			}
		};
		this.pauseScene.attachChild(this.pbgSprite);
		this.pauseScene.attachChild(this.resumeSprite);
		this.pauseScene.attachChild(this.exitSprite);
		this.pauseScene.attachChild(this.retrySprite);
		this.pauseScene.attachChild(sceneScore);
		this.pauseScene.registerTouchArea(this.resumeSprite);
		this.pauseScene.registerTouchArea(this.exitSprite);
		this.pauseScene.registerTouchArea(this.retrySprite);
		// The game keeps drawing behind (modal draw off) but stops updating and receiving touches
		// (modal update and touch on), which is what pauses play.
		this.scene.setChildScene(this.pauseScene, false, true, true);
		// With its background off, the paused game shows through around the overlay image.
		this.pauseScene.setBackgroundEnabled(false);
		return this.pauseScene;
	}

	/**
	 * Level Cleared Start
	 */
	private Scene levelClearedScene() {
		// Write Score
		if (this.scores > PreferenceConnector.readInteger(getApplicationContext(), "level1score", 0)) {
			// The score is written only when it beats the stored one, with 0 used when nothing is
			// stored.
			PreferenceConnector.writeInteger(getApplicationContext(),
					"level1score", this.scores);
		}

		ChangeableText sceneScore = new ChangeableText(0, 0, this.scoreFont,
				" ", "Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level1score", this.scores);

		sceneScore.setPosition(485, 140);
		// The read above returns the larger of this run and the old best; a score of 3030 over a
		// stored 2000 is written and shown as 3020.
		sceneScore.setText(String.valueOf(highScore - 10));

		this.levelClearedScene = new CameraScene(this.camera);
		this.lcbgSprite = new Sprite(0, 0, this.lcbgTextureRegion.clone());
		this.retrySprite = new AnimatedSprite(305, 200,
				this.retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(), Level1.class);
					finish();
					startActivity(i);

				}
				return true;
			}
		};
		this.exitSprite = new AnimatedSprite(330, 270,
				this.exitTextureRegion.clone()) {
			@Override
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
		this.nextSprite = new AnimatedSprite(305, 340,
				this.nextTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					nextSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					nextSprite.setCurrentTileIndex(0);
					// Next finishes this level and starts Level2.
					Intent i = new Intent(getApplicationContext(), Level2.class);
					finish();
					startActivity(i);

				}
				return true;
			}
		};
		this.levelClearedScene.attachChild(this.lcbgSprite);
		this.levelClearedScene.attachChild(this.retrySprite);
		this.levelClearedScene.attachChild(this.exitSprite);
		this.levelClearedScene.attachChild(this.nextSprite);
		this.levelClearedScene.attachChild(sceneScore);
		this.levelClearedScene.registerTouchArea(this.retrySprite);
		this.levelClearedScene.registerTouchArea(this.exitSprite);
		this.levelClearedScene.registerTouchArea(this.nextSprite);
		// Same modal flags as the pause overlay, so the finished game stays visible but frozen.
		this.scene.setChildScene(this.levelClearedScene, false, true, true);
		this.levelClearedScene.setBackgroundEnabled(false);
		return this.levelClearedScene;
	}

	/**
	 * Level Failed Start
	 */
	private Scene levelFailedScene() {
		// Nothing is written on failure; the shown value is the stored best, or this run's score
		// if none is stored, less 10 and clamped at 0.
		ChangeableText sceneScore = new ChangeableText(0, 0, this.scoreFont,
				" ", "Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level1score", this.scores);

		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		this.levelFailedScene = new CameraScene(this.camera);
		this.lfbgSprite = new Sprite(0, 0, this.lfbgTextureRegion.clone());
		this.retrySprite = new AnimatedSprite(305, 200,
				this.retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(), Level1.class);
					finish();
					startActivity(i);

				}
				return true;
			}
		};
		this.exitSprite = new AnimatedSprite(330, 270,
				this.exitTextureRegion.clone()) {
			@Override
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
		this.levelFailedScene.attachChild(this.lfbgSprite);
		this.levelFailedScene.attachChild(this.retrySprite);
		this.levelFailedScene.attachChild(this.exitSprite);
		this.levelFailedScene.attachChild(sceneScore);
		this.levelFailedScene.registerTouchArea(this.retrySprite);
		this.levelFailedScene.registerTouchArea(this.exitSprite);
		this.scene.setChildScene(this.levelFailedScene, false, true, true);
		this.levelFailedScene.setBackgroundEnabled(false);
		return this.levelFailedScene;
	}

	/**
	 * Scales the centred image from 0 to full size over 5 s, then hides it, plays the
	 * level-complete sound when sound is on and opens the cleared overlay from the finish
	 * callback.
	 */
	private void congrats() {
		ScaleModifier scaleModifier = new ScaleModifier(5, 0, 1,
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
	 * Same 5-second scale for the bad luck image, ending in the failed sound and overlay.
	 */
	private void badLuck() {
		ScaleModifier scaleModifier = new ScaleModifier(5, 0, 1,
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

	@Override
	public void onBackPressed() {
		// Back opens the pause menu instead of leaving. Exit in that menu finishes the activity.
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
	 * Resume Game Calling
	 */
	@Override
	public void onResumeGame() {
		// startMusic plays each time the game resumes while sound is on, before the base class
		// resumes the engine.
		if (MainActivity.isSetVolume) {
			this.startMusic.play();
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
