package com.eldatec.zombieskillerattack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
 * AndEngine's BaseGameActivity calls onLoadEngine, onLoadResources, onLoadScene and onLoadComplete
 * in that order. As the scene touch listener, this activity gets every tap that no registered
 * touch area has already consumed.
 */
public class Level2 extends BaseGameActivity  implements Scene.IOnSceneTouchListener {

	private Camera camera;
	/**
	 * The main game scene; the pause, cleared and failed overlays are attached to it as child
	 * scenes.
	 */
	private Scene scene;

	/**
	 * Camera size in scene units, 800 by 480, set in onLoadEngine before any other use; the fire
	 * bounds and the overlay centring read these values.
	 */
	private int cameraWidth;
	private int cameraHeight;

	// Variables for Image
	private BitmapTextureAtlas bgTextureAtlas;
	private TextureRegion bgTextureRegion;
	private Sprite bgSprite;
	private BitmapTextureAtlas bulletTextureAtlas;
	private TextureRegion bulletTextureRegion;
	private Sprite bulletSprite;
	private BitmapTextureAtlas targetTextureAtlas;
	/**
	 * Eight tiles in one row: frames 0 and 1 are the zombie's idle loop and frames 2 to 7 its
	 * death.
	 */
	private TiledTextureRegion targetTextureRegion;
	private AnimatedSprite target1Sprite;
	private AnimatedSprite target2Sprite;
	private AnimatedSprite target3Sprite;
	private AnimatedSprite target4Sprite;
	private AnimatedSprite target5Sprite;
	private BitmapTextureAtlas targetSpotTextureAtlas;
	private TiledTextureRegion targetSpotTextureRegion;
	/**
	 * The spot sprites, not the zombie bodies, are what a fire must touch to kill a zombie; each
	 * is detached once its zombie dies.
	 */
	private AnimatedSprite target1SpotSprite;
	private AnimatedSprite target2SpotSprite;
	private AnimatedSprite target3SpotSprite;
	private AnimatedSprite target4SpotSprite;
	private AnimatedSprite target5SpotSprite;
	private BitmapTextureAtlas birdTextureAtlas;
	/**
	 * Sixteen tiles in two rows. Tiles 0–3 fly and 4–7 fall while a bird moves left; tiles 8–11
	 * fly and 12–15 fall while it moves right.
	 */
	private TiledTextureRegion birdTextureRegion;
	private AnimatedSprite bird1Sprite;
	private AnimatedSprite bird2Sprite;
	private BitmapTextureAtlas fireTextureAtlas;
	private TextureRegion fireTextureRegion;
	private Sprite fireSprite;

	private BitmapTextureAtlas playerTextureAtlas;
	private TiledTextureRegion playerTextureRegion;
	private AnimatedSprite playerSprite;
	private BitmapTextureAtlas targetStandTextureAtlas1;
	private TextureRegion targetStandTextureRegion1;
	private Sprite targetStandSprite1;
	private BitmapTextureAtlas targetStandTextureAtlas2;
	private TextureRegion targetStandTextureRegion2;
	private Sprite targetStandSprite2;
	private Sprite targetStandSprite3;
	private BitmapTextureAtlas targetStandTextureAtlas3;
	private TextureRegion targetStandTextureRegion3;
	
	private Sprite congratsSprite;
	private BitmapTextureAtlas congratsTextureAtlas;
	private TextureRegion congratsTextureRegion;
	private Sprite badLuckSprite;
	private BitmapTextureAtlas badLuckTextureAtlas;
	private TextureRegion badLuckTextureRegion;

	private Sprite pauseSprite;
	private BitmapTextureAtlas pauseTextureAtlas;
	private TextureRegion pauseTextureRegion;

	private BitmapTextureAtlas pbgTextureAtlas;
	private TextureRegion pbgTextureRegion;
	private Sprite pbgSprite;

	private BitmapTextureAtlas lfbgTextureAtlas;
	private TextureRegion lfbgTextureRegion;
	private Sprite lfbgSprite;

	private BitmapTextureAtlas lcbgTextureAtlas;
	private TextureRegion lcbgTextureRegion;
	private Sprite lcbgSprite;


	private BitmapTextureAtlas resumeTextureAtlas;
	/**
	 * Every button region has two tiles: 0 is drawn normally and 1 while the button is held down.
	 */
	private TiledTextureRegion resumeTextureRegion;
	private AnimatedSprite resumeSprite;
	private BitmapTextureAtlas exitTextureAtlas;
	private TiledTextureRegion exitTextureRegion;
	private AnimatedSprite exitSprite;
	private BitmapTextureAtlas retryTextureAtlas;
	private TiledTextureRegion retryTextureRegion;
	private AnimatedSprite retrySprite;
	private BitmapTextureAtlas nextTextureAtlas;
	private TiledTextureRegion nextTextureRegion;
	private AnimatedSprite nextSprite;

	private BitmapTextureAtlas scoreTextureAtlas;
	private TextureRegion scoreTextureRegion;
	private Sprite scoreSprite;

	private BitmapTextureAtlas fireFontTextureAtlas;
	private Font fireFont;
	private BitmapTextureAtlas scoreFontTextureAtlas;
	private Font scoreFont;
	
	/**
	 * fireCount shows the shots left and scoreCount shows the running tally; both hold at most 22
	 * characters.
	 */
	private ChangeableText fireCount;
	private ChangeableText scoreCount;

	// Music and Sounds variables
	private Music startMusic;
	/**
	 * bgMusic loops and is paused by the pause button; startMusic plays once on each resume.
	 */
	private Music bgMusic;
	private Sound fSound;
	private Sound zombie;
	private Sound bird;
	private Sound levelComplete;
	private Sound levelFailed;
	private Sound buttonSound;

	/**
	 * Overlay scenes, each built anew every time it is shown.
	 */
	private CameraScene pauseScene;
	private CameraScene levelClearedScene;
	private CameraScene levelFailedScene;

