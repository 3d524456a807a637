/*
 * Runs one shooting level as an AndEngine activity: the player taps to launch a fire from a fixed
 * point toward the touch, and one hit on the blast sprite kills all three zombie targets at once.
 * BaseGameActivity calls onLoadEngine and onSetContentView, then onLoadResources and onLoadScene,
 * so atlases, fonts and sounds exist before the scene uses them. A per-frame update handler built
 * in onLoadScene drives play: it counts shots down as fires leave the screen or hit a stand, ticks
 * the score up in steps of 10, and starts the win or lose animation, whose end opens the cleared
 * or failed overlay. New shots pass through a staging list and are built on the update thread, so
 * the fire list is never grown while it is walked. The pause, cleared and failed overlays are
 * modal child scenes; Retry and Next finish this activity and start a new one, and the best score
 * is kept in preferences under one key.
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
 * <h1>Level 6</h1> This class contains code of Level 6 for the game.
 * <p>
 * This file Includes initialization of the scene variables and elements, update
 * handler, touch handler, animation, sound control, score control
 */
public class Level6 extends BaseGameActivity implements
		Scene.IOnSceneTouchListener {

	private Camera camera;
	/**
	 * Every position in this class is in this 800 by 480 space, which FillResolutionPolicy
	 * stretches over the whole screen whatever its aspect ratio.
	 */
	private int cameraWidth = 800;
	private int cameraHeight = 480;

	private Scene scene;
	// Background sprite using BitmapTextureAtlas
	private BitmapTextureAtlas bgTextureAtlas;
	private TextureRegion bgTextureRegion;
	private Sprite bgSprite;

	// Player sprite
	private BitmapTextureAtlas playerTextureAtlas;
	private TiledTextureRegion playerTextureRegion;
	private AnimatedSprite playerSprite;

	// targets sprite at stand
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

	// targets sprite
	private BitmapTextureAtlas targetTextureAtlas;
	private TiledTextureRegion targetTextureRegion;

	private AnimatedSprite target1Sprite;
	private AnimatedSprite target2Sprite;
	private AnimatedSprite target3Sprite;
	private AnimatedSprite target4Sprite;
	private AnimatedSprite target5Sprite;

	// Target spot
	private BitmapTextureAtlas targetSpotTextureAtlas;
	private TiledTextureRegion targetSpotTextureRegion;

	private AnimatedSprite target1SpotSprite;
	private AnimatedSprite target2SpotSprite;
	private AnimatedSprite target3SpotSprite;
	private AnimatedSprite target4SpotSprite;
	private AnimatedSprite target5SpotSprite;

	/**
	 * True until the first fire touches the blast sprite; the update handler clears it there, so
	 * the blast branch runs once per level.
	 */
	private boolean isColideTarget1 = true;
	private boolean isColideTarget2 = true;
	private boolean isColideTarget3 = true;
	private boolean isColideTarget4 = true;
	private boolean isColideTarget5 = true;
	/**
	 * Set by the blast hit and read by killTargets, which clears each one as it starts that
	 * target's death animation.
	 */
	private boolean target1 = false;
	private boolean target2 = false;
	private boolean target3 = false;
	private boolean target4 = false;
	private boolean target5 = false;

	// Bird Sprite using TiledSprite
	private BitmapTextureAtlas birdTextureAtlas;
	private TiledTextureRegion birdTextureRegion;

	private AnimatedSprite bird1Sprite;
	private AnimatedSprite bird2Sprite;

	private boolean isColideBird1 = true;
	private boolean isColideBird2 = true;

	// Vertical Stand
	private Sprite verticalStandSprite1;
	private Sprite verticalStandSprite2;

	private BitmapTextureAtlas verticalStandTextureAtlas;
	private TextureRegion verticalStandTextureRegion;
	
	///Blast Animation
	private BitmapTextureAtlas blastTextureAtlas;
	private TiledTextureRegion blastTextureRegion;
	private AnimatedSprite blastSprite;
	
	// Bomb Sprite
	private BitmapTextureAtlas bombTextureAtlas;
	private TiledTextureRegion bombTextureRegion;

	private AnimatedSprite bombSprite;

	// Touch position
	float touchX;
	float touchY;

	// Bullet sprite using BitmapTextureAtlas
	private BitmapTextureAtlas bulletTextureAtlas;
	private TextureRegion bulletTextureRegion;

	private Sprite bulletSprite;

	// Congrats Sprite using Bitmap
	private BitmapTextureAtlas congratsTextureAtlas;
	private TextureRegion congratsTextureRegion;

	private Sprite congratsSprite;

	// Bad Luck Sprite using Bitmap
	private BitmapTextureAtlas badLuckTextureAtlas;
	private TextureRegion badLuckTextureRegion;

	private Sprite badLuckSprite;

	// Box Sprite
	private BitmapTextureAtlas boxTextureAtlas;
	private TiledTextureRegion boxTextureRegion;

	private AnimatedSprite boxSprite1;
	private AnimatedSprite boxSprite2;
	private AnimatedSprite boxSprite3;

	// Fire sprite Using TextureAtlas
	private BitmapTextureAtlas fireTextureAtlas;
	private TextureRegion fireTextureRegion;

	private Sprite fireSprite;

	// Total Fire Pause Scene Level Cleared Level Failed
	private BitmapTextureAtlas pauseTextureAtlas;
	private TextureRegion pauseTextureRegion;

	private Sprite pauseSprite;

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

	private BitmapTextureAtlas resumeTextureAtlas;
	private TiledTextureRegion resumeTextureRegion;

	private AnimatedSprite resumeSprite;

	private BitmapTextureAtlas retryTextureAtlas;
	private TiledTextureRegion retryTextureRegion;

	private AnimatedSprite retrySprite;

	private BitmapTextureAtlas exitTextureAtlas;
	private TiledTextureRegion exitTextureRegion;

	private AnimatedSprite exitSprite;

	private boolean checkModifier;

	private MoveXModifier mod1;
	private MoveXModifier mod2;
	private MoveXModifier mod4;
	private MoveXModifier mod5;

	private CameraScene pauseScene;

	private CameraScene levelFailedScene;

	private CameraScene levelClearedScene;

	private boolean setModifier1 = true;
	private boolean setModifier2 = true;

	// Fire Font
	private Font fireFont;
	private BitmapTextureAtlas fireFontTextureAtlas;
	private ChangeableText fireCount;

	/**
	 * Shots left: lowered when a fire leaves play or hits a stand or the blast, and shown in the
	 * HUD. Zero with fewer than three dead targets makes the update handler start the failed
	 * sequence.
	 */
	private int totalFires = 2;
	/**
	 * Raised 10 at a time by the score tick-ups in the update handler; on a win it is written as
	 * the level's best score if it beats the stored one.
	 */
	private int scores = 0;

	private int maxScore = 0;

	private boolean fireSet = true;

	boolean hit = false;
	boolean hit_once = true;
	private int hitCount = 0;

	// Score font
	private Font scoreFont;
	private BitmapTextureAtlas scoreFontTextureAtlas;
	private ChangeableText scoreCount;

	// Score sprite with content BitmapTextureAtlas
	private BitmapTextureAtlas scoreTextureAtlas;
	private TextureRegion scoreTextureRegion;
	private Sprite scoreSprite;

	private int tempScore = 0;

	private boolean hitScore = false;

	/**
	 * Progress counter shared by every score tick-up and by the bonus, moving in steps of 10; a
	 * tick-up ends only when its own block sees it at exactly 1000.
	 */
	private int inc = 0;

	private boolean bird1Score = false;
	private boolean bird2Score = false;
	/**
	 * Set by the blast hit; while true the update handler adds 10 points per frame toward the
	 * shared inc limit.
	 */
	private boolean target1Score = false;
	private boolean target2Score = false;
	private boolean target3Score = false;
	private boolean target4Score = false;
	private boolean target5Score = false;
	/**
	 * deadTargets is the number of dead targets. A value of 3 means the level is won.
	 */
	private int deadTargets = 0;

	/**
	 * Allows one fire in flight at a time: a tap that fires clears it, and the update handler sets
	 * it again when that fire is removed with shots still left.
	 */
	boolean touchfire = true;
	private boolean boxTarget = true;
	/**
	 * Cleared by the blast animation's end listener.
	 */
	private boolean blastAnimation = true;

	private boolean isAllDie = true;
	private boolean isFireEnd = true;

	/**
	 * Fires built by shootFire wait here until the update handler has finished walking firesLL,
	 * then are merged in.
	 */
	private LinkedList<Sprite> firesToBeAdded;
	/**
	 * Fires in flight that the update handler checks each frame for leaving the screen or hitting
	 * a stand or the blast.
	 */
	private LinkedList<Sprite> firesLL;

	private Music bgMusic;
	private Music startMusic;
	private Sound fSound;
	private Sound blast;
	private Sound bird;
	private Sound box;
	private Sound buttonSound;
	private Sound zombie;
	private Sound levelFailed;
	private Sound levelComplete;

	// ADS
	// using Google Play ADS within an activity that extends BaseGameActivity
	private AdView adView;

	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	// Interstitial Ad
	private InterstitialAd interstitial;

	@Override
	public Engine onLoadEngine() {
		// Camera at the origin covering the whole 800 by 480 scene, so no scrolling happens.
		this.camera = new Camera(0, 0, cameraWidth, cameraHeight);
		// Full screen in landscape. Music and sound are enabled here because the managers used in
		// onLoadResources throw IllegalStateException when they are not, which the loading code
		// catches.
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(),
				this.camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		// Replaces the default content view so the ad banner and the GL surface share one window.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		// Banner-sized ad view, visible from the start.
		this.adView = new AdView(this);
		this.adView.setAdSize(AdSize.BANNER);
		this.adView.setAdUnitId(AD_UNIT_ID);
		this.adView.refreshDrawableState();
		this.adView.setVisibility(View.VISIBLE);
       
		// The banner keeps its own size and sits at the top centre, over the game.
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("HASH_DEVICE_ID")
		 .build();
		
		// AdView.loadAd is asynchronous, so the level does not wait for an ad to arrive.
		this.adView.loadAd(adRequest);
		this.adView.loadAd(adRequest);

		// With the default content view replaced, the surface must be created and bound to the
		// engine here; without setRenderer the engine would have nothing to draw into.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine);
		// Reuses the layout BaseGameActivity would give the surface, so the game view is sized as
		// usual.
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());

		// FrameLayout draws later children on top, so the surface goes in first and the banner is
		// drawn over it.
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(this.adView, adViewLayoutParams);

       this.setContentView(frameLayout, frameLayoutLayoutParams);
	}
	
	/**
	 * Runs before onLoadScene: creates one atlas per image, cuts regions from the assets, builds
	 * both fonts and all audio, then uploads the atlases and fonts.
	 */
	@Override
	public void onLoadResources() {

		// Background using Bitmap
		bgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Player using Bitmap
		playerTextureAtlas = new BitmapTextureAtlas(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Targets Stand using Bitmap
		targetStandTextureAtlas1 = new BitmapTextureAtlas(256, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		targetStandTextureAtlas2 = new BitmapTextureAtlas(128, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// Target zombie using Bitmap
		targetTextureAtlas = new BitmapTextureAtlas(1024, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Target Spot using Bitmap
		targetSpotTextureAtlas = new BitmapTextureAtlas(128, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// bird using Bitmap
		birdTextureAtlas = new BitmapTextureAtlas(1024, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Fire using Bitmap
		fireTextureAtlas = new BitmapTextureAtlas(64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Bullet using Bitmap
		bulletTextureAtlas = new BitmapTextureAtlas(16, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Pause sprite
		pauseTextureAtlas = new BitmapTextureAtlas(64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Pause Scene
		pbgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Level Failed Scene
		lfbgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Level Cleared Scene
		lcbgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Resume sprite
		resumeTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Exit sprite
		exitTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Retry sprite
		retryTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Next sprite
		nextTextureAtlas = new BitmapTextureAtlas(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Score Text using Bitmap
		scoreTextureAtlas = new BitmapTextureAtlas(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Fire counter using Bitmap font
		fireFontTextureAtlas = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Score counter using Bitmap font
		scoreFontTextureAtlas = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Congrats using Bitmap
		congratsTextureAtlas = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Bad Luck using Bitmap
		badLuckTextureAtlas = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Box using Bitmap
		boxTextureAtlas = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Bomb using Bitmap
		bombTextureAtlas = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		//Blast Animation using Bitmap
		blastTextureAtlas = new BitmapTextureAtlas(1024, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// Vertical Stand using Bitmap
		verticalStandTextureAtlas = new BitmapTextureAtlas(32, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Each image sits at (0,0) of its own power-of-two atlas, and its region takes the image's
		// own size, so every placement computed from getWidth or getHeight in onLoadScene follows
		// the art.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		bgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.bgTextureAtlas, this, "bg1.png", 0, 0);
     
		// A single frame; the player is still an AnimatedSprite, so a tiled region is needed.
		playerTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.playerTextureAtlas, this,
						"player.png", 0, 0, 1, 1);

		targetStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.targetStandTextureAtlas1, this,
						"stand1.png", 0, 0);

		targetStandTextureRegion2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.targetStandTextureAtlas2, this,
						"stand2.png", 0, 0);

		// Eight frames in one row: addTargets loops frames 0 and 1, killTargets plays 2 to 7, so
		// changing the strip means changing both frame ranges.
		targetTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.targetTextureAtlas, this,
						"target.png", 0, 0, 8, 1);

		targetSpotTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.targetSpotTextureAtlas, this,
						"target_spot.png", 0, 0, 2, 1);

		birdTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.birdTextureAtlas, this,
						"bird.png", 0, 0, 8, 2);

		fireTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.fireTextureAtlas, this,
						"fire.png", 0, 0);

		bulletTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.bulletTextureAtlas, this,
						"bullet.png", 0, 0);

		pauseTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pauseTextureAtlas, this,
						"pause.png", 0, 0);

		pbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pbgTextureAtlas, this,
						"pbg.png", 0, 0);

		lfbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.lfbgTextureAtlas, this,
						"lfbg.png", 0, 0);

		lcbgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.lcbgTextureAtlas, this,
						"lcbg.png", 0, 0);

		// Every overlay button has two tiles: tile 0 normal, tile 1 pressed, which the touch
		// handlers switch between on down and up.
		resumeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.resumeTextureAtlas, this,
						"resume.png", 0, 0, 2, 1);

		exitTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.exitTextureAtlas, this,
						"exit.png", 0, 0, 2, 1);

		retryTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.retryTextureAtlas, this,
						"retry.png", 0, 0, 2, 1);

		nextTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.nextTextureAtlas, this,
						"next.png", 0, 0, 2, 1);

		scoreTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.scoreTextureAtlas, this,
						"scoring.png", 0, 0);

		congratsTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.congratsTextureAtlas, this,
						"congrats.png", 0, 0);

		badLuckTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.badLuckTextureAtlas, this,
						"bad_luck.png", 0, 0);

		boxTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.boxTextureAtlas, this,
						"box.png", 0, 0, 4, 1);

		bombTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.bombTextureAtlas, this,
						"bomb.png", 0, 0, 5, 1);
		
		// Nine frames in a row, matching the nine 100 ms durations in blastAnimation.
		blastTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.blastTextureAtlas, this,
						"blast.png", 0, 0, 9, 1);
		 
		verticalStandTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.verticalStandTextureAtlas, this,
						"vertical_stand.png", 0, 0);

		// Font assets are read from the font folder.
		FontFactory.setAssetBasePath("font/");
		fireFont = new Font(this.fireFontTextureAtlas, Typeface.create(
				Typeface.MONOSPACE, Typeface.BOLD), 20, true, android.graphics.Color.RED);
		// The font kept for the fire counter is this one: the asset font at 40 px, antialiased,
		// white, in its own 256 by 256 atlas.
		fireFont = FontFactory
				.createFromAsset(this.fireFontTextureAtlas, this,
						"ChopinScript.otf", 40, true, android.graphics.Color.WHITE);

		// Same face and size for the score, but in a separate atlas; both atlases are in the
		// upload list below.
		scoreFont = FontFactory.createFromAsset(this.scoreFontTextureAtlas,
				this, "ChopinScript.otf", 40, true, android.graphics.Color.WHITE);

		// Music and sound files are read from the mfx folder.
		MusicFactory.setAssetBasePath("mfx/");
		// A failed load only prints its stack trace and loading goes on, leaving that field unset.
		try {
			this.bgMusic = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this, "bgMusic.wav");
			// Background music repeats; the start sound below plays once.
			this.bgMusic.setLooping(true);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.startMusic = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this, "start_sound.wav");
			this.startMusic.setLooping(false);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		SoundFactory.setAssetBasePath("mfx/");

		try {
			this.fSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "fire.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.buttonSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "button_sound.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.zombie = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "zombie.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.levelComplete = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "level_complete.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.levelFailed = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "level_failed.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.bird = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "bird.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.box = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "box.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			this.blast = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "blast.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only the atlases named here are uploaded, so a new atlas must be added to this call
		// before its sprites can draw.
		mEngine.getTextureManager().loadTextures(bgTextureAtlas,
				playerTextureAtlas, fireTextureAtlas, pauseTextureAtlas,
				pbgTextureAtlas, fireFontTextureAtlas, scoreFontTextureAtlas,
				scoreTextureAtlas, targetTextureAtlas, birdTextureAtlas,
				bulletTextureAtlas, targetStandTextureAtlas1,
				targetStandTextureAtlas2, resumeTextureAtlas, exitTextureAtlas,
				retryTextureAtlas, lcbgTextureAtlas, lfbgTextureAtlas,
				nextTextureAtlas, congratsTextureAtlas, badLuckTextureAtlas,
				targetSpotTextureAtlas, boxTextureAtlas, bombTextureAtlas,
				blastTextureAtlas, verticalStandTextureAtlas);

		// Fonts are loaded after their atlases, which are uploaded in the call above.
		mEngine.getFontManager().loadFonts(fireFont, scoreFont);
	}

	@Override
	public Scene onLoadScene() {
		// Fresh lists on each scene load; the update handler and shootFire share them.
		firesToBeAdded = new LinkedList<Sprite>();
		firesLL = new LinkedList<Sprite>();

		this.scene = new Scene();
		// The background is stretched to the full camera size.
		bgSprite = new Sprite(0, 0, cameraWidth, cameraHeight, bgTextureRegion);
		scene.setBackground(new SpriteBackground(bgSprite));
		scene.setBackgroundEnabled(true);
		getEngine().setScene(scene);

		// The player stands at x 50 with its bottom edge at y 425.
		playerSprite = new AnimatedSprite(50, 425 - playerTextureRegion.getHeight(),
				playerTextureRegion);

		// Centred horizontally, and vertically 10 px above centre. Being the first child attached,
		// it also sets where shootFire inserts each fire in the draw order.
		targetStandSprite1 = new Sprite(cameraWidth / 2
				- targetStandTextureRegion1.getWidth() / 2, cameraHeight / 2
				- targetStandTextureRegion1.getHeight() / 2 - 10,
				targetStandTextureRegion1);

		// Same x as the first stand; its y works out to the first stand's y plus the target height
		// plus 20.
		targetStandSprite2 = new Sprite(cameraWidth / 2
				- targetStandTextureRegion1.getWidth() / 2, cameraHeight / 2
				- targetStandTextureRegion1.getHeight() / 2
				+ targetTextureRegion.getHeight() + 10, targetStandTextureRegion1);

		// Shares the first stand's x and ends 40 px below that stand's top, so fires reaching the
		// zone above the stand touch it.
		blastSprite = new AnimatedSprite(targetStandSprite1.getX(), 
				targetStandSprite1.getY() - blastTextureRegion.getHeight() + 40, blastTextureRegion);
		
		// Its right edge meets the first stand's left edge and its bottom sits at y 425; fires
		// touching it are spent.
		verticalStandSprite1 = new Sprite(targetStandSprite1.getX()
				- verticalStandTextureRegion.getWidth(), 425
				- verticalStandTextureRegion.getHeight(), verticalStandTextureRegion);
		
		// Same x as the lower post, with its top at y 25, closing off the upper approach.
		verticalStandSprite2 = new Sprite(targetStandSprite1.getX()
				- verticalStandTextureRegion.getWidth(), 25, verticalStandTextureRegion);

		targetStandSprite3 = new Sprite(588, 350, targetStandTextureRegion1);

		targetStandSprite4 = new Sprite(588, 350, targetStandTextureRegion1);

		// Draw order follows attach order; later children are drawn on top.
		scene.attachChild(targetStandSprite1);
		scene.attachChild(targetStandSprite2);
		scene.attachChild(blastSprite);
		scene.attachChild(verticalStandSprite1);
		scene.attachChild(verticalStandSprite2);

		// Score Sprite
		scoreSprite = new Sprite(cameraWidth - scoreTextureAtlas.getWidth()
				+ 61, 0, scoreTextureRegion);

		bird1Sprite = new AnimatedSprite(680, 25, birdTextureRegion.clone());

		bombSprite = new AnimatedSprite(680, (birdTextureRegion.getHeight() / 2) + 25
				- 10, bombTextureRegion.clone());

		bulletSprite = new Sprite(50, 25, bulletTextureRegion);

		congratsSprite = new Sprite(cameraWidth / 2
				- congratsTextureRegion.getWidth() / 2, cameraHeight / 2
				- congratsTextureRegion.getHeight() / 2, congratsTextureRegion);

		badLuckSprite = new Sprite(cameraWidth / 2 - badLuckTextureRegion.getWidth() / 2, cameraHeight / 2 - badLuckTextureRegion.getHeight() / 2, badLuckTextureRegion);

		// Centred on x 750 and flush with the bottom edge of the screen.
		pauseSprite = new Sprite(750 - pauseTextureRegion.getWidth() / 2, cameraHeight
				- pauseTextureRegion.getHeight(), pauseTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Down pauses the music and up opens the overlay. Returning true marks the touch
				// as handled by this area, so the scene's own listener does not also treat it as a
				// shot.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					Level6.this.bgMusic.pause();
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					pauseScene();
				}
				return true;
			}
		};
		this.scene.attachChild(playerSprite);
		// Each counter can hold up to 22 characters, the length of the sample string, and starts
		// as a single space.
		fireCount = new ChangeableText(0, 0, fireFont, " ",
				"Seconds elapsed: XXXXX".length());
		scoreCount = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());

		this.scene.attachChild(pauseSprite);
		this.scene.registerTouchArea(pauseSprite);
		// The activity receives scene touches; registered areas such as the pause button are tried
		// first.
		this.scene.setOnSceneTouchListener(this);
		fireCount.setPosition(200, 435);
		scoreCount.setPosition(470, 435);
		this.scene.attachChild(fireCount);
		// The HUD starts at 2 shots and a score of 0.
		fireCount.setText(String.valueOf(totalFires));
		this.scene.attachChild(scoreCount);
		scoreCount.setText(String.valueOf(scores));
		addTargets();

		// Runs once per frame on the update thread while the main scene updates; a modal overlay
		// stops the main scene's updates, so play freezes behind it.
		IUpdateHandler detect = new IUpdateHandler() {
			public void reset() {
			}

			public void onUpdate(final float pSecondsElapsed) {
				
				// deadTargets only reaches 3 through the blast hit below. isAllDie makes
				// congrats() start once, since this handler runs every frame.
				if(deadTargets == 3 && isAllDie){
					congrats();
					isAllDie = false;
					
				}else {
					// The deadTargets <= 2 test keeps a win from also failing when the bonus above
					// zeroes totalFires. isFireEnd makes badLuck() start only once.
					if(deadTargets <= 2 && totalFires == 0 && isFireEnd){
					badLuck();
					isFireEnd = false;
			
				}
		}
				// Taken before the score blocks; firesLL changes only through this iterator until
				// the staged fires are merged at the end, so it stays valid.
				Iterator<Sprite> fires = firesLL.iterator();
                
				// Each tick-up adds 10 to scores per frame while its flag is set. Alone, 100
				// frames take inc from 0 to 1000; the 101st sees 1000, resets inc, clears the flag
				// and still adds 10, so 1010 points, with inc left at 10. The label is set before
				// the add, so it trails scores by one step.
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
				// The blast sets three of these flags at once, so in one frame all three blocks
				// add to the same inc: while all are on, inc and scores each rise by 30 per frame,
				// and a flag clears only when its own block finds inc at exactly 1000.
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
				// Bonus for shots left after a win. The blast itself uses a shot, so a first-shot
				// win leaves 1 and the limit is 1000. Running beside the target tick-ups on the
				// shared inc, up to 40 points a frame are added; when its block finds inc equal to
				// totalFires times 1000, it zeroes totalFires, which ends it.
				if (totalFires > 0 && deadTargets == 3 && inc <= totalFires * 1000) {
					if (inc == (totalFires * 1000)) {
						inc = 0;
						totalFires = 0;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
					
				}

				/** Removing fires */
				while (fires.hasNext()) {
					
					Sprite _fire = fires.next();
					// A fire leaves play past the right or left edge, or more than its own height
					// below or above the screen.
					if (_fire.getX() >= cameraWidth || _fire.getX() <= -_fire.getWidth() || _fire.getY() >= cameraHeight + _fire.getHeight() || _fire.getY() <= -_fire.getHeight()) {
						// The guard keeps the count from going below zero. Reaching zero here with
						// fewer than three dead targets is caught by the fail check at the top of
						// the next frame.
						if (totalFires > 0) {
						    touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						// The fire leaves firesLL at once through the iterator and is detached
						// later on the update thread; continue goes on to the next fire.
						removeSprite(_fire, fires);
						continue;
					}
					// A stand or post spends the shot: it is counted, the fire is removed, and
					// break ends the walk for this frame, leaving any other fire to the next
					// frame.
					if (_fire.collidesWith(targetStandSprite1)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					if (_fire.collidesWith(targetStandSprite2)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					if (_fire.collidesWith(verticalStandSprite1)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					if (_fire.collidesWith(verticalStandSprite2)) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					// The blast is the only way to kill targets. One hit kills all three, adds 3
					// to deadTargets and starts three score tick-ups.
					if (_fire.collidesWith(blastSprite) && isColideTarget1) {
						// Cleared first, so later frames skip this branch even if another fire
						// overlaps the blast sprite.
						isColideTarget1 = false;
						if (MainActivity.isSetVolume) {
							blast.play();
						}
						if(blastAnimation){
							blastAnimation();
						}
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						// The flags must be set before killTargets, which reads and clears them.
						target1 = true;
						target2 = true;
						target3 = true;
						killTargets();
						// Adding 3 at once brings deadTargets to the win value, which the check at
						// the top of the next frame picks up.
						deadTargets = deadTargets + 3;
						target1Score = true;
						target2Score = true;
						target3Score = true;
						break;
					}
				}
				// Staged fires join only after the walk, so the list is never grown mid-iteration;
				// clearing the stage adds each one once.
				firesLL.addAll(firesToBeAdded);
				firesToBeAdded.clear();
			}

		};

		// Both result sprites stay hidden until their scale modifier starts.
		this.scene.attachChild(congratsSprite);
		congratsSprite.setVisible(false);

		this.scene.attachChild(badLuckSprite);
		badLuckSprite.setVisible(false);
		
		// Registered once per scene load; it starts running with the next engine update.
		scene.registerUpdateHandler(detect);

		return this.scene;
	}

	@Override
	public void onLoadComplete() {
	}

	/** Start or end touch of the player */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		// Aiming uses the point where the finger went down; ACTION_MOVE is ignored and ACTION_UP
		// fires toward the stored point.
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			touchX = pSceneTouchEvent.getX();
			touchY = pSceneTouchEvent.getY();
			// 240 is half of the 480 camera height: a touch in the upper half tilts the player 45
			// degrees upward until the finger lifts.
			if (touchY < 240) {
				playerSprite.setRotation(-45);
			}
			break;
		case TouchEvent.ACTION_UP:
			playerSprite.setRotation(0);
			// touchfire is cleared even when no shots remain, so later taps then do nothing.
			if (touchfire) {
				touchfire = false;
				if (totalFires > 0) {
					// Copied into finals so the queued shot uses this touch even if a later touch
					// overwrites the fields before it runs.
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
		}
		// Every scene touch is reported as handled.
		return true;
	}
	
	/** Method to add new targets */
	private void addTargets() {

		// Each target gets its own clone of the tiled region, because the current tile is held by
		// the region; a shared one would make the targets change frames together.
		target1Sprite = new AnimatedSprite(310, 240, targetTextureRegion
				.clone());
		target2Sprite = new AnimatedSprite(400, 240, targetTextureRegion
				.clone());
		// Centred on the camera's x, with its bottom edge 2 px below the top of the first stand.
		target3Sprite = new AnimatedSprite(cameraWidth / 2, cameraHeight / 2
				- targetStandTextureRegion1.getHeight() / 2
				- targetTextureRegion.getHeight() - 8, targetTextureRegion
				.clone());

		// Idle loop over frames 0 and 1, 700 ms each, until killTargets replaces the animation.
		target1Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target2Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target3Sprite.animate(new long[] { 700, 700 }, 0, 1, true);

		scene.attachChild(target1Sprite);
		scene.attachChild(target2Sprite);
		scene.attachChild(target3Sprite);
	}
	
	/** Method to kill targets */
	private void killTargets() {
		// Each flag is cleared before its animation starts, so a second call does not replay a
		// death already shown.
		if (target1) {
			target1 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			// Six 200 ms durations for frames 2 to 7; a loop count of 0 plays the strip once,
			// about 1.2 s, with its zombie sound.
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
			target3Sprite.animate(
					new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
						}
					});
		}
	}
	
	private void blastAnimation(){
		// Frames 0 to 8 at 100 ms each, played once, about 0.9 s; the end listener clears
		// blastAnimation.
		blastSprite.animate(
				new long[] { 100, 100, 100, 100, 100, 100, 100, 100, 100 }, 0, 8, 0,
				new AnimatedSprite.IAnimationListener() {
					public void onAnimationEnd(
							AnimatedSprite pAnimatedSprite) {
						blastAnimation = false;
					}
				});
	}
	
	/** Remove method for AnimatedSprite */
	private void removeSprite(final AnimatedSprite sprite) {
		// The detach is queued on the update thread so the scene's child list does not change
		// while the engine walks it.
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				scene.detachChild(sprite);
			}
		});
	}

	/** Remove method for Sprite */
	private void removeSprite(final Sprite sprite, Iterator it) {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				scene.detachChild(sprite);
			}
		});
		// List removal happens at once through the caller's own iterator, which keeps that walk
		// valid; only the detach waits for the update thread.
		it.remove();
	}

	/** Method to shoot fire depending on user's finger position */
	private void shootFire(float pX, float pY) {
		int distanceX, distanceY;
		float distance;
		fireSet = false;
		// Offset of the touch from the launch point (150, 355); a negative X means the touch was
		// left of it.
		int X = (int) (pX - 150);
		int Y = (int) (pY - 355);
		// Each shot gets a new sprite with its own region clone.
		fireSprite = new Sprite(150, 355, fireTextureRegion.clone());
		// Inserted at child index 1, so the fire is drawn after the first stand and under every
		// child attached after it.
		this.scene.attachChild(fireSprite, 1);
		// The path ends half a fire width past the right edge, or past the left edge for a touch
		// left of x 150. finalY comes from that x's distance to the start x and the slope, offset
		// by the start y.
		int finalX = (int) (X < 0 ? -1.5f * fireSprite.getWidth()
				: camera.getWidth() + (fireSprite.getWidth() / 2));
		// Slope of the aim line, rise over run from the launch point to the touch.
		float ratio = (float) Y / X;
		int finalY = (int) ((finalX - fireSprite.getX()) * ratio + fireSprite.getY());

		distanceX = (int) (finalX - fireSprite.getX());
		distanceY = (int) (finalY - fireSprite.getY());
		// A worked example, assuming a 64 px wide fire and a touch at (450, 205). That gives X
		// 300, Y -150 and ratio -0.5. Then finalX is 832 and finalY is 14, so the distance is
		// sqrt(682² + 341²), about 762. At 800 px/s the flight lasts about 0.95 s.
		distance = (float) Math.hypot(distanceX, distanceY);
		float velocity = 800;
		float duration = distance / velocity;

		// A straight move from the launch point to the path end over the computed time, so every
		// fire travels at the same 800 px/s whatever its length.
		MoveModifier modifier = new MoveModifier(duration, fireSprite.getX(),
				finalX, fireSprite.getY(), finalY);
		fireSprite.registerEntityModifier(modifier.clone());
		// Staged rather than added to firesLL; the update handler merges it after its next walk,
		// and only from then is it checked for hits.
		firesToBeAdded.add(fireSprite);
	}

	/** Pause Scene */
	private Scene pauseScene() {

		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());

		// The default is the current score when nothing is stored. The overlay shows the stored
		// best minus 10, floored at 0: a stored 1510 shows 1500.
		int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level6score", scores);

		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		// A new overlay is built every time the game pauses, fixed to the camera.
		pauseScene = new CameraScene(camera);

		pbgSprite = new Sprite(0, 0, pbgTextureRegion.clone());

		// Pressed tile while the finger is down; on release the tile resets and the action runs.
		resumeSprite = new AnimatedSprite(280, 200, resumeTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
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
					// Finishing and starting a new Level6 gives a fresh instance, so every field
					// returns to its starting value.
					Intent i = new Intent(getApplicationContext(), Level6.class);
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

		// modalDraw false keeps the level drawn underneath; modalUpdate and modalTouch true stop
		// the main scene's updates, and so the fire checks, and its touches while the overlay is
		// up.
		scene.setChildScene(pauseScene, false, true, true);
		// With its background off, the level shows through the transparent parts of the overlay
		// image.
		pauseScene.setBackgroundEnabled(false);
		return pauseScene;
	}

	/** Level Cleared Scene */
	private Scene levelClearedScene() {
		// The current score is written only when it beats the stored one. So this screen shows
		// the best score minus 10.
		if (scores > PreferenceConnector.readInteger(getApplicationContext(), "level6score", 0)) {
			PreferenceConnector.writeInteger(getApplicationContext(), "level6score",
					scores);
		}
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());
		// After the write above, this reads the best score including the current run.
		int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level6score", scores);
		sceneScore.setPosition(485, 140);
		// Unlike the pause and failed overlays, no floor at 0 is applied here.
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
					Intent i = new Intent(getApplicationContext(), Level6.class);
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
					// Next finishes this level and starts Level7.
					Intent i = new Intent(getApplicationContext(), Level7.class);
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

		// Same modal settings as the pause overlay, so play stays frozen behind the result.
		scene.setChildScene(levelClearedScene, false, true, true);
		levelClearedScene.setBackgroundEnabled(false);

		return levelClearedScene;
	}

	/** Level Failed Scene */
	private Scene levelFailedScene() {

		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ",
				"Seconds elapsed: XXXXX".length());

		// Nothing is written on failure; the shown value is the stored best, or the current score
		// if none is stored, minus 10 and floored at 0.
		int highScore = PreferenceConnector.readInteger(
				getApplicationContext(), "level6score", scores);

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
					Intent i = new Intent(getApplicationContext(), Level6.class);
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
	
	/** Congrats Animation */
	private void congrats() {
		// Grows the sprite from scale 0 to 1 over 5 s. It is made visible as the modifier starts;
		// when it finishes it is hidden, the completion sound plays if volume is on, and the
		// cleared overlay opens.
		ScaleModifier scaleModifier = new ScaleModifier(5, 0, 1,
				new IEntityModifier.IEntityModifierListener() {
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						congratsSprite.setVisible(true);
					}

					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						congratsSprite.setVisible(false);
                        if (MainActivity.isSetVolume) {
                        	levelComplete.play();
                        }
						// The callback runs during the engine update, so the overlay is set in
						// step with the engine.
						levelClearedScene();
					}
				});
		congratsSprite.registerEntityModifier(scaleModifier);
	}
	
	/** Bad Luck Animation */
	private void badLuck() {
		// Same 5 s growth as congrats, ending in the failure sound and the failed overlay.
		ScaleModifier scaleModifier = new ScaleModifier(5, 0, 1,
				new IEntityModifier.IEntityModifierListener() {
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						badLuckSprite.setVisible(true);
					}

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
	
	/** Level Cleared Timer */
	private void levelClearedTimer() {
		// One second total with one-second ticks: onTick does nothing and onFinish opens the
		// cleared overlay. CountDownTimer calls back on the thread that created it, not the update
		// thread.
		CountDownTimer timer = new CountDownTimer(1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				Level6.this.levelClearedScene();
			}
		};
		timer.start();
	}

	/** Back key opens the pause scene */
	@Override
	public void onBackPressed() {
		// Built on the update thread, so the scene does not change while the engine walks it. An
		// overlay already shown, such as the cleared or failed scene, stays.
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// super.onBackPressed is never called, so the back key does not finish the
				// activity; while any overlay is up it does nothing.
				if (scene.getChildScene() == null) {
					pauseScene();
				}
			}
		});
	}

	/** Resume Options */
	@Override
	public void onResumeGame() {
		// The start sound plays once, without looping, whenever BaseGameActivity resumes the game
		// and volume is on; super then resumes the engine.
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
