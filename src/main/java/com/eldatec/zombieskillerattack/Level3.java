/*
 * Runs one shooting level on AndEngine: each shot flies from a fixed point toward where the screen
 * was touched, and the level is won by hitting two flying birds and four zombie targets before
 * seven shots run out. A touch in onSceneTouchEvent starts a shot, shootFire builds and aims the
 * fire sprite, and one update handler registered in onLoadScene moves the game on each frame. That
 * handler checks every fire for leaving the screen, hitting a stand or hitting a target, counts
 * the score up in steps of 10 and decides win or loss. Kills set per-target flags that the kill
 * methods and the scoring code read, and the birds fly back and forth on chained move modifiers
 * that the same handler restarts. Winning or losing grows a banner and then lays a modal overlay
 * scene with Retry, Exit and, on a win, Next over the level; Back or the pause button lays a pause
 * overlay the same way.
 */
package com.eldatec.zombieskillerattack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
 * BaseGameActivity calls onLoadEngine, onLoadResources, onLoadScene and onLoadComplete in that
 * order, so a field set in one, such as cameraWidth, is ready in the next; the main scene's
 * touches reach onSceneTouchEvent through the listener set in onLoadScene.
 */
public class Level3 extends BaseGameActivity implements Scene.IOnSceneTouchListener {

	private Camera camera;
	private Scene scene;
	private BitmapTextureAtlas bgTextureAtlas;
	private TextureRegion bgTextureRegion;
	private Sprite bgSprite;
	private BitmapTextureAtlas congratsTextureAtlas;
	private TextureRegion congratsTextureRegion;
	private Sprite congratsSprite;
	private BitmapTextureAtlas badLuckTextureAtlas;
	private TextureRegion badLuckTextureRegion;
	private Sprite badLuckSprite;
	private BitmapTextureAtlas playerTextureAtlas;
	private TiledTextureRegion playerTextureRegion;
	private AnimatedSprite playerSprite;
	private BitmapTextureAtlas targetTextureAtlas;
	private TiledTextureRegion targetTextureRegion;
	private AnimatedSprite target1Sprite;
	private AnimatedSprite target2Sprite;
	private AnimatedSprite target3Sprite;
	private AnimatedSprite target4Sprite;
	private AnimatedSprite target5Sprite;
	private BitmapTextureAtlas targetSpotTextureAtlas;
	private TiledTextureRegion targetSpotTextureRegion;
	private AnimatedSprite target1SpotSprite;
	private AnimatedSprite target2SpotSprite;
	private AnimatedSprite target3SpotSprite;
	private AnimatedSprite target4SpotSprite;
	private AnimatedSprite target5SpotSprite;
	private BitmapTextureAtlas targetStandTextureAtlas1;
	private BitmapTextureAtlas targetStandTextureAtlas2;
	private BitmapTextureAtlas targetStandTextureAtlas3;
	private BitmapTextureAtlas targetStandTextureAtlas4;
	private TextureRegion targetStandTextureRegion1;
	private TextureRegion targetStandTextureRegion2;
	private TextureRegion targetStandTextureRegion3;
	private TextureRegion targetStandTextureRegion4;
	private Sprite targetStandSprite1;
	private Sprite targetStandSprite2;
	private Sprite targetStandSprite3;
	private Sprite targetStandSprite4;
	private AnimatedSprite bird1Sprite;
	private AnimatedSprite bird2Sprite;
	private BitmapTextureAtlas fireTextureAtlas;
	private TextureRegion fireTextureRegion;
	private Sprite fireSprite;
	private BitmapTextureAtlas birdTextureAtlas;
	private TiledTextureRegion birdTextureRegion;
	private BitmapTextureAtlas bulletTextureAtlas;
	private TextureRegion bulletTextureRegion;
	private Sprite bulletSprite;
	private BitmapTextureAtlas pauseTextureAtlas;
	private TextureRegion pauseTextureRegion;
	private Sprite pauseSprite;
	private CameraScene pauseScene;
	private BitmapTextureAtlas pbgTextureAtlas;
	private TextureRegion pbgTextureRegion;
	private Sprite pbgSprite;
	private BitmapTextureAtlas resumeTextureAtlas;
	private TiledTextureRegion resumeTextureRegion;
	private AnimatedSprite resumeSprite;
	private BitmapTextureAtlas exitTextureAtlas;
	private TiledTextureRegion exitTextureRegion;
	private AnimatedSprite exitSprite;
	private BitmapTextureAtlas retryTextureAtlas;
	private TiledTextureRegion retryTextureRegion;
	private AnimatedSprite retrySprite;
	private BitmapTextureAtlas lfbgTextureAtlas;
	private TextureRegion lfbgTextureRegion;
	private Sprite lfbgSprite;
	private CameraScene levelFailedScene;
	private BitmapTextureAtlas lcbgTextureAtlas;
	private TextureRegion lcbgTextureRegion;
	private Sprite lcbgSprite;
	private CameraScene levelClearedScene;
	private BitmapTextureAtlas nextTextureAtlas;
	private TiledTextureRegion nextTextureRegion;
	private AnimatedSprite nextSprite;
	private BitmapTextureAtlas fireFontTextureAtlas;
	private Font fireFont;
	private ChangeableText fireCount;
	private BitmapTextureAtlas scoreFontTextureAtlas;
	private Font scoreFont;
	private ChangeableText scoreCount;
	private BitmapTextureAtlas scoreTextureAtlas;
	private TextureRegion scoreTextureRegion;
	private Sprite scoreSprite;
	/**
	 * Camera size in scene pixels, set in onLoadEngine before any sprite is placed; every position
	 * below is in this space.
	 */
	private int cameraWidth;
	private int cameraHeight;