	/**
	 * Point of the last ACTION_DOWN; the shot fired on the following ACTION_UP aims here.
	 */
	float touchX;
	float touchY;

	/**
	 * True while zombie N can still be hit; the first hit clears it, so a zombie is counted only
	 * once.
	 */
	private boolean isColideTarget1 = true;
	private boolean isColideTarget2 = true;
	private boolean isColideTarget3 = true;
	private boolean isColideTarget4 = true;
	private boolean isColideTarget5 = true;

	/**
	 * Pending-kill flags: the fire loop sets one, and killTargets plays that death and clears the
	 * flag again.
	 */
	private boolean target1 = false;
	private boolean target2 = false;
	private boolean target3= false;
	private boolean target4 = false;
	private boolean target5 = false;
	
	/**
	 * True while a bird can still be hit; cleared on its first hit.
	 */
	private boolean isColideBird1 = true;
	private boolean isColideBird2 = true;
	/**
	 * Requests to start a bird's next flight round. They start true so both birds take off in the
	 * first frame, and the last leg of a round sets them again.
	 */
	private boolean setModifier1 = true;
	private boolean setModifier2 = true;

	/**
	 * Shots left. The count drops when a fire is retired at an edge or a stand, not when it is
	 * launched, and the bonus block zeroes it after a clear.
	 */
	private int totalFires = 7;
	/**
	 * Running score, raised only by the per-frame tallies in the update handler.
	 */
	private int scores = 0;
	private int maxScore = 0;
 
	private boolean fireSet = true;
	/**
	 * Fires launched since the last frame wait in firesToBeAdded; firesLL holds the fires the
	 * update handler checks.
	 */
	private LinkedList firesToBeAdded;
	private LinkedList firesLL;
	boolean hit = false;
	boolean hit_once = true;
	private int hitCount = 0;
	private int tempScore = 0;
	private boolean hitScore = false;
	/**
	 * Frame counter shared by all score tallies, stepping by 10 each time a tally runs.
	 */
	private int inc = 0;
	
	/**
	 * Each flag runs a score tally for one kill until inc reaches its limit.
	 */
	private boolean bird1Score = false;
	private boolean bird2Score = false;

	private boolean target1Score = false;
	private boolean target2Score = false;
	private boolean target3Score = false;
	private boolean target4Score = false;
	private boolean target5Score = false;
	/**
	 * deadTargets counts kills from 0 to 7, and 7 means the level is cleared.
	 */
	private int deadTargets = 0;
	
	/**
	 * True when a new shot may start. A release that is let through clears it, and retiring a fire
	 * sets it again.
	 */
	boolean touchfire = true;
	/**
	 * One-shot guards, so congrats or badLuck starts only once even though its end condition stays
	 * true on later frames.
	 */
	private boolean isAllDie = true;
	private boolean isFireEnd = true;
	MoveXModifier modifier;
	
	/**
	 * Flight legs kept in fields so killBird and killBird2 can unregister the leg in progress:
	 * mod1 and mod2 belong to bird 1, mod4 and mod5 to bird 2.
	 */
	private MoveXModifier mod1;
	private MoveXModifier mod2;
	private MoveXModifier mod4;
	private MoveXModifier mod5;
	/**
	 * True during the first leg of a bird's round and false during the second; both birds write
	 * it.
	 */
	private boolean checkModifier;
	
	/** AD mob Variables Configuration **/
	// Banner View
	private AdView adView;
	// Interstitial ad variable
	private InterstitialAd interstitial;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	 
	 /**
	  * Replaces the engine's plain content view with a FrameLayout that stacks the game surface
	  * and an ad banner.
	  */
	 @SuppressLint("NewApi")
		@Override
		protected void onSetContentView() {
		    final FrameLayout frameLayout = new FrameLayout(this);
		    final FrameLayout.LayoutParams frameLayoutLayoutParams = 
		            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		    //banner
		    adView = new AdView(this);
		    // Standard banner size, wrapped by its layout params and pinned top and centre.
		    adView.setAdSize(AdSize.BANNER);            
		    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		    adView.refreshDrawableState();
		    adView.setVisibility(View.VISIBLE);
		    final FrameLayout.LayoutParams adViewLayoutParams = 
		            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,android.view.Gravity.TOP|android.view.Gravity.CENTER_HORIZONTAL);

		    // Initiate a generic request to load it with an ad
		    AdRequest adRequest = new AdRequest.Builder()
		        .addTestDevice("HASH_DEVICE_ID")
		        .build();
		    		    
		    adView.loadAd(adRequest);
		    adView.loadAd(adRequest);
		    
		    // The engine is the surface's renderer, so the game draws into this view.
		    this.mRenderSurfaceView = new RenderSurfaceView(this);
		    this.mRenderSurfaceView.setRenderer(this.mEngine);            
		    
