/*
 * Runs one level of a touch-aimed shooting game on AndEngine, with an AdMob banner laid over the
 * render surface. The engine calls onLoadEngine, onSetContentView, onLoadResources and onLoadScene
 * in that order, so atlases, fonts and sounds exist before onLoadScene builds the sprites that use
 * them. A touch release queues a fire that flies from a fixed muzzle point toward the touch, while
 * a bird carrying a bomb patrols the top of the screen. One update handler checks every collision,
 * pays out score in steps of 10, and decides win or loss from deadTargets, totalFires and
 * bombFalling. Shooting the bird drops the bomb, which knocks the two boxes sideways onto target2
 * and target3. Pause, cleared and failed overlays are camera child scenes, and the cleared overlay
 * stores the best score under the key level5score.
 */
package com.eldatec.zombieskillerattack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
 * Implements the scene touch listener so onSceneTouchEvent gets the touches that no registered
 * touch area consumes; it aims and fires shots.
 */
public class Level5 extends BaseGameActivity implements Scene.IOnSceneTouchListener {


	/**
	 * Camera size in scene pixels, set to 800 by 480 in onLoadEngine; every hard-coded position in
	 * the level assumes these values.
	 */
	private int cameraWidth;
	private int cameraHeight;
	/* Camera */
	private Camera camera;
	/* Scene Variables */
	private Scene scene;
	private BitmapTextureAtlas bgTextureAtlas;
	private TextureRegion bgTextureRegion;
	private Sprite bgSprite;
	private BitmapTextureAtlas playerTextureAtlas;
	private TiledTextureRegion playerTextureRegion;
	private AnimatedSprite playerSprite;
	/* TargetStand Variables */
	private BitmapTextureAtlas targetStandTextureAtlas1;
	private TextureRegion targetStandTextureRegion1;
	private BitmapTextureAtlas targetStandTextureAtlas2;
	private TextureRegion targetStandTextureRegion2;
	private BitmapTextureAtlas targetStandTextureAtlas3;
	private TextureRegion targetStandTextureRegion3;
	private BitmapTextureAtlas targetStandTextureAtlas4;
	private TextureRegion targetStandTextureRegion4;
	private Sprite targetStandSprite1;
	private Sprite targetStandSprite2;
	private Sprite targetStandSprite3;
	private Sprite targetStandSprite4;
	/* TargetStand Collision Detection */
	private boolean isColideTarget1 = true;
	private boolean isColideTarget2 = true;
	private boolean isColideTarget3 = true;
	private boolean isColideTarget4 = true;
	private boolean isColideTarget5 = true;
	/* Target Variables */
	private BitmapTextureAtlas targetTextureAtlas;
	private TiledTextureRegion targetTextureRegion;
	private AnimatedSprite target1Sprite, target2Sprite, target3Sprite,
			target4Sprite, target5Sprite;
	/* Target Death Detection */
	private boolean target1 = false;
	private boolean target2 = false;
	private boolean target3 = false;
	private boolean target4 = false;
	private boolean target5 = false;
	/* Targets Spot Variables */
	private BitmapTextureAtlas targetSpotTextureAtlas;
	private TiledTextureRegion targetSpotTextureRegion;
	private AnimatedSprite target1SpotSprite, target2SpotSprite,
			target3SpotSprite, target4SpotSprite, target5SpotSprite;
	/* Bird Variables */
	private BitmapTextureAtlas birdTextureAtlas;
	private TiledTextureRegion birdTextureRegion;
	private AnimatedSprite bird1Sprite, bird2Sprite;
	/* Bird Collision Detection */
	private boolean isColideBird1 = true;
	private boolean isColideBird2 = true;
	/* Modifier Variables */
	MoveXModifier modifier;
	/**
	 * mod1 and mod2 hold the bird's current leftward and rightward legs so killBird can unregister
	 * whichever one is running.
	 */
	private MoveXModifier mod1, mod2, mod4, mod5;
	/**
	 * True during the leftward legs (mod1 and bombMod1) and false after them. Both the bird and
	 * the bomb listeners write it, and killBird and bombModifier2 read it to choose which leg to
	 * remove.
	 */
	private boolean checkModifier;
	/**
	 * A true flag asks the next update to start a new patrol cycle for the bird (setModifier1) or
	 * the bomb (setModifier2); the end of each rightward leg sets it again, so the patrol repeats
	 * until a leg is removed.
	 */
	private boolean setModifier1 = true;
	private boolean setModifier2 = true;
	/* Fire Variables */
	private BitmapTextureAtlas fireTextureAtlas;
	private TextureRegion fireTextureRegion;
	private BitmapTextureAtlas bulletTextureAtlas;
	private TextureRegion bulletTextureRegion;
	private Sprite bulletSprite;
	private Sprite fireSprite;
	/**
	 * New fires wait in firesToBeAdded until the update handler has finished iterating firesLL,
	 * and only then move across, so the list being iterated never grows during the loop.
	 */
	private LinkedList firesToBeAdded;
	private LinkedList firesLL;
	// Touch Location (Fire direction)
	float touchX;
	float touchY;
	private Font fireFont;
	private BitmapTextureAtlas fireFontTextureAtlas;
	private ChangeableText fireCount;
	/**
	 * Shots left, shown by fireCount. It drops when a fire leaves the screen or hits a stand or
	 * box, not when the shot is fired, and the bonus branch sets it to zero after a win.
	 */
	private int totalFires = 4;
	/* Scoring Variables */
	private Sprite scoreSprite;
	private Font scoreFont;
	private BitmapTextureAtlas scoreFontTextureAtlas;
	private ChangeableText scoreCount;
	private BitmapTextureAtlas scoreTextureAtlas;
	private TextureRegion scoreTextureRegion;
	/**
	 * Running score. The update handler raises it by 10 per update while any score flag or the
	 * fire bonus is active.
	 */
	private int scores = 0;
	private int maxScore = 0;
	/* Target Status Variables */
	private boolean fireSet = true;
	boolean hit = false;
	boolean hit_once = true;
	private int hitCount = 0;
	private int tempScore = 0;
	private boolean hitScore = false;
	/**
	 * Progress counter shared by every score flag and by the fire bonus; each active payout adds
	 * 10 to it per update.
	 */
	private int inc = 0;
	private boolean bird1Score = false;
	private boolean bird2Score = false;
	private boolean target1Score = false;
	private boolean target2Score = false;
	private boolean target3Score = false;
	private boolean target4Score = false;
	private boolean target5Score = false;
	/**
	 * Kills so far. Reaching three (bird1, target2 and target3) wins the level.
	 */
	private int deadTargets = 0;
	/**
	 * Lets only one fire be in flight at a time from touches: cleared when a shot is fired, set
	 * again when a fire is removed while totalFires is still above zero.
	 */
	boolean touchfire = true;
	private boolean boxTarget = true;

