/*
 * Runs one level of a touch-to-shoot game on AndEngine. Two birds fly back and forth, two zombies
 * stand on the ground and on a stand, and a box rests on two stands. Loading follows the engine's
 * fixed order: onSetContentView, onLoadEngine, onLoadResources, then onLoadScene, which builds the
 * sprites and registers one per-frame handler. A touch release queues shootFire on the update
 * thread, and new bullets wait in firesToBeAdded until the handler merges them into firesLL after
 * its collision pass. The handler counts kills in deadTargets, ticks the score and ends the level
 * at four kills or at zero shots. A scaling banner then opens a CameraScene overlay that reads and
 * writes the best score under "level4score".
 */
package com.eldatec.zombieskillerattack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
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
 * Scene touches reach onSceneTouchEvent because onLoadScene sets this activity as the scene's
 * touch listener; sprite touch areas such as the pause button are handled by their own
 * onAreaTouched first.
 */
public class Level4 extends BaseGameActivity implements Scene.IOnSceneTouchListener {

	// camera vars
	private Camera camera;
	/**
	 * Set to 800 by 480 in onLoadEngine, and every position in this class is in these scene units,
	 * whatever the device screen size.
	 */
	private int cameraWidth;
	private int cameraHeight;

	// texture vars
	private BitmapTextureAtlas bgTextureAtlas,
			// playerAtlas
			playerTextureAtlas,
			// enemy atlas
			targetStandTextureAtlas1, targetStandTextureAtlas2,
			// enemy atlas
			targetStandTextureAtlas3, targetStandTextureAtlas4,
			// enemy atlas
			targetTextureAtlas, targetSpotTextureAtlas, birdTextureAtlas,
			boxTextureAtlas,
			// fire atlas
			fireTextureAtlas, bulletTextureAtlas,
			// pause atlas
			pauseTextureAtlas, pbgTextureAtlas, lfbgTextureAtlas,
			lcbgTextureAtlas, resumeTextureAtlas, exitTextureAtlas,
			retryTextureAtlas, nextTextureAtlas, fireFontTextureAtlas,
			scoreFontTextureAtlas, scoreTextureAtlas, congratsTextureAtlas,
			badLuckTextureAtlas;

	// texture region vars
	private TextureRegion bgTextureRegion, targetStandTextureRegion1,
			targetStandTextureRegion2, targetStandTextureRegion3,
			targetStandTextureRegion4, fireTextureRegion, bulletTextureRegion,
			// pause sprite regions
			pauseTextureRegion, pbgTextureRegion, lfbgTextureRegion,
			lcbgTextureRegion, scoreTextureRegion, congratsTextureRegion,
			badLuckTextureRegion;

	// texture tiled region vars
	private TiledTextureRegion playerTextureRegion,
			// enemy texture region
			targetTextureRegion, targetSpotTextureRegion, birdTextureRegion,
			boxTextureRegion,
			// pause texture regions
			resumeTextureRegion, exitTextureRegion, retryTextureRegion,
			nextTextureRegion;

	// normal sprite vars
	private Sprite bgSprite,
	// pause sprite vars
			pauseSprite, pbgSprite, lfbgSprite, lcbgSprite, bulletSprite, scoreSprite, congratsSprite, badLuckSprite;

	// animated sprite vars
	private AnimatedSprite playerSprite, target1Sprite, target2Sprite,
			target3Sprite, target4Sprite, target5Sprite, target1SpotSprite,
			target2SpotSprite, target3SpotSprite, target4SpotSprite,
			target5SpotSprite, bird1Sprite, bird2Sprite;

	// pause sprite vars
	private AnimatedSprite resumeSprite, exitSprite, retrySprite, nextSprite;

	/**
	 * Shooting it sets off boxModifier, which slides the box toward the ground zombie and drops
	 * it; the box is how target2 gets killed, since no bullet test checks target2.
	 */
	private AnimatedSprite boxSprite;

	/**
	 * Each is true until its target has been counted once, so a second collision with the same
	 * target cannot raise deadTargets again.
	 */
	private boolean isColideTarget1 = true;
	private boolean isColideTarget2 = true;
	private boolean isColideTarget3 = true;
	private boolean isColideTarget4 = true;
	private boolean isColideTarget5 = true;
	/**
	 * Each marks a zombie whose death animation killTargets should start; killTargets clears the
	 * flag as it handles it.
	 */
	private boolean target1 = false;
	private boolean target2 = false;
	private boolean target3 = false;
	private boolean target4 = false;
	private boolean target5 = false;
	/**
	 * True until the bird has been hit once; the bird keeps its flag false afterwards, so a
	 * falling bird cannot be counted twice.
	 */
	private boolean isColideBird1 = true;
	private boolean isColideBird2 = true;
	/**
	 * When true, the next frame of the update handler starts a new out-and-back flight for that
	 * bird; the flight clears it and the end of the return leg sets it again.
	 */
	private boolean setModifier1 = true;
	private boolean setModifier2 = true;

	/**
	 * Shots left. Each bullet that ends costs one, and at zero with fewer than four kills the
	 * failed path starts.
	 */
	private int totalFires = 4;
	private ChangeableText fireCount, scoreCount;
	private Font fireFont, scoreFont;
	/**
	 * Running score, raised 10 at a time by the update handler rather than in one jump per kill.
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
	 * Step counter shared by every score flag and by the unused-shot bonus; each active flag adds
	 * 10 to it per frame.
	 */
	private int inc = 0;
	/**
	 * Each is true while a kill is still paying out its points in the update handler.
	 */
	private boolean bird1Score = false;
	private boolean bird2Score = false;
	private boolean target1Score = false;
	private boolean target2Score = false;
	private boolean target3Score = false;
	private boolean target4Score = false;
	private boolean target5Score = false;