		    // Copies the base class's surface layout parameters into FrameLayout params, so the
		    // surface keeps the engine's own sizing inside the new layout.
		    final FrameLayout.LayoutParams surfaceViewLayoutParams = 
		            new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());                    
		    // The surface is added first, so the banner added next draws above it.
		    frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		    frameLayout.addView(adView,adViewLayoutParams);

		    this.setContentView(frameLayout,frameLayoutLayoutParams);
		}

	/**
	 * Fixes the scene at 800 by 480 units. FillResolutionPolicy stretches that area over the whole
	 * screen, so sprite and touch coordinates use these units on every device. The first option
	 * asks for full screen, and music and sound are enabled so the factories in onLoadResources
	 * get their managers.
	 */
	@Override
	public Engine onLoadEngine() {
		this.cameraWidth = 800;
		this.cameraHeight = 480;
		this.camera = new Camera(0, 0, this.cameraWidth, this.cameraHeight);

		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(),
				this.camera).setNeedsMusic(true).setNeedsSound(true));

	}

	/**
	 * Creates every texture atlas and region, the two fonts and all music and sounds, then hands
	 * the atlases and fonts to the engine. It must finish before onLoadScene, which builds sprites
	 * from these regions.
	 */
	@Override
	public void onLoadResources() {

		/* Textures. */

		// Background Image
		this.bgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Player Image
		this.playerTextureAtlas = new BitmapTextureAtlas(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Atlas sizes are powers of two, as the engine's bitmap atlases require, and each is large
		// enough for the asset placed at its origin.
		this.targetStandTextureAtlas1 = new BitmapTextureAtlas(256, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.targetStandTextureAtlas2 = new BitmapTextureAtlas(128, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.targetTextureAtlas = new BitmapTextureAtlas(1024, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.targetSpotTextureAtlas = new BitmapTextureAtlas(128, 64,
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

		/* Texture Regions. */

		// Game Textures.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Every region below is read from the gfx/ folder set just above and placed at the atlas
		// origin.
		this.bgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.bgTextureAtlas, this, "bg1.png", 0, 0);
		// The player region has a single tile, so the player is an AnimatedSprite that never
		// changes frame.
		this.playerTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.playerTextureAtlas, this,
						"player.png", 0, 0, 1, 1);
		this.targetStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.targetStandTextureAtlas1, this,
						"stand1.png", 0, 0);
		this.targetStandTextureRegion2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.targetStandTextureAtlas2, this,
						"stand2.png", 0, 0);
		// The zombie sheet is cut into 8 columns by 1 row.
		this.targetTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.targetTextureAtlas, this,
						"target.png", 0, 0, 8, 1);
		this.targetSpotTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.targetSpotTextureAtlas, this,
						"target_spot.png", 0, 0, 2, 1);
		// The bird sheet is cut into 8 columns by 2 rows, 16 tiles in all.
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
		// Each button sheet is cut into 2 columns: the normal and the pressed look.
		this.resumeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.resumeTextureAtlas, this,
						"resume.png", 0, 0, 2, 1);
		this.exitTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.exitTextureAtlas, this, "exit.png",
						0, 0, 2, 1);
		this.retryTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.retryTextureAtlas, this,
						"retry.png", 0, 0, 2, 1);
		this.nextTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.nextTextureAtlas, this, "next.png",
						0, 0, 2, 1);
		this.scoreTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.scoreTextureAtlas, this, "scoring.png", 0,
						0);
		this.congratsTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.congratsTextureAtlas, this, "congrats.png", 0, 0);
		this.badLuckTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.badLuckTextureAtlas, this, "bad_luck.png", 0, 0);

		/* Fonts/ Texts. */
		FontFactory.setAssetBasePath("font/");
		this.fireFont = new Font(this.fireFontTextureAtlas,
				Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), 20, true,
				Color.RED);
		// This assignment replaces the system font created just above, so both counters use the
		// 40-pixel white asset font read from font/.
		this.fireFont = FontFactory.createFromAsset(this.fireFontTextureAtlas,
				this, "ChopinScript.otf", 40, true, Color.WHITE);
		this.scoreFont = FontFactory.createFromAsset(this.scoreFontTextureAtlas,
				this, "ChopinScript.otf", 40, true, Color.WHITE);

		/* Load Background Music. */

		MusicFactory.setAssetBasePath("mfx/");
		// A failed load prints the stack trace and leaves the field null; loading then goes on
		// with the next asset.
		try {
			this.bgMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "bgMusic.wav");
			this.bgMusic.setLooping(true);
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		/* Load start music. */

		try {
			this.startMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "start_sound.wav");
			this.startMusic.setLooping(false);
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		// Sounds come from the same mfx/ folder as the music.
		SoundFactory.setAssetBasePath("mfx/");
		try {
			this.fSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "fire.wav");
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		try {
			this.buttonSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "button_sound.wav");
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		
		// Loading Zombie Sound
		try {
			this.zombie = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "zombie.wav");
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		
		// Loading Level-complete Sound
		try {
			this.levelComplete = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "level_complete.wav");
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		
		// Loading Level-Failed Sound
		try {
			this.levelFailed = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "level_failed.wav");
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// Loading Bird Sound
		try {
			this.bird = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "bird.wav");
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		/* Load Texture to Engine. */
		this.mEngine.getTextureManager().loadTextures(this.bgTextureAtlas,
				this.playerTextureAtlas, this.fireTextureAtlas,
				this.pauseTextureAtlas, this.pbgTextureAtlas,
				this.fireFontTextureAtlas, this.scoreFontTextureAtlas, this.scoreTextureAtlas,
				this.targetTextureAtlas,this.birdTextureAtlas, this.bulletTextureAtlas, 
				this.targetStandTextureAtlas1,this.targetStandTextureAtlas2, 
				this.resumeTextureAtlas,
				this.exitTextureAtlas, this.retryTextureAtlas,
				this.lcbgTextureAtlas, this.lfbgTextureAtlas,
				this.nextTextureAtlas, this.congratsTextureAtlas,
				this.badLuckTextureAtlas, this.targetSpotTextureAtlas);
		
		// Fonts need their own atlases, loaded above, before the text can be drawn.
		this.mEngine.getFontManager().loadFonts(this.fireFont, this.scoreFont);

	}

	/**
	 * Builds the level: background, stands, birds, player, pause button, counters and targets,
	 * then the hidden end sprites and the per-frame update handler. The order of attachChild calls
	 * is the draw order, so later children draw over earlier ones.
	 */
	@Override
	public Scene onLoadScene() {
		// Both fire lists must exist before the update handler runs, because it walks them on
		// every frame.
		firesToBeAdded = new LinkedList();
		firesLL = new LinkedList();

		this.scene = new Scene();

		// The background sprite is stretched to the full 800 by 480 camera.
		this.bgSprite = new Sprite(0, 0, this.cameraWidth, this.cameraHeight,
				this.bgTextureRegion);
		this.scene.setBackground(new SpriteBackground(this.bgSprite));
		this.scene.setBackgroundEnabled(true);
		// The scene is set on the engine before its children are added.
		getEngine().setScene(scene);
		// The player's bottom edge sits at y = 425, the same ground line used for target 5.
		this.playerSprite = new AnimatedSprite(50, 425
				- this.playerTextureRegion.getHeight(), this.playerTextureRegion);
		// The three stands also stop fires: any fire touching one is retired.
		this.targetStandSprite1 = new Sprite(588, 350, 
				this.targetStandTextureRegion1);
		this.targetStandSprite2 = new Sprite(300, 250, 
				this.targetStandTextureRegion2);
		this.targetStandSprite3 = new Sprite(500,260, 
				this.targetStandTextureRegion2);
		this.scene.attachChild(targetStandSprite1);
		this.scene.attachChild(targetStandSprite2);
		this.scene.attachChild(targetStandSprite3);
		
		this.scoreSprite = new Sprite(this.cameraWidth
				- this.scoreTextureAtlas.getWidth() + 61, 0,
				this.scoreTextureRegion);
		
		// Each bird gets its own clone of the region, so the two birds can show different frames.
		this.bird1Sprite = new AnimatedSprite(680,25,this.birdTextureRegion.clone());
		this.scene.attachChild(bird1Sprite);
		
		this.bird2Sprite = new AnimatedSprite(50,70,this.birdTextureRegion.clone());
		this.scene.attachChild(bird2Sprite);
		
		this.bulletSprite = new Sprite(50, 25, this.bulletTextureRegion);
		// Centred on the camera: x = 400 minus half the sprite width, y = 240 minus half its
		// height.
		this.congratsSprite = new Sprite(this.cameraWidth/2 - this.congratsTextureRegion.getWidth()/2, 
				this.cameraHeight/2 - this.congratsTextureRegion.getHeight()/2,
				this.congratsTextureRegion);
		this.badLuckSprite = new Sprite(this.cameraWidth/2 - this.badLuckTextureRegion.getWidth()/2, 
				this.cameraHeight/2 - this.badLuckTextureRegion.getHeight()/2,
				this.badLuckTextureRegion);
		// Pause button centred at x = 750, with its bottom edge on the bottom of the screen.
		this.pauseSprite = new Sprite(750 - this.pauseTextureRegion.getWidth()
				/ 2, this.cameraHeight - this.pauseTextureRegion.getHeight(),
				this.pauseTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Music pauses on touch down, and the pause overlay opens on release.
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						bgMusic.pause();
					}
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						pauseScene();
					}
				// Returning true consumes the tap, so a touch on the pause button never reaches
				// onSceneTouchEvent and never fires.
				return true;
			}
		};


		this.scene.attachChild(playerSprite);
		// The long sample string only sets the text capacity: "Seconds elapsed: XXXXX" has 22
		// characters.
		this.fireCount = new ChangeableText(0, 0, this.fireFont, " ", "Seconds elapsed: XXXXX"
				.length());
		this.scoreCount = new ChangeableText(0, 0, this.scoreFont, " ", "Seconds elapsed: XXXXX"
				.length());

		this.scene.attachChild(this.pauseSprite);
		// Registering the touch area is what makes onAreaTouched above receive taps.
		this.scene.registerTouchArea(this.pauseSprite);
		this.scene.setOnSceneTouchListener(this);
		// Shot and score counters sit side by side near the bottom of the screen.
		fireCount.setPosition(200, 435);
		scoreCount.setPosition(470, 435);
		scene.attachChild(fireCount);
		this.fireCount.setText(String.valueOf(totalFires));
		scene.attachChild(scoreCount);
		this.scoreCount.setText(String.valueOf(scores));
		// Targets are added after the counters, so they draw over them.
		addTargets();	
		
		// Runs once per frame on the update thread and carries the game logic. It first checks the
		// end conditions, then runs the score tallies, then checks the fires, then merges new
		// fires and restarts the bird loops.
		IUpdateHandler detect = new IUpdateHandler() {
			public void reset() { }

			public void onUpdate(float pSecondsElapsed) {

				// Seven kills means two birds and five zombies. isAllDie makes congrats start only
				// once.
				if(deadTargets == 7 && isAllDie == true) {
					isAllDie = false;
					congrats();
				}else if(deadTargets <=6 && totalFires == 0 && isFireEnd) {
					// Failure needs the shots used up with at least one target still alive;
					// isFireEnd keeps this to one call.
					badLuck();
					isFireEnd = false;
				}

				// The iterator is taken here but used only in the fire loop below; nothing in
				// between changes firesLL.
				Iterator<Sprite> _iterator = firesLL.iterator();
			
				// Each kill runs a tally: every frame it shows scores, then adds 10 to scores and
				// 10 to inc. When inc is 1000 at the top of a frame the flag clears and inc
				// resets, yet that frame still adds 10 and leaves inc at 10. From inc = 0 a lone
				// tally lasts 101 frames and adds 1010 points.
				if(bird1Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							bird1Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
			}
				// All tallies share inc, so when several run in the same frame each one advances
				// it, and whichever sees 1000 first stops while the others go on from the reset
				// value.
				if(bird2Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							bird2Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
			}
				if(target1Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target1Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
			}
				if(target2Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target2Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
			}
				if(target3Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target3Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
			}
				if(target4Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target4Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
			}
				if(target5Score) {
					if (inc <= 1000) {
						if (inc == 1000) {
							inc = 0;
							target5Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
			}
				// Leftover-shot bonus after all seven kills. The limit is totalFires * 1000, so 3
				// shots left means about 300 frames and about 3000 points. totalFires is then
				// zeroed, which cannot trigger the failure branch because deadTargets is already
				// 7.
				if(totalFires > 0 && deadTargets == 7) {
					if (inc <= totalFires * 1000) {
						if (inc == totalFires * 1000) {
							inc = 0;
							totalFires = 0;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}
			}
					
				// Checks fires in list order. A fire that leaves the screen is retired and the
				// walk continues; every other retire or hit ends the walk for this frame, so at
				// most one hit is handled per frame. A fire that hits a bird or a zombie is not
				// removed: it flies on until an edge or a stand retires it.
				while (_iterator.hasNext()) {
					Sprite _fire = _iterator.next();
					// The fire counts as off-screen once it passes the right or left edge, or once
					// it is a full sprite height beyond the bottom or the top.
					if (_fire.getX() >= cameraWidth || _fire.getX() <= -_fire.getWidth()
							|| _fire.getY() >= cameraHeight + _fire.getHeight()
							|| _fire.getY() <= (-_fire.getHeight())) {
							// The guard keeps the count from dropping below zero. Once it is zero,
							// touchfire stays false and no further shot can start.
							if (totalFires > 0) {
								touchfire=true;
								totalFires--;
								fireCount
										.setText(String.valueOf(totalFires));
							}
							// Removes the fire from firesLL through the iterator and queues its
							// detach from the scene.
							removeSprite(_fire, _iterator);
							continue;

					} else if (_fire.collidesWith(targetStandSprite1)) {
						// A stand retires the fire the same way as an edge does, but the break
						// leaves any remaining fires for the next frame.
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, _iterator);
						break;

					} else if (_fire.collidesWith(targetStandSprite2)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));

						}
						removeSprite(_fire, _iterator);
						break;
					}
					else if (_fire.collidesWith(targetStandSprite3)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));

						}
						removeSprite(_fire, _iterator);
						break;
					}
					
					else if(_fire.collidesWith(bird1Sprite) && isColideBird1) {
						// isColideBird1 goes false at once, so neither this fire on later frames
						// nor another fire can count the bird again. The tally flag and
						// deadTargets advance here, and killBird starts the fall.
						deadTargets++;
						bird1Score = true;
						isColideBird1 = false;
						if (MainActivity.isSetVolume) {
							bird.play();
						}
						killBird();
						break;
					}
					else if(_fire.collidesWith(bird2Sprite) && isColideBird2) {
						deadTargets++;
						bird2Score = true;
						isColideBird2 = false;
						if (MainActivity.isSetVolume) {
							bird.play();
						}
						killBird2();
						break;
					}
					else if(_fire.collidesWith(target1SpotSprite) && isColideTarget1) {
						// Setting target1 before killTargets tells that method which zombie should
						// play its death.
						deadTargets++;
						target1Score = true;
						isColideTarget1 = false;
						target1 = true;
						killTargets();
						break;
					}  
					else if(_fire.collidesWith(target2SpotSprite) && isColideTarget2) {
						// The zombie 2 to 5 branches have no break of their own; they reach the
						// break after the else, which ends the walk in the same way.
						deadTargets++;
						target2Score = true;
						isColideTarget2 = false;
						target2 = true;
						killTargets();
					}  
					else if(_fire.collidesWith(target3SpotSprite) && isColideTarget3) {
						deadTargets++;
						target3Score = true;
						isColideTarget3 = false;
						target3 = true;
						killTargets();
					}  
					else if(_fire.collidesWith(target4SpotSprite) && isColideTarget4) {
						deadTargets++;
						target4Score = true;
						isColideTarget4 = false;
						target4 = true;
						killTargets();
					} 
					else if(_fire.collidesWith(target5SpotSprite) && isColideTarget5) {
						deadTargets++;
						target5Score = true;
						isColideTarget5 = false;
						target5 = true;
						killTargets();
					}
					else {
						// nothing hit by this fire, check the next one
						continue;
					}
					// Reached only after a hit on a zombie spot from 2 to 5.
					break;
			}
				// New fires join firesLL only after the walk, so the list never changes while the
				// iterator is in use; a fire queued by shootFire is first checked on the next
				// frame.
				firesLL.addAll(firesToBeAdded);
				firesToBeAdded.clear();
				
				// A round starts only when the last leg of the previous round has set the flag
				// again; clearing it here stops a second round from starting in the next frame.
				if(setModifier1) {
					birdModifier();
					setModifier1 = false;
				}
				if(setModifier2) {
				birdModifier2();
				setModifier2 = false;
				}
		}
		};
		
		// The end sprites are attached last, so they draw over everything else in the main scene,
		// and they stay hidden until congrats or badLuck shows them.
		this.scene.attachChild(congratsSprite);
		congratsSprite.setVisible(false);
		this.scene.attachChild(badLuckSprite);
		badLuckSprite.setVisible(false);
		scene.registerUpdateHandler(detect);
		return this.scene;
		
	}

	@Override
	public void onLoadComplete() {

	}

	/**
	 * Receives taps that no touch area consumed. Touch down aims and may tilt the player; touch up
	 * straightens the player and fires when allowed. Returning true marks every tap as handled.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent pSceneTouchEvent) {
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN: {
			// The down point is kept because the shot on release aims where the finger went down,
			// not where it lifted.
			this.touchX = pSceneTouchEvent.getX();
			this.touchY = pSceneTouchEvent.getY();
		        
			// A tap in the upper half of the 480-high camera tilts the player up by 45 degrees; a
			// lower tap leaves it at 0.
			if(touchY<240){
				this.playerSprite.setRotation(-45);
			}

		}
		break;
		 case TouchEvent.ACTION_UP: { 	 

			// Any earlier tilt is undone on every release, whether or not a shot follows.
			this.playerSprite.setRotation(0);	      
			        
			 // touchfire is cleared on every release that gets past this check, and only the
			 // update handler sets it again, so at most one fire is in flight at a time.
			 if (touchfire) { 
				 touchfire=false;
					if(totalFires > 0){ 
					   // The Runnable gets copies, since touchX and touchY may change before it
					   // runs.
					   final float x = touchX, y = touchY;
					   // Shot on the update thread, so the fire lists and the scene's
					   // children do not change while the engine walks them.
					   runOnUpdateThread(new Runnable() {
					   	@Override
					   	public void run() {
					   		shootFire(x, y);
					   	}
					   });
						// Sounds play only while MainActivity.isSetVolume is true, the same check
						// used for every sound in this level.
						if(MainActivity.isSetVolume) {
							fSound.play();
						}
					}
			 } 
			
			}
		}
		return true;
	}
	
	/**
	 * Creates the five zombies and their five hit spots. Each zombie loops frames 0 and 1 at 700
	 * ms, and each spot cycles its two tiles at 100 ms. It must run after the scene exists, since
	 * it attaches to it.
	 */
	private void addTargets() {

		// Each sprite clones the region, so animating one zombie does not change the frame another
		// one shows.
		this.target1Sprite = new AnimatedSprite(575,275,this.targetTextureRegion.clone());
		this.target2Sprite = new AnimatedSprite(675,275,this.targetTextureRegion.clone());
		this.target3Sprite = new AnimatedSprite(490,175,this.targetTextureRegion.clone());
		this.target4Sprite = new AnimatedSprite(290,185,this.targetTextureRegion.clone());
		this.target5Sprite = new AnimatedSprite(300,
				425-this.targetTextureRegion.getHeight(),this.targetTextureRegion.clone());
		
		// Each spot sits 25 px right of its zombie and 5 or 25 px lower; for zombie 1 at (575,
		// 275) the spot is at (600, 300).
		this.target1SpotSprite = new AnimatedSprite(600,300,this.targetSpotTextureRegion.clone());
		target1SpotSprite.animate(100);
		this.target2SpotSprite = new AnimatedSprite(700,280,this.targetSpotTextureRegion.clone());
		target2SpotSprite.animate(100);
		this.target3SpotSprite = new AnimatedSprite(515,200,this.targetSpotTextureRegion.clone());
		target3SpotSprite.animate(100);
		this.target4SpotSprite = new AnimatedSprite(315,210,this.targetSpotTextureRegion.clone());
		target4SpotSprite.animate(100);
		this.target5SpotSprite = new AnimatedSprite(325,
				425-this.targetTextureRegion.getHeight()+5,this.targetSpotTextureRegion.clone());
		target5SpotSprite.animate(100);
		
		this.target1Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		this.target2Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		this.target3Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		this.target4Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		this.target5Sprite.animate(new long[] { 700, 700 }, 0, 1, true);


		
		this.scene.attachChild(target1Sprite);
		this.scene.attachChild(target2Sprite);
		this.scene.attachChild(target3Sprite);
		this.scene.attachChild(target4Sprite);
		this.scene.attachChild(target5Sprite);
		// Spots are attached after the zombies, so they draw on top of them.
		this.scene.attachChild(target1SpotSprite);
		this.scene.attachChild(target2SpotSprite);
		this.scene.attachChild(target3SpotSprite);
		this.scene.attachChild(target4SpotSprite);
		this.scene.attachChild(target5SpotSprite);
	}
	
	/**
	 * Plays the death for every zombie whose targetN flag is set and clears that flag, so a later
	 * call does not repeat it. The zombie's spot is stopped and detached, and the zombie plays
	 * frames 2 to 7 once at 200 ms each, 1.2 s in all. The animation listeners do nothing.
	 */
	private void killTargets() {
		
		if(target1) {
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target1 = false;
			target1SpotSprite.stopAnimation();
			scene.detachChild(target1SpotSprite);
			this.target1Sprite.animate(new long[] { 200, 200, 200,
					200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
	    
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
			this.target2Sprite.animate(new long[] { 200, 200, 200,
					200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
	    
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
			this.target3Sprite.animate(new long[] { 200, 200, 200,
					200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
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
			this.target4Sprite.animate(new long[] { 200, 200, 200,
					200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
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
			this.target5Sprite.animate(new long[] { 200, 200, 200,
					200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() { 
				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {

				}
			});
		}
		
		
	}

	/**
	 * Flies bird 1 from x 680 to 50 over 5 s with tiles 0–3, then back from 50 to 680 over 5 s
	 * with tiles 8–11. The second leg is built only when the first ends, and its end sets
	 * setModifier1, so the update handler starts the next round.
	 */
	private void birdModifier() {
		
			mod1 = new MoveXModifier(5,680,50,
					new IEntityModifier.IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					// Marks the first leg, so killBird knows to unregister mod1 and use the
					// leftward fall tiles.
					checkModifier = true;
					bird1Sprite.animate(new long[] { 100, 100, 100, 100 },
							0, 3, true);
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					checkModifier = false;
					 mod2 = new MoveXModifier(5, 50, 680,
								new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								bird1Sprite.animate(new long[] { 100, 100,100,100 },
								8, 11, true);
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier,
									IEntity pItem) {
								// Ends the round; the update handler starts a new one on the next
								// frame.
								setModifier1 = true;

							}	
				});
					 bird1Sprite.registerEntityModifier(mod2);
				}
				
			});
					 bird1Sprite.registerEntityModifier(mod1);
	 } 
	
	/**
	 * Mirror of birdModifier for bird 2: from 50 to 680 with tiles 8–11, then from 680 back to 50
	 * with tiles 0–3, each leg 5 s. While both birds fly their rounds start in the same frame with
	 * equal legs, so the shared checkModifier flag marks the first leg of either bird.
	 */
	private void birdModifier2() {
		
		mod4 = new MoveXModifier(5, 50, 680,
				new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				checkModifier = true;
				bird2Sprite.animate(new long[] { 100, 100, 100, 100 },
						8, 11, true);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				checkModifier = false;
				 mod5 = new MoveXModifier(5,680,50,
							new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							bird2Sprite.animate(new long[] { 100, 100,100,100 },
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
	 * Stops bird 1's current leg and plays its four fall tiles once at 100 ms. When those end, it
	 * drops the bird from its current y to 370 over 2 s while looping the same tiles, then stops
	 * the animation at the bottom.
	 */
	private void killBird() {
		// true means the leftward first leg, mod1 with fall tiles 4–7; false means the rightward
		// return leg, mod2 with tiles 12–15.
		if(checkModifier) {
		bird1Sprite.unregisterEntityModifier(mod1);
		
		this.bird1Sprite.animate(new long[] { 100, 100, 100,
				100 }, 
				4, 7, 0,
				new AnimatedSprite.IAnimationListener() {
 
         @Override
         public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
        	 
	         // The y is read after the 400 ms fall animation; the bird no longer moves sideways
	         // because its leg was unregistered.
	         final MoveYModifier mod3 = new MoveYModifier(2, bird1Sprite.getY(), 370,
						new IEntityModifier.IEntityModifierListener(
						) {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						bird1Sprite.animate(new long[] { 100, 100, 100, 100 }, 4, 7, true);
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem) {
						bird1Sprite.stopAnimation();

					}	
		});
					     bird1Sprite.registerEntityModifier(mod3);
         }
});
		} 
		
		else if(!checkModifier) {
		bird1Sprite.unregisterEntityModifier(mod2);
		
		this.bird1Sprite.animate(new long[] { 100, 100, 100,
				 100 }, 
				12, 15, 0,
				new AnimatedSprite.IAnimationListener() {
 
         @Override
         public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
        	 
	         final MoveYModifier mod4 = new MoveYModifier(2, bird1Sprite.getY(), 370,
						new IEntityModifier.IEntityModifierListener(
						) {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						bird1Sprite.animate(new long[] { 100, 100, 100, 100 }, 12, 15, true);
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						bird1Sprite.stopAnimation();
					}	
		});
	         bird1Sprite.registerEntityModifier(mod4);
         }
		});
}
 }
		
/**
 * Same fall as killBird for bird 2, but its first leg moves right, so a true checkModifier means
 * mod4 and tiles 12–15, and false means mod5 and tiles 4–7.
 */
private void killBird2() {
if(checkModifier) {
	bird2Sprite.unregisterEntityModifier(mod4);
		this.bird2Sprite.animate(new long[] { 100, 100, 100,100 }, 
				12, 15, 0,
				new AnimatedSprite.IAnimationListener() {
         @Override
         public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
	         final MoveYModifier mod3 = new MoveYModifier(2, bird2Sprite.getY(), 370,
						new IEntityModifier.IEntityModifierListener(
						) {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						bird2Sprite.animate(new long[] { 100, 100, 100, 100 }, 12, 15, true);
					}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem) {
						bird2Sprite.stopAnimation();
					}	
		});
	         bird2Sprite.registerEntityModifier(mod3);
         }
		});
}
else if(!checkModifier) {
	bird2Sprite.unregisterEntityModifier(mod5);
	this.bird2Sprite.animate(new long[] { 100, 100, 100,100 }, 
			4, 7, 0,
			new AnimatedSprite.IAnimationListener() {
     @Override
     public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
        	 
         final MoveYModifier mod4 = new MoveYModifier(2, bird2Sprite.getY(), 370,
					new IEntityModifier.IEntityModifierListener(
					) {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					bird2Sprite.animate(new long[] { 100, 100, 100, 100 }, 4, 7, true);
				}
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					bird2Sprite.stopAnimation();
				}	
	});
         bird2Sprite.registerEntityModifier(mod4);
     }
	});
}
	}
	