	/* Sound Variables */
	private Music bgMusic, startMusic;
	private Sound fSound, buttonSound, zombie, levelComplete, levelFailed, bird,
			box;
	/* LevelClear/LevelFail Background Variables */
	private CameraScene pauseScene, levelClearedScene, levelFailedScene;
	private Sprite pbgSprite, lcbgSprite, lfbgSprite;
	private BitmapTextureAtlas pbgTextureAtlas, lfbgTextureAtlas,
			lcbgTextureAtlas;
	private TextureRegion pbgTextureRegion, lfbgTextureRegion,
			lcbgTextureRegion;
	private Sprite pauseSprite, congratsSprite, badLuckSprite;
	private BitmapTextureAtlas pauseTextureAtlas, congratsTextureAtlas,
			badLuckTextureAtlas;
	private TextureRegion pauseTextureRegion, congratsTextureRegion,
			badLuckTextureRegion;
	private AnimatedSprite resumeSprite, exitSprite, retrySprite, nextSprite,
			boxSprite1, boxSprite2, boxSprite3;
	private BitmapTextureAtlas resumeTextureAtlas, exitTextureAtlas,
			retryTextureAtlas, nextTextureAtlas, boxTextureAtlas;
	private TiledTextureRegion resumeTextureRegion, exitTextureRegion,
			retryTextureRegion, nextTextureRegion, boxTextureRegion;
	private AnimatedSprite bombSprite;
	private BitmapTextureAtlas bombTextureAtlas;
	private TiledTextureRegion bombTextureRegion;
	MoveXModifier bombMod1, bombMod2;
	private boolean isAllDie = true;
	private boolean isFireEnd = true;
	// Set while the bomb falls toward the boxes, so a lost level waits for the kills it brings.
	private boolean bombFalling = false;
	/* AdMob Variables */
	private AdView adView;
	private InterstitialAd interstitial;
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; /* Your Ad Unit Id here */