	/**
	 * Kills so far: two birds, target2 and target3. Reaching 4 clears the level.
	 */
	private int deadTargets = 0;

	// Scene vars
	private Scene scene;
	private CameraScene pauseScene,levelClearedScene,levelFailedScene;
	/**
	 * New bullets go into firesToBeAdded and are merged into firesLL only after the handler
	 * finishes iterating, so the iterator is never disturbed by an insert.
	 */
	private LinkedList firesLL, firesToBeAdded;

	// Audio vars
	private Music bgMusic, startMusic;
	/**
	 * Every one of these is played only when MainActivity.isSetVolume is true.
	 */
	private Sound fSound, buttonSound, zombie,levelComplete,levelFailed,bird,box;

	/**
	 * True when a new shot may start. It is cleared on touch release and set again only when a
	 * bullet ends, which keeps one bullet in flight.
	 */
	boolean touchfire = true;
	/**
	 * Cleared on the first bullet hit, so the box can only be knocked down once.
	 */
	private boolean boxTarget = true;
	// Set while the box slides and drops onto the targets, so a lost level waits for its kills.
	private boolean boxFalling = false;
	/**
	 * One-shot guards so congrats and badLuck each start at most once, though the handler checks
	 * their conditions every frame.
	 */
	private boolean isAllDie=true;
	private boolean isFireEnd = true;

	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private AdView adView;
	private InterstitialAd interstitial;