/**
 * Queues the detach on the update thread instead of changing the scene's children at once.
 */
private void removeSprite(final AnimatedSprite sprite) {
	 this.runOnUpdateThread(new Runnable() {
         @Override
         public void run() {
        	scene.detachChild(sprite);

         }
	 });
	}
	
/**
 * Retires a fire. it.remove drops it from firesLL at once through the caller's iterator, which
 * avoids a ConcurrentModificationException on the LinkedList, while the detach from the scene is
 * queued to run later on the update thread.
 */
private void removeSprite(final Sprite sprite, Iterator it) {
	
	 this.runOnUpdateThread(new Runnable() {
         @Override
         public void run() {
        	scene.detachChild(sprite);
         }
	 });
	 it.remove();
	}

/**
 * Launches one fire from the fixed spawn point (150, 355) towards the touch point. The fire aims at
 * a point just past the right edge of the 800-wide camera, or the left edge, and travels at 800 px
 * per second. It is queued in firesToBeAdded, not firesLL, because the update handler may be
 * iterating firesLL at the same moment.
 */
private void shootFire(final float pX, final float pY) {
	fireSet = false;
	// X and Y are the touch offsets from the spawn point, truncated to int. A touch left of x =
	// 150 sends the fire left, past the left edge.
	int X = (int) (pX - (float)150.0);
    int Y = (int) (pY - 355);
    // Every fire starts at (150, 355) with its own clone of the region.
    this.fireSprite = new Sprite(150,355, this.fireTextureRegion.clone()); 
    this.scene.attachChild(fireSprite,1);   
	
    int finalX = (int) (X < 0 ? -1.5f * fireSprite.getWidth()
            : camera.getWidth() + fireSprite.getWidth()/2);
    // If the touch lands within one pixel of x = 150, X is 0 and this float division gives an
    // infinity, or NaN when Y is also 0. The int cast below then clamps finalY to
    // Integer.MAX_VALUE or MIN_VALUE, or to 0 for NaN; Math.hypot below does not overflow.
    float ratio = (float) Y / X;
    // Worked example for a 64-wide sprite and a touch at (450, 255). X = 300 and Y = -100, so
    // ratio is about -0.333. finalX = 800 + 32 = 832, and finalY = (int)(682 * -0.333 + 355) = 127.
    int finalY = (int) ((finalX - fireSprite.getX()) * ratio + (fireSprite.getY()));
    
    int _distanceX = (int) (finalX - fireSprite.getX());
	int _distanceY = (int) (finalY - fireSprite.getY());
	
	float length = (float) Math.hypot(_distanceX, _distanceY);
	float _velocity = 800;
	// For the example above, dx = 682 and dy = -228, so length is about 719 and the flight takes
	// about 0.90 s. The travel time grows with distance, so the speed stays at 800 px/s.
	float _duration = length / _velocity; 

// A straight move from the spawn point to (finalX, finalY), with the duration worked out above;
// the update handler retires the fire once it passes an edge.
final MoveModifier modifier = new MoveModifier(_duration, this.fireSprite.getX(), finalX,
this.fireSprite.getY(), finalY); 
	
	fireSprite.registerEntityModifier(modifier.clone());
	// Queued rather than added to firesLL; the update handler merges it after its next walk.
	firesToBeAdded.add(this.fireSprite);
}