	/*
	 * onLoadEngine() - One of the overridden methods of the base class. Should
	 * return the Engine to be used in this game. We create the camera & return
	 * the Engine.
	 */
	@Override
	public Engine onLoadEngine() {
		// A fixed 800×480 camera. FillResolutionPolicy stretches it over the whole surface, so
		// scene coordinates stay 800×480 on any screen. Music and sound have to be enabled here
		// for MusicFactory and SoundFactory to work in onLoadResources.
		cameraWidth = 800;
		cameraHeight = 480;
		camera = new Camera(0, 0, cameraWidth, cameraHeight);
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(),
				camera).setNeedsMusic(true).setNeedsSound(true));
	}

	/*
	 * onSetContentView() - Sets up a FrameLayout holding the render surface
	 * and a Banner Ad. We create an Ad Request and the LayoutParams of the
	 * adView, which align the Ad Banner to the Top of the Screen, and load it.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {

		// The frame layout draws its children in the order they are added, so the banner, added
		// after the render surface, sits on top of the game.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		// The banner size and the ad unit have to be set before loadAd is called.
		adView.setAdUnitId(AD_UNIT_ID);
		adView.refreshDrawableState();
		adView.setVisibility(AdView.VISIBLE);
		final LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL); /* This makes the add to be aligned at the top. */

		final AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"HASH_DEVICE_ID").build();
		adView.loadAd(adRequest);
		adView.loadAd(adRequest);

		// Builds the render surface by hand in place of the base class's default content view; it
		// renders mEngine and takes its layout params from the base class.
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());

		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(this.adView, adViewLayoutParams);

		setContentView(frameLayout, frameLayoutLayoutParams);
	}

	/*
	 * onLoadResources() Loads all the resources of the game like images,
	 * sounds, music etc...
	 */
	@Override
	public void onLoadResources() {
		/* bgTextureAtlas is for the Background Texture of the Scene. */
		bgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Each atlas holds a single image at (0,0) and uses power-of-two sides large enough for
		// it. An image must fit inside its atlas.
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
		/*
		 * Select the base path in the assets folder to load the images from.
		 * gfx/player.png is where the image is
		 */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		/* Create a texture from the image. */
		bgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bgTextureAtlas, this, "bg1.png", 0, 0);
		// createTiledFromAsset splits an image into columns × rows tiles. Here the player is one
		// tile, target is 8×1, target_spot is 2×1 and bird is 8×2 (tiles 0–7 in the first row,
		// 8–15 in the second). The buttons are 2×1, normal and pressed, box is 4×1 and bomb is
		// 5×1.
		playerTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(playerTextureAtlas, this, "player.png",
						0, 0, 1, 1);
		targetStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(targetStandTextureAtlas1, this, "stand1.png",
						0, 0);
		targetStandTextureRegion2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(targetStandTextureAtlas2, this, "stand2.png",
						0, 0);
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
		boxTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(boxTextureAtlas, this, "box.png", 0, 0,
						4, 1);
		bombTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bombTextureAtlas, this, "bomb.png", 0, 0,
						5, 1);
		FontFactory.setAssetBasePath("font/");

		fireFont = new Font(fireFontTextureAtlas, Typeface.create(
				Typeface.MONOSPACE, Typeface.BOLD), 20, true, Color.RED);
		// Both labels use the same font asset at size 40 in white, each on its own 256×256 atlas.
		fireFont = FontFactory.createFromAsset(fireFontTextureAtlas, this,
				"ChopinScript.otf", 40, true, Color.WHITE);
		scoreFont = FontFactory.createFromAsset(scoreFontTextureAtlas, this,
				"ChopinScript.otf", 40, true, Color.WHITE);
		/*
		 * Sound & Music Select the Music/Sounds directory to load the resources
		 * from.
		 */
		MusicFactory.setAssetBasePath("mfx/");
		/*
		 * Select the Music directory & create the background music.
		 */
		try {
			// A failure to load is printed, and loading carries on with the next asset.
			this.bgMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "bgMusic.wav");
			this.bgMusic.setLooping(true);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			this.startMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "start_sound.wav");
			this.startMusic.setLooping(false);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		/*
		 * Select the Sound directory & Create the Firing sound, Stricking
		 * sound.
		 */

		SoundFactory.setAssetBasePath("mfx/");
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
		try {
			this.box = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "box.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		/* Load the bitmap textureAtlas's */
		this.mEngine.getTextureManager().loadTextures(bgTextureAtlas,
				playerTextureAtlas, fireTextureAtlas, pauseTextureAtlas,
				pbgTextureAtlas, fireFontTextureAtlas, scoreFontTextureAtlas,
				scoreTextureAtlas, targetTextureAtlas, birdTextureAtlas,
				bulletTextureAtlas, targetStandTextureAtlas1,
				targetStandTextureAtlas2, resumeTextureAtlas, exitTextureAtlas,
				retryTextureAtlas, lcbgTextureAtlas, lfbgTextureAtlas,
				nextTextureAtlas, congratsTextureAtlas, badLuckTextureAtlas,
				targetSpotTextureAtlas, boxTextureAtlas, bombTextureAtlas);
		// The fonts draw their glyphs into atlases that were among the textures loaded just above.
		mEngine.getFontManager().loadFonts(fireFont, scoreFont);

	}

	@Override
	public Scene onLoadScene() {
		/* Linked List objects for Fire. */
		firesToBeAdded = new LinkedList();
		firesLL = new LinkedList();
		/* Scene Object is a blank one. */
		scene = new Scene();
		/* Create the Background Sprite. */
		bgSprite = new Sprite(0, 0, cameraWidth, cameraHeight, bgTextureRegion);
		/* Set the background to the scene */
		scene.setBackground(new SpriteBackground(bgSprite));
		// If we don't enable this, the background won't show
		scene.setBackgroundEnabled(true);
		/*
		 * This is important. We should attach this scene(for now) to the
		 * GameActivity as the mScene object to display it later.
		 */
		getEngine().setScene(scene);
		// The player stands at x=50 with its bottom edge at y=425.
		playerSprite = new AnimatedSprite(50, 425 - playerTextureRegion.getHeight(),
				playerTextureRegion);
		// Four stands sit on one row at y=250. The two in the middle, at x=310 and x=400, carry
		// the boxes. The outer two are at x=50 and 50 px in from the right edge; addTargets places
		// target3 from the right stand's x.
		targetStandSprite1 = new Sprite(310, 250, targetStandTextureRegion2);
		targetStandSprite2 = new Sprite(400, 250, targetStandTextureRegion2);
		targetStandSprite3 = new Sprite(50, 250, targetStandTextureRegion2);
		targetStandSprite4 = new Sprite(cameraWidth - 50
				- targetStandTextureRegion2.getWidth(), 250,
				targetStandTextureRegion2);

		// The boxes sink 10 px into the top of the middle stands. Each box gets its own clone of
		// the tiled region so their frames animate on their own.
		boxSprite1 = new AnimatedSprite(320, 250 - boxTextureRegion.getHeight()
				+ 10, boxTextureRegion.clone());
		boxSprite2 = new AnimatedSprite(410, 250 - boxTextureRegion.getHeight()
				+ 10, boxTextureRegion.clone());
		scene.attachChild(targetStandSprite1);
		scene.attachChild(targetStandSprite2);
		scene.attachChild(targetStandSprite3);
		scene.attachChild(targetStandSprite4);
		scene.attachChild(boxSprite1);
		scene.attachChild(boxSprite2);
		scoreSprite = new Sprite(cameraWidth - scoreTextureAtlas.getWidth()
				+ 61, 0, scoreTextureRegion);

		// The bird and the bomb both start at x=680, with the bomb placed about halfway down the
		// bird's height. Both later move on 5-second legs between x=680 and x=50, in step with
		// each other.
		bird1Sprite = new AnimatedSprite(680, 25, birdTextureRegion.clone());
		scene.attachChild(bird1Sprite);
		bombSprite = new AnimatedSprite(680, 25 + birdTextureRegion.getHeight()
				/ 2 - 10, bombTextureRegion.clone());
		scene.attachChild(bombSprite);
		bulletSprite = new Sprite(50, 25, bulletTextureRegion);
		// The congrats and bad-luck banners are centred on the camera. They are attached hidden
		// further down and are shown by congrats and badLuck.
		congratsSprite = new Sprite(cameraWidth / 2
				- congratsTextureRegion.getWidth() / 2, cameraHeight / 2
				- congratsTextureRegion.getHeight() / 2, congratsTextureRegion);
		badLuckSprite = new Sprite(cameraWidth / 2
				- badLuckTextureRegion.getWidth() / 2, cameraHeight / 2
				- badLuckTextureRegion.getHeight() / 2, badLuckTextureRegion);

		// Pause button centred on x=750 at the bottom edge. Pressing it pauses bgMusic and
		// releasing it opens the pause overlay. Returning true consumes the touch, so it does not
		// also reach onSceneTouchEvent and fire a shot.
		pauseSprite = new Sprite(750 - pauseTextureRegion.getWidth() / 2,
				cameraHeight - pauseTextureRegion.getHeight(), pauseTextureRegion) {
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
		scene.attachChild(playerSprite);
		// Each label has room for 22 characters, the length of the sample string.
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
		fireCount.setText(String.valueOf(totalFires));
		scene.attachChild(scoreCount);
		scoreCount.setText(String.valueOf(scores));
		// Must run after the stands are created, because target3's x is read from
		// targetStandSprite4.
		addTargets();

		// Runs once per engine update while no modal child scene is set. The order inside matters:
		// bomb–box and box–target collisions, then win or loss, then score payouts, then fire
		// collisions, then merging queued fires and restarting patrols.
		IUpdateHandler detect = new IUpdateHandler() {
			public void reset() {
			}

			public void onUpdate(final float pSecondsElapsed) {

				// Every update in which the bomb overlaps a box plays the box sound when volume is
				// on and registers another 0.5 s slide toward the target below that box, starting
				// from the box's current x.
				if (bombSprite.collidesWith(boxSprite1) ) {
					if (MainActivity.isSetVolume) {
						box.play();
					}
					box1Modifier();

				}

				if (bombSprite.collidesWith(boxSprite2) ) {
					if (MainActivity.isSetVolume) {
						box.play();
					}
					box2Modifier();

				}
				// target2 can only die this way, under box1; the isColideTarget2 latch keeps it to
				// one count.
				if (boxSprite1.collidesWith(target2Sprite) && isColideTarget2) {
					deadTargets++;
					target2Score = true;
					isColideTarget2 = false;
					target2 = true;
					killTargets();

				}
				// target3 can die here from box2 or from a fire in the loop below. Whichever comes
				// first clears isColideTarget3, so the kill is counted once.
				if (boxSprite2.collidesWith(target3Sprite) && isColideTarget3) {
					deadTargets++;
					target3Score = true;

					isColideTarget3 = false;
					target3 = true;
					killTargets();

				}


				// A win needs three kills: bird1, target2 and target3. This handler runs every
				// update, so the isAllDie and isFireEnd latches make congrats() and badLuck()
				// start only once. totalFires drops only when a fire is removed, so the last
				// fire's hits are counted before failure is decided, and bombFalling holds it until
				// the bomb has landed.
				if (deadTargets == 3 && isAllDie) {
					congrats();
					isAllDie = false;
				} else if (deadTargets <= 2 && totalFires == 0 && isFireEnd
						&& !bombFalling) {

					
						badLuck();
					

					isFireEnd = false;

				 
				}
				// Iterator over the fires currently in flight.
				final Iterator<Sprite> fires = firesLL.iterator();

				// Each score flag pays 10 points per update while inc climbs by 10. Starting from
				// inc=0, the check sees 0, 10, … 1000, so a payout runs 101 updates for 1010
				// points, then clears its flag and leaves inc at 10. The label is set before the
				// addition, so it shows the previous total; the overlays likewise subtract 10 from
				// the stored score. Flags that are active together share inc, and each one adds 10
				// in the same update.
				if (bird1Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						bird1Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (bird2Score == true && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						bird2Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (target1Score == true && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target1Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (target2Score == true && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target2Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (target3Score == true && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target3Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (target4Score == true && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target4Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
				if (target5Score == true && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						target5Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}

				// Bonus for unused fires once all three kills are in. inc runs up to totalFires ×
				// 1000: with 2 fires left that is 201 updates and 2010 points. Then totalFires is
				// zeroed so the bonus is paid once. Zeroing it cannot trigger the failure branch
				// above, which also needs deadTargets ≤ 2.
				if (totalFires > 0 && deadTargets==3 && inc <= totalFires * 1000) {
					if (inc == totalFires * 1000) {
						inc = 0;
						totalFires = 0;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}

				// Check each fire for leaving the screen or colliding with
				// the stands, boxes, bird and targets.
				while (fires.hasNext()) {
					final Sprite _fire = fires.next();

					// Off-screen test: past the right or left edge, or a full sprite height beyond
					// the bottom or top, so the fire has fully left the view before it is dropped.
					if (_fire.getX() >= cameraWidth || _fire.getX() <= -_fire.getWidth()
							|| _fire.getY() >= cameraHeight + _fire.getHeight()
							|| _fire.getY() <= -_fire.getHeight()) {
						// Only a fire that leaves the screen or hits a stand or box uses up a shot
						// and sets touchfire again. The guard stops totalFires from going below
						// zero once the bonus has zeroed it.
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						// The off-screen branch does not break, so several fires can leave in one
						// update. removeSprite takes the fire out of firesLL through the iterator
						// and detaches it later on the update thread.
						removeSprite(_fire, fires);
					} else if (_fire.collidesWith(targetStandSprite1)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						// Leaves the loop after this removal; any other fires are checked on the
						// next update.
						break;
					} else if (_fire.collidesWith(targetStandSprite2)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					} else if (_fire.collidesWith(boxSprite1)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					} else if (_fire.collidesWith(boxSprite2)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					} else if (_fire.collidesWith(bird1Sprite) && isColideBird1) {
						deadTargets++;
						bird1Score = true;
						isColideBird1 = false;
						if (MainActivity.isSetVolume) {
							bird.play();
						}
						killBird();
						bombModifier2();
						break;
					} else if (_fire.collidesWith(target3Sprite)
							&& isColideTarget3) {
						// A fire can kill target3 directly; there is no fire branch for target2.
						deadTargets++;
						target3Score = true;
						isColideTarget3 = false;
						target3 = true;
						killTargets();
						break;
					}

				}
				// Queued fires join firesLL only after the loop above has finished with its
				// iterator.
				firesLL.addAll(firesToBeAdded);

				firesToBeAdded.clear();

				// Starting both patrols in the same update keeps the bird and the bomb in step,
				// since their legs are the same length. Each patrol restarts on the first update
				// after its rightward leg sets its flag again.
				if (setModifier1) {
					birdModifier();
					setModifier1 = false;
				}
				if (setModifier2) {
					bombModifier1();
					setModifier2 = false;
				}
			}
		};
		// The banners are attached last so they draw over the other children, and they start
		// hidden.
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
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent pSceneTouchEvent) {
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			touchX = pSceneTouchEvent.getX();
			touchY = pSceneTouchEvent.getY();
			// A press in the upper half of the screen (y below 240 of 480) tilts the player up 45
			// degrees until release.
			if(touchY<240)
			playerSprite.setRotation(-45);
			break;
		case TouchEvent.ACTION_MOVE:

			// Moves are consumed without changing the stored aim point.
			return true;
		case TouchEvent.ACTION_UP:
			playerSprite.setRotation(0);
			// With a fire already in flight, or with no shots left, a release only resets the
			// rotation.
			if (touchfire) {
				touchfire = false;
				if (totalFires > 0) {
					// The aim point is copied into finals because touchX and touchY can change
					// with a new press before the runnable runs.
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
		}
		return true;
	}

	/**
	 * Both targets loop their idle frames 0 and 1 at 700 ms each. target3 stands 10 px left of the
	 * right-hand stand's x.
	 */
	private void addTargets() {
		target2Sprite = new AnimatedSprite(40, 175, targetTextureRegion.clone());
		target3Sprite = new AnimatedSprite(targetStandSprite4.getX()-10, 175, targetTextureRegion.clone());
			target2Sprite.animate( new long[] { 700, 700 }, 0, 1,true);
			target3Sprite.animate( new long[] { 700, 700 }, 0, 1,true);
		scene.attachChild(target2Sprite);
		scene.attachChild(target3Sprite);

	}

	/**
	 * For each pending-kill flag that is set, clears it, plays the zombie sound when volume is on
	 * and starts the death animation: frames 2 to 7 once at 200 ms each, 1.2 s in all. The dead
	 * sprite stays in the scene on its last frame.
	 */
	private void killTargets() {
		if (target1 == true) {
			target1 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			 target1SpotSprite.stopAnimation();
			 scene.detachChild(target1SpotSprite);
			target1Sprite.animate(new long[] { 200L, 200L, 200L, 200L, 200L,
					200L }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
						}
					});

		}
		 if (target2 == true) { target2 = false; if (MainActivity.isSetVolume) { zombie.play(); }
		 target2Sprite.animate( new long[] { 200L, 200L, 200L, 200L, 200L, 200L
		 }, 2, 7, 0, new AnimatedSprite.IAnimationListener() {
		 @Override public void onAnimationEnd( AnimatedSprite pAnimatedSprite )
		 { } } ); }
		
		 if (target3 == true) { target3 = false; if (MainActivity.isSetVolume) { zombie.play(); }
		 target3Sprite.animate( new long[] { 200L, 200L, 200L, 200L, 200L, 200L
		 }, 2, 7, 0, new AnimatedSprite.IAnimationListener() {
		 @Override public void onAnimationEnd( AnimatedSprite pAnimatedSprite )
		 { } } ); }
		 
		if (target4 == true) {
			target4 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target4SpotSprite.stopAnimation();
			scene.detachChild(target4SpotSprite);
			target4Sprite.animate(new long[] { 200L, 200L, 200L, 200L, 200L,
					200L }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
						}
					});

		}
		if (target5 == true) {
			target5 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target5SpotSprite.stopAnimation();
			scene.detachChild(target5SpotSprite);
			target5Sprite.animate(new long[] { 200L, 200L, 200L, 200L, 200L,
					200L }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
						}
					});

		}
	}

	// This modifier for bird1

	private void birdModifier() {
		// Leftward leg: 5 s from x=680 to x=50, looping flying frames 0–3 at 100 ms. Its finish
		// builds the rightward leg, which uses frames 8–11 from the second row; that leg's finish
		// sets setModifier1, so the next update starts a new cycle of about 10 s per round trip.
		mod1 = new MoveXModifier(5, 680, 50,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						checkModifier = true;
						bird1Sprite.animate(new long[] { 100L, 100L, 100L,
								100L }, 0, 3, true);
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						checkModifier = false;
						mod2 = new MoveXModifier(
								5,
								50,
								680,
								new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										bird1Sprite.animate(new long[] { 100L,
												100L, 100L, 100L }, 8, 11, true);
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

	private void bombModifier1() {
		// Moves the bomb on the same 5 s legs as the bird, looping its five tiles at 50 ms each.
		// It sets checkModifier the same way, so the bird and the bomb agree on which leg is
		// running. The legs are kept in fields so bombModifier2 can remove the running one.
		bombMod1 = new MoveXModifier(5, 680, 50,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						checkModifier = true;
						bombSprite.animate(50);
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						checkModifier = false;
						bombMod2 = new MoveXModifier(
								5,
								50,
								680,
								new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										bombSprite.animate(50);
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										setModifier2 = true;
									}
								});
						bombSprite.registerEntityModifier(bombMod2);
					}
				});
		bombSprite.registerEntityModifier(bombMod1);
	}

	private void box1Modifier() {
		// Slides boxSprite1 sideways from where it is now to target2's x over 0.5 s, cycling its
		// four tiles at 10 ms each, and stops the animation when it arrives; its y is left alone.
		// From its start at x=320 to target2 at x=40, that is 280 px in 0.5 s.
		MoveXModifier box1Mod = new MoveXModifier(0.5f, boxSprite1.getX(),
				target2Sprite.getX(),
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						boxSprite1.animate(10);

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						boxSprite1.stopAnimation();
					}
				});
		boxSprite1.registerEntityModifier(box1Mod);

	}

	private void box2Modifier() {
		// Mirror of box1Modifier for boxSprite2, moving right from x=410 toward target3's x.
		MoveXModifier box2Mod = new MoveXModifier(
				0.5f,
				boxSprite2.getX(),
				target3Sprite.getX(),
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						boxSprite2.animate(10);

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						boxSprite2.stopAnimation();
					}
				});
		boxSprite2.registerEntityModifier(box2Mod);

	}

	private void bombModifier2() {
		// The current horizontal leg is unregistered, stopping the bomb where it is, and it then
		// falls for 5 s to y=370. The removed leg's finish listener is what restarts the cycle, so
		// the bomb does not start another trip. bombFalling stays set until it lands.
		bombFalling = true;
		// One landing listener is shared by both branches; only its finish clears bombFalling, so
		// the failure check waits until the bomb has stopped.
		final IEntityModifier.IEntityModifierListener landed = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				bombFalling = false;
			}
		};
		// checkModifier true means bombMod1, the leftward leg, is running; otherwise bombMod2 is.
		// The fall starts from the bomb's current y and takes 5 s to reach y=370.
		if (checkModifier) {
			bombSprite.unregisterEntityModifier(bombMod1);
			MoveYModifier bombYMod = new MoveYModifier(5, bombSprite.getY(),
					370, landed);
			bombSprite.registerEntityModifier(bombYMod);
		}
		if (!checkModifier) {
			bombSprite.unregisterEntityModifier(bombMod2);
			MoveYModifier bombYMod = new MoveYModifier(5, bombSprite.getY(),
					370, landed);
			bombSprite.registerEntityModifier(bombYMod);
		}
	}

	/**
	 * Stops whichever leg is running and plays a one-shot death, frames 4–7 if flying left or
	 * 12–15 if flying right, at 100 ms each. The bird then drops over 2 s to y=370, looping the
	 * same frames, and stops animating when it lands. mod1's finish is what starts mod2, and
	 * mod2's finish is what sets setModifier1, so removing the running leg ends the patrol.
	 */
	private void killBird() {
		if (checkModifier) {
			bird1Sprite.unregisterEntityModifier(mod1);
			bird1Sprite.animate(new long[] { 100L, 100L, 100L, 100L }, 4, 7,
					0, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
							MoveYModifier mod3 = new MoveYModifier(2,
									bird1Sprite.getY(), 370,
									new IEntityModifier.IEntityModifierListener() {
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											bird1Sprite.animate(new long[] {
													100L, 100L, 100L, 100L }, 4,
													7, true);
										}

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
			bird1Sprite.animate(new long[] { 100L, 100L, 100L, 100L }, 12, 15,
					0, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
							MoveYModifier mod4 = new MoveYModifier(2,
									bird1Sprite.getY(), 370,
									new IEntityModifier.IEntityModifierListener() {
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											bird1Sprite
													.animate(
															new long[] { 100L,
																	100L, 100L,
																	100L }, 12,
															15, true);
										}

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
	 * Detaches the sprite on the update thread, so the scene's child list does not change while
	 * the engine is walking it.
	 */
	private void removeSprite(final AnimatedSprite sprite) {

		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				scene.detachChild(sprite);
			}
		});
	}

	/* While removing the sprite, the linked list is also ensured to be updated. */
	private void removeSprite(final Sprite sprite, final Iterator it) {

		// The detach waits for the update thread, but it.remove() runs straight away. The caller
		// must still be inside its iteration and pass the iterator that returned this sprite.
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				scene.detachChild(sprite);
			}
		});
		it.remove();
	}

	/**
	 * Runs on the update thread. X and Y are the touch's offset from the muzzle point (150, 355).
	 * The fire travels in that direction to a point just past the left or right edge at a steady
	 * 800 px/s.
	 */
	private void shootFire(final float pX, final float pY) {
		fireSet = false;
		final int X = (int) (pX - 150);
		final int Y = (int) (pY - 355);
		// We want to move out of the screen and not just stop at the boundary.
		// This means we need to account for the
		// ball width.
		fireSprite = new Sprite(150, 355, fireTextureRegion.clone());
		// Index 1 puts the fire right after the first child, targetStandSprite1, so it draws
		// beneath the children attached later.
		scene.attachChild(fireSprite, 1); // we attach it at index 1.
		/*************************************************************************/
		final int finalX = (int) (X < 0 ? -1.5f * fireSprite.getWidth()
				: camera.getWidth() + fireSprite.getWidth() / 2);
		// A touch at x=150 makes X zero, so the ratio is infinite, or NaN if Y is also zero. The
		// int cast then turns finalY into Integer.MAX_VALUE, Integer.MIN_VALUE or 0. A touch left
		// of x=150 flies left, past the left edge.
		final float ratio = (float) (Y) / X; // y/x
		final int finalY = (int) ((finalX - fireSprite.getX()) * ratio + fireSprite.getY());

		// The distances are measured from the fire's start to its end point, and their hypotenuse
		// is the path length.
		final int distanceX = (int) (finalX - fireSprite.getX());
		final int distanceY = (int) (finalY - fireSprite.getY());
		// c^2 = a^2 + b^2
		final float length = (float) Math.hypot(distanceX, distanceY);
		// distance = rate * time. From this time = distance/rate
		final float velocity = 800;// pixel/second
		// Length is distance.
		final float duration = length / velocity; // in seconds
		// Example with a 64 px wide fire aimed at (450, 205): X=300, Y=-150, ratio=-0.5,
		// finalX=832, finalY=14. That gives length ≈ 762 px and a duration of about 0.95 s at 800
		// px/s.
		final MoveModifier modifier = new MoveModifier(duration,fireSprite.getX(), finalX, fireSprite.getY(),finalY);
		// A clone of the modifier is registered on the sprite. The fire goes into the queue, not
		// into firesLL, and the update handler moves it across after its own iteration.
		fireSprite.registerEntityModifier(modifier.clone());
		firesToBeAdded.add(fireSprite);
	}

	/**
	 * Builds a fresh overlay on each call and sets it as a child scene whose draw is not modal but
	 * whose update and touch are. The level stays visible, but its updates, modifiers and touches
	 * stop until Resume clears it.
	 */
	private Scene pauseScene() {
		final ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont,
				" ", "Seconds elapsed: XXXXX".length());
		// Reads the value stored under level5score, with the current score as the default, and
		// shows it less 10, never below zero.
		final int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level5score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));
		pauseScene = new CameraScene(camera);
		pbgSprite = new Sprite(0, 0, pbgTextureRegion.clone());
		resumeSprite = new AnimatedSprite(280, 200,
				resumeTextureRegion.clone()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					resumeSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					resumeSprite.setCurrentTileIndex(0);

					// Removing the child scene lets the level update and take touches again.
					scene.clearChildScene();

				}
				return true;
			}
		};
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
		retrySprite = new AnimatedSprite(305, 340, retryTextureRegion.clone()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					retrySprite.setCurrentTileIndex(0);
					// Finishes this activity and starts a new Level5, so the level restarts from
					// its field defaults.
					Intent i = new Intent(getApplicationContext(), Level5.class);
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
		scene.setChildScene(pauseScene, false, true, true);
		// With its background off, the overlay draws only its own sprites over the still-visible
		// level.
		pauseScene.setBackgroundEnabled(false);

		return pauseScene;
	}

	private Scene levelClearedScene() {
		// The score is written only when it beats the stored one, so the read below returns the
		// best score.
		if (scores > PreferenceConnector.readInteger(getApplicationContext(), "level5score", 0)) {
			PreferenceConnector.writeInteger(getApplicationContext(),
					"level5score", scores);
		}
		final ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont,
				" ", "Seconds elapsed: XXXXX".length());
		final int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level5score", scores);
		sceneScore.setPosition(485, 140);
		// Shows the best score less 10, without the zero clamp that the pause and failed overlays
		// use.
		sceneScore.setText(String.valueOf(highScore - 10));

		levelClearedScene = new CameraScene(camera);
		lcbgSprite = new Sprite(0, 0, lcbgTextureRegion.clone());
		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(), Level5.class);
					finish();
					startActivity(i);
				}
				return true;
			}
		};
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
		nextSprite = new AnimatedSprite(305, 340, nextTextureRegion.clone()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					nextSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					nextSprite.setCurrentTileIndex(0);
					// Next finishes this level and starts Level6.
					Intent i = new Intent(getApplicationContext(), Level6.class);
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
	 * Same layout as the cleared overlay, but with no Next button and no score write; Retry and
	 * Exit sit at the same positions.
	 */
	private Scene levelFailedScene() {
		final ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont,
				" ", "Seconds elapsed: XXXXX".length());
		final int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level5score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));
		levelFailedScene = new CameraScene(camera);
		lfbgSprite = new Sprite(0, 0, lfbgTextureRegion.clone());
		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(), Level5.class);
					finish();
					startActivity(i);
				}
				return true;
			}
		};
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
	 * Grows the congrats banner from scale 0 to 1 over 5 s, then hides it, plays the
	 * level-complete sound when volume is on and opens the cleared overlay. The update handler
	 * calls it once, guarded by isAllDie.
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
	 * Same 5 s grow as congrats for the bad-luck banner; its finish opens the failed overlay
	 * before playing the failure sound. The update handler calls it once, guarded by isFireEnd.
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
						levelFailedScene();
						if (MainActivity.isSetVolume) {
							levelFailed.play();
						}

					
					}
				});
		badLuckSprite.registerEntityModifier(scaleModifier);

	}
	/**
	 * A single one-second countdown whose finish opens the cleared overlay.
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
		// Plays the one-shot start sound on every resume while volume is on, before the base class
		// resumes the engine.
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