	/**
	 * Builds the view tree by hand: a full-screen FrameLayout holding the engine's render surface
	 * and a banner ad pinned top-center.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		// admob
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new
				FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

		this.adView = new AdView(this);
		this.adView.setAdSize(AdSize.BANNER);

		this.adView.setAdUnitId(AD_UNIT_ID);
		adView.refreshDrawableState();
		adView.setVisibility(View.VISIBLE);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		final AdRequest adRequest = new AdRequest.Builder().addTestDevice("HASH_DEVICE_ID").build();

		adView.loadAd(adRequest);
		this.adView.loadAd(adRequest);

		// The surface must be given mEngine as renderer here, since this override replaces the
		// base class's own content view setup.
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);

		final FrameLayout.LayoutParams renderSurfaceViewLayoutParam =
				new FrameLayout.LayoutParams(
						(ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());

		frameLayout.addView(this.mRenderSurfaceView, renderSurfaceViewLayoutParam);
		// Added after the render surface, so the banner is drawn on top of the game.
		frameLayout.addView(this.adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	/**
	 * Fixed 800x480 landscape camera; FillResolutionPolicy stretches it to the whole screen, and
	 * music and sound must be enabled for MusicFactory and SoundFactory to work in
	 * onLoadResources.
	 */
	@Override
	public Engine onLoadEngine() {
		cameraWidth = 800;
		cameraHeight = 480;
		camera = new Camera(0, 0, cameraWidth, cameraHeight);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new FillResolutionPolicy(), camera).setNeedsMusic(true)
				.setNeedsSound(true));
	}

	/**
	 * Creates texture atlases, cuts regions from image assets under gfx/, builds fonts from font/
	 * and loads audio from mfx/. Nothing shows until the atlases and fonts are handed to the
	 * engine managers at the end.
	 */
	@Override
	public void onLoadResources() {

		// initilization of texture atlases using experimental<BitmapTextureAtlas> class
		bgTextureAtlas = new BitmapTextureAtlas(1024, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		playerTextureAtlas = new BitmapTextureAtlas(128, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		targetStandTextureAtlas1 = new BitmapTextureAtlas(256, 32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		targetStandTextureAtlas2 = new BitmapTextureAtlas(128, 32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		targetTextureAtlas = new BitmapTextureAtlas(1024, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		targetSpotTextureAtlas = new BitmapTextureAtlas(128, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		birdTextureAtlas = new BitmapTextureAtlas(1024, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		fireTextureAtlas = new BitmapTextureAtlas(64, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bulletTextureAtlas = new BitmapTextureAtlas(16, 32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		pauseTextureAtlas = new BitmapTextureAtlas(64, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		pbgTextureAtlas = new BitmapTextureAtlas(1024, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		lfbgTextureAtlas = new BitmapTextureAtlas(1024, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		lcbgTextureAtlas = new BitmapTextureAtlas(1024, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		resumeTextureAtlas = new BitmapTextureAtlas(512, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		exitTextureAtlas = new BitmapTextureAtlas(512, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		retryTextureAtlas = new BitmapTextureAtlas(512, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		nextTextureAtlas = new BitmapTextureAtlas(512, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		scoreTextureAtlas = new BitmapTextureAtlas(256, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		fireFontTextureAtlas = new BitmapTextureAtlas(256, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		scoreFontTextureAtlas = new BitmapTextureAtlas(256, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		congratsTextureAtlas = new BitmapTextureAtlas(512, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		badLuckTextureAtlas = new BitmapTextureAtlas(512, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		boxTextureAtlas = new BitmapTextureAtlas(512, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// texture Atlas region initilizing using <BitmapTextureAtlasTextureRegionFactory> class
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		// BGFactory
		bgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgTextureAtlas, this, "bg1.png", 0, 0);

		// PlayerFactory
		playerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(playerTextureAtlas, this, "player.png",0, 0, 1, 1);

		targetStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(targetStandTextureAtlas1,this, "stand1.png", 0, 0);

		targetStandTextureRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(targetStandTextureAtlas2,this, "stand2.png", 0, 0);

		// EnemyFactory
		targetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(targetTextureAtlas, this,"target.png", 0, 0, 8,1);
		// Two frames; the spot over target3 cycles through them and is the part a bullet must hit
		// to kill that zombie.
		targetSpotTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(targetSpotTextureAtlas, this,"target_spot.png", 0, 0, 2,1);
		// Eight columns by two rows give frames 0 to 15, used in groups of four: 0 to 3 and 8 to
		// 11 for flying in each direction, 4 to 7 and 12 to 15 for the hit and fall.
		birdTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(birdTextureAtlas, this,"bird.png", 0, 0, 8,2);
		// FireFactory
		fireTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fireTextureAtlas, this, "fire.png", 0, 0);
		bulletTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bulletTextureAtlas, this, "bullet.png", 0, 0);
		// PauseFactory
		pauseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pauseTextureAtlas, this, "pause.png", 0, 0);
		pbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pbgTextureAtlas, this, "pbg.png", 0, 0);
		lfbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(lfbgTextureAtlas, this, "lfbg.png", 0, 0);

		lcbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(lcbgTextureAtlas, this, "lcbg.png", 0, 0);

		// Each button sheet has two tiles: 0 is the normal look and 1 the pressed look, switched
		// by the touch handlers.
		resumeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(resumeTextureAtlas, this,"resume.png", 0, 0, 2, 1);
		exitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(exitTextureAtlas, this, "exit.png", 0,0, 2, 1);
		retryTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(retryTextureAtlas, this, "retry.png", 0,0, 2, 1);
		nextTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(nextTextureAtlas, this, "next.png", 0, 0, 2,1);
		scoreTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(scoreTextureAtlas, this, "scoring.png", 0, 0);
		congratsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(congratsTextureAtlas, this, "congrats.png", 0, 0);
		badLuckTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(badLuckTextureAtlas, this, "bad_luck.png", 0, 0);
		// Four frames that play while the box slides.
		boxTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(boxTextureAtlas, this, "box.png",0, 0, 4, 1);

		FontFactory.setAssetBasePath("font/");

		this.fireFont = new Font(fireFontTextureAtlas, Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), 20, true,android.graphics.Color.RED);
		this.fireFont = FontFactory.createFromAsset(fireFontTextureAtlas, this, "ChopinScript.otf", 40, true, android.graphics.Color.WHITE);
		// fireFont ends up as the ChopinScript asset font, size 40, white; this is the font object
		// handed to the font manager below.
		this.scoreFont = FontFactory.createFromAsset(scoreFontTextureAtlas, this, "ChopinScript.otf", 40, true, android.graphics.Color.WHITE);

		MusicFactory.setAssetBasePath("mfx/");
		// If a load fails, the stack trace is printed and the field stays null; later calls on it
		// would then fail.
		try {
			bgMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "bgMusic.wav");
			bgMusic.setLooping(true);

		} catch (IllegalStateException e3) {
			e3.printStackTrace();
		} catch (IOException e3) {
			e3.printStackTrace();
		}
		try {
			startMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "start_sound.wav");
			startMusic.setLooping(false);

		} catch (IllegalStateException e3) {
			e3.printStackTrace();
		} catch (IOException e3) {
			e3.printStackTrace();
		}

		SoundFactory.setAssetBasePath("mfx/");

		// Each sound is loaded in its own try, so one missing file does not stop the others from
		// loading.
		try {
			fSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "fire.wav");

		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			buttonSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "button_sound.wav");

		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			zombie = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "zombie.wav");

		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			levelComplete = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "level_complete.wav");

		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			levelFailed = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "level_failed.wav");

		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			bird = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "bird.wav");

		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			box = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "box.wav");

		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Only atlases in this list are uploaded to the GPU; a region cut from an atlas left out
		// of it has no texture on screen.
		mEngine.getTextureManager().loadTextures(bgTextureAtlas,
				playerTextureAtlas, fireTextureAtlas, pauseTextureAtlas,
				pbgTextureAtlas, fireFontTextureAtlas, scoreFontTextureAtlas,
				scoreTextureAtlas, targetTextureAtlas, birdTextureAtlas,
				bulletTextureAtlas, targetStandTextureAtlas1,
				targetStandTextureAtlas2, resumeTextureAtlas,
				exitTextureAtlas, retryTextureAtlas, lcbgTextureAtlas,
				lfbgTextureAtlas, nextTextureAtlas, congratsTextureAtlas,
				badLuckTextureAtlas, targetSpotTextureAtlas,boxTextureAtlas);

		// Fonts must be loaded here too, or the ChangeableText counters have no glyphs to draw.
		mEngine.getFontManager().loadFonts(fireFont, scoreFont);

	}

	/**
	 * Builds the game scene: background, stands, box, birds, player, counters, pause button and
	 * targets, plus the hidden win and loss banners and the per-frame handler that runs the level.
	 */
	@Override
	public Scene onLoadScene() {

		// lists to hold fires
		firesToBeAdded = new LinkedList();
		// Created before any touch can fire, since shootFire adds to firesToBeAdded.
		firesLL = new LinkedList();
		// creating game scene from <Scene> class

		scene = new Scene();
		// creating background sprite using experimental <Sprite> class

		bgSprite = new Sprite(0, 0, cameraWidth, cameraHeight, bgTextureRegion);

		// attaching created bg sprite to Background of the scene using experimental<SpriteBackground> class
		scene.setBackground(new SpriteBackground(bgSprite));
		// seting background as enabled
		scene.setBackgroundEnabled(true);
		// set scene to engine
		getEngine().setScene(scene);

		// creating player sprite using experimental <AnimatedSprite> class
		playerSprite = new AnimatedSprite(50, 425 - playerTextureRegion.getHeight(), playerTextureRegion);
		// Both stands use the stand2 image, at x 300 and 400 with tops at y 250; zombie target2
		// stands on them at (390, 175).
		targetStandSprite1 = new Sprite(300, 250, targetStandTextureRegion2);
		targetStandSprite2 = new Sprite(400, 250, targetStandTextureRegion2);
		// The y is 250 minus the box height plus 10, so the box bottom sits 10 units below the
		// stand tops and overlaps them slightly.
		boxSprite = new AnimatedSprite(310,250-boxTextureRegion.getHeight()+10,boxTextureRegion);
		scene.attachChild(targetStandSprite1);
		scene.attachChild(targetStandSprite2);
		scene.attachChild(boxSprite);

		// The atlas is 256 wide, so x is 800 - 256 + 61 = 605.
		scoreSprite = new Sprite(cameraWidth - scoreTextureAtlas.getWidth()
				+ 61, 0, scoreTextureRegion);

		// Each bird gets its own cloned region, so their frames animate independently.
		bird1Sprite = new AnimatedSprite(680, 25, birdTextureRegion.clone());
		scene.attachChild(bird1Sprite);
		bird2Sprite = new AnimatedSprite(50, 70, birdTextureRegion.clone());
		scene.attachChild(bird2Sprite);

		bulletSprite = new Sprite(50, 25, bulletTextureRegion);

		// Centered on screen: x is 400 minus half the image width, y is 240 minus half its height,
		// using integer division.
		congratsSprite = new Sprite(cameraWidth / 2
				- congratsTextureRegion.getWidth() / 2, cameraHeight / 2
				- congratsTextureRegion.getHeight() / 2, congratsTextureRegion);

		badLuckSprite = new Sprite(cameraWidth / 2
				- badLuckTextureRegion.getWidth() / 2, cameraHeight / 2
				- badLuckTextureRegion.getHeight() / 2, badLuckTextureRegion);

		/* Setting pause sprite near the bottom-right corner */
		pauseSprite = new Sprite(750 - pauseTextureRegion.getWidth()
				/ 2, cameraHeight - pauseTextureRegion.getHeight(),
				pauseTextureRegion) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
										 float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Music pauses as soon as the finger lands, and the pause overlay opens on
				// release; returning true keeps the touch from also reaching the scene listener
				// and firing.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					bgMusic.pause();
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					pauseScene();
				}
				return true;
			}
		};

		/* Add player to scene background */
		scene.attachChild(playerSprite);
		// The capacity is the length of that sample string, 22 characters; longer text cannot be
		// shown.
		fireCount = new ChangeableText(0, 0, fireFont, " ", "Seconds elapsed: XXXXX".length());
		scoreCount = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
		/* Attaching pause sprite to scene as child */
		scene.attachChild(pauseSprite);
		/*
		  * Registering pause sprite so that it will respond to touch events
		  */
		scene.registerTouchArea(pauseSprite);

		/*
		  * registering listener for scene to respond to touch events
		  */
		scene.setOnSceneTouchListener(this);

		// Counters sit along the bottom at y 435: shots left at x 200, score at x 470.
		fireCount.setPosition(200, 435);
		scoreCount.setPosition(470, 435);
		scene.attachChild(fireCount);
		fireCount.setText(String.valueOf(totalFires));
		scene.attachChild(scoreCount);
		scoreCount.setText(String.valueOf(scores));

		// Targets must exist before the update handler runs, since it tests collisions against
		// target2Sprite and target3Sprite from the first frame.
		addTargets();

		// Runs every frame while the game scene updates. It applies box kills, checks win and
		// loss, pays out points, moves bullets through their collision cases and starts bird
		// flights.
		IUpdateHandler detect = new IUpdateHandler() {

			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {

				// The box can only reach the zombies once boxModifier moves it: the slide from x
				// 310 toward target3 crosses target2 at x 390, and the drop lands on target3.
				if (boxSprite.collidesWith(target2Sprite) && isColideTarget2) {
					deadTargets++;
					target2Score = true;
					isColideTarget2 = false;
					target2 = true;
					killTargets();
				}

				if (boxSprite.collidesWith(target3Sprite) && isColideTarget3) {
					deadTargets++;
					target3Score = true;
					isColideTarget3 = false;
					target3 = true;
					killTargets();
				}

				// level clear condition
				if (deadTargets == 4 && isAllDie) {
					congrats();
					isAllDie=false;
				}
				// level failed condition, once the box has landed
				else if(deadTargets <= 3 && totalFires==0 && isFireEnd && !boxFalling){
					badLuck();
					isFireEnd=false;
				}

				Iterator<Sprite> fires = firesLL.iterator();
				// Pays out one kill: 10 points per frame until inc reaches 1000, then the flag
				// clears. Starting from inc 0, that takes 101 frames and gives 1010 points, and
				// inc is left at 10.
				if (bird1Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						bird1Score = false;
					}
					inc += 10;
					// The text is set before the add, so scores always runs 10 ahead of the last
					// value shown.
					scoreCount.setText(String.valueOf(scores));
					scores += 10;

				}
				if (bird2Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						bird2Score = false;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;
				}
				if (target1Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target1Score = false;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;
				}
				if (target2Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target2Score = false;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;
				}
				if (target3Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target3Score = false;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;
				}
				if (target4Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target4Score = false;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;
				}
				if (target5Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target5Score = false;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;
				}
				// Bonus for unused shots once all four kills are in: 10 points per frame while inc
				// climbs to totalFires * 1000. For example, 2 shots left runs inc up to 2000 for
				// about 2000 points. Zeroing totalFires ends the bonus. It cannot set off the
				// failed branch above, because that branch needs deadTargets at 3 or less.
				if (totalFires > 0 && deadTargets == 4 && inc <= totalFires* 1000) {
					if (inc == totalFires * 1000) {
						inc = 0;
						totalFires = 0;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;
				}
				// A bullet ends when it passes the right or left edge, or when it is more than its
				// own height above or below the screen. Ending a bullet costs one shot and sets
				// touchfire again, so only one bullet is ever in flight.
				while (fires.hasNext()) {
					final Sprite _fire = fires.next();
					if ((_fire.getX() >= cameraWidth || _fire.getX() <= -_fire.getWidth() || _fire.getY() >= cameraHeight + _fire.getHeight() || _fire.getY() <= -_fire.getHeight()))
					{
						// if player missed shoot total number of fires will decreases
						if (totalFires > 0) {

							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						// No break here, so the loop goes on to any later bullet in the list.
						removeSprite(_fire, fires);
					} else if ((_fire.collidesWith(targetStandSprite1))) {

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
					}
					else if (_fire.collidesWith(boxSprite) && boxTarget) {
						boxTarget = false;
						if (MainActivity.isSetVolume) {
							box.play();
						}
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						boxModifier();
						break;
					}
					 else if ((_fire.collidesWith(bird1Sprite)) && isColideBird1) {
						deadTargets++;
						bird1Score = true;
						isColideBird1 = false;
						if (MainActivity.isSetVolume) {
							bird.play();
						}
						killBird();
						break;
					} else if ((_fire.collidesWith(bird2Sprite)) && isColideBird2) {
						deadTargets++;
						bird2Score = true;
						isColideBird2 = false;
						if (MainActivity.isSetVolume) {
							bird.play();
						}
						killBird2();
						break;
					} else if ((_fire.collidesWith(target3SpotSprite)) && isColideTarget3) {
						deadTargets++;
						target3Score = true;
						isColideTarget3 = false;
						target3 = true;
						killTargets();
						break;
					}
				}
				// Bullets queued by shootFire join the list only now, after the iterator is done.
				firesLL.addAll(firesToBeAdded);
				firesToBeAdded.clear();

				// Both flags start true, so the first frame starts both flights, and each flight
				// sets its flag again when it ends to loop.
				if (setModifier1) {
					birdModifier();
					setModifier1 = false;
				}
				if (setModifier2) {
					birdModifier2();
					setModifier2 = false;
				}
			}
		};

		// The banners are attached now but hidden; congrats and badLuck show them while they scale
		// up.
		scene.attachChild(congratsSprite);
		congratsSprite.setVisible(false);
		scene.attachChild(badLuckSprite);
		badLuckSprite.setVisible(false);
		// Registered last, after everything it touches exists.
		scene.registerUpdateHandler(detect);

		return scene;
	}

	@Override
	public void onLoadComplete() {
	}

	/**
	 * The position captured on touch down; the shot on release aims here, not where the finger
	 * lifts.
	 */
	float touchX;
	float touchY;

	/**
	 * Touch down stores the aim point and tilts the player up 45 degrees for a touch in the top
	 * half. Release levels the player and fires if allowed.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		/* Check for user actions */
		switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				touchX = pSceneTouchEvent.getX();
				touchY = pSceneTouchEvent.getY();
				if (touchY < 240)
					playerSprite.setRotation(-45f);

				break;
			case TouchEvent.ACTION_UP:
				playerSprite.setRotation(0f);
				// touchfire is cleared even when no shots remain, so after the last shot no
				// further firing path opens.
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
						if (MainActivity.isSetVolume)
							fSound.play();
					}
				}
				break;
		}
		return true;
	}

	/**
	 * Places the two zombies: target2 on the stands and target3 on the ground line at y 425, with
	 * its spot 25 units right of and below its top-left corner.
	 */
	private void addTargets() {
		target2Sprite = new AnimatedSprite(390, 175, targetTextureRegion.clone());
		target3Sprite = new AnimatedSprite(650, (425-targetTextureRegion.getHeight()),targetTextureRegion.clone());
		target3SpotSprite = new AnimatedSprite(675,(425-targetTextureRegion.getHeight())+25, targetSpotTextureRegion.clone());

		target3SpotSprite.animate(100);

		// While alive, each zombie loops between frames 0 and 1, 700 ms each.
		target2Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target3Sprite.animate(new long[] { 700, 700 }, 0, 1, true);

		scene.attachChild(target2Sprite);
		scene.attachChild(target3Sprite);
		scene.attachChild(target3SpotSprite);
	}


	/**
	 * Starts the death of each zombie whose flag is set: clears the flag, plays the zombie sound,
	 * removes its spot if it has one and plays frames 2 to 7 once. Sprites stay attached and show
	 * the last frame.
	 */
	private void killTargets() {

		if (target1) {
			target1 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target1SpotSprite.stopAnimation();
			scene.detachChild(target1SpotSprite);
			target1Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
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
			// target2 has no spot sprite, so only its animation changes.
			target2Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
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
			target3SpotSprite.stopAnimation();
			scene.detachChild(target3SpotSprite);
			target3Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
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
			target4SpotSprite.stopAnimation();
			scene.detachChild(target4SpotSprite);
			target4Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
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
			target5SpotSprite.stopAnimation();
			scene.detachChild(target5SpotSprite);
			target5Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});
		}
	}

	/**
	 * mod1 and mod2 are bird1's outbound and return legs, mod4 and mod5 bird2's; killBird and
	 * killBird2 unregister them to stop a bird mid-flight.
	 */
	private MoveXModifier mod1, mod2, mod4, mod5;
	MoveXModifier modifier;
	/**
	 * Shared by both birds: set when either starts its first leg and cleared when either finishes
	 * one, so it holds whichever event happened last.
	 */
	private boolean checkModifier;

	/**
	 * Flies bird1 from x 680 to 50 in 5 seconds on frames 0 to 3, then back from 50 to 680 on
	 * frames 8 to 11. The return leg is built only when the first one ends, and its end sets
	 * setModifier1 to loop.
	 */
	private void birdModifier() {
		mod1 = new MoveXModifier(5, 680, 50,
				new MoveXModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

						checkModifier = true;
						bird1Sprite.animate(new long[] { 100, 100, 100, 100 },
								0, 3, true);
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {

						checkModifier = false;
						mod2 = new MoveXModifier(5, 50, 680,
								new MoveXModifier.IEntityModifierListener() {

									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {

										bird1Sprite.animate(new long[] { 100,
												100, 100, 100 }, 8, 11, true);
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										setModifier1 = true;
									}
								});
						bird1Sprite.registerEntityModifier(mod2);
					}
				});
		bird1Sprite.registerEntityModifier(mod1);

	}

	/**
	 * Mirror of birdModifier for bird2, which starts at x 50 and flies right first on frames 8 to
	 * 11, then back on frames 0 to 3.
	 */
	private void birdModifier2() {
		mod4 = new MoveXModifier(5, 50, 680,
				new MoveXModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

						checkModifier = true;
						bird2Sprite.animate(new long[] { 100, 100, 100, 100 },
								8, 11, true);
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {

						checkModifier = false;
						mod5 = new MoveXModifier(5, 680, 50,
								new MoveXModifier.IEntityModifierListener() {

									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {

										bird2Sprite.animate(new long[] { 100,
												100, 100, 100 }, 0, 3, true);
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										setModifier2 = true;
									}
								});
						bird2Sprite.registerEntityModifier(mod5);
					}
				});
		bird2Sprite.registerEntityModifier(mod4);

	}

	/**
	 * Slides the box horizontally to target3's x in half a second while its frames play, then
	 * drops it from its stand height to the ground line in half a second. boxFalling stays true
	 * from the start until the drop ends.
	 */
	private void boxModifier() {
		boxFalling = true;
		MoveXModifier boxModifierX = new MoveXModifier(0.5f,boxSprite.getX(),target3Sprite.getX(),new MoveXModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				boxSprite.animate(500L);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// The drop runs from 250 - h + 10 to 425 - h + 10, a fixed 175 units, so the box
				// bottom ends 10 units below the ground line where target3 stands.
				MoveYModifier boxModifierY = new MoveYModifier(0.5f,(250-boxTextureRegion.getHeight()+10),425-boxTextureRegion.getHeight()+10,new MoveYModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						boxSprite.stopAnimation();
						boxFalling = false;
					}
				});
				boxSprite.registerEntityModifier(boxModifierY);
			}
		});
		boxSprite.registerEntityModifier(boxModifierX);
	}

	/**
	 * Picks the fall frames by checkModifier: if true, treats bird1 as on its first leg, removes
	 * mod1 and uses frames 4 to 7; otherwise removes mod2 and uses frames 12 to 15. After the hit
	 * frames play once, the bird falls to y 370 over 2 seconds and stops animating there.
	 */
	private void killBird() {
		if (checkModifier) {
			bird1Sprite.unregisterEntityModifier(mod1);
			bird1Sprite.animate(new long[] { 100, 100, 100, 100 }, 4, 7, 0,
					new AnimatedSprite.IAnimationListener() {
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
							// Starts from the bird's current y, so it falls straight down from
							// where it was hit.
							final MoveYModifier mod3 = new MoveYModifier(2,
									bird1Sprite.getY(), 370,
									new MoveYModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {

											bird1Sprite.animate(new long[] {
													100, 100, 100, 100 }, 4, 7,
													true);
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											bird1Sprite.stopAnimation();
										}
									});

							bird1Sprite.registerEntityModifier(mod3);
						}
					});
		} else if (!checkModifier) {
			bird1Sprite.unregisterEntityModifier(mod2);
			bird1Sprite.animate(new long[] { 100, 100, 100, 100 }, 12, 15, 0,
					new AnimatedSprite.IAnimationListener() {
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
							final MoveYModifier mod4 = new MoveYModifier(2,
									bird1Sprite.getY(), 370,
									new MoveYModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {

											bird1Sprite
													.animate(new long[] { 100,
															100, 100, 100 },
															12, 15, true);
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											bird1Sprite.stopAnimation();
										}
									});

							bird1Sprite.registerEntityModifier(mod4);
						}
					});

		}
	}

	/**
	 * Same as killBird for bird2. The frame groups are swapped relative to bird1 because bird2
	 * flies its first leg in the other direction.
	 */
	private void killBird2() {
		if (checkModifier) {
			bird2Sprite.unregisterEntityModifier(mod4);
			bird2Sprite.animate(new long[] { 100, 100, 100, 100 }, 12, 15, 0,
					new AnimatedSprite.IAnimationListener() {
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
							final MoveYModifier mod3 = new MoveYModifier(2,
									bird2Sprite.getY(), 370,
									new MoveYModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {

											bird2Sprite
													.animate(new long[] { 100,
															100, 100, 100 },
															12, 15, true);
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											bird2Sprite.stopAnimation();
										}
									});

							bird2Sprite.registerEntityModifier(mod3);
						}
					});
		} else if (!checkModifier) {
			bird2Sprite.unregisterEntityModifier(mod5);
			bird2Sprite.animate(new long[] { 100, 100, 100, 100 }, 4, 7, 0,
					new AnimatedSprite.IAnimationListener() {
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
							final MoveYModifier mod4 = new MoveYModifier(2,
									bird2Sprite.getY(), 370,
									new MoveYModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {

											bird2Sprite.animate(new long[] {
													100, 100, 100, 100 }, 4, 7,
													true);
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											bird2Sprite.stopAnimation();
										}
									});

							bird2Sprite.registerEntityModifier(mod4);
						}
					});

		}
	}

	private Sprite targetStandSprite1;
	private Sprite targetStandSprite2;
	private Sprite targetStandSprite3;
	private Sprite targetStandSprite4;

	/**
	 * Detaches the sprite on a later update-thread pass, not during the current one.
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
	 * Takes the bullet out of firesLL at once through the iterator, so the loop can go on, and
	 * leaves the scene detach for a later update pass.
	 */
	private void removeSprite(final Sprite sprite,
							  final Iterator sceneSpriteIterator) {

		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				scene.detachChild(sprite);
			}
		});
		// Must follow the iterator's next() for this sprite, as it does in the update handler; the
		// iterator removes whatever next() last returned.
		sceneSpriteIterator.remove();
	}

	private Sprite fireSprite;

	/**
	 * Fires from a fixed muzzle point at (150, 355) along the slope toward the touch, ending just
	 * past the right edge, or the left edge for a touch left of x 150. Example: a touch at (450,
	 * 205) gives X 300, Y -150 and ratio -0.5. With finalX near 800, finalY is about (800 - 150) *
	 * -0.5 + 355 = 30, near the top right.
	 */
	private void shootFire(float pX, float pY) {
		fireSet = false;
		int X = (int) (pX - 150);
		int Y = (int) (pY - 355);

		// here we are using <camera.getWidth()> for scene in landscape mode,
		// and use <camera.getHeight()> for scene in potrait mode
		fireSprite = new Sprite(150, 355, this.fireTextureRegion.clone());
		// Inserted at child index 1, so the bullet draws after the first scene child, the first
		// stand, and under everything attached later.
		scene.attachChild(fireSprite, 1);
		// Half the sprite width past the right edge, or past the left edge for a touch left of x
		// 150. The end point then passes the off-screen test
		// in the update handler, and the bullet is removed when the move ends.
		int finalX = (int) (X < 0 ? -1.5f * fireSprite.getWidth()
				: camera.getWidth() + fireSprite.getWidth() / 2);
		// The division is in float, so a touch exactly at x 150 makes X zero and gives an infinite
		// or NaN ratio instead of throwing.
		float ratio = (float) Y / X;
		int finalY = (int) ((finalX - fireSprite.getX()) * ratio + fireSprite.getY());
		int distanceX = (int) (finalX - fireSprite.getX());
		int distanceY = (int) (finalY - fireSprite.getY());

		// For the doc example, the path from (150, 355) to about (800, 30) is about 727 units
		// long, so at 800 units per second the move takes about 0.91 s.
		float length = (float) Math.hypot(distanceX, distanceY);

		float velocity = 800.0f; // pixels per second
		float duration = length / velocity;
		MoveModifier modifier = new MoveModifier(duration, fireSprite.getX(),
				finalX, fireSprite.getY(), finalY);
		fireSprite.registerEntityModifier((modifier.clone()));
		// Queued here and merged into firesLL by the update handler after its loop.
		firesToBeAdded.add(fireSprite);
	}

	/**
	 * Builds a fresh pause overlay on each call, showing the best stored score, with Resume, Exit
	 * and Retry. It is set as a child scene drawn over the game with modal update and touch, so
	 * the game scene stops updating and gets no touches until Resume clears it.
	 */
	private Scene pauseScene() {

		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());

		// When nothing is stored yet, the current score stands in as the default.
		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level4score",scores);
		
		sceneScore.setPosition(485, 140);
		// Shows the value less 10, floored at 0; for example, a stored 2030 shows as 2020.
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		// creating second or pause scene
		pauseScene = new CameraScene(camera);
		// creating backgropud for poage scene
		pbgSprite = new Sprite(0, 0, pbgTextureRegion.clone());
		// creating resume sprite for pause scene
		resumeSprite = new AnimatedSprite(280, 200,
				resumeTextureRegion.clone()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
										 float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					resumeSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					resumeSprite.setCurrentTileIndex(0);
					// Removing the child scene lets the game scene update and take touches again.
					scene.clearChildScene();
				}

				return true;
			}
		};

		// Creating exit sprite for pause scene
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {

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

		retrySprite = new AnimatedSprite(305, 340, retryTextureRegion.clone()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
										 float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(),
							Level4.class);
					// Retry finishes this activity and starts a new Level4, so every field starts
					// over from its initial value.
					finish();
					startActivity(i);
				}

				return true;
			}
		};
		// Adding backgound sprite to pause scene
		pauseScene.attachChild(pbgSprite);
		// Adding resume sprite to pause scene
		pauseScene.attachChild(resumeSprite);
		// Adding exit sprite to pause scene
		pauseScene.attachChild(exitSprite);
		pauseScene.attachChild(retrySprite);

		pauseScene.attachChild(sceneScore);
		// Registering resume sprite so that it can be respond to touch
		// events
		pauseScene.registerTouchArea(resumeSprite);
		// Registering exit sprite so that it can be respond to touch events
		pauseScene.registerTouchArea(exitSprite);

		pauseScene.registerTouchArea(retrySprite);

		// setting pause scene as child for game scene
		scene.setChildScene(pauseScene, false, true, true);
		pauseScene.setBackgroundEnabled(false);
		return pauseScene;
	}

	/**
	 * Saves the run's score when it beats the stored one, then builds the cleared overlay with
	 * Retry, Exit and Next, shown modally over the game like the pause overlay.
	 */
	private Scene levelClearedScene() {

		// Stores this run's score when it beats the one stored before, then reads the best score
		// back for display.
		if (scores > PreferenceConnector.readInteger(getApplicationContext(), "level4score", 0)) {
			PreferenceConnector.writeInteger(getApplicationContext(), "level4score",scores);
		}
		
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());

		// After the write above, this reads back the larger of the stored score and this run's
		// score.
		int score = PreferenceConnector.readInteger(getApplicationContext(), "level4score",scores);
		
		sceneScore.setPosition(485, 140);
		// Not floored like the other overlays, so a stored score under 10 would show as negative.
		sceneScore.setText(String.valueOf(score-10));

		// creating second or levelcleared scene
		levelClearedScene = new CameraScene(camera);
		// creating backgropud for levelcleared sprite
		lcbgSprite = new Sprite(0, 0, lcbgTextureRegion.clone());
		// Creating retry sprite
		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
										 float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(),
							Level4.class);
					finish();
					startActivity(i);
				}

				return true;
			}
		};
		// Creating exit sprite for levelcleared scene
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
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

		// Next finishes this level and starts Level5.
		nextSprite = new AnimatedSprite(305, 340, nextTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
										 float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					nextSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					nextSprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(),
							Level5.class);
					finish();
					startActivity(i);
				}

				return true;
			}
		};
		// Adding backgound sprite to levelcleared scene
		levelClearedScene.attachChild(lcbgSprite);
		// Adding retry sprite
		levelClearedScene.attachChild(retrySprite);
		// Adding exit sprite to levelcleared scene
		levelClearedScene.attachChild(exitSprite);

		levelClearedScene.attachChild(nextSprite);

		levelClearedScene.attachChild(sceneScore);
		// Registering retry sprite
		levelClearedScene.registerTouchArea(retrySprite);
		// Registering exit sprite
		levelClearedScene.registerTouchArea(exitSprite);

		levelClearedScene.registerTouchArea(nextSprite);

		// setting scene as child for game scene
		scene.setChildScene(levelClearedScene, false, true, true);
		levelClearedScene.setBackgroundEnabled(false);
		return levelClearedScene;
	}

	/**
	 * Builds the failed overlay with only Retry and Exit, showing the stored best score less 10
	 * and floored at 0, without writing anything.
	 */
	private Scene levelFailedScene() {


		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());

		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level4score",scores);
		
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		// creating second or levelfailed scene
		levelFailedScene = new CameraScene(camera);
		// creating backgropud for levelfailed sprite
		lfbgSprite = new Sprite(0, 0, lfbgTextureRegion.clone());
		// Creating retry sprite
		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
										 float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(),
							Level4.class);
					finish();
					startActivity(i);
				}

				return true;
			}
		};
		// Creating exit sprite for levelfailed scene
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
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
		// Adding backgound sprite to levelfailed scene
		levelFailedScene.attachChild(lfbgSprite);
		// Adding retry sprite
		levelFailedScene.attachChild(retrySprite);
		// Adding exit sprite to levelfailed scene
		levelFailedScene.attachChild(exitSprite);
		levelFailedScene.attachChild(sceneScore);
		// Registering retry sprite
		levelFailedScene.registerTouchArea(retrySprite);
		// Registering exit sprite
		levelFailedScene.registerTouchArea(exitSprite);

		// setting scene as child for game scene
		scene.setChildScene(levelFailedScene, false, true, true);
		levelFailedScene.setBackgroundEnabled(false);
		return levelFailedScene;
	}

	/**
	 * Grows the congrats banner from scale 0 to 1 over 5 seconds, then hides it, plays the level
	 * sound and opens the cleared overlay; it runs once, guarded by isAllDie in the update
	 * handler.
	 */
	private void congrats() {
		ScaleModifier scaleModifier = new ScaleModifier(5, 0, 1, new ScaleModifier.IEntityModifierListener(){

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
			}});
		congratsSprite.registerEntityModifier(scaleModifier);
	}

	/**
	 * Same sequence as congrats with the bad-luck banner, ending in the failed overlay; isFireEnd
	 * keeps it to one run.
	 */
	private void badLuck(){
		ScaleModifier scaleModifier = new ScaleModifier(5, 0, 1, new ScaleModifier.IEntityModifierListener(){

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
			}});
		badLuckSprite.registerEntityModifier(scaleModifier);
	}

	/**
	 * Opens the cleared overlay after one second through an Android CountDownTimer, whose
	 * callbacks run on the thread that started it.
	 */
	private void levelClearedTimer(){
		new CountDownTimer(1000, 1000) {

			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {

				levelClearedScene();

			}
		}.start();
	}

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
	 * Called when the engine resumes; plays the start jingle when volume is on, then lets the base
	 * class resume the engine.
	 */
	public void onResumeGame() {
		if (MainActivity.isSetVolume)
			startMusic.play();

		super.onResumeGame();
	}

	@Override
	protected void onDestroy() {
		// The banner is released with the level, which Retry, Next and Exit finish.
		adView.destroy();
		super.onDestroy();
	}
}