/**
 * Builds a new pause overlay on every call, with background, Resume, Exit and Retry buttons and a
 * label for the stored best score.
 */
private Scene pauseScene() {
	
	ChangeableText sceneScore = new ChangeableText(0, 0, this.scoreFont, " ",
			"Seconds elapsed: XXXXX".length());
	// Reads this level's stored best, using the current scores as the default.
	int highScore = PreferenceConnector.readInteger(getApplicationContext(),"level2score", scores);
	sceneScore.setPosition(485, 140);
	// The score labels set their text before adding 10, so the on-screen counter stays 10 behind
	// scores. Subtracting 10 here matches that counter. With no stored value and scores at 0, this
	// shows 0.
	sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

	// A CameraScene is tied to the camera, so the overlay stays fixed on screen.
	pauseScene = new CameraScene(camera);
	this.pbgSprite = new Sprite(0, 0, this.pbgTextureRegion.clone());
	this.resumeSprite = new AnimatedSprite(280, 200,
			this.resumeTextureRegion.clone()) {
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				// The pressed tile shows while the finger is down; the action runs on release.
				resumeSprite.setCurrentTileIndex(1);
			}
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
				resumeSprite.setCurrentTileIndex(0);
				// Removing the child scene lets the main scene update and take touches again.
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
				// Retry finishes this activity and starts a new Level2, so every field starts
				// again from its initial value.
				Intent i = new Intent(getApplicationContext(), Level2.class);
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

	// The main scene keeps drawing underneath, but its updates and touches stop while the overlay
	// is up, which freezes the fires, tallies and birds.
	scene.setChildScene(pauseScene, false, true, true);
	// With its background off, the overlay shows the game scene wherever its own images do not
	// cover it.
	pauseScene.setBackgroundEnabled(false);
	return pauseScene;
}