	private Sound buttonSound;
	private Sound fSound;
	private Sound zombie;

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private AdView adView;
	private InterstitialAd interstitial;

	/**
	 * True while that target can still be hit; a kill clears it so neither the fire that keeps
	 * flying through nor a later fire counts or scores the kill again.
	 */
	private boolean isColideTarget1 = true;
	private boolean isColideTarget2 = true;
	private boolean isColideTarget3 = true;
	private boolean isColideTarget4 = true;
	private boolean isColideTarget5 = true;
	
	/**
	 * One-shot requests for killTargets: a hit sets one of them, and killTargets runs the death
	 * effects for each flag that is set and clears it.
	 */
	private boolean target1 = false;
	private boolean target2 = false;
	private boolean target3 = false;
	private boolean target4 = false;
	private boolean target5 = false;
	
	private Music startMusic;
	private Music bgMusic;

	/**
	 * Same role as isColideTarget1, for the two birds.
	 */
	private boolean isColideBird1 = true;
	private boolean isColideBird2 = true;

	/**
	 * True when that bird needs a new flight loop; the update handler starts one and clears the
	 * flag, and the end of the return leg sets it again, so each bird flies back and forth until
	 * shot.
	 */
	private boolean setModifier1 = true;
	private boolean setModifier2 = true;
	/**
	 * True during a bird's first leg and false during its return leg; killBird and killBird2 read
	 * it to choose which modifier to remove and which death frames to play. Both birds write it.
	 */
	private boolean checkModifier;
	/**
	 * Current flight legs, kept so the kill methods can unregister the one still running.
	 */
	private MoveXModifier mod1, mod2, mod4, mod5;
	MoveXModifier modifier;
	/**
	 * firesLL holds the fires in flight that the update handler checks; firesToBeAdded collects
	 * new fires from shootFire and is merged into firesLL only after the handler's walk.
	 */
	private LinkedList firesToBeAdded, firesLL;
	/**
	 * Shots left, read by the display, the loss check and the shots-left bonus. A shot is spent
	 * only when its fire goes off screen or hits a stand, not when it is fired.
	 */
	private int totalFires = 7;
	/**
	 * Running total, raised 10 points per update while an award is counting.
	 */
	private int scores = 0;
	private int maxScore = 0;
	private Sound levelComplete, levelFailed;
	private boolean fireSet = true;

	boolean hit = false;
	boolean hit_once = true;

	private int hitCount = 0;
	private int tempScore = 0;
	private boolean hitScore = false;
	/**
	 * Progress counter for the score count-up, shared by every award flag and by the shots-left
	 * bonus; each active award adds 10 to it per update.
	 */
	private int inc = 0;
	/**
	 * Each flag marks a kill whose award is still being counted up, one step per update.
	 */
	private boolean bird1Score = false, bird2Score = false, target1Score = false, target2Score = false, target3Score = false, target4Score = false,
			target5Score = false;

	/**
	 * Kills so far; the level is won at 6, the two birds plus the four zombies that addTargets
	 * builds, and lost when shots run out at 5 or fewer.
	 */
	private int deadTargets = 0;
	private Sound bird;

	/**
	 * Position of the last ACTION_DOWN; the shot fired on ACTION_UP aims at this point, not at
	 * where the finger lifts.
	 */
	float touchX;
	float touchY;
	/**
	 * True when a new shot may be fired. ACTION_UP clears it and only a fire ending off screen or
	 * on a stand sets it again, so at most one fire is in flight.
	 */
	boolean touchfire = true;

	/**
	 * Guards that let congrats and badLuck start only once, since the handler sees their
	 * conditions on every later update too.
	 */
	private boolean isAllDie = true;
	private boolean isFireEnd = true;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		// Replaces the base class's default content view with a frame that stacks the game surface
		// and an ad banner.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.refreshDrawableState();
		adView.setVisibility(View.VISIBLE);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("HASH_DEVICE_ID").build();
		adView.loadAd(adRequest);
		adView.loadAd(adRequest);

		// The surface is bound to the engine as its renderer, which is how the engine's frames
		// reach the screen.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);

