/*
 * A one-screen shooting level built on AndEngine, with a banner ad over the game view.
 * onLoadResources loads textures, fonts, music and sounds, and onLoadScene places the player, five
 * stands and five animated targets, then registers a per-frame handler. A touch-up queues a shot
 * on the update thread through shootFire, which adds it to a pending list. Each frame the handler
 * counts up the score, moves pending shots into firesLL, and walks firesLL to drop stray shots and
 * mark hit targets for killTargets. Five kills start congrats and then the cleared overlay;
 * running out of shots first starts badLuck and then the failed overlay, and pausing shows a third
 * overlay scene.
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
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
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
 * Receives scene touches through onSceneTouchEvent. The pause button's onAreaTouched returns true,
 * so a touch on that button is consumed before it reaches the listener and does not fire a shot.
 */
public class Level14 extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	/**
	 * Google ad unit Id
	 */
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Google advertisement view.
	 */
	private AdView adView;
	/**
	 * Interstitial advertisement
	 */
	private InterstitialAd interstitial;
	/**
	 * Set to an 800 by 480 view in onLoadEngine. Every sprite position and edge test in this class
	 * is in these units, and FillResolutionPolicy stretches them to the real screen.
	 */
	private Camera camera;
	private int cameraWidth;
	private int cameraHeight;
	private Scene scene;
	private BitmapTextureAtlas bgTextureAtlas;
	private TextureRegion bgTextureRegion;
	private Sprite bgSprite;
	private BitmapTextureAtlas playerTextureAtlas;
	private TiledTextureRegion playerTextureRegion;
	private AnimatedSprite playerSprite;
	private BitmapTextureAtlas targetStandTextureAtlas1;
	private TextureRegion targetStandTextureRegion1;
	private BitmapTextureAtlas targetStandTextureAtlas2;
	private TextureRegion targetStandTextureRegion2;
	private BitmapTextureAtlas targetStandTextureAtlas3;
	private TextureRegion targetStandTextureRegion3;
	private BitmapTextureAtlas targetStandTextureAtlas4;
	private TextureRegion targetStandTextureRegion4;
	private BitmapTextureAtlas fireTextureAtlas;
	private TextureRegion fireTextureRegion;
	private Sprite fireSprite;
	private BitmapTextureAtlas bulletTextureAtlas;
	private TextureRegion bulletTextureRegion;
	private Sprite bulletSprite;
	private BitmapTextureAtlas pauseTextureAtlas;
	private TextureRegion pauseTextureRegion;
	private Sprite pauseSprite;
	private CameraScene pauseScene;
	private CameraScene levelClearedScene;
	private CameraScene levelFailedScene;
	private BitmapTextureAtlas pbgTextureAtlas;
	private TextureRegion pbgTextureRegion;
	private Sprite pbgSprite;
	private AnimatedSprite resumeSprite;
	private BitmapTextureAtlas resumeTextureAtlas;
	private TiledTextureRegion resumeTextureRegion;
	private AnimatedSprite exitSprite;
	private BitmapTextureAtlas exitTextureAtlas;
	private TiledTextureRegion exitTextureRegion;
	private AnimatedSprite retrySprite;
	private BitmapTextureAtlas retryTextureAtlas;
	private TiledTextureRegion retryTextureRegion;
	private BitmapTextureAtlas lcbgTextureAtlas;
	private TextureRegion lcbgTextureRegion;
	private Sprite lcbgSprite;
	private BitmapTextureAtlas lfbgTextureAtlas;
	private TextureRegion lfbgTextureRegion;
	private Sprite lfbgSprite;
	private AnimatedSprite nextSprite;
	private BitmapTextureAtlas nextTextureAtlas;
	private TiledTextureRegion nextTextureRegion;
	private Font fireFont;
	private BitmapTextureAtlas fireFontTextureAtlas;
	private ChangeableText fireCount;
	private BitmapTextureAtlas scoreFontTextureAtlas;
	private Font scoreFont;
	private ChangeableText scoreCount;
	private BitmapTextureAtlas scoreTextureAtlas;
	private TextureRegion scoreTextureRegion;
	private Sprite scoreSprite;
	private BitmapTextureAtlas targetTextureAtlas;
	private TiledTextureRegion targetTextureRegion;
	/**
	 * addTargets builds target1, 2, 5, 8 and 9 from the 8-frame target strip. A living target
	 * loops frames 0 and 1, and a killed one plays frames 2 to 7 once.
	 */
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
	private BitmapTextureAtlas birdTextureAtlas;
	private TiledTextureRegion birdTextureRegion;
	/**
	 * Blinking two-frame spots drawn over targets 1, 2, 5 and 8. For those targets a shot is
	 * tested against the spot rather than the body, so the shot must touch the spot to count.
	 * Target9 gets no spot and is tested against its own sprite.
	 */
	private AnimatedSprite target1SpotSprite;
	private AnimatedSprite target2SpotSprite;
	private AnimatedSprite target3SpotSprite;
	private AnimatedSprite target4SpotSprite;
	private AnimatedSprite target5SpotSprite;
	private AnimatedSprite target6SpotSprite;
	private AnimatedSprite target7SpotSprite;
	private AnimatedSprite target8SpotSprite;
	private AnimatedSprite target9SpotSprite;
	private AnimatedSprite target10SpotSprite;
	private Music bgMusic;
	private Music startMusic;
	private Sound fSound;
	private Sound buttonSound;
	private Sound zombie;
	private Sound levelComplete;
	private Sound levelFailed;
	private Sound bird;
	private Sound box;
	private Sound blast;
	private BitmapTextureAtlas congratsTextureAtlas;
	private TextureRegion congratsTextureRegion;
	private Sprite congratsSprite;
	private BitmapTextureAtlas badLuckTextureAtlas;
	private TextureRegion badLuckTextureRegion;
	private Sprite badLuckSprite;
	private BitmapTextureAtlas targetSpotTextureAtlas;
	private TiledTextureRegion targetSpotTextureRegion;
	/**
	 * onLoadScene builds stands 1, 2, 5, 8 and 9 from the small stand image. A shot touching a
	 * stand is dropped and costs one shot without scoring.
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
	/**
	 * Shots in flight, walked once per frame by the update handler. The handler removes entries
	 * only through its iterator, so the list never changes under the walk.
	 */
	private LinkedList firesLL;
	/**
	 * Shots queued by shootFire. The update handler appends them to firesLL only after finishing
	 * its walk, so they are first tested on the next frame.
	 */
	private LinkedList firesToBeAdded;
	/**
	 * Cleared on a target's first hit so each target counts toward deadTargets only once.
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
	 * Set together with deadTargets on a hit, then read and cleared by killTargets, so each
	 * target's death animation and sound start only once.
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
	/**
	 * Shots left, starting at 5. A shot is charged when it is dropped, either past a screen edge
	 * or on a stand, not when it is fired. A shot that hits a target keeps flying and is charged
	 * later, when it leaves the screen.
	 */
	private int totalFires = 5;
	/**
	 * Running score. It grows 10 per frame during a count-up rather than in one step, and the
	 * on-screen text is set just before each add, so the display trails it by 10.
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
	 * Progress of the current score count-up, in points. The per-target blocks and the
	 * leftover-shot bonus all step this one counter and reset it.
	 */
	private int inc = 0;
	private boolean bird1Score = false;
	private boolean bird2Score = false;
	/**
	 * Set on a target's first hit. It starts that target's count-up in the update handler, which
	 * clears the flag when inc reaches 1000.
	 */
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
	/**
	 * Counts first hits only, through the isColideTarget flags. Five targets exist, so 5 means
	 * every target is dead and the level is cleared.
	 */
	private int deadTargets = 0;
	MoveXModifier modifier;
	private MoveXModifier mod1;
	private MoveXModifier mod2;
	private MoveXModifier mod4;
	private MoveXModifier mod5;
	/**
	 * True when a new shot may be fired. onSceneTouchEvent clears it on release, and the update
	 * handler sets it again only when it drops a shot, so at most one shot is in flight.
	 */
	boolean touchfire = true;
	/**
	 * One-shot latch, so congrats starts once even though the handler sees deadTargets == 5 on
	 * every later frame. isFireEnd plays the same role for badLuck.
	 */
	private boolean isAllDie = true;
	private boolean isFireEnd = true;

	@Override
	@SuppressLint("NewApi")
	protected void onSetContentView() {
		// Builds the window in place of the base class's default view. A FrameLayout holds the
		// game surface and the banner, and children draw in the order they are added, so the
		// banner added last sits on top of the game.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		/**
		 * Define adView window
		 */
		adView = new AdView(this);
		// Standard banner size, anchored at the top centre by the layout params below.
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.refreshDrawableState();
		adView.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
		
		// Builds the ad request. The banner starts fetching an ad at once, independent of the game
		// engine.
		AdRequest adRequest=new AdRequest.Builder().addTestDevice("HASH_DEVICE_ID").build();
		adView.loadAd(adRequest);
		/**
		 * Request to fetch ad.
		 */
		adView.loadAd(adRequest);
		// This override replaces the base class's view setup, so the render surface must be
		// created here and given mEngine as its renderer, or nothing is drawn.
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);
		// Reuses the base class's surface sizing, copied into FrameLayout params so the surface
		// can sit in this frame.
		FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());
		frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView, adViewLayoutParams);
		setContentView(frameLayout, frameLayoutLayoutParams);
	}

	@Override
	public Engine onLoadEngine() {
		// The camera size is read later by onLoadScene for layout and by shootFire for the
		// right-edge target.
		cameraWidth = 800;
		cameraHeight = 480;
		camera = new Camera(0, 0, cameraWidth, cameraHeight);
		// The first argument asks for full screen. The music and sound flags enable the managers
		// that the MusicFactory and SoundFactory calls in onLoadResources take from the engine.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new FillResolutionPolicy(), this.camera).setNeedsMusic(true)
				.setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// Atlas sides are powers of two and at least the size of the image placed at (0, 0) inside
		// them, because each atlas holds one image.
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
		// Later asset names are resolved under this folder, so "bg2.png" is read from gfx/bg2.png.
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
		// Splits the target image into 8 columns and 1 row. addTargets uses frames 0 and 1 for the
		// idle loop and 2 to 7 for the death.
		targetTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(targetTextureAtlas, this, "target.png",
						0, 0, 8, 1);
		targetSpotTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(targetSpotTextureAtlas, this,
						"target_spot.png", 0, 0, 2, 1);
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
		// The button images hold two tiles: 0 is the normal look and 1 the pressed look, switched
		// by each button's onAreaTouched.
		resumeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(resumeTextureAtlas, this, "resume.png",
						0, 0, 2, 1);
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
				.createFromAsset(badLuckTextureAtlas, this, "bad_luck.png", 0,
						0);
		FontFactory.setAssetBasePath("font/");
		fireFont = new Font(fireFontTextureAtlas, Typeface.create(
				Typeface.MONOSPACE, Typeface.BOLD), 20, true, 0xFFFF0000);
		// Renders the script font at size 40 in opaque white. Its glyphs go into their own 256 by
		// 256 atlas, apart from the score font's.
		fireFont = FontFactory.createFromAsset(this.fireFontTextureAtlas, this,
				"ChopinScript.otf", 40, true, 0xFFFFFFFF);
		scoreFont = FontFactory.createFromAsset(this.scoreFontTextureAtlas,
				this, "ChopinScript.otf", 40, true, 0xFFFFFFFF);
		MusicFactory.setAssetBasePath("mfx/");
		// A failed load only prints the stack trace and leaves the field as it was, so loading
		// continues with the remaining assets.
		try {
			// Background music is set to loop. startMusic below plays once and is started in
			// onResumeGame.
			this.bgMusic=MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(),this, "bgMusic.wav");
 			this.bgMusic.setLooping(true);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			this.startMusic=MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(),this, "start_sound.wav");
 			this.startMusic.setLooping(false);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		SoundFactory.setAssetBasePath("mfx/");
		try {
			this.fSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "fire.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			this.buttonSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "button_sound.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			this.zombie = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "zombie.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			this.levelComplete = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "level_complete.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			this.levelFailed = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "level_failed.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			this.bird = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "bird.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			this.box = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "box.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			this.blast = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "blast.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Uploads the atlases to the GPU. A region draws only once its atlas has been loaded, so
		// any new atlas must also be added to this call.
		this.mEngine.getTextureManager().loadTextures(bgTextureAtlas,
				playerTextureAtlas, fireTextureAtlas, pauseTextureAtlas,
				pbgTextureAtlas, fireFontTextureAtlas, scoreFontTextureAtlas,
				scoreTextureAtlas, targetTextureAtlas, birdTextureAtlas, bulletTextureAtlas,
				targetStandTextureAtlas1, targetStandTextureAtlas2, resumeTextureAtlas,
				exitTextureAtlas, retryTextureAtlas, lcbgTextureAtlas,
				lfbgTextureAtlas, nextTextureAtlas, congratsTextureAtlas,
				badLuckTextureAtlas, targetSpotTextureAtlas);
		// Fonts need their own load call, because their glyph atlases are filled by the font
		// manager.
		this.mEngine.getFontManager().loadFonts(fireFont, scoreFont);
	}

	@Override
	public Scene onLoadScene() {
		/**
		 * Initialize LinkedList
		 */
		firesToBeAdded = new LinkedList();
		firesLL = new LinkedList();
		
		scene = new Scene();
		bgSprite = new Sprite(0, 0, cameraWidth, cameraHeight, bgTextureRegion);
		scene.setBackground(new SpriteBackground(bgSprite));
		scene.setBackgroundEnabled(true);
		// The scene is made current before its children are added. Everything attached below shows
		// up once the engine draws.
		getEngine().setScene(scene);

		// Places the player so its bottom edge sits at y = 425, whatever the sprite's height.
		playerSprite = new AnimatedSprite(50, (425 - playerTextureRegion.getHeight()),playerTextureRegion);
		// The stands are laid out in a cross: three in the middle column at x = 400 (y = 100, 200,
		// 300) and two at the sides (x = 300 and 500, y = 250). They are attached before the
		// targets, so targets draw over them.
		targetStandSprite1 = new Sprite(300, 250, targetStandTextureRegion2);
		targetStandSprite2 = new Sprite(500, 250, targetStandTextureRegion2);
		targetStandSprite5 = new Sprite(400, 200, targetStandTextureRegion2);
		targetStandSprite8 = new Sprite(400, 300, targetStandTextureRegion2);
		targetStandSprite9 = new Sprite(400, 100, targetStandTextureRegion2);
		scene.attachChild(targetStandSprite1);
		scene.attachChild(targetStandSprite2);
		scene.attachChild(targetStandSprite5);
		scene.attachChild(targetStandSprite8);
		scene.attachChild(targetStandSprite9);

		scoreSprite = new Sprite(cameraWidth - scoreTextureAtlas.getWidth() + 61, 0, scoreTextureRegion);
		bulletSprite = new Sprite(50, 25, bulletTextureRegion);
		// Centred on the screen centre (400, 240) by subtracting half the region's size. It is
		// attached hidden and shown only while congrats runs its scale.
		congratsSprite = new Sprite(cameraWidth/2 - congratsTextureRegion.getWidth()/2,cameraHeight/2 - congratsTextureRegion.getHeight()/2, congratsTextureRegion);
		badLuckSprite = new Sprite(cameraWidth/2 - badLuckTextureRegion.getWidth()/2,cameraHeight/2 - badLuckTextureRegion.getHeight()/2, badLuckTextureRegion);
		// Horizontally centred on x = 750, with its bottom edge on the bottom of the 480-high
		// view.
		pauseSprite = new Sprite(750 - pauseTextureRegion.getWidth() / 2,(cameraHeight - pauseTextureRegion.getHeight()), pauseTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Pressing pauses the background music, and releasing opens the pause overlay.
				// Returning true keeps the touch from reaching onSceneTouchEvent, so tapping pause
				// never fires a shot.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					bgMusic.pause();

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					pauseScene();
				}
				return true;
			}
		};
		scene.attachChild(playerSprite);
		// The second argument caps the text length. The sample string is 22 characters long, so
		// the count fits easily.
		fireCount = new ChangeableText(0, 0, fireFont, " ",
				"Seconds elapsed: XXXXX".length());
		scoreCount = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());
		scene.attachChild(pauseSprite);
		// Without this registration the scene would never call the pause button's onAreaTouched.
		scene.registerTouchArea(pauseSprite);
		scene.setOnSceneTouchListener(this);
		fireCount.setPosition(200, 435);
		scoreCount.setPosition(470, 435);
		scene.attachChild(fireCount);
		fireCount.setText(String.valueOf(totalFires));
		scene.attachChild(scoreCount);
		scoreCount.setText(String.valueOf(scores));
		// Called after the stands and the player are attached, so targets and spots draw above
		// them.
		addTargets();
		// Runs once per engine update while no modal child scene stops the parent scene. The
		// pause, cleared and failed overlays all stop it.
		IUpdateHandler detect = new IUpdateHandler() {

			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// The win and loss checks run before this frame's scoring and shot handling. The
				// loss also needs deadTargets <= 4, so zeroing totalFires in the bonus count-up
				// below cannot trigger it.
				if (deadTargets == 5 && isAllDie) {
					// The modifier started here runs for 10 seconds. The leftover-shot bonus below
					// keeps counting during that time, before the cleared overlay freezes this
					// handler.
					congrats();
					isAllDie = false;

				} else if (deadTargets <= 4 && totalFires == 0 && isFireEnd) {
					badLuck();
           			isFireEnd = false;
				}
				// Taken before the count-ups, which leave firesLL untouched, so the walk below
				// sees this frame's list.
				Iterator<Sprite> fires = firesLL.iterator();

					// Score count-up trace, starting from inc = 0. Frames that see inc at 0
					// through 990 add 10 points each. The frame that sees 1000 resets inc, clears
					// the flag and still adds 10, leaving inc at 10 and giving 1010 points over
					// 101 frames.
					if (bird1Score && inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							bird1Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores = scores + 10;
					}

					if (bird2Score && inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							bird2Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores = scores + 10;
					}

					if (target1Score && inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target1Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores = scores + 10;
					}

					if (target2Score && inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target2Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores = scores + 10;
					}

					if (target5Score && inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target5Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores = scores + 10;
					}

					if (target8Score && inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target8Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores = scores + 10;
					}

					if (target9Score && inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target9Score = false;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores = scores + 10;
					}

					// Bonus for leftover shots, 1000 points each, after all five targets are dead.
					// With 2 shots left and inc at 0, it adds 10 per frame until inc equals 2000,
					// then sets totalFires to 0, which ends the bonus.
					if (totalFires > 0 && deadTargets == 5
							&& inc <= (totalFires * 1000)) {
						if (inc == (totalFires * 1000)) {
							inc = 0;
							totalFires = 0;
						}
						inc += 10;
						scoreCount.setText(String.valueOf(scores));
						scores = scores + 10;
					}

					// At most one shot hits a stand or a target per frame, because each of those
					// branches ends the walk. Dropped off-screen shots continue to the next entry.
					while (fires.hasNext()) {

						Sprite _fire = fires.next();

						// A shot is dropped once it is past the right or left edge, or a full
						// sprite height beyond the top or bottom. Dropping it charges one shot and
						// re-enables firing.
						if ((_fire.getX() >= cameraWidth) || (_fire.getX() <= -_fire.getWidth())
								|| (_fire.getY() >= cameraHeight + _fire.getHeight())
								|| (_fire.getY() <= -_fire.getHeight())) {
							{
								if (totalFires > 0) {
									touchfire = true;
									totalFires = totalFires - 1;
									fireCount.setText(String.valueOf(totalFires));
								}
								removeSprite(_fire, fires);
								continue;
							}
						}
						// Stands are tested before target spots. A shot touching a stand and a
						// spot in the same frame is dropped as a stand hit and scores nothing.
						if (_fire.collidesWith(targetStandSprite1)) {

							{
								if (totalFires > 0) {
									touchfire = true;
									totalFires = totalFires - 1;
									fireCount.setText(String.valueOf(totalFires));
								}
								// The list entry is removed through the iterator at once, and the
								// scene detach is queued for a later update pass.
								removeSprite(_fire, fires);
								break;
							}
						} else if (_fire.collidesWith(targetStandSprite2)) {
							{

								if (totalFires > 0) {
									touchfire = true;
									totalFires = totalFires - 1;
									fireCount.setText(String.valueOf(totalFires));
								}
								removeSprite(_fire, fires);
								break;
							}
						} else if (_fire.collidesWith(targetStandSprite5)) {
							{

								if (totalFires > 0) {
									touchfire = true;
									totalFires = totalFires - 1;
									fireCount.setText(String.valueOf(totalFires));
								}
								removeSprite(_fire, fires);
								break;
							}
						} else if (_fire.collidesWith(targetStandSprite8)) {
							{

								if (totalFires > 0) {
									touchfire = true;
									totalFires = totalFires - 1;
									fireCount.setText(String.valueOf(totalFires));
								}
								removeSprite(_fire, fires);
								break;
							}
						} else if (_fire.collidesWith(targetStandSprite9)) {
							{

								if (totalFires > 0) {
									touchfire = true;
									totalFires = totalFires - 1;
									fireCount.setText(String.valueOf(totalFires));
								}
								removeSprite(_fire, fires);
								break;
							}
						}
						else if (_fire.collidesWith(target1SpotSprite)
								&& isColideTarget1) {
							deadTargets = deadTargets + 1;
							target1Score = true;
							isColideTarget1 = false;
							target1 = true;
							killTargets();
							break;
						} else if (_fire.collidesWith(target2SpotSprite)
								&& isColideTarget2) {
							deadTargets = deadTargets + 1;
							target2Score = true;
							isColideTarget2 = false;
							target2 = true;
							killTargets();
						} else if (_fire.collidesWith(target5SpotSprite)
								&& isColideTarget5) {
							deadTargets = deadTargets + 1;
							target5Score = true;
							isColideTarget5 = false;
							target5 = true;
							killTargets();
						} else if (_fire.collidesWith(target8SpotSprite)
								&& isColideTarget8) {
							deadTargets = deadTargets + 1;
							target8Score = true;
							isColideTarget8 = false;
							target8 = true;
							killTargets();
						} else if (_fire.collidesWith(target9Sprite)
								&& isColideTarget9) {
							deadTargets = deadTargets + 1;
							target9Score = true;
							isColideTarget9 = false;
							target9 = true;
							killTargets();
						} else {
							continue;
						}
						// Reached after a target hit, ending the walk for this frame. Shots after
						// the hit one are tested on the next frame.
						break;
					}
					// Merged only after the walk, so firesLL is never changed while its iterator
					// is live.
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

	@Override
	public void onLoadComplete() {

	}
	
	float touchX;
	float touchY;

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:

			// Aim is taken from the press position. The release below fires toward this stored
			// point, not toward where the finger lifts.
			touchX = pSceneTouchEvent.getX();
			touchY = pSceneTouchEvent.getY();

			// A press in the upper half of the 480-high view tilts the player up by 45 degrees
			// until release.
			if (touchY < 240) {
				playerSprite.setRotation(-45);
			}
			break;
		case TouchEvent.ACTION_UP:
			playerSprite.setRotation(0);
			// Cleared before the shot check. While a shot is still in flight, touchfire is false,
			// so further releases fire nothing.
			if(touchfire){
				touchfire=false;
			if (totalFires > 0) {

				// Copied to finals for the runnable, so a later press that changes touchX and
				// touchY cannot move this shot.
				final float x = touchX, y = touchY;
				// Shot on the update thread, so the fire lists and the scene's
				// children do not change while the engine walks them.
				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						shootFire(x, y);
					}
				});
				// The sound plays at once on release, even though the shot itself is created a
				// little later on the update thread.
				if (MainActivity.isSetVolume) {
					fSound.play();
				}
			}
			}
			break;
		}
		return true;
	}

	/**
	 * Each target sits 10 px left of and 75 px above its stand, and each spot is 25 px right and
	 * below its target. For example, stand1 at (300, 250) gives target1 at (290, 175) and spot1 at
	 * (315, 200).
	 */
	private void addTargets() {
		target1Sprite = new AnimatedSprite(290, 175, targetTextureRegion.clone());
		target2Sprite = new AnimatedSprite(490, 175, targetTextureRegion.clone());
		target5Sprite = new AnimatedSprite(390, 125, targetTextureRegion.clone());
		target8Sprite = new AnimatedSprite(390, 225, targetTextureRegion.clone());
		target9Sprite = new AnimatedSprite(390, 25, targetTextureRegion.clone());

		target1SpotSprite = new AnimatedSprite(315, 200,
				targetSpotTextureRegion.clone());
		// Cycles the spot's two tiles at 100 ms each, so it blinks until killTargets stops it.
		target1SpotSprite.animate(100);
		target2SpotSprite = new AnimatedSprite(515, 200,
				targetSpotTextureRegion.clone());
		target2SpotSprite.animate(100);
		target5SpotSprite = new AnimatedSprite(415, 150,
				targetSpotTextureRegion.clone());
		target5SpotSprite.animate(100);
		target8SpotSprite = new AnimatedSprite(415, 250,
				targetSpotTextureRegion.clone());
		target8SpotSprite.animate(100);

		// The idle loop shows frames 0 and 1 for 700 ms each, repeating, until killTargets
		// replaces it with the death run.
		target1Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target2Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target5Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target8Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target9Sprite.animate(new long[] { 700, 700 }, 0, 1, true);

		scene.attachChild(target1Sprite);
		scene.attachChild(target2Sprite);
		scene.attachChild(target5Sprite);
		scene.attachChild(target8Sprite);
		scene.attachChild(target9Sprite);

		// Spots are attached after the targets, so they draw on top of the bodies.
		scene.attachChild(target1SpotSprite);
		scene.attachChild(target2SpotSprite);
		scene.attachChild(target5SpotSprite);
		scene.attachChild(target8SpotSprite);
	
	}

	/**
	 * Called from the shot walk on the update thread. It handles every target whose flag is set
	 * and clears each flag, so a second call does nothing for a target already handled.
	 */
	private void killTargets() {
if(target1){
	target1=false;
	if (MainActivity.isSetVolume) {
		zombie.play();
	}
		// The spot is stopped and detached, so it no longer draws. The cleared isColideTarget flag
		// is what stops further hits on that target.
		target1SpotSprite.stopAnimation();
		scene.detachChild(target1SpotSprite);
		// Six durations for frames 2 to 7, at 200 ms each, take 1.2 s. A loop count of 0 plays the
		// run once and leaves the sprite on frame 7, and the listener does nothing at the end.
		target1Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
				new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {

					}
				});
}
if(target2){
	target2=false;
	if (MainActivity.isSetVolume) {
		zombie.play();
	}
		target2SpotSprite.stopAnimation();
		scene.detachChild(target2SpotSprite);
		target2Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
				new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {

					}
				});
}
if(target5){
	target5=false;
	if (MainActivity.isSetVolume) {
		zombie.play();
	}
		target5SpotSprite.stopAnimation();
		scene.detachChild(target5SpotSprite);
		target5Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
				new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {

					}
				});
}
if(target8){
	target8=false;
	if (MainActivity.isSetVolume) {
		zombie.play();
	}
		target8SpotSprite.stopAnimation();
		scene.detachChild(target8SpotSprite);
		target8Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
				new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {

					}
				});
}
if(target9){
	target9=false;
	if (MainActivity.isSetVolume) {
		zombie.play();
	}
		// Target9 has no spot to detach, so only its death animation starts.
		target9Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
				new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {

					}
				});
}
		
	}

	/**
	 * Queues the detach for the next update pass instead of changing the scene's children from the
	 * calling thread.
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
	 * Takes the sprite out of the walked list at once, through the iterator so the walk can go on,
	 * while the scene detach waits for a later update pass. The iterator must be the live one over
	 * the list that holds the sprite.
	 */
	private void removeSprite(final Sprite sprite,final Iterator iterator) {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				scene.detachChild(sprite);
			}
		});
		iterator.remove();
	}

	
	/**
	 * Shoots from the fixed muzzle (150, 355) toward the touch, always to a point just past the
	 * right edge, or the left edge. The slope is taken from the touch offset.
	 */
	private void shootFire(float pX, float pY) {
		fireSet=false;
		// A touch left of x = 150 sends the shot left, past the left edge. A touch at
		// exactly x = 150 divides by zero in float, giving an infinite or NaN slope.
		int X = (int)(pX - 150);
	    int Y = (int)(pY - 355);
		// Every shot starts from the same muzzle point, whatever the player's rotation.
		fireSprite = new Sprite(150, 355,fireTextureRegion.clone());
		// Inserted at child index 1, so the shot draws beneath the children attached after the
		// first one, including the remaining stands and the targets.
		scene.attachChild(fireSprite, 1);
		// Both end points lie beyond the drop tests in the update handler: a rightward shot
		// reaches x >= 800 before its end at 800 + width/2, and a leftward one reaches x <= -width
		// before its end at -1.5 width. So the shot is dropped before its move ends.
		int finalX = (int)(X < 0 ? -1.5f * fireSprite.getWidth()
				: camera.getWidth()+(fireSprite.getWidth()/2.0f));
        // Example: a touch at (450, 205) gives X = 300, Y = -150 and a ratio of -0.5. If the
        // sprite is 64 px wide, finalX = 832 and finalY = 14.
        float ratio = (float)Y/X;
        int finalY = (int)((finalX - fireSprite.getX()) * ratio + fireSprite.getY());
        int distanceX = (int)(finalX - fireSprite.getX());
        int distanceY = (int)(finalY - fireSprite.getY());
        // For the example above the length is sqrt(682² + 341²), about 762, so at 800 units/s the
        // flight takes about 0.95 s.
        float length = (float)Math.hypot(distanceX, distanceY);
        float velocity = 800.0f;
        float duration = length/velocity;
		MoveModifier modifier = new MoveModifier(duration,
				fireSprite.getX(), finalX, fireSprite.getY(), finalY);
		// Registers a copy of the modifier, so only the sprite holds the running one.
		fireSprite.registerEntityModifier(modifier.clone());
		// The shot goes to the pending list, not firesLL, which the update handler merges after
		// walking firesLL.
		firesToBeAdded.add(fireSprite);
	}

	

	/**
	 * Builds a fresh overlay on each call, so the score shown is read at pause time.
	 */
	private Scene pauseScene() {
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());
		// Falls back to the current score when no best score has been stored for this level.
		int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level14score", scores);
		sceneScore.setPosition(485, 140);
		// Shows the best score minus 10, never below 0; for example, a stored 1010 shows 1000.
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));
		pauseScene = new CameraScene(camera);
		pbgSprite = new Sprite(0, 0, pbgTextureRegion.clone());
		resumeSprite = new AnimatedSprite(280, 200,
				resumeTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					// Shows the pressed tile while the finger is down and the normal tile again on
					// release.
					resumeSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					resumeSprite.setCurrentTileIndex(0);
					// Removing the overlay lets the level's update handler and touch handling run
					// again.
					scene.clearChildScene();
				}
				return true;
			}
		};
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

					// Retry finishes this activity and starts a new Level14, so every field starts
					// again from its initial value.
					Intent i = new Intent(getApplicationContext(), Level14.class);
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
		// Not modal for drawing, so the level stays visible under the overlay. Modal for updates
		// and touches, so the level's handler stops and touches go only to the overlay.
		scene.setChildScene(pauseScene, false, true, true);
		pauseScene.setBackgroundEnabled(false);

		return pauseScene;
	}

	private Scene levelClearedScene() {
		// Stores the current score only when it is higher than the earlier value, then reads the
		// best score back for display.
		if (scores > PreferenceConnector.readInteger(getApplicationContext(), "level14score", 0)) {
			PreferenceConnector.writeInteger(getApplicationContext(),
					"level14score", scores);
		}
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level14score", scores);
		sceneScore.setPosition(485, 140);
		// Shows the best score minus 10, as the pause and failed overlays do; the write above
		// makes the best at least the current score.
		sceneScore.setText(String.valueOf(highScore - 10));
		levelClearedScene = new CameraScene(camera);
		lcbgSprite = new Sprite(0, 0, lcbgTextureRegion.clone());
		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);

					Intent i = new Intent(getApplicationContext(), Level14.class);
					finish();
					startActivity(i);

				}
				return true;
			}
		};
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

		nextSprite = new AnimatedSprite(305, 340, nextTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					nextSprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					nextSprite.setCurrentTileIndex(0);
					// Next finishes this level and starts Level15.
					Intent i = new Intent(getApplicationContext(), Level15.class);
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
	 * Unlike the cleared overlay, this one writes nothing to the store, so the best score shown is
	 * the earlier best, or the current score if none is stored.
	 */
	private Scene levelFailedScene() {
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level14score", scores);
		sceneScore.setPosition(485, 140);
		
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));
		levelFailedScene = new CameraScene(camera);
		lfbgSprite = new Sprite(0, 0, lfbgTextureRegion.clone());
		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);

					Intent i = new Intent(getApplicationContext(), Level14.class);
					finish();
					startActivity(i);

				}
				return true;
			}
		};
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
	 * Grows the congrats image from scale 0 to 1 over 10 seconds. When the modifier finishes, the
	 * image is hidden, the level-complete sound plays if sound is on, and the cleared overlay
	 * opens.
	 */
	private void congrats() {
		final ScaleModifier scaleModifier = new ScaleModifier(10, 0, 1,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						congratsSprite.setVisible(true);
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pScaleModifier, IEntity pEntity) {
						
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
	 * Same 10-second growth as congrats, using the bad-luck image, the level-failed sound and the
	 * failed overlay.
	 */
	private void badLuck() {
		final ScaleModifier scaleModifier = new ScaleModifier(10, 0, 1,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						badLuckSprite.setVisible(true);
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pScaleModifier, IEntity pEntity) {
						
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
	 * Opens the cleared overlay once, after one second. onTick does nothing, because the interval
	 * equals the whole duration.
	 */
	private void levelClearedTimer() {
		new CountDownTimer(1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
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
	

	@Override
	public void onResumeGame() {
		// Plays the start sound on every resume when the sound setting is on, before the base
		// class resumes the engine.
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