/**
 * Saves a new best if this run beat it, then shows the cleared overlay with Retry, Exit and Next
 * buttons.
 */
private Scene levelClearedScene() {
	// The current score is written only when it beats the stored one, so the label shows the
	// best score minus 10.
	if (scores > PreferenceConnector.readInteger(getApplicationContext(), "level2score", 0)) {
		PreferenceConnector.writeInteger(getApplicationContext(), "level2score", scores);
	}
	ChangeableText sceneScore = new ChangeableText(0, 0, this.scoreFont, " ",
			"Seconds elapsed: XXXXX".length());
	// Read back after the possible write, so a new best shows at once.
	int highScore = PreferenceConnector.readInteger(getApplicationContext(),"level2score", scores);
	sceneScore.setPosition(485, 140);
	sceneScore.setText(String.valueOf(highScore-10));

	levelClearedScene = new CameraScene(camera);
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
				Intent i = new Intent(getApplicationContext(), Level2.class);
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
				// Next finishes this level and starts Level3.
				Intent i = new Intent(getApplicationContext(), Level3.class);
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
	// Blocks main-scene updates and touches, as the pause overlay does.
	scene.setChildScene(levelClearedScene, false, true, true);
	levelClearedScene.setBackgroundEnabled(false);
	return levelClearedScene;
}