		// The base class's surface layout parameters are copied into FrameLayout parameters so the
		// frame can place the view.
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());

		// The surface is added before the banner, so the banner is drawn over the game at the top
		// centre.
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);

	}

	@Override
	public Engine onLoadEngine() {
		// Scene space is fixed at 800 by 480; FillResolutionPolicy stretches it over the whole
		// screen, so on other aspect ratios the picture is scaled unevenly rather than
		// letterboxed.
		cameraWidth = 800;
		cameraHeight = 480;
		camera = new Camera(0, 0, cameraWidth, cameraHeight);
		// Music and sound are enabled here because the engine has no music or sound manager
		// otherwise, and the factory calls in onLoadResources would fail with
		// IllegalStateException.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(), camera).setNeedsMusic(true)
				.setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// Every atlas size is a power of two, which these atlases require, and each must be at
		// least as large as the image placed in it at (0, 0).
		bgTextureAtlas = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		playerTextureAtlas = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		targetStandTextureAtlas1 = new BitmapTextureAtlas(256, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		targetStandTextureAtlas2 = new BitmapTextureAtlas(128, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		targetTextureAtlas = new BitmapTextureAtlas(1024, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		targetSpotTextureAtlas = new BitmapTextureAtlas(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		birdTextureAtlas = new BitmapTextureAtlas(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		fireTextureAtlas = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bulletTextureAtlas = new BitmapTextureAtlas(16, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		pauseTextureAtlas = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		pbgTextureAtlas = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		lfbgTextureAtlas = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		lcbgTextureAtlas = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		resumeTextureAtlas = new BitmapTextureAtlas(512, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		exitTextureAtlas = new BitmapTextureAtlas(512, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		retryTextureAtlas = new BitmapTextureAtlas(512, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		nextTextureAtlas = new BitmapTextureAtlas(512, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		scoreTextureAtlas = new BitmapTextureAtlas(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		fireFontTextureAtlas = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		scoreFontTextureAtlas = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		congratsTextureAtlas = new BitmapTextureAtlas(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		badLuckTextureAtlas = new BitmapTextureAtlas(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Image assets below are read from gfx/ under the assets folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		bgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgTextureAtlas, this, "bg1.png", 0, 0);
		playerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(playerTextureAtlas, this, "player.png", 0, 0, 1, 1);
		targetStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(targetStandTextureAtlas1, this, "stand1.png", 0, 0);
		targetStandTextureRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(targetStandTextureAtlas2, this, "stand2.png", 0, 0);
		// Tiled regions split an image into equal frames by columns and rows: the target 8 by 1,
		// the bird 8 by 2 with frames 0 to 7 on the first row and 8 to 15 on the second, the spot
		// and the buttons 2 by 1. The buttons show frame 1 while pressed and 0 otherwise.
		targetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(targetTextureAtlas, this, "target.png", 0, 0, 8, 1);
		targetSpotTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(targetSpotTextureAtlas, this, "target_spot.png", 0, 0, 2,
				1);
		birdTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(birdTextureAtlas, this, "bird.png", 0, 0, 8, 2);
		fireTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fireTextureAtlas, this, "fire.png", 0, 0);
		bulletTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bulletTextureAtlas, this, "bullet.png", 0, 0);
		pauseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pauseTextureAtlas, this, "pause.png", 0, 0);
		pbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pbgTextureAtlas, this, "pbg.png", 0, 0);
		lfbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(lfbgTextureAtlas, this, "lfbg.png", 0, 0);
		lcbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(lcbgTextureAtlas, this, "lcbg.png", 0, 0);
		resumeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(resumeTextureAtlas, this, "resume.png", 0, 0, 2, 1);
		exitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(exitTextureAtlas, this, "exit.png", 0, 0, 2, 1);
		retryTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(retryTextureAtlas, this, "retry.png", 0, 0, 2, 1);
		nextTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(nextTextureAtlas, this, "next.png", 0, 0, 2, 1);
		scoreTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(scoreTextureAtlas, this, "scoring.png", 0, 0);
		congratsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(congratsTextureAtlas, this, "congrats.png", 0, 0);
		badLuckTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(badLuckTextureAtlas, this, "bad_luck.png", 0, 0);

		FontFactory.setAssetBasePath("font/");
		fireFont = new Font(fireFontTextureAtlas, Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), 20, true, Color.RED);
		// Size 40 in white; the same face backs both the shots text and the score text.
		fireFont = FontFactory.createFromAsset(fireFontTextureAtlas, this, "ChopinScript.otf", 40, true, Color.WHITE);
		scoreFont = FontFactory.createFromAsset(scoreFontTextureAtlas, this, "ChopinScript.otf", 40, true, Color.WHITE);

		MusicFactory.setAssetBasePath("mfx/");
		// Each sound and music asset loads in its own try block, so a missing or unreadable file
		// leaves only that field null while the rest still load.
		try {
			bgMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "bgMusic.wav");
			// Background music repeats; the start sound set up next plays once.
			bgMusic.setLooping(true);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			startMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "start_sound.wav");
			startMusic.setLooping(false);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		SoundFactory.setAssetBasePath("mfx/");
		try {
			fSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "fire.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			buttonSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "button_sound.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			zombie = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "zombie.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			levelComplete = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "level_complete.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			levelFailed = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "level_failed.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			bird = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "bird.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Sends every filled atlas to the texture manager so its regions can be drawn; the fonts
		// go through the font manager in the same way.
		this.mEngine.getTextureManager().loadTextures(bgTextureAtlas, playerTextureAtlas, fireTextureAtlas, pauseTextureAtlas, pbgTextureAtlas,
				fireFontTextureAtlas, scoreFontTextureAtlas, scoreTextureAtlas, targetTextureAtlas, birdTextureAtlas, bulletTextureAtlas,
				targetStandTextureAtlas1, targetStandTextureAtlas2, resumeTextureAtlas, exitTextureAtlas, retryTextureAtlas, lcbgTextureAtlas,
				lfbgTextureAtlas, nextTextureAtlas, congratsTextureAtlas, badLuckTextureAtlas, targetSpotTextureAtlas);
		this.mEngine.getFontManager().loadFonts(fireFont, scoreFont);
	}

	@Override
	public Scene onLoadScene() {
		// Both fire lists are created before the update handler is registered, since it reads them
		// from its first update.
		firesToBeAdded = new LinkedList();
		firesLL = new LinkedList();
		scene = new Scene();

		// The background sprite is stretched to the full camera size, whatever the image's own
		// size.
		bgSprite = new Sprite(0, 0, cameraWidth, cameraHeight, bgTextureRegion);
		scene.setBackground(new SpriteBackground(bgSprite));
		scene.setBackgroundEnabled(true);
		getEngine().setScene(scene);

		// The player stands with its bottom edge at y = 425; shots start from (150, 355) in
		// shootFire, not from this sprite.
		playerSprite = new AnimatedSprite(50, 425 - playerTextureRegion.getHeight(), playerTextureRegion);

		// The four stands all use the second stand image and sit below the zombie rows at y = 250
		// and 350; a fire that touches one is spent.
		targetStandSprite1 = new Sprite(300, 250, targetStandTextureRegion2);
		targetStandSprite2 = new Sprite(500, 250, targetStandTextureRegion2);
		targetStandSprite3 = new Sprite(300, 350, targetStandTextureRegion2);
		targetStandSprite4 = new Sprite(500, 350, targetStandTextureRegion2);

		scene.attachChild(targetStandSprite1);
		scene.attachChild(targetStandSprite2);
		scene.attachChild(targetStandSprite3);
		scene.attachChild(targetStandSprite4);

		scoreSprite = new Sprite(cameraWidth - scoreTextureAtlas.getWidth() + 61, 0, scoreTextureRegion);

		// Each animated sprite gets its own clone of the tiled region because in this engine the
		// current frame is held by the region, so a shared region would make the sprites show the
		// same frame. Bird 1 starts at x = 680 and flies left first; bird 2 starts at x = 50 and
		// flies right first.
		bird1Sprite = new AnimatedSprite(680, 25, birdTextureRegion.clone());
		scene.attachChild(bird1Sprite);

		bird2Sprite = new AnimatedSprite(50, 70, birdTextureRegion.clone());
		scene.attachChild(bird2Sprite);

		bulletSprite = new Sprite(50, 25, bulletTextureRegion);

		// Centred on screen: a region 400 wide, for example, gives x = 400 − 200 = 200.
		congratsSprite = new Sprite(cameraWidth / 2 - congratsTextureRegion.getWidth() / 2, cameraHeight / 2 - congratsTextureRegion.getHeight() / 2,
				congratsTextureRegion);

		badLuckSprite = new Sprite(cameraWidth / 2 - badLuckTextureRegion.getWidth() / 2, cameraHeight / 2 - badLuckTextureRegion.getHeight() / 2,
				badLuckTextureRegion);

		// The pause button is centred on x = 750 with its bottom on the screen's bottom edge.
		// Pressing pauses the background music, releasing opens the pause overlay, and every
		// action returns true so the touch counts as handled.
		pauseSprite = new Sprite(750 - pauseTextureRegion.getWidth() / 2, cameraHeight - pauseTextureRegion.getHeight(), pauseTextureRegion) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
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

		// The sample string only sets the capacity of each changeable text, 22 characters.
		fireCount = new ChangeableText(0, 0, fireFont, " ", "Seconds elapsed: XXXXX".length());
		scoreCount = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
		scene.attachChild(pauseSprite);
		// Registering the pause sprite as a touch area is what lets its onAreaTouched run; the
		// listener set next receives the scene's own touches.
		scene.registerTouchArea(pauseSprite);
		scene.setOnSceneTouchListener(this);
		fireCount.setPosition(200, 435);
		scoreCount.setPosition(470, 435);
		scene.attachChild(fireCount);
		fireCount.setText(String.valueOf(totalFires));
		scene.attachChild(scoreCount);
		scoreCount.setText(String.valueOf(scores));

		// Zombies and their hit spots are attached after the stands and the player, so they draw
		// above them.
		addTargets();

		// Per-frame game logic, run by the engine for as long as the main scene is updated; a
		// modal overlay stops it.
		IUpdateHandler detect = new IUpdateHandler() {

			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Win once all six kills are in, loss once shots run out first; the flags keep
				// each from starting twice. Setting totalFires to 0 at the end of the bonus does
				// not start the loss, because that branch needs 5 or fewer kills.
				if (deadTargets == 6 && isAllDie) {
					isAllDie = false;
					congrats();
				} else if (deadTargets <= 5 && totalFires == 0 && isFireEnd) {
					badLuck();
					isFireEnd = false;
				}
				// The iterator is taken before the checks so that misses and stand hits can remove
				// the current fire through it.
				Iterator<Sprite> fires = firesLL.iterator();
				// Each active award adds 10 points per update until the shared counter reaches
				// 1000. From inc = 0 it takes 100 updates to reach 1000, and on the 101st the flag
				// is cleared and inc is reset, for 1010 points in all. The text is set before the
				// add, so the display trails the total by one step of 10.
				if (bird1Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						bird1Score = false;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;
				}

				// Same count-up for bird 2 and for the zombie flags below; when several are active
				// in one update, each adds 10 to the score and 10 to inc.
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
				// Bonus points for every shot left once all targets are down
				if (totalFires > 0 && deadTargets == 6 && inc <= totalFires * 1000) {
					if (inc == totalFires * 1000) {
						inc = 0;
						totalFires = 0;
					}
					inc += 10;
					scoreCount.setText(String.valueOf(scores));
					scores += 10;
				}
				// Checks run in a fixed order: off screen, the four stands, the birds, then the
				// zombie spots. Every branch except the off-screen one ends the walk with break,
				// so after a hit the rest of the list waits for the next update.
				while (fires.hasNext()) {

					Sprite _fire = fires.next();
					// A fire leaves play past the right or left edge, or more than its own height
					// above or below the screen. Misses and stand hits are the only places a shot
					// is used up and touchfire is re-armed. A kill leaves the fire flying, so its
					// shot is counted when it later leaves the screen.
					if (_fire.getX() >= cameraWidth || _fire.getX() <= -_fire.getWidth() || _fire.getY() >= cameraHeight + _fire.getHeight() || _fire.getY() <= -_fire.getHeight()) {
						// The guard keeps the count from going below zero.
						if (totalFires > 0) {

							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));

						}
						// Drops the fire from firesLL at once through the iterator, and from the
						// scene on a later update-thread run.
						removeSprite(_fire, fires);

					} else if (_fire.collidesWith(targetStandSprite1)) {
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
					} else if (_fire.collidesWith(targetStandSprite3)) {
						if (totalFires > 0) {

							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;

					} else if (_fire.collidesWith(targetStandSprite4)) {
						if (totalFires > 0) {

							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}

					else if (_fire.collidesWith(bird1Sprite) && isColideBird1) {
						// A bird kill counts once, starts its award, plays the bird sound when
						// sound is on and starts the fall. The fire keeps flying, and with
						// isColideBird1 false it passes through the falling bird.
						deadTargets += 1;
						bird1Score = true;
						isColideBird1 = false;
						if (MainActivity.isSetVolume) {
							bird.play();
						}
						killBird();
						break;
					} else if (_fire.collidesWith(bird2Sprite) && isColideBird2) {
						deadTargets += 1;
						bird2Score = true;
						isColideBird2 = false;
						if (MainActivity.isSetVolume) {
							bird.play();
						}
						killBird2();
						break;
					} else if (_fire.collidesWith(target1SpotSprite) && isColideTarget1) {
						// Hits count only on the small blinking spot, not on the zombie body;
						// killTargets detaches the spot, and the cleared isColide flag keeps a
						// fire still overlapping it from scoring again.
						deadTargets += 1;
						target1Score = true;
						isColideTarget1 = false;
						target1 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target2SpotSprite) && isColideTarget2) {
						deadTargets += 1;
						target2Score = true;
						isColideTarget2 = false;
						target2 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target3SpotSprite) && isColideTarget3) {
						deadTargets += 1;
						target3Score = true;
						isColideTarget3 = false;
						target3 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target4SpotSprite) && isColideTarget4) {
						deadTargets += 1;
						target4Score = true;
						isColideTarget4 = false;
						target4 = true;
						killTargets();
						break;
					} else if (_fire.collidesWith(target5SpotSprite) && isColideTarget5) {
						deadTargets += 1;
						target5Score = true;
						isColideTarget5 = false;
						target5 = true;
						killTargets();
						break;
					}

				}

				// New fires join the walked list only here, after the walk, so the iterator never
				// sees the list change except through its own remove.
				firesLL.addAll(firesToBeAdded);
				firesToBeAdded.clear();

				// Starts each bird's flight loop on the first update and again each time its
				// return leg ends. A shot bird's legs are removed, so its flag is never set again
				// and it stays down.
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

		// The win and loss banners are attached last so they draw above the rest, and they stay
		// hidden until congrats or badLuck shows them.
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

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The shot is aimed on ACTION_DOWN and fired on ACTION_UP; ACTION_MOVE is ignored, so
		// dragging does not re-aim.
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			touchX = pSceneTouchEvent.getX();
			touchY = pSceneTouchEvent.getY();
			// A touch in the upper half of the 480-pixel screen tilts the player up by 45 degrees
			// until the finger lifts.
			if (touchY < 240) {
				playerSprite.setRotation(-45);
			}
			break;
		case TouchEvent.ACTION_MOVE:
			break;
		case TouchEvent.ACTION_UP:
			playerSprite.setRotation(0);
			// touchfire is cleared even when no shots remain, so once shots reach zero no further
			// shot starts.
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
						fSound.play();
					}
				}
			}
			break;
		default:
			break;
		}
		// Returns true so every scene touch is treated as handled.
		return true;
	}

	/**
	 * Builds the four zombies at x = 290 and 490 on rows y = 175 and 275, each with a blinking hit
	 * spot 25 pixels to the right and 25 down. The spots cycle their two frames every 100 ms, and
	 * the zombies loop frames 0 and 1 for 700 ms each.
	 */
	private void addTargets() {
		target1Sprite = new AnimatedSprite(290, 175, targetTextureRegion.clone());
		target2Sprite = new AnimatedSprite(490, 175, targetTextureRegion.clone());
		target3Sprite = new AnimatedSprite(290, 275, targetTextureRegion.clone());
		target4Sprite = new AnimatedSprite(490, 275, targetTextureRegion.clone());

		target1SpotSprite = new AnimatedSprite(315, 200, targetSpotTextureRegion.clone());
		target1SpotSprite.animate(100);

		target2SpotSprite = new AnimatedSprite(515, 200, targetSpotTextureRegion.clone());
		target2SpotSprite.animate(100);
		
		target3SpotSprite = new AnimatedSprite(315, 300, targetSpotTextureRegion.clone());
		target3SpotSprite.animate(100);
		
		target4SpotSprite = new AnimatedSprite(515, 300, targetSpotTextureRegion.clone());
		target4SpotSprite.animate(100);
		
		target1Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target2Sprite.animate(new long[] { 700, 700 }, 0, 1, true);

		target3Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target4Sprite.animate(new long[] { 700, 700 }, 0, 1, true);

		scene.attachChild(target1Sprite);
		scene.attachChild(target2Sprite);
		scene.attachChild(target3Sprite);
		scene.attachChild(target4Sprite);
		scene.attachChild(target1SpotSprite);
		scene.attachChild(target2SpotSprite);
		scene.attachChild(target3SpotSprite);
		scene.attachChild(target4SpotSprite);
	}

	/**
	 * For each target flag that is set: plays the zombie sound when sound is on, stops the spot's
	 * blinking and detaches the spot, then shows zombie frames 2 to 7 at 200 ms each, 1.2 s in
	 * all. A loop count of 0 plays the frames a single time.
	 */
	private void killTargets() {
		if (target1) {
			target1 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target1SpotSprite.stopAnimation();
			scene.detachChild(target1SpotSprite);
			target1Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0, new AnimatedSprite.IAnimationListener() {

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
			target2SpotSprite.stopAnimation();
			scene.detachChild(target2SpotSprite);
			target2Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0, new AnimatedSprite.IAnimationListener() {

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
			target3SpotSprite.stopAnimation();
			scene.detachChild(target3SpotSprite);
			target3Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0, new AnimatedSprite.IAnimationListener() {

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
			target4SpotSprite.stopAnimation();
			scene.detachChild(target4SpotSprite);
			target4Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0, new AnimatedSprite.IAnimationListener() {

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
			target5SpotSprite.stopAnimation();
			scene.detachChild(target5SpotSprite);
			target5Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {

				}
			});
		}
	}

	/**
	 * Bird 1 loop: the first leg moves x from 680 to 50 in 5 s with frames 0 to 3, and its end
	 * builds and starts the return leg, 50 to 680 in 5 s with frames 8 to 11. The end of the
	 * return leg sets setModifier1 so that the update handler starts the loop again.
	 */
	private void birdModifier() {

		mod1 = new MoveXModifier(5, 680, 50, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				// Marks the first leg as running, for killBird.
				checkModifier = true;
				bird1Sprite.animate(new long[] { 100, 100, 100, 100 }, 0, 3, true);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				checkModifier = false;
				// mod2 is assigned only when the first leg ends, and is registered right away.
				mod2 = new MoveXModifier(5, 50, 680, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						bird1Sprite.animate(new long[] { 100, 100, 100, 100 }, 8, 11, true);
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						setModifier1 = true;
					}

				});
				bird1Sprite.registerEntityModifier(mod2);
			}
		});
		bird1Sprite.registerEntityModifier(mod1);

	}

	/**
	 * Bird 2 loop, mirrored: 50 to 680 with frames 8 to 11, then 680 to 50 with frames 0 to 3,
	 * each leg 5 s; the end of the return leg sets setModifier2.
	 */
	private void birdModifier2() {

		mod4 = new MoveXModifier(5, 50, 680, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				// Writes the same checkModifier that bird 1 writes.
				checkModifier = true;
				bird2Sprite.animate(new long[] { 100, 100, 100, 100 }, 8, 11, true);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				checkModifier = false;
				mod5 = new MoveXModifier(5, 680, 50, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						bird2Sprite.animate(new long[] { 100, 100, 100, 100 }, 0, 3, true);
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						setModifier2 = true;
					}

				});
				bird2Sprite.registerEntityModifier(mod5);
			}
		});
		bird2Sprite.registerEntityModifier(mod4);

	}

	/**
	 * Stops bird 1 where it is and drops it: the running leg is removed, four death frames play
	 * once at 100 ms each, then the bird falls to y = 370 over 2 s while those frames loop, and it
	 * stops animating on landing. checkModifier picks the leg and the frames: 4 to 7 after the
	 * left-flying leg, 12 to 15 after the right-flying one.
	 */
	private void killBird() {
		if (checkModifier) {
			bird1Sprite.unregisterEntityModifier(mod1);
			bird1Sprite.animate(new long[] { 100, 100, 100, 100 }, 4, 7, 0, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					// The fall starts from wherever the bird is when the death frames end.
					final MoveYModifier mod3 = new MoveYModifier(2, bird1Sprite.getY(), 410 - 40, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
							bird1Sprite.animate(new long[] { 100, 100, 100, 100 }, 4, 7, true);
						}

						@Override
						public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
							bird1Sprite.stopAnimation();
						}
					});
					bird1Sprite.registerEntityModifier(mod3);

				}
			});
		} else if (!checkModifier) {
			bird1Sprite.unregisterEntityModifier(mod2);
			bird1Sprite.animate(new long[] { 100, 100, 100, 100 }, 12, 15, 0, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					final MoveYModifier mod4 = new MoveYModifier(2, bird1Sprite.getY(), 410 - 40, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
							bird1Sprite.animate(new long[] { 100, 100, 100, 100 }, 12, 15, true);
						}

						@Override
						public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
							bird1Sprite.stopAnimation();
						}
					});
					bird1Sprite.registerEntityModifier(mod4);

				}
			});
		}

	}

	/**
	 * Same fall for bird 2; its first leg flies right, so checkModifier true here means frames 12
	 * to 15 and false means 4 to 7.
	 */
	private void killBird2() {
		if (checkModifier) {
			bird2Sprite.unregisterEntityModifier(mod4);
			bird2Sprite.animate(new long[] { 100, 100, 100, 100 }, 12, 15, 0, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					final MoveYModifier mod3 = new MoveYModifier(2, bird2Sprite.getY(), 410 - 40, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
							bird2Sprite.animate(new long[] { 100, 100, 100, 100 }, 12, 15, true);
						}

						@Override
						public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
							bird2Sprite.stopAnimation();
						}
					});
					bird2Sprite.registerEntityModifier(mod3);

				}
			});
		} else if (!checkModifier) {
			bird2Sprite.unregisterEntityModifier(mod5);
			bird2Sprite.animate(new long[] { 100, 100, 100, 100 }, 4, 7, 0, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					final MoveYModifier mod4 = new MoveYModifier(2, bird2Sprite.getY(), 410 - 40, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
							bird2Sprite.animate(new long[] { 100, 100, 100, 100 }, 4, 7, true);
						}

						@Override
						public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
							bird2Sprite.stopAnimation();
						}
					});
					bird2Sprite.registerEntityModifier(mod4);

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
	 * Called while the update handler walks firesLL: the iterator remove takes the fire out of the
	 * list at once, and the detach waits for a separate update-thread run so the scene's children
	 * are not changed while the engine is updating them.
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
	 * Runs on the update thread, posted from onSceneTouchEvent. Creates a fire at (150, 355) and
	 * sends it in a straight line through the touch point until it is off screen, at 800 pixels
	 * per second.
	 */
	private void shootFire(float pX, float pY) {
		fireSet = false;
		// X and Y are the touch point measured from the spawn point, and give the shot's
		// direction.
		int X = (int) (pX - 150);
		int Y = (int) (pY - 355);
		fireSprite = new Sprite(150, 355, fireTextureRegion.clone());
		// Inserted at child index 1, so it draws beneath the sprites attached later instead of on
		// top of everything.
		scene.attachChild(fireSprite, 1);

		// The target is past the right edge by half a fire width, or as far past the left edge for
		// a touch left of x = 150, so the sprite ends fully off screen and the miss check removes
		// it.
		int finalX = (int) (X < 0 ? -1.5f * fireSprite.getWidth()
				: camera.getWidth() + fireSprite.getWidth() / 2);
		// X is 0 when the touch is at x = 150. The float division then gives an infinite ratio
		// (NaN if Y is also 0), which the int casts below clamp to the int range or turn into 0.
		float ratio = (float) Y / X;
		// finalY lies on the line from the spawn point through the touch: y changes by ratio for
		// each pixel of x.
		int finalY = (int) ((finalX - fireSprite.getX()) * ratio + fireSprite.getY());
		int distanceX = (int) (finalX - fireSprite.getX());
		int distanceY = (int) (finalY - fireSprite.getY());
		// The distances are cut to whole pixels before the length is taken.
		float length = (float) Math.hypot(distanceX, distanceY);
		float velocity = 800;
		// Speed is 800 px/s. Example: a touch at (550, 155) gives X = 400, Y = −200 and ratio
		// −0.5. For a 64 px wide fire, finalX = 832 and finalY = 14, so the distance is about 762
		// px and the duration about 0.95 s.
		float duration = length / velocity;

		// The move is linear on both axes over the duration, so the fire keeps the set speed from
		// spawn to end point.
		MoveModifier modifier = new MoveModifier(duration, fireSprite.getX(), finalX, fireSprite.getY(), finalY);

		// A clone is registered on the sprite; the local modifier is not used again.
		fireSprite.registerEntityModifier(modifier.clone());

		// The fire joins firesToBeAdded, not firesLL, and the update handler merges it after its
		// next walk.
		firesToBeAdded.add(fireSprite);

	}

	/**
	 * Builds a fresh pause overlay on each call, showing the saved level3score, or the current
	 * score if none is saved, minus 10 and never below 0. Resume removes the overlay, Exit
	 * finishes the activity, and Retry finishes it and starts a new Level3.
	 */
	private Scene pauseScene() {
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level3score", scores);
		sceneScore.setPosition(485, 140);
		// Example: a saved 5020 shows 5010; with nothing saved and a score of 0, max(−10, 0) shows
		// 0.
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		pauseScene = new CameraScene(camera);
		pbgSprite = new Sprite(0, 0, pbgTextureRegion.clone());

		resumeSprite = new AnimatedSprite(280, 200, resumeTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					resumeSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					resumeSprite.setCurrentTileIndex(0);
					// clearChildScene removes the overlay, and the main scene's updates and
					// touches resume.
					scene.clearChildScene();

				}

				return true;
			}
		};

		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					exitSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					exitSprite.setCurrentTileIndex(0);
					Level3.this.finish();

				}

				return true;
			}
		};

		retrySprite = new AnimatedSprite(305, 340, retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					// Finishing before starting the new Level3 leaves a single level activity,
					// which starts from its field defaults: 7 shots and a score of 0.
					Intent i = new Intent(getApplicationContext(), Level3.class);
					Level3.this.finish();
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
		// Modal for update and touch but not for draw: the level stays visible beneath, since the
		// overlay's background is turned off next, while its update handler, sprite movement and
		// touches stop until clearChildScene.
		scene.setChildScene(pauseScene, false, true, true);
		pauseScene.setBackgroundEnabled(false);

		return pauseScene;
	}

	/**
	 * Saves the score when it beats the stored one, then shows the best score minus 10 with Retry,
	 * Exit and Next.
	 */
	private Scene levelClearedScene() {
		// Saved before reading only when higher than the stored value, so the read below returns
		// the best score.
		if (scores > PreferenceConnector.readInteger(getApplicationContext(), "level3score", 0)) {
			PreferenceConnector.writeInteger(getApplicationContext(), "level3score", scores);
		}
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level3score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(highScore - 10));

		levelClearedScene = new CameraScene(camera);
		lcbgSprite = new Sprite(0, 0, lcbgTextureRegion.clone());

		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(), Level3.class);
					Level3.this.finish();
					startActivity(i);
				}

				return true;
			}
		};

		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					exitSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					exitSprite.setCurrentTileIndex(0);
					Level3.this.finish();

				}

				return true;
			}
		};

		nextSprite = new AnimatedSprite(305, 340, nextTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					nextSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					nextSprite.setCurrentTileIndex(0);
					// Next finishes this level and starts Level4 in its place.
					Intent i = new Intent(getApplicationContext(), Level4.class);
					Level3.this.finish();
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
	 * Loss overlay with only Retry and Exit; it shows the saved score, or the current one if none
	 * is saved, minus 10 and floored at 0, and saves nothing.
	 */
	private Scene levelFailedScene() {
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level3score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		levelFailedScene = new CameraScene(camera);
		lfbgSprite = new Sprite(0, 0, lfbgTextureRegion.clone());

		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(), Level3.class);
					Level3.this.finish();
					startActivity(i);
				}
				return true;
			}
		};

		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					exitSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					exitSprite.setCurrentTileIndex(0);
					Level3.this.finish();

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
	 * Grows the win banner from scale 0 to 1 over 5 s, then hides it, plays the level-complete
	 * sound when sound is on and lays the cleared overlay. The game keeps updating during those 5
	 * s, so the shots-left bonus may still be counting when the overlay reads and saves the score.
	 */
	private void congrats() {
		ScaleModifier scaleModifier = new ScaleModifier(5, 0, 1, new IEntityModifier.IEntityModifierListener() {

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
	 * Same 5-second grow for the loss banner, ending with the failure sound and the failed
	 * overlay.
	 */
	private void badLuck() {
		ScaleModifier scaleModifier = new ScaleModifier(5, 0, 1, new IEntityModifier.IEntityModifierListener() {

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

	private void levelClearedTimer() {
		CountDownTimer count = new CountDownTimer(1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				levelClearedScene();
			}
		};
		count.start();
	}

	@Override
	public void onBackPressed() {
		// Back opens the pause panel instead of leaving, and each press in play builds a new panel.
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
	 * Plays the one-shot start sound when sound is on, then lets the base class resume the engine.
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
