/*
 * Runs one shooting level on AndEngine. The level is won by hitting all seven target spots and
 * both flying birds before seven shots run out. After the engine, resources and scene load in the
 * BaseGameActivity order, one update handler drives play: it counts score in steps of 10, tests
 * each live fire against stands, birds and spots, merges newly launched fires, restarts bird
 * flights and starts the win or loss sequence. Touch handling and that handler share the counters
 * and flags held in fields, and a new shot waits until the previous fire is removed. Win and loss
 * each end in an overlay scene whose buttons restart this level, open the next one or finish the
 * activity.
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
 * Registered in onLoadScene as the main scene's touch listener, which is how taps become shots.
 */
public class Level11 extends BaseGameActivity implements
		Scene.IOnSceneTouchListener {

	private Camera camera;
	private BitmapTextureAtlas bgTextureAtlas;
	private BitmapTextureAtlas lcbgTextureAtlas;
	private BitmapTextureAtlas lfbgTextureAtlas;
	private BitmapTextureAtlas playerTextureAtlas;
	private BitmapTextureAtlas targetTextureAtlas;
	private BitmapTextureAtlas targetSpotTextureAtlas;
	private BitmapTextureAtlas fireTextureAtlas;
	private BitmapTextureAtlas bulletTextureAtlas;
	private BitmapTextureAtlas birdTextureAtlas;
	private BitmapTextureAtlas scoreTextureAtlas;
	private BitmapTextureAtlas pauseTextureAtlas;
	private BitmapTextureAtlas pbgTextureAtlas;
	private BitmapTextureAtlas targetStandTextureAtlas1;
	private BitmapTextureAtlas targetStandTextureAtlas2;
	private BitmapTextureAtlas targetStandTextureAtlas3;
	private BitmapTextureAtlas targetStandTextureAtlas4;
	private BitmapTextureAtlas resumeTextureAtlas;
	private BitmapTextureAtlas exitTextureAtlas;
	private BitmapTextureAtlas retryTextureAtlas;
	private BitmapTextureAtlas nextTextureAtlas;
	private BitmapTextureAtlas congratsTextureAtlas;
	private BitmapTextureAtlas badLuckTextureAtlas;
	private TextureRegion bgTextureRegion;
	private TextureRegion lcbgTextureRegion;
	private TextureRegion lfbgTextureRegion;
	private TextureRegion fireTextureRegion;
	private TextureRegion bulletTextureRegion;
	private TextureRegion scoreTextureRegion;
	private TextureRegion pauseTextureRegion;
	private TextureRegion pbgTextureRegion;
	private TextureRegion targetStandTextureRegion1;
	private TextureRegion targetStandTextureRegion2;
	private TextureRegion targetStandTextureRegion3;
	private TextureRegion targetStandTextureRegion4;
	private TextureRegion congratsTextureRegion;
	private TextureRegion badLuckTextureRegion;

	private TiledTextureRegion playerTextureRegion;
	private TiledTextureRegion targetTextureRegion;
	private TiledTextureRegion targetSpotTextureRegion;
	private TiledTextureRegion birdTextureRegion;
	private TiledTextureRegion resumeTextureRegion;
	private TiledTextureRegion exitTextureRegion;
	private TiledTextureRegion retryTextureRegion;
	private TiledTextureRegion nextTextureRegion;
	private Sound buttonSound;
	private Sound bird;
	private Sound box;
	private Scene scene;
	private Sprite bgSprite;
	private Sprite lcbgSprite;
	private Sprite lfbgSprite;
	private Sprite targetStandSprite1;
	private Sprite targetStandSprite2;
	private Sprite targetStandSprite3;
	private Sprite targetStandSprite4;
	private Sprite targetStandSprite5;
	private Sprite targetStandSprite6;
	private Sprite targetStandSprite7;
	private AnimatedSprite playerSprite;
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
	private AnimatedSprite bird1Sprite;
	private AnimatedSprite bird2Sprite;
	private ChangeableText fireCount;
	private ChangeableText scoreCount;
	private Sound fSound;
	private Sound zombie;
	private Sound blast;
	private Sound levelComplete;
	private Sound levelFailed;
	private Music bgMusic;
	private Music startMusic;
	/**
	 * Where the last ACTION_DOWN landed; the release fires toward this point, not toward where the
	 * finger lifts.
	 */
	float touchX;
	float touchY;
	/**
	 * True while a bird is on its first flight leg (mod1 or mod4) and false on the return leg;
	 * killBird and killBird2 read it to pick which leg to stop and which fall frames to play. One
	 * flag is shared by both birds and stays right for both while their legs, all 5 seconds long
	 * and first started on the same update, stay in step.
	 */
	private boolean checkModifier;
	/**
	 * Stay true while a target's spot can still score; the fire is not removed on a hit and may
	 * keep overlapping the spot's area for several updates, even after the spot is detached, since
	 * collidesWith compares positions only.
	 */
	private boolean isColideTarget1 = true;
	private boolean isColideTarget2 = true;
	private boolean isColideTarget3 = true;
	private boolean isColideTarget4 = true;
	private boolean isColideTarget5 = true;
	private boolean isColideTarget6 = true;
	private boolean isColideTarget7 = true;
	/**
	 * One-shot requests for killTargets: the update handler sets one just before the call and
	 * killTargets clears it, so each call plays only the death of the target just hit.
	 */
	private boolean target1 = false;
	private boolean target2 = false;
	private boolean target3 = false;
	private boolean target4 = false;
	private boolean target5 = false;
	private boolean target6 = false;
	private boolean target7 = false;
	/**
	 * Same role as the target flags for the two birds; while true, a collision with that bird
	 * counts as a kill.
	 */
	private boolean isColideBird1 = true;
	private boolean isColideBird2 = true;
	/**
	 * True when a bird needs a new pair of flight legs. They start true so the first update
	 * launches both birds, and each return leg sets its flag again when it finishes, which keeps
	 * the bird flying back and forth. A shot bird has its running leg unregistered, so its flag is
	 * never set again.
	 */
	private boolean setModifier1 = true;
	private boolean setModifier2 = true;
	/**
	 * Shots left, shown by fireCount. It drops by one only when a fire is removed for leaving the
	 * screen or striking a stand, not when it is launched or scores, and the leftover bonus sets
	 * it to zero.
	 */
	private int totalFires = 7;
	/**
	 * Running score; the HUD text is set before each 10-point add, so the shown value trails this
	 * by 10.
	 */
	private int scores = 0;
	private int maxScore = 0;
	private CameraScene pauseScene;
	private Sprite pauseSprite;
	private Sprite pbgSprite;
	private CameraScene levelClearedScene;
	private CameraScene levelFailedScene;
	private AnimatedSprite resumeSprite;
	private AnimatedSprite exitSprite;
	private AnimatedSprite retrySprite;
	private AnimatedSprite nextSprite;
	private Font fireFont;
	private Font scoreFont;
	boolean hit = false;
	boolean hit_once = true;
	private Sprite scoreSprite;
	private int hitCount = 0;
	private int tempScore = 0;
	private boolean hitScore = false;
	/**
	 * Step counter shared by every reward and by the leftover bonus. Each active reward adds 10 to
	 * inc and to scores per update until inc reads 1000. From 0 the first reward runs 101 updates
	 * and gives 1010 points, since the reset update still adds 10 and leaves inc at 10; later
	 * rewards then start from 10 and give 1000 points in 100 updates.
	 */
	private int inc = 0;
	/**
	 * Reward flags: set on a kill and cleared by the update handler when the shared count reaches
	 * 1000; while one is set its block keeps adding points.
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
	/**
	 * Kills so far, from 0 to 9; each of the nine targets can add at most one.
	 */
	private int deadTargets = 0;
	private Sprite congratsSprite;
	private Sprite badLuckSprite;
	private Sprite fireSprite;
	private Sprite bulletSprite;
	/**
	 * Flight legs are kept in fields so killBird and killBird2 can unregister the one in progress:
	 * mod1 and mod2 belong to the first bird, mod4 and mod5 to the second.
	 */
	private MoveXModifier mod1;
	private MoveXModifier mod2;
	private MoveXModifier mod4;
	private MoveXModifier mod5;
	MoveXModifier modifier;
	private BitmapTextureAtlas scoreFontTextureAtlas;
	private BitmapTextureAtlas fireFontTextureAtlas;
	private int cameraWidth;
	private int cameraHeight;
	private InterstitialAd interstitial;
	private AdView adView;
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * Fires in flight, walked on every update by the handler built in onLoadScene.
	 */
	private LinkedList firesLL;
	/**
	 * Fires made by shootFire wait here and join firesLL only after the handler's walk over
	 * firesLL ends, so that list is never changed while its iterator is open.
	 */
	private LinkedList firesToBeAdded;


	/**
	 * Replaces the default content view with a FrameLayout holding the render surface and a banner
	 * ad pinned top centre; the surface is added first, so the banner is drawn over the game.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);

		adView.setAdUnitId(AD_UNIT_ID);
		adView.refreshDrawableState();
		adView.setVisibility(View.VISIBLE);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("HASH_DEVICE_ID").build();
		adView.loadAd(adRequest);
		adView.loadAd(adRequest);

		// The game is drawn through this view, whose renderer is the engine built in onLoadEngine.
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);

		// Starts from the base activity's surface layout params, cast to margin params so
		// FrameLayout can copy them.
		final android.widget.FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());

		frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	/**
	 * Fixes the camera at 800 by 480 units, and FillResolutionPolicy stretches that to the whole
	 * screen, so every position in this class is in these units whatever the device size.
	 */
	public Engine onLoadEngine() {
		cameraWidth = 800;
		cameraHeight = 480;
		camera = new Camera(0, 0, cameraWidth, cameraHeight);
		// Music and sound are enabled here so the engine provides the music and sound managers
		// that onLoadResources uses.
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE,
				new FillResolutionPolicy(), camera).setNeedsMusic(true)
				.setNeedsSound(true));
	}

	/**
	 * Loads every texture, font and clip the level uses. Each image has its own atlas, sized in
	 * powers of two, with the image at offset 0,0. Tiled regions are cut into equal frames, whose
	 * indices the animation calls elsewhere rely on.
	 */
	public void onLoadResources() {

		bgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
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
		

		// Image paths below are relative to gfx/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		bgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bgTextureAtlas, this, "bg2.png", 0, 0);
		playerTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(playerTextureAtlas, this, "player.png",
						0, 0, 1, 1);
		targetStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(targetStandTextureAtlas1, this, "stand1.png",
						0, 0);
		targetStandTextureRegion2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(targetStandTextureAtlas2, this, "bs1.png", 0,
						0);
		// Eight frames in a row: 0 and 1 form the idle loop set in addTargets, and 2 to 7 the
		// death run in killTargets.
		targetTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(targetTextureAtlas, this, "target.png", 0,
						0, 8, 1);
		targetSpotTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(targetSpotTextureAtlas, this,
						"target_spot.png", 0, 0, 2, 1);
		// Sixteen frames, 8 by 2: groups 0-3 and 8-11 are flight in the two directions, and 4-7
		// and 12-15 the matching falls.
		birdTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(birdTextureAtlas, this, "bird.png", 0, 0,
						8, 2);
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
		// Each button image holds two frames side by side; its touch handler shows frame 1 while
		// pressed and frame 0 on release.
		resumeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(resumeTextureAtlas, this, "resume.png", 0, 0,2,1);
		exitTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(exitTextureAtlas, this, "exit.png", 0, 0,2,1);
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
				.createFromAsset(badLuckTextureAtlas, this, "bad_luck.png", 0,
						0);

		FontFactory.setAssetBasePath("font/");
		fireFont = new Font(fireFontTextureAtlas, Typeface.create(
				Typeface.MONOSPACE, Typeface.BOLD), 20, true, Color.RED);
		// Both HUD texts use a 40-point white font from font/, each in its own atlas.
		fireFont = FontFactory.createFromAsset(fireFontTextureAtlas, this,
				"ChopinScript.otf", 40, true, Color.WHITE);
		scoreFont = FontFactory.createFromAsset(scoreFontTextureAtlas, this,
				"ChopinScript.otf", 40, true, Color.WHITE);

		MusicFactory.setAssetBasePath("mfx/");
		// Each clip loads in its own try, so a missing or unreadable file prints a trace and
		// leaves only that field null while the rest still load.
		try {
			bgMusic = MusicFactory.createMusicFromAsset(
					mEngine.getMusicManager(), this, "bgMusic.wav");
			bgMusic.setLooping(true);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			startMusic = MusicFactory.createMusicFromAsset(
					mEngine.getMusicManager(), this, "start_sound.wav");

			startMusic.setLooping(false);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		SoundFactory.setAssetBasePath("mfx/");
		try {
			fSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "fire.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			buttonSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "button_sound.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			zombie = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "zombie.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			levelComplete = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "level_complete.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			levelFailed = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "level_failed.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			bird = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "bird.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			box = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "box.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			blast = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "blast.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// Atlases reach the GPU only once handed to the texture manager; the two font atlases are
		// loaded here too before loadFonts.
		mEngine.getTextureManager().loadTextures(bgTextureAtlas,
				playerTextureAtlas, fireTextureAtlas, pauseTextureAtlas,
				pbgTextureAtlas, fireFontTextureAtlas, scoreFontTextureAtlas,
				scoreTextureAtlas, targetTextureAtlas, birdTextureAtlas,
				bulletTextureAtlas, targetStandTextureAtlas1,
				targetStandTextureAtlas2, resumeTextureAtlas, exitTextureAtlas,
				retryTextureAtlas, lcbgTextureAtlas, lfbgTextureAtlas,
				nextTextureAtlas, congratsTextureAtlas, badLuckTextureAtlas,
				targetSpotTextureAtlas);

		mEngine.getFontManager().loadFonts(fireFont, scoreFont);
	}

	/**
	 * Builds the playing field: background, stands, birds, player, pause button, HUD texts and
	 * targets, then the hidden win and loss banners and the update handler that runs the game. The
	 * fire lists are created first because the handler walks them on every update.
	 */
	public Scene onLoadScene() {

		firesToBeAdded = new LinkedList();
		firesLL = new LinkedList();
		scene = new Scene();
		bgSprite = new Sprite(0, 0, cameraWidth, cameraHeight, bgTextureRegion);
		scene.setBackground(new SpriteBackground(bgSprite));
		scene.setBackgroundEnabled(true);
		this.getEngine().setScene(scene);
		// The player's bottom edge sits at y 425.
		playerSprite = new AnimatedSprite(50, 425
				- playerTextureRegion.getHeight(), playerTextureRegion);

		// Stands match targets by position, not by number: stand 5 at (400, 200) holds target 7,
		// stand 7 at (200, 375) holds target 5, and the other numbers match.
		targetStandSprite1 = new Sprite(300, 250, targetStandTextureRegion2);
		targetStandSprite2 = new Sprite(500, 250, targetStandTextureRegion2);
		targetStandSprite3 = new Sprite(300, 375, targetStandTextureRegion2);
		targetStandSprite4 = new Sprite(500, 375, targetStandTextureRegion2);
		targetStandSprite5 = new Sprite(400, 200, targetStandTextureRegion2);
		targetStandSprite6 = new Sprite(600, 375, targetStandTextureRegion2);
		targetStandSprite7 = new Sprite(200, 375, targetStandTextureRegion2);

		scene.attachChild(targetStandSprite1);
		scene.attachChild(targetStandSprite2);
		scene.attachChild(targetStandSprite3);
		scene.attachChild(targetStandSprite4);
		scene.attachChild(targetStandSprite5);
		scene.attachChild(targetStandSprite6);
		scene.attachChild(targetStandSprite7);

		scoreSprite = new Sprite(cameraWidth - scoreTextureAtlas.getWidth()
				+ 61, 0, scoreTextureRegion);

		// Each bird clones the tiled region so its current frame is its own; birds sharing one
		// tiled region would show the same frame.
		bird1Sprite = new AnimatedSprite(680, 25, birdTextureRegion.clone());
		scene.attachChild(bird1Sprite);
		bird2Sprite = new AnimatedSprite(50, 70, birdTextureRegion.clone());
		scene.attachChild(bird2Sprite);
		bulletSprite = new Sprite(50, 25, bulletTextureRegion);
		// Centred on the camera: x is 400 less half the image width and y is 240 less half its
		// height, so a 400 by 100 image would sit at (200, 190).
		congratsSprite = new Sprite(cameraWidth / 2
				- congratsTextureRegion.getWidth() / 2, cameraHeight / 2
				- congratsTextureRegion.getHeight() / 2, congratsTextureRegion);

		badLuckSprite = new Sprite(cameraWidth / 2
				- badLuckTextureRegion.getWidth() / 2, cameraHeight / 2
				- badLuckTextureRegion.getHeight() / 2, badLuckTextureRegion);

		// Centred on x 750 with its bottom edge on the camera's bottom edge.
		pauseSprite = new Sprite(750 - pauseTextureRegion.getWidth() / 2,
				cameraHeight - pauseTextureRegion.getHeight(), pauseTextureRegion) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Pressing pauses the background music; releasing opens the pause overlay.
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					bgMusic.pause();
				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {

					pauseScene();

				}

				// Returning true consumes the touch here, so the scene's touch listener does not
				// also treat a tap on pause as a shot.
				return true;
			}
		};
		scene.attachChild(playerSprite);

		// Capacity is the length of the sample string, 22 characters, more than any count shown
		// here needs.
		fireCount = new ChangeableText(0, 0, fireFont, " ",
				"Seconds elapsed: XXXXX".length());
		scoreCount = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());

		scene.attachChild(pauseSprite);
		scene.registerTouchArea(pauseSprite);
		scene.setOnSceneTouchListener(this);
		fireCount.setPosition(200, 435);
		scoreCount.setPosition(470, 435);
		scene.attachChild(fireCount);
		// The HUD starts at 7 shots and 0 points.
		fireCount.setText(String.valueOf(totalFires));
		scene.attachChild(scoreCount);
		scoreCount.setText(String.valueOf(scores));
		addTargets();
		// Game loop, run once per engine update on the update thread: win or loss check, score
		// counting, the walk over fires, then the pending merge and bird restarts.
		IUpdateHandler detect = new IUpdateHandler() {
			public void reset() {
			}

			public void onUpdate(float pSecondsElapsed) {

				// The level is won when deadTargets reaches 9: seven zombies plus two birds. Each
				// one counts only once, because its isColide flag is cleared on the first hit.
				// Running out of fires with 8 or fewer kills loses instead. isAllDie and
				// isFireEnd let each start only once.
				if (deadTargets == 9 && isAllDie) {
					congrats();
					isAllDie = false;
				} else if (deadTargets <= 8 && totalFires == 0 && isFireEnd) {
					badLuck();
					isFireEnd = false;
				}

				Iterator<Sprite> fires = firesLL.iterator();

				// Several rewards active at once each add 10 to inc in the same update, so they
				// interleave on the shared count, and the block that finds inc at 1000 ends only
				// its own flag while the others carry on from the reset value.
				if (bird1Score) {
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
				// This is the leftover-fires bonus after all 9 kills: 10 points per update until
				// inc reaches totalFires * 1000, then totalFires is zeroed. With 2 fires left that
				// is about 200 updates and 2000 points. Zeroing totalFires here cannot trigger
				// badLuck, which needs deadTargets at 8 or less. The bonus also shares inc with a
				// reward that may still be counting.
				if (totalFires > 0) {
					if (deadTargets == 9) {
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
				}

				// The walk can handle several fires, though one is live at a time; stand hits and
				// kills end it with break, so any later fire would be tested on the next update.
				while (fires.hasNext()) {
					Sprite fire = fires.next();

					// Fire left the screen
					if (fire.getX() >= cameraWidth || fire.getX() <= -fire.getWidth()
							|| fire.getY() >= cameraHeight + fire.getHeight()
							|| fire.getY() <= -fire.getHeight()) {

						// Removal is what spends a shot: it sets touchfire again so the next
						// release can fire, and lowers the count.
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						// Dropped from the list at once and detached from the scene later; this
						// branch does not break, so the walk goes on.
						removeSprite(fire, fires);

					} else if (fire.collidesWith(targetStandSprite1)) {
						// Stands are tested before birds and spots, so a fire touching a stand and
						// a spot in the same update is spent on the stand and kills nothing.
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(fire, fires);
						break;

					} else if (fire.collidesWith(targetStandSprite2)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(fire, fires);
						break;

					} else if (fire.collidesWith(targetStandSprite3)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(fire, fires);
						break;

					} else if (fire.collidesWith(targetStandSprite4)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(fire, fires);
						break;

					} else if (fire.collidesWith(targetStandSprite5)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(fire, fires);

						break;

					} else if (fire.collidesWith(targetStandSprite6)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(fire, fires);
						break;

					} else if (fire.collidesWith(targetStandSprite7)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(fire, fires);
						break;

					} else if ((fire.collidesWith(bird1Sprite))
							&& (isColideBird1 == true)) {

						// A kill leaves the fire flying and spends no shot; the fire is counted
						// only when it leaves the screen or hits a stand, so one shot can take
						// several targets along its path.
						if (MainActivity.isSetVolume) {
							bird.play();
						}
						deadTargets++;

						bird1Score = true;
						isColideBird1 = false;
						killBird();

						break;

					} else if ((fire.collidesWith(bird2Sprite))
							&& (isColideBird2 == true)) {

						if (MainActivity.isSetVolume) {
							bird.play();
						}
						deadTargets++;

						bird2Score = true;
						isColideBird2 = false;
						killBird2();

						break;

					} else if ((fire.collidesWith(target1SpotSprite))
							&& (isColideTarget1 == true)) {

						// The count, reward flag and one-shot flag are all set before killTargets,
						// which reads target1 to know which target died.
						deadTargets++;
						target1Score = true;
						isColideTarget1 = false;
						target1 = true;
						killTargets();

						break;
					} else if ((fire.collidesWith(target2SpotSprite))
							&& (isColideTarget2 == true)) {

						deadTargets++;

						target2Score = true;
						isColideTarget2 = false;
						target2 = true;
						killTargets();

						break;

					} else if ((fire.collidesWith(target3SpotSprite))
							&& (isColideTarget3 == true)) {

						deadTargets++;
						target3Score = true;
						isColideTarget3 = false;
						target3 = true;
						killTargets();

						break;

					} else if ((fire.collidesWith(target4SpotSprite))
							&& (isColideTarget4 == true)) {

						deadTargets++;
						target4Score = true;
						isColideTarget4 = false;
						target4 = true;
						killTargets();

						break;

					} else if ((fire.collidesWith(target5SpotSprite))
							&& (isColideTarget5 == true)) {

						deadTargets++;
						target5Score = true;
						isColideTarget5 = false;
						target5 = true;
						killTargets();

						break;

					} else if ((fire.collidesWith(target6SpotSprite))
							&& (isColideTarget6 == true)) {

						deadTargets++;
						target6Score = true;
						isColideTarget6 = false;
						target6 = true;
						killTargets();

						break;

					} else if ((fire.collidesWith(target7SpotSprite))
							&& (isColideTarget7 == true)) {

						deadTargets++;
						target7Score = true;
						isColideTarget7 = false;
						target7 = true;
						killTargets();

						break;

					} else {
						// No contact with anything: move on to the next fire.
						continue;
					}
				}
				// Pending fires join only now, after the walk has ended.
				firesLL.addAll(firesToBeAdded);
				firesToBeAdded.clear();
				// A bird's flight restarts only after its return leg has finished and set the
				// flag.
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
		// Attached last so the banners draw above every other child, and hidden until congrats or
		// badLuck shows them.
		scene.attachChild(congratsSprite);
		congratsSprite.setVisible(false);
		scene.attachChild(badLuckSprite);
		badLuckSprite.setVisible(false);
		scene.registerUpdateHandler(detect);
		return scene;

	}

	public void onLoadComplete() {

	}

	/**
	 * Aims on ACTION_DOWN and fires on ACTION_UP. touchfire gates shots: each release clears it,
	 * and only the removal of the fired sprite sets it again, so a release while a fire is still
	 * flying does nothing. A release with no shots left also clears it without firing.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			touchX = pSceneTouchEvent.getX();
			touchY = pSceneTouchEvent.getY();
			// Touches in the upper half of the 480-high camera tilt the player up by 45 degrees
			// until release.
			if (touchY < 240) {
				playerSprite.setRotation(-45f);
			}
			break;
		case TouchEvent.ACTION_UP:
			playerSprite.setRotation(0f);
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
					if (MainActivity.isSetVolume) {
						// The fire sound plays at release, while the shot itself waits in the
						// update-thread queue.
						fSound.play();
					}
				}
			}

			break;
		case TouchEvent.ACTION_MOVE:
			break;
		}
		return true;
	}

	/**
	 * Places seven idle targets, each with a blinking spot 25 units right and 25 down from the
	 * target's corner; a fire must touch the spot, not the body, to kill. Targets are attached
	 * before spots so the spots draw on top.
	 */
	private void addTargets() {
		target1Sprite = new AnimatedSprite(290, 175, targetTextureRegion.clone());
		target2Sprite = new AnimatedSprite(490, 175, targetTextureRegion.clone());
		target3Sprite = new AnimatedSprite(290, 300, targetTextureRegion.clone());
		target4Sprite = new AnimatedSprite(490, 300, targetTextureRegion.clone());
		target5Sprite = new AnimatedSprite(190, 300, targetTextureRegion.clone());
		target6Sprite = new AnimatedSprite(590, 300, targetTextureRegion.clone());
		target6Sprite = new AnimatedSprite(590, 300, targetTextureRegion.clone());
		target7Sprite = new AnimatedSprite(390, 125, targetTextureRegion.clone());
		target1SpotSprite = new AnimatedSprite(315, 200,
				targetSpotTextureRegion.clone());
		// Spots cycle their two frames every 100 ms.
		target1SpotSprite.animate(100);
		target2SpotSprite = new AnimatedSprite(515, 200,
				targetSpotTextureRegion.clone());
		target2SpotSprite.animate(100);
		target3SpotSprite = new AnimatedSprite(315, 325,
				targetSpotTextureRegion.clone());
		target3SpotSprite.animate(100);
		target4SpotSprite = new AnimatedSprite(515, 325,
				targetSpotTextureRegion.clone());
		target4SpotSprite.animate(100);
		target5SpotSprite = new AnimatedSprite(215, 325,
				targetSpotTextureRegion.clone());
		target5SpotSprite.animate(100);
		target6SpotSprite = new AnimatedSprite(615, 325,
				targetSpotTextureRegion.clone());
		target6SpotSprite.animate(100);
		target7SpotSprite = new AnimatedSprite(415, 150,
				targetSpotTextureRegion.clone());
		target7SpotSprite.animate(100);

		// Frames 0 and 1 alternate every 700 ms, looping.
		target1Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target2Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target3Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target4Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target5Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target6Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target7Sprite.animate(new long[] { 700, 700 }, 0, 1, true);

		scene.attachChild(target1Sprite);
		scene.attachChild(target2Sprite);
		scene.attachChild(target3Sprite);
		scene.attachChild(target4Sprite);
		scene.attachChild(target5Sprite);
		scene.attachChild(target6Sprite);
		scene.attachChild(target7Sprite);
		scene.attachChild(target1SpotSprite);
		scene.attachChild(target2SpotSprite);
		scene.attachChild(target3SpotSprite);
		scene.attachChild(target4SpotSprite);
		scene.attachChild(target5SpotSprite);
		scene.attachChild(target6SpotSprite);
		scene.attachChild(target7SpotSprite);

	}

	/**
	 * Plays the death of whichever target flag is set and clears that flag: the sound if the
	 * volume flag is on, the spot stopped and detached so it vanishes, and frames 2 to 7 once at
	 * 200 ms each. The body stays attached, and fires are never tested against it.
	 */
	private void killTargets() {

		if (target1) {
			target1 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}

			target1SpotSprite.stopAnimation();
			scene.detachChild(target1SpotSprite);
			target1Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new AnimatedSprite.IAnimationListener() {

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

			target2SpotSprite.stopAnimation();
			scene.detachChild(target2SpotSprite);
			target2Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new AnimatedSprite.IAnimationListener() {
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
			target3Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new AnimatedSprite.IAnimationListener() {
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
			target4Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new AnimatedSprite.IAnimationListener() {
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
			target5Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new AnimatedSprite.IAnimationListener() {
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

			target6SpotSprite.stopAnimation();
			scene.detachChild(target6SpotSprite);
			target6Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new AnimatedSprite.IAnimationListener() {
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

			target7SpotSprite.stopAnimation();
			scene.detachChild(target7SpotSprite);
			target7Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 },
					2, 7, 0, new AnimatedSprite.IAnimationListener() {
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});

		}
	}

	/**
	 * Flies the first bird at height 25 from x 680 to 50 in 5 seconds on frames 0-3, then back
	 * from 50 to 680 on frames 8-11. The return leg's finish sets setModifier1, and the update
	 * handler calls this again on the next update. Only x changes.
	 */
	private void birdModifier() {

		mod1 = new MoveXModifier(5, 680, 50, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				// Marks the first leg, so killBird stops mod1 and plays frames 4-7.
				checkModifier = true;
				bird1Sprite.animate(new long[] { 100, 100, 100, 100 }, 0, 3,
						true);

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				// The return leg is built only now, so mod2 stays null until the first leg of the
				// first pass ends.
				checkModifier = false;

				mod2 = new MoveXModifier(5, 50, 680, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {

						bird1Sprite.animate(new long[] { 100, 100, 100, 100 },
								8, 11, true);

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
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
	 * Mirror of birdModifier for the second bird at height 70: right from 50 to 680 on frames
	 * 8-11, then back on frames 0-3, 5 seconds each, with setModifier2 set at the end.
	 */
	private void birdModifier2() {

		mod4 = new MoveXModifier(5, 50, 680, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				checkModifier = true;
				bird2Sprite.animate(new long[] { 100, 100, 100, 100 }, 8, 11,
						true);

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				checkModifier = false;

				mod5 = new MoveXModifier(5, 680, 50, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {

						bird2Sprite.animate(new long[] { 100, 100, 100, 100 },
								0, 3, true);

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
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
	 * Brings the first bird down: stops the leg checkModifier says is running, plays the fall
	 * frames once at 100 ms each (4-7 after flying left, 12-15 after flying right), then drops the
	 * bird from its current height to y 370 in 2 seconds with those frames looping, stopping the
	 * animation when it lands. Its x stays where it was hit.
	 */
	private void killBird() {
		if (checkModifier) {
			bird1Sprite.unregisterEntityModifier(mod1);
			bird1Sprite.animate(new long[] { 100, 100, 100, 100 }, 4, 7, 0,
					new AnimatedSprite.IAnimationListener() {

						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
							MoveYModifier mod3 = new MoveYModifier(2, bird1Sprite
									.getY(), 370, new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier, IEntity pItem) {
									bird1Sprite.animate(new long[] { 100, 100,
											100, 100 }, 4, 7, true);

								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier, IEntity pItem) {

									bird1Sprite.stopAnimation();

								}
							});
							bird1Sprite.registerEntityModifier(mod3);

						}
					});
		} else if (checkModifier == false) {
			bird1Sprite.unregisterEntityModifier(mod2);
			bird1Sprite.animate(new long[] { 100, 100, 100, 100 }, 12, 15, 0,
					new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

							MoveYModifier mod4 = new MoveYModifier(2, bird1Sprite
									.getY(), 370, new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier, IEntity pItem) {

									bird1Sprite.animate(new long[] { 100, 100,
											100, 100 }, 12, 15, true);

								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier, IEntity pItem) {

									bird1Sprite.stopAnimation();

								}
							});
							bird1Sprite.registerEntityModifier(mod4);

						}
					});

		}

	}

	/**
	 * Same fall for the second bird with the frame groups swapped, because its first leg flies
	 * right: 12-15 during mod4, 4-7 during mod5.
	 */
	private void killBird2() {

		if (checkModifier) {

			bird2Sprite.unregisterEntityModifier(mod4);
			bird2Sprite.animate(new long[] { 100, 100, 100, 100 }, 12, 15, 0,
					new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

							MoveYModifier mod3 = new MoveYModifier(2, bird2Sprite
									.getY(), 370, new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier, IEntity pItem) {
									bird2Sprite.animate(new long[] { 100, 100,
											100, 100 }, 12, 15, true);
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier, IEntity pItem) {

									bird2Sprite.stopAnimation();

								}
							});
							bird2Sprite.registerEntityModifier(mod3);

						}
					});
		} else if (checkModifier == false) {
			bird2Sprite.unregisterEntityModifier(mod5);
			bird2Sprite.animate(new long[] { 100, 100, 100, 100 }, 4, 7, 0,
					new AnimatedSprite.IAnimationListener() {

						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

							MoveYModifier mod4 = new MoveYModifier(2, bird2Sprite
									.getY(), 370, new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier, IEntity pItem) {
									bird2Sprite.animate(new long[] { 100, 100,
											100, 100 }, 4, 7, true);
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier, IEntity pItem) {

									bird2Sprite.stopAnimation();

								}
							});
							bird2Sprite.registerEntityModifier(mod4);

						}
					});
		}

	}

	/**
	 * Detaches a sprite through the update-thread queue rather than in the middle of a pass.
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
	 * Called inside the fire walk: it.remove drops the fire from firesLL at once, which the open
	 * iterator allows, while the detach from the scene is queued for the update thread.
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
	 * Launches a fire from (150, 355) along the line through the touch point, extended to just past
	 * the right edge, or the left edge, at 800 px/s. Example with a 64-wide fire and a tap at (450,
	 * 205): X = 300, Y = -150, ratio = -0.5, finalX = 832, finalY = 14, length about 762, duration
	 * about 0.95 s.
	 */
	private void shootFire(float pX, float pY) {
		fireSet = false;
		// Offsets from the launch point (150, 355) to the touch point.
		int X = (int) (pX - 150);
		int Y = (int) (pY - 355);
		fireSprite = new Sprite(150, 355, fireTextureRegion.clone());
		// Inserted at child index 1, so the fire draws beneath most of the scene's children, such
		// as the birds and targets.
		scene.attachChild(fireSprite, 1);

		// The target lies half a fire width past the right edge, or the left edge for a tap left
		// of 150, so the update loop removes the fire before the move ends.
		final int finalX = (int) (X < 0 ? -1.5f * fireSprite.getWidth()
				: camera.getWidth() + fireSprite.getWidth() / 2);
		// A tap at x = 150 makes X zero. The ratio is then infinite, or NaN when Y is also zero,
		// and the int cast of finalY clamps to the int range or gives 0.
		float ratio = (float) Y / X;
		final int finalY = (int) ((finalX - fireSprite.getX()) * ratio + fireSprite.getY());

		// Length is the straight-line distance to the end point; dividing it by 800 keeps the
		// speed the same at every angle.
		int distanceX = (int) (finalX - fireSprite.getX());
		int distanceY = (int) (finalY - fireSprite.getY());
		float length = (float) Math.hypot(distanceX, distanceY);
		float velocity = 800.0f; // 800 pixels / sec
		float duration = length / velocity;
		MoveModifier modifier = new MoveModifier(duration, fireSprite.getX(),
				finalX, fireSprite.getY(), finalY);
		// Once registered, the modifier moves the fire on each update; the handler only reads its
		// position.
		fireSprite.registerEntityModifier(modifier.clone());
		// Queued for the update handler, which merges it into firesLL after its walk.
		firesToBeAdded.add(fireSprite);
	
	}

	/**
	 * Builds a fresh pause overlay on each call and shows it as a child scene: resume clears it,
	 * exit finishes the activity, and retry finishes this activity and starts a new Level11. The
	 * button handlers reach their sprites through the shared fields, which point at the buttons
	 * built last.
	 */
	private Scene pauseScene() {
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level11score", scores);
		sceneScore.setPosition(485, 140);
		// Minus 10 matches the HUD, which trails scores by 10 once counting stops. With nothing
		// stored, the current scores is the default, so a fresh level with no points shows 0.
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		pauseScene = new CameraScene(camera);

		pbgSprite = new Sprite(0, 0, pbgTextureRegion.clone());

		resumeSprite = new AnimatedSprite(280, 200, resumeTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					resumeSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					resumeSprite.setCurrentTileIndex(0);
					// Clearing the child scene lets the level update and take touches again.
					scene.clearChildScene();

				}
				return true;
			}
		};
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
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
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					// A new activity restarts the level with every field at its initial value.
					Intent i = new Intent(getApplicationContext(), Level11.class);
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

		// The flags make the overlay non-modal for drawing but modal for update and touch, so the
		// level stays visible behind it, freezes (the game handler and all modifiers included) and
		// ignores taps until it is cleared.
		scene.setChildScene(pauseScene, false, true, true);

		// The overlay draws no background of its own, only its sprites.
		pauseScene.setBackgroundEnabled(false);
		return pauseScene;
	}

	/**
	 * Saves scores as the level's best when it beats the stored value, then shows the win overlay
	 * with retry, exit and a next button that opens Level12. The overlay freezes the level's
	 * updates, so the saved value is the score at this moment and any points still counting stop.
	 */
	private Scene levelClearedScene() {
		// Reading with a default of 0 means a first win saves any positive score.
		if (scores > PreferenceConnector.readInteger(getApplicationContext(), "level11score", 0)) {
			PreferenceConnector.writeInteger(getApplicationContext(),
					"level11score", scores);
		}

		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level11score", scores);
		sceneScore.setPosition(485, 140);
		// Shows the stored best less 10, matching the HUD; it is the best ever, so a weaker run
		// still shows the older, higher value.
		sceneScore.setText(String.valueOf(highScore - 10));

		levelClearedScene = new CameraScene(camera);

		lcbgSprite = new Sprite(0, 0, lcbgTextureRegion.clone());

		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(), Level11.class);
					finish();
					startActivity(i);
				}
				return true;
			}
		};
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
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
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					nextSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					nextSprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(),
							Level12.class);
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

	/**
	 * Loss overlay with retry and exit only, and no save, so its number is the stored best, or the
	 * current score when none is stored.
	 */
	private Scene levelFailedScene() {
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level11score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		levelFailedScene = new CameraScene(camera);

		lfbgSprite = new Sprite(0, 0, lfbgTextureRegion.clone());

		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(), Level11.class);
					finish();
					startActivity(i);
				}
				return true;
			}
		};
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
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
	 * True when the next release may fire; it starts true so the first tap can shoot.
	 */
	boolean touchfire = true;
	private boolean isAllDie = true;
	private boolean isFireEnd = true;
	private boolean fireSet = true;

	/**
	 * Grows the congrats banner from scale 0 to 1 over 10 seconds, then hides it, plays the win
	 * sound if the volume flag is on and opens the cleared overlay. The level keeps updating
	 * during those 10 seconds, so rewards and the leftover bonus keep counting.
	 */
	private void congrats() {
		ScaleModifier scaleModifier = new ScaleModifier(10, 0, 1,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						congratsSprite.setVisible(true);

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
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
	 * The same 10-second banner for a loss, ending in the loss sound and the failed overlay.
	 */
	private void badLuck() {
		ScaleModifier scaleModifier = new ScaleModifier(10, 0, 1,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						badLuckSprite.setVisible(true);

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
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
	 * Opens the cleared overlay one second after being called; the timer posts its finish to the
	 * looper of the thread that starts it.
	 */
	private void levelClearedTimer() {
		new CountDownTimer(1000, 1000) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {

				levelClearedScene();
			}
		}.start();
	}

	/**
	 * Super is not called, so Back pauses the level instead of closing it.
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
	 * Plays the one-shot start sound each time the engine resumes the game, when the volume flag
	 * in MainActivity is set.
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