/**
 * Same layout as the cleared overlay but without Next. It shows the stored best and never writes
 * it, so a failed run leaves the best unchanged.
 */
private Scene levelFailedScene() {

	ChangeableText sceneScore = new ChangeableText(0, 0, this.scoreFont, " ",
			"Seconds elapsed: XXXXX".length());
	int highScore = PreferenceConnector.readInteger(getApplicationContext(),"level2score", scores);
	sceneScore.setPosition(485, 140);
	sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

	levelFailedScene = new CameraScene(camera);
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
				Intent i = new Intent(getApplicationContext(), Level2.class);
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
 * Grows the hidden congrats sprite from scale 0 to 1 over 5 s, making it visible at the start. At
 * the end it hides the sprite, plays the level-complete sound and opens the cleared overlay. The
 * main scene keeps updating during those 5 s, so the bonus tally keeps running.
 */
private void congrats() {

	ScaleModifier scaleModifier = new ScaleModifier(5,0,1,new IEntityModifier.IEntityModifierListener() {
	
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {
			congratsSprite.setVisible(true);
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {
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
 * Same 5-second grow as congrats with the bad-luck sprite, ending with the level-failed sound and
 * the failed overlay.
 */
private void badLuck() {

	ScaleModifier scaleModifier = new ScaleModifier(5,0,1,new IEntityModifier.IEntityModifierListener() {
	
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {
			badLuckSprite.setVisible(true);
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {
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
 * Opens the cleared overlay once a one-second CountDownTimer ends; onTick is empty because only
 * the finish matters.
 */
private void levelClearedTimer() {

	CountDownTimer timer = new CountDownTimer(1000, 1000) {
		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			levelClearedScene();
		}
	};
	timer.start();

}
/**
 * Back never closes the activity directly: it only opens the pause overlay, and that overlay's
 * Exit button finishes the activity.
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
 * Plays the one-shot start music when sound is on, then lets the base class resume the engine.
 */
@Override 
    public void onResumeGame() {
       if(MainActivity.isSetVolume) {
    	   startMusic.play();
       }
        super.onResumeGame();     
    }

@Override
protected void onDestroy() {
	// The banner is released with the level, which Retry, Next and Exit finish.
	this.adView.destroy();
	super.onDestroy();
}
}
