/*
 * Runs one level of a shooting game on AndEngine: shots fly from a fixed point toward each tap,
 * and the aim is to hit eight animated targets and two flying birds on a budget of eight shots.
 * The engine calls onLoadEngine, onLoadResources and onLoadScene in that order, and onLoadScene
 * registers a per-frame handler. That handler moves shots, tests hits, tallies score and decides
 * win or loss. Taps queue a shot on the update thread, and the handler merges queued shots into
 * the live list after each pass. A win or loss plays a ten-second banner, then a modal overlay
 * offers retry, exit or the next level.
 */
package com.eldatec.zombieskillerattack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.Gravity;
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
 * As a BaseGameActivity, the engine drives the load methods below once per activity start, and the
 * class itself receives taps on the game scene through onSceneTouchEvent.
 */
public class Level12 extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	
	
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private AdView adView;
	private InterstitialAd interstitial;

	//Camera variables
	private int cameraWidth;
	private int cameraHeight;
	private Camera camera;

	//Texture atlas
	private BitmapTextureAtlas bgTextureAtlas;
	private BitmapTextureAtlas playerTextureAtlas;
	private BitmapTextureAtlas fireTextureAtlas;
	private BitmapTextureAtlas targetTextureAtlas;
	private BitmapTextureAtlas targetSpotTextureAtlas;
	private BitmapTextureAtlas targetStandTextureAtlas1;
	private BitmapTextureAtlas targetStandTextureAtlas2;
	private BitmapTextureAtlas targetStandTextureAtlas3;
	private BitmapTextureAtlas targetStandTextureAtlas4;
	private BitmapTextureAtlas birdTextureAtlas;
	private BitmapTextureAtlas pauseTextureAtlas;
	private BitmapTextureAtlas pbgTextureAtlas;
	private BitmapTextureAtlas resumeTextureAtlas;
	private BitmapTextureAtlas exitTextureAtlas;
	private BitmapTextureAtlas retryTextureAtlas;
	private BitmapTextureAtlas nextTextureAtlas;
	private BitmapTextureAtlas fireFontTextureAtlas;
	private BitmapTextureAtlas scoreFontTextureAtlas;
	private BitmapTextureAtlas bulletTextureAtlas;
	private BitmapTextureAtlas scoreTextureAtlas;
	private BitmapTextureAtlas congratsTextureAtlas;
	private BitmapTextureAtlas badLuckTextureAtlas;
	private BitmapTextureAtlas lfbgTextureAtlas;
	private BitmapTextureAtlas lcbgTextureAtlas;
	

	//Texture regions
	private TextureRegion bgTextureRegion;
	private TiledTextureRegion playerTextureRegion;
	private TextureRegion fireTextureRegion;
	private TiledTextureRegion targetTextureRegion;
	private TiledTextureRegion targetSpotTextureRegion;
	private TextureRegion targetStandTextureRegion1;
	private TextureRegion targetStandTextureRegion2;
	private TextureRegion targetStandTextureRegion3;
	private TextureRegion targetStandTextureRegion4;
	private TiledTextureRegion birdTextureRegion;
	private TextureRegion pauseTextureRegion;
	private TextureRegion pbgTextureRegion;
	private TextureRegion bulletTextureRegion;
	private TiledTextureRegion resumeTextureRegion;
	private TiledTextureRegion exitTextureRegion;
	private TiledTextureRegion retryTextureRegion;
	private TextureRegion lcbgTextureRegion;
	private TextureRegion lfbgTextureRegion;
	private TiledTextureRegion nextTextureRegion;
	private TextureRegion scoreTextureRegion;
	private TextureRegion congratsTextureRegion;
	private TextureRegion badLuckTextureRegion;
	
	//Scene variables
	private Scene scene;
	private Sprite bgSprite;
	MoveXModifier modifier;


	//Font variables
	private Font fireFont, scoreFont;

	//Music variables
	private Music bgMusic, startMusic;
	/**
	 * Each sound is played only when MainActivity.isSetVolume is true; any that fails to load in
	 * onLoadResources stays null.
	 */
	private Sound fSound, buttonSound, zombie, levelComplete, levelFailed, bird, box, blast;

	//Function call booleans
	private boolean isColideTarget1=true, isColideTarget2=true, isColideTarget3=true, isColideTarget4=true;
	/**
	 * Each isColide flag starts true and is cleared on that target's first hit. A shot is not
	 * removed when it strikes a target, so it can overlap the same spot on later frames; the flag
	 * keeps that hit from being counted again.
	 */
	private boolean isColideTarget5=true, isColideTarget6=true, isColideTarget7=true, isColideTarget8=true;
	
	/**
	 * Set by the update handler just before it calls killTargets, which consumes and clears the
	 * flag for the one target just hit.
	 */
	private boolean target1=false, target2=false, target3=false, target4=false;
	private boolean target5=false, target6=false, target7=false, target8=false;
	
	/**
	 * The isColideBird flags play the same one-hit role for the birds. The setModifier flags start
	 * true so the first frame launches each bird's patrol, and a bird's return leg sets its flag
	 * again to start the next round trip.
	 */
	private boolean isColideBird1 = true, isColideBird2 = true, setModifier1 = true, setModifier2 = true;


	//Scene members
	private CameraScene pauseScene, levelFailedScene, levelClearedScene;

	//Game variables
	private int totalFires = 8;
	/**
	 * Running score shown in scoreCount; it grows 10 points per frame while a kill or the
	 * leftover-shot bonus is being tallied.
	 */
	private int scores=0;
	private int maxScore = 0;
	/**
	 * Position of the last press, kept until release, when the shot is aimed at it.
	 */
	float touchX, touchY;
	private boolean fireSet = true;


	//Mathematical variables
	boolean hit = false;
	boolean hit_once = true;
	private int hitCount = 0;
	private int tempScore = 0;
	private boolean hitScore = false;
	/**
	 * Shared frame counter for every score tally. Each active tally adds 10 to it per frame, and
	 * the tally that finds it at its limit resets it to 0 and ends.
	 */
	private int inc=0;
	/**
	 * A Score flag is set on a kill and stays set until the shared inc counter finishes that
	 * tally.
	 */
	private boolean bird1Score=false, bird2Score=false;
	private boolean target1Score=false, target2Score=false, target3Score=false, target4Score=false;
	private boolean target5Score=false, target6Score=false, target7Score=false, target8Score=false;
	/**
	 * Targets and birds hit so far; eight targets plus two birds make 10, the count the handler
	 * treats as a win.
	 */
	private int deadTargets = 0;

	//Menu items
	private Sprite pauseSprite, scoreSprite, congratsSprite, badLuckSprite;
	private Sprite pbgSprite, lcbgSprite, lfbgSprite;
	private AnimatedSprite resumeSprite, exitSprite, retrySprite, nextSprite;

	//Game object members
	private Sprite fireSprite, bulletSprite;
	private Sprite targetStandSprite1, targetStandSprite2, targetStandSprite3, targetStandSprite4;
	private Sprite targetStandSprite5, targetStandSprite6, targetStandSprite7, targetStandSprite8;
	
	private AnimatedSprite playerSprite;
	private AnimatedSprite target1Sprite, target1SpotSprite;
	private AnimatedSprite target2Sprite, target2SpotSprite;
	private AnimatedSprite target3Sprite, target3SpotSprite;
	private AnimatedSprite target4Sprite, target4SpotSprite;
	private AnimatedSprite target5Sprite, target5SpotSprite;
	private AnimatedSprite target6Sprite, target6SpotSprite;
	private AnimatedSprite target7Sprite, target7SpotSprite;
	private AnimatedSprite target8Sprite, target8SpotSprite;
	
	private AnimatedSprite bird1Sprite;
	private AnimatedSprite bird2Sprite;
	
	/**
	 * Current movement legs of the birds, kept so killBird and killBird2 can unregister the leg in
	 * progress.
	 */
	private MoveXModifier mod1,mod2,mod4,mod5;

	//Game text members
	private ChangeableText scoreCount;
	private ChangeableText fireCount;

	//Game object lists
	private LinkedList firesLL;
	/**
	 * firesLL holds the shots the update handler tracks. shootFire adds to firesToBeAdded instead,
	 * and the handler moves them across after it has finished iterating firesLL, so the list only
	 * changes under the running iterator through that iterator's own remove.
	 */
	private LinkedList firesToBeAdded;
	
	/**
	 * True when a new shot may be fired. Release clears it on firing, and it is set again only
	 * when a shot leaves the view or hits a stand, so at most one shot is in flight.
	 */
	boolean touchfire = true;
	/**
	 * Set true when either bird starts its first movement leg and false when either finishes that
	 * leg; the kill methods read it to choose which leg to unregister.
	 */
	private boolean checkModifier;
	private boolean isAllDie = true;  //only for checking target death
	private boolean isFireEnd = true; //only for checking Level Failed
	/**
	 * Replaces the default content view with a FrameLayout that holds the engine's render surface
	 * with an ad banner over it.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onSetContentView() {//adview 
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);


		// A banner-size AdView, centred at the top by the layout params below.
		this.adView = new AdView(this);
		this.adView.setAdSize(AdSize.BANNER);
		this.adView.setAdUnitId(AD_UNIT_ID);
		this.adView.refreshDrawableState();
		this.adView.setVisibility(AdView.VISIBLE);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		
		// The request is built with a test-device entry, and loadAd starts fetching an ad into the
		// banner.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("HASH_DEVICE_ID")
		.build();

		this.adView.loadAd(adRequest);
		this.adView.loadAd(adRequest);
		

		// Because this override takes the place of the base class's view setup, it has to create
		// the render surface itself and bind it to mEngine; without this the engine would have no
		// surface to draw on.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		// The banner is added after the surface, so it is drawn above the game.
		frameLayout.addView(adView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}
	
	@Override
	public Engine onLoadEngine() {
		// The game works in a fixed 800 by 480 coordinate space; every position in this class is
		// in these units.
		cameraWidth = 800;
		cameraHeight = 480;

		camera = new Camera(0, 0, cameraWidth, cameraHeight);

		// Full screen, landscape, with FillResolutionPolicy stretching the 800 by 480 camera over
		// the whole display. Music and sound are enabled here for the factories used in
		// onLoadResources.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(), camera)
		.setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// Each atlas has power-of-two sides and must be at least as large as the image placed in
		// it at (0, 0).
		bgTextureAtlas = new BitmapTextureAtlas(1024,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		playerTextureAtlas = new BitmapTextureAtlas(128,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		targetStandTextureAtlas1 = new BitmapTextureAtlas(256,32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		targetStandTextureAtlas2 = new BitmapTextureAtlas(128,32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		targetTextureAtlas = new BitmapTextureAtlas(1024,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		targetSpotTextureAtlas = new BitmapTextureAtlas(128,64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		birdTextureAtlas = new BitmapTextureAtlas(1024,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		fireTextureAtlas = new BitmapTextureAtlas(64,64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bulletTextureAtlas = new BitmapTextureAtlas(16, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		pauseTextureAtlas = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		pbgTextureAtlas = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		lfbgTextureAtlas = new BitmapTextureAtlas(1024, 512,  TextureOptions.BILINEAR_PREMULTIPLYALPHA);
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
		//Game graphics
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Asset names are relative to the gfx/ base path set just above; the tiled regions split
		// their image into the given columns and rows.
		bgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgTextureAtlas, this, "bg2.png", 0, 0);
		playerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(playerTextureAtlas, this, "player.png", 0, 0, 1, 1);
		targetStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(targetStandTextureAtlas1, this, "stand1.png", 0, 0);
		targetStandTextureRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(targetStandTextureAtlas2, this, "bs1.png", 0, 0);
		// Eight tiles in one row: tiles 0 and 1 loop while a target stands, tiles 2 to 7 play once
		// when it dies.
		targetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(targetTextureAtlas, this, "target.png", 0, 0, 8,1);
		targetSpotTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(targetSpotTextureAtlas, this, "target_spot.png", 0, 0, 2,1);
		// Eight columns by two rows, 16 tiles: 0-3 and 8-11 are the two flying loops, 4-7 and
		// 12-15 the falling frames paired with them.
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

		//Font
		FontFactory.setAssetBasePath("font/");
		fireFont =(new Font(fireFontTextureAtlas, Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), 20f, true, Color.RED));
		fireFont =FontFactory.createFromAsset(fireFontTextureAtlas, this, "ChopinScript.otf", 40f, true, Color.WHITE);
		scoreFont =FontFactory.createFromAsset(scoreFontTextureAtlas, this, "ChopinScript.otf", 40f, true, Color.WHITE);

		//Music
		MusicFactory.setAssetBasePath("mfx/");
		// Each asset load is wrapped on its own, so a failure is printed and leaves only that
		// field null while loading goes on.
		try {
			bgMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "bgMusic.wav");
			bgMusic.setLooping(true);

		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			startMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "start_sound.wav");
			startMusic.setLooping(false);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		//Sound
		SoundFactory.setAssetBasePath("mfx/");
		// Sounds follow the same pattern, read from the mfx/ base path.
		try {
			fSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "fire.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			buttonSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "button_sound.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			zombie = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "zombie.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			levelComplete = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "level_complete.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			levelFailed = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "level_failed.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bird = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "bird.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			box = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "box.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			blast = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "blast.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only atlases passed here are loaded for drawing; a region taken from an atlas left out
		// of this call would have no texture.
		mEngine.getTextureManager().loadTextures(bgTextureAtlas, playerTextureAtlas, fireTextureAtlas, pauseTextureAtlas, pbgTextureAtlas, fireFontTextureAtlas, scoreFontTextureAtlas, scoreTextureAtlas, targetTextureAtlas, birdTextureAtlas, bulletTextureAtlas, targetStandTextureAtlas1,targetStandTextureAtlas2,resumeTextureAtlas,exitTextureAtlas,retryTextureAtlas, lcbgTextureAtlas, lfbgTextureAtlas, nextTextureAtlas,congratsTextureAtlas,badLuckTextureAtlas,targetSpotTextureAtlas);
		mEngine.getFontManager().loadFonts(fireFont,scoreFont);
	}

	/**
	 * Builds the whole level and must run after onLoadResources, since every sprite uses a region
	 * created there. Children are attached in drawing order: stands, birds, player, pause button,
	 * texts, targets and spots, then the banners.
	 */
	@Override
	public Scene onLoadScene() {

		//Init lists
		firesToBeAdded = new LinkedList();
		firesLL = new LinkedList();

		//Init scene
		scene = new Scene();

		//Create scene backgound
		bgSprite = new Sprite(0,0,cameraWidth,cameraHeight,bgTextureRegion);
		// The background sprite is stretched to the camera size, so bg2.png fills the 800 by 480
		// view whatever its own size.
		scene.setBackground(new SpriteBackground(bgSprite));
		scene.setBackgroundEnabled(true);
		getEngine().setScene(scene);


		//Player
		playerSprite = new AnimatedSprite(50, 425 - playerTextureRegion.getHeight(),  playerTextureRegion);

		//Target stands
		targetStandSprite1 = new Sprite(300, 250, targetStandTextureRegion2);
		targetStandSprite2 = new Sprite(500, 250, targetStandTextureRegion2);
		targetStandSprite3 = new Sprite(300, 375, targetStandTextureRegion2);
		targetStandSprite4 = new Sprite(500, 375, targetStandTextureRegion2);
		targetStandSprite5 = new Sprite(400, 200, targetStandTextureRegion2);
		targetStandSprite6 = new Sprite(600, 375, targetStandTextureRegion2);
		targetStandSprite7 = new Sprite(200, 375, targetStandTextureRegion2);
		targetStandSprite8 = new Sprite(400, 300, targetStandTextureRegion2);


		// Stands are attached first, so targetStandSprite1 is child 0; shootFire inserts each shot
		// at index 1, just above it and under everything attached later.
		scene.attachChild(targetStandSprite1);
		scene.attachChild(targetStandSprite2);
		scene.attachChild(targetStandSprite3);
		scene.attachChild(targetStandSprite4);

		scene.attachChild(targetStandSprite5);
		scene.attachChild(targetStandSprite6);
		scene.attachChild(targetStandSprite7);
		scene.attachChild(targetStandSprite8);


		scoreSprite = new Sprite(cameraWidth - scoreTextureAtlas.getWidth() + 61, 0, scoreTextureRegion);
		//Upper bird
		
		bird1Sprite = new AnimatedSprite(680,25,birdTextureRegion.clone());
		// Each bird gets its own clone of the region, so the two keep separate current tiles and
		// animate independently.
		scene.attachChild(bird1Sprite);
		//Lower bird
		bird2Sprite = new AnimatedSprite(50,70,birdTextureRegion.clone());
		scene.attachChild(bird2Sprite);
		
		
		bulletSprite = new Sprite(50, 25, bulletTextureRegion);
		// Centred by taking half the region size off the camera midpoint; a 400-wide image on the
		// 800 camera would start at x 200.
		congratsSprite = new Sprite(cameraWidth / 2 - congratsTextureRegion.getWidth() / 2, cameraHeight / 2 - congratsTextureRegion.getHeight() / 2, congratsTextureRegion);
		badLuckSprite = new Sprite(cameraWidth / 2 - badLuckTextureRegion.getWidth() / 2, cameraHeight / 2 - badLuckTextureRegion.getHeight() / 2, badLuckTextureRegion);

		// The pause button has its centre at x 750 and its bottom on the lower edge of the camera.
		pauseSprite = new Sprite(750 - pauseTextureRegion.getWidth() / 2,
				cameraHeight - pauseTextureRegion.getHeight(), pauseTextureRegion) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Press pauses the looping music and release opens the pause overlay. Returning
				// true marks the touch as handled by this area, so it does not also reach the
				// scene listener and fire a shot.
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
		//Create texts
		fireCount = new ChangeableText(0, 0, fireFont, " ", "Seconds elapsed: XXXXX".length());
		// Text capacity is the length of the sample string, 22 characters, more than any count
		// shown here.
		scoreCount = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());

		scene.attachChild(pauseSprite);
		scene.registerTouchArea(pauseSprite);

		// Taps anywhere not claimed by a touch area reach onSceneTouchEvent.
		scene.setOnSceneTouchListener(this);

		// Shot count at x 200 and score at x 470, both on the bottom strip at y 435.
		fireCount.setPosition(200, 435);
		scoreCount.setPosition(470, 435);

		scene.attachChild(fireCount);
		fireCount.setText(String.valueOf(totalFires));

		scene.attachChild(scoreCount);
		scoreCount.setText(String.valueOf(scores));

		

		// Must come after the scene exists, since addTargets attaches its sprites to it.
		addTargets();

		//Handler for game play
		IUpdateHandler detect = new IUpdateHandler() 
		{        
			@Override
			public void reset() {              }

			// Runs once per engine frame on the update thread. The end-of-level checks use counts
			// left by earlier frames, the score tallies run next, then shots are tested, and
			// queued shots and bird patrols are handled last.
			@Override
			public void onUpdate(float pSecondsElapsed) {

				// deadTargets reaches 10 only after all eight targets and both birds are down;
				// isAllDie makes congrats start once.
				if (deadTargets == 10 && isAllDie) {
					congrats();
					isAllDie = false;
				}
				else if (deadTargets <= 9 && totalFires == 0 && isFireEnd) {
					// Runs when the shot budget is spent with fewer than 10 kills. The deadTargets
					// bound also keeps the leftover-shot bonus, which sets totalFires to 0 after a
					// win, from reaching this branch.
					badLuck();
					isFireEnd = false;
				}

				// Raw iterator over firesLL; removal goes through removeSprite so the list and
				// this iterator stay in step.
				Iterator<Sprite> fires = firesLL.iterator();
				// Kill tally: while the flag is set, each frame adds 10 to scores and to inc. The
				// frame that finds inc at 1000 resets it, clears the flag and still adds its 10;
				// from inc 0 that is 101 frames and 1010 points. The label is set before the add,
				// so it trails scores by one step.
				if(bird1Score&&inc<=1000){
					if (inc == 1000) {
						inc = 0;
						bird1Score = false;
					}
					inc = inc+10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores+10;
				}
				// Every tally block below works the same way on the shared inc, so tallies active
				// in the same frame each advance it.
				if(bird2Score&&inc<=1000){
					if (inc == 1000) {
						inc = 0;
						bird2Score = false;
					}
					inc = inc+10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores+10;
				}
				if(target1Score&&inc<=1000){
					if (inc == 1000) {
						inc = 0;
						target1Score = false;
					}
					inc = inc+10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores+10;
				}
				if(target2Score&&inc<=1000){
					if (inc == 1000) {
						inc = 0;
						target2Score = false;
					}
					inc = inc+10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores+10;
				}
				if(target3Score&&inc<=1000){
					if (inc == 1000) {
						inc = 0;
						target3Score = false;
					}
					inc = inc+10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores+10;
				}
				if(target4Score&&inc<=1000){
					if (inc == 1000) {
						inc = 0;
						target4Score = false;
					}
					inc = inc+10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores+10;
				}
				if(target5Score&&inc<=1000){
					if (inc == 1000) {
						inc = 0;
						target5Score = false;
					}
					inc = inc+10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores+10;
				}
				if(target6Score&&inc<=1000){
					if (inc == 1000) {
						inc = 0;
						target6Score = false;
					}
					inc = inc+10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores+10;
				}
				if(target7Score&&inc<=1000){
					if (inc == 1000) {
						inc = 0;
						target7Score = false;
					}
					inc = inc+10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores+10;
				}
				if(target8Score&&inc<=1000){
					if (inc == 1000) {
						inc = 0;
						target8Score = false;
					}
					inc = inc+10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores+10;
				}
				
				// Leftover-shot bonus after a win: the tally runs until inc reaches totalFires *
				// 1000, then zeroes totalFires. With 3 shots left, inc climbs in steps of 10
				// toward 3000 while scores gains 10 per frame, roughly 3000 points.
				if(totalFires>0&&deadTargets == 10&&inc<=totalFires*1000){ // for score addition of unused fires
					if (inc == totalFires*1000) {
						inc = 0;
						totalFires = 0;
					}

					inc = inc+10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores+10;
				}
				
				
				// A shot ends when it leaves the view or meets a stand; both cases spend one shot
				// from the budget and allow the next tap. A hit on a bird or target is counted,
				// but the shot flies on.
				while(fires.hasNext()){
					Sprite _fire = fires.next();
					// Off-screen test: x at or past 800 or wholly left of 0, y past the bottom by
					// at least the shot height, or wholly above 0. This branch keeps iterating;
					// the other branches stop the pass with break.
					if (_fire.getX() >= cameraWidth || _fire.getX() <= -_fire.getWidth()
							|| _fire.getY() >= cameraHeight
									+ _fire.getHeight() || _fire.getY() <= -_fire.getHeight()) {
						if (totalFires > 0) {
							touchfire = true;
							totalFires = totalFires - 1;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
					} else if(_fire.collidesWith(targetStandSprite1)){
						// The guard keeps totalFires from going below 0.
						if (totalFires > 0) {
							touchfire = true;
							totalFires = totalFires - 1;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						// break ends this frame's pass; any other tracked shots are tested on the
						// next frame.
						break;
					}
					
					else if(_fire.collidesWith(targetStandSprite2)){
						if (totalFires > 0) {
							touchfire = true;
							totalFires = totalFires - 1;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					
					else if(_fire.collidesWith(targetStandSprite3)){
						if (totalFires > 0) {
							touchfire = true;
							totalFires = totalFires - 1;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					
					else if(_fire.collidesWith(targetStandSprite4)){
						if (totalFires > 0) {
							touchfire = true;
							totalFires = totalFires - 1;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					
					else if(_fire.collidesWith(targetStandSprite5)){
						if (totalFires > 0) {
							touchfire = true;
							totalFires = totalFires - 1;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					
					else if(_fire.collidesWith(targetStandSprite6)){
						if (totalFires > 0) {
							touchfire = true;
							totalFires = totalFires - 1;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					
					else if(_fire.collidesWith(targetStandSprite7)){
						if (totalFires > 0) {
							touchfire = true;
							totalFires = totalFires - 1;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}

					else if(_fire.collidesWith(targetStandSprite8)){
						if (totalFires > 0) {
							touchfire = true;
							totalFires = totalFires - 1;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					
					else if (_fire.collidesWith(bird1Sprite) && isColideBird1 == true ) {
						// Bird hit: counted once through isColideBird1, it starts the score tally
						// and the fall in killBird. The shot is not removed, so touchfire stays
						// false until it leaves the view.
						if (MainActivity.isSetVolume) {
							bird.play();
						}
						deadTargets = deadTargets+1;
						bird1Score = true;
						isColideBird1 = false;
						killBird();
						break;

					} 
					else if (_fire.collidesWith(bird2Sprite) && isColideBird2 == true ) {
						deadTargets = deadTargets+1;
						if (MainActivity.isSetVolume) {
							bird.play();
						}
						bird2Score = true;
						isColideBird2 = false;
						killBird2();
						break;

					} 
					else if (_fire.collidesWith(target1SpotSprite) && isColideTarget1 == true ) {

						// Target hit: the shot must touch the spot sprite, not the target body.
						// The flags count the kill once, start its tally and tell killTargets
						// which target to play out.
						deadTargets = deadTargets+1;
						target1Score = true;
						isColideTarget1 = false;
						target1 = true;
						killTargets();

						break;
					}
					else if (_fire.collidesWith(target2SpotSprite) && isColideTarget2 == true ) {
						
						deadTargets = deadTargets+1;
						target2Score = true;
						isColideTarget2 = false;
						target2 = true;
						killTargets();
						
						break;
					}
					else if (_fire.collidesWith(target3SpotSprite) && isColideTarget3 == true ) {
						
						deadTargets = deadTargets+1;
						target3Score = true;
						isColideTarget3 = false;
						target3 = true;
						killTargets();
						
						break;
					}
					else if (_fire.collidesWith(target4SpotSprite) && isColideTarget4 == true ) {
						
						deadTargets = deadTargets+1;
						target4Score = true;
						isColideTarget4 = false;
						target4 = true;
						killTargets();
						
						break;
					}
					else if (_fire.collidesWith(target5SpotSprite) && isColideTarget5 == true ) {
						
						deadTargets = deadTargets+1;
						target5Score = true;
						isColideTarget5 = false;
						target5 = true;
						killTargets();
						
						break;
					}
					else if (_fire.collidesWith(target6SpotSprite) && isColideTarget6 == true ) {
						
						deadTargets = deadTargets+1;
						target6Score = true;
						isColideTarget6 = false;
						target6 = true;
						killTargets();
						
						break;
					}
					else if (_fire.collidesWith(target7SpotSprite) && isColideTarget7 == true ) {
						
						deadTargets = deadTargets+1;
						target7Score = true;
						isColideTarget7 = false;
						target7 = true;
						killTargets();
						
						break;
					}
					else if (_fire.collidesWith(target8SpotSprite) && isColideTarget8 == true ) {
						
						deadTargets = deadTargets+1;
						target8Score = true;
						isColideTarget8 = false;
						target8 = true;
						killTargets();
						
						break;
					}
					
					
				}

				// Shots fired since the last frame join the tracked list only now, after
				// iteration, so the iterator above never sees the list grow.
				firesLL.addAll(firesToBeAdded);
				firesToBeAdded.clear();

				// Restarts a bird's patrol on the first frame or once its return leg has finished;
				// clearing the flag keeps the patrol from being registered twice.
				if (setModifier1 ) {
					birdModifier();
					setModifier1 = false;
				}
				if (setModifier2 ) {
					birdModifier2();
					setModifier2 = false;
				}


				
			}

		};


		// Win and loss banners stay hidden in the scene until congrats or badLuck shows them;
		// attached last, they draw over the targets.
		scene.attachChild(congratsSprite);
		congratsSprite.setVisible(false);
		scene.attachChild(badLuckSprite);
		badLuckSprite.setVisible(false);

		// From here the handler runs every frame that this scene, already set on the engine above,
		// is updated.
		scene.registerUpdateHandler(detect);
		return scene;
	}

	@Override
	public void onLoadComplete() {


	}

	/**
	 * Press records where the shot will go and, in the upper half of the 480-high view, tilts the
	 * player up 45 degrees. Release levels the player and fires if no shot is in flight and the
	 * budget is not spent. Always returns true, marking the event handled.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			touchX = pSceneTouchEvent.getX();
			touchY = pSceneTouchEvent.getY();
			if (touchY < 240) {
				playerSprite.setRotation(-45);
			}    		
			break;                                                                           

		case TouchEvent.ACTION_UP:
			playerSprite.setRotation(0); // Default(horizontal)
			// touchfire is cleared even when totalFires is 0, so once the budget is spent no later
			// tap fires.
			if (touchfire) {
				touchfire = false;

				if(totalFires>0){
					// Copies of the touch point are captured because touchX and touchY can change
					// with the next press before the runnable runs.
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
	 * Creates the eight targets and their hit spots. Each spot sits 25 right and 25 down from its
	 * target, as target1 at (290, 175) and its spot at (315, 200), and cycles its two tiles every
	 * 100 ms. Every sprite takes its own region clone so it keeps its own current tile.
	 */
	private void addTargets() {

		target1Sprite = new AnimatedSprite(290,175,targetTextureRegion.clone());
		target2Sprite = new AnimatedSprite(490,175,targetTextureRegion.clone());
		target3Sprite = new AnimatedSprite(290,300,targetTextureRegion.clone());
		target4Sprite = new AnimatedSprite(490,300,targetTextureRegion.clone());
		target5Sprite = new AnimatedSprite(190,300,targetTextureRegion.clone());
		target6Sprite = new AnimatedSprite(590,300,targetTextureRegion.clone());
		target6Sprite = new AnimatedSprite(590,300,targetTextureRegion.clone());
		target7Sprite = new AnimatedSprite(390,125,targetTextureRegion.clone());
		target8Sprite = new AnimatedSprite(390,225,targetTextureRegion.clone());	
		
		target1SpotSprite = new AnimatedSprite(315,200,targetSpotTextureRegion.clone());
		target1SpotSprite.animate(100);
		target2SpotSprite = new AnimatedSprite(515,200,targetSpotTextureRegion.clone());
		target2SpotSprite.animate(100);
		target3SpotSprite = new AnimatedSprite(315,325,targetSpotTextureRegion.clone());
		target3SpotSprite.animate(100);
		target4SpotSprite = new AnimatedSprite(515,325,targetSpotTextureRegion.clone());
		target4SpotSprite.animate(100);
		target5SpotSprite = new AnimatedSprite(215,325,targetSpotTextureRegion.clone());
		target5SpotSprite.animate(100);
		target6SpotSprite = new AnimatedSprite(615,325,targetSpotTextureRegion.clone());
		target6SpotSprite.animate(100);
		target7SpotSprite = new AnimatedSprite(415,150,targetSpotTextureRegion.clone());
		target7SpotSprite.animate(100);
		target8SpotSprite = new AnimatedSprite(415,250,targetSpotTextureRegion.clone());
		target8SpotSprite.animate(100);

		// Loop tiles 0 and 1, 700 ms each, until the target is hit.
		target1Sprite.animate(new long[]{700, 700}, 0,1, true);
		target2Sprite.animate(new long[]{700, 700}, 0,1, true);
		target3Sprite.animate(new long[]{700, 700}, 0,1, true);
		target4Sprite.animate(new long[]{700, 700}, 0,1, true);
		target5Sprite.animate(new long[]{700, 700}, 0,1, true);
		target6Sprite.animate(new long[]{700, 700}, 0,1, true);
		target7Sprite.animate(new long[]{700, 700}, 0,1, true);
		target8Sprite.animate(new long[]{700, 700}, 0,1, true);

		// Spots are attached after all targets, so they draw on top of them.
		scene.attachChild(target1Sprite);
		scene.attachChild(target2Sprite);
		scene.attachChild(target3Sprite);
		scene.attachChild(target4Sprite);
		scene.attachChild(target5Sprite);
		scene.attachChild(target6Sprite);
		scene.attachChild(target7Sprite);
		scene.attachChild(target8Sprite);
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
	 * Plays out each target whose flag is set, clearing the flag first so a later call does not
	 * repeat it. The spot stops animating and is detached from the scene, and the target runs its
	 * dying tiles once. It is called from onUpdate, so the detach happens on the update thread.
	 */
	private void killTargets() {

		if(target1){
			target1 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target1SpotSprite.stopAnimation();
			scene.detachChild(target1SpotSprite);
			// Six durations for the six tiles 2 through 7, with loop count 0 so it plays once and
			// stays on the last tile.
			target1Sprite.animate(new long[]{200, 200, 200, 200, 200, 200}, 2, 7, 0, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				}
			});
		}
		
		if(target2){
			target2 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target2SpotSprite.stopAnimation();
			scene.detachChild(target2SpotSprite);
			target2Sprite.animate(new long[]{200, 200, 200, 200, 200, 200}, 2, 7, 0, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				}
			});
		}
		
		if(target3){
			target3 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target3SpotSprite.stopAnimation();
			scene.detachChild(target3SpotSprite);
			target3Sprite.animate(new long[]{200, 200, 200, 200, 200, 200}, 2, 7, 0, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				}
			});
		}
		
		if(target4){
			target4 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target4SpotSprite.stopAnimation();
			scene.detachChild(target4SpotSprite);
			target4Sprite.animate(new long[]{200, 200, 200, 200, 200, 200}, 2, 7, 0, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				}
			});
		}
		
		if(target5){
			target5 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target5SpotSprite.stopAnimation();
			scene.detachChild(target5SpotSprite);
			target5Sprite.animate(new long[]{200, 200, 200, 200, 200, 200}, 2, 7, 0, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				}
			});
		}
		
		if(target6){
			target6 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target6SpotSprite.stopAnimation();
			scene.detachChild(target6SpotSprite);
			target6Sprite.animate(new long[]{200, 200, 200, 200, 200, 200}, 2, 7, 0, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				}
			});
		}
		
		if(target7){
			target7 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target7SpotSprite.stopAnimation();
			scene.detachChild(target7SpotSprite);
			target7Sprite.animate(new long[]{200, 200, 200, 200, 200, 200}, 2, 7, 0, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				}
			});
		}
		
		if(target8){
			target8 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target8SpotSprite.stopAnimation();
			scene.detachChild(target8SpotSprite);
			target8Sprite.animate(new long[]{200, 200, 200, 200, 200, 200}, 2, 7, 0, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				}
			});
		}

	}
	
	
	/**
	 * Bird 1 patrol: mod1 moves it from x 680 to 50 over 5 s, then its finish listener builds mod2
	 * to fly back over 5 s. Only when mod2 finishes does setModifier1 turn true, letting onUpdate
	 * call this again for the next round trip; y is never changed here, so the bird keeps its
	 * starting height.
	 */
	private void birdModifier() {
		mod1 = new MoveXModifier(5, 680, 50, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				// Marks an outbound leg as running for the kill methods.
				checkModifier = true;
				
				bird1Sprite.animate(new long[]{100, 100, 100, 100}, 0, 3, true);


			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				checkModifier = false;
				// The return leg is built and registered only when the outbound leg ends, so the
				// two never run at once.
				mod2 = new MoveXModifier(5, 50, 680, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						bird1Sprite.animate(new long[]{100, 100, 100, 100}, 8, 11, true);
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
	 * Bird 2 mirrors bird 1 in the other direction: mod4 flies from 50 to 680 on tiles 8-11, mod5
	 * returns on tiles 0-3, and the end of mod5 sets setModifier2.
	 */
	private void birdModifier2() {
		mod4 = new MoveXModifier(5, 50, 680, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				checkModifier = true;
				
				bird2Sprite.animate(new long[]{100, 100, 100, 100}, 8, 11, true);


			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				checkModifier = false;
				mod5 = new MoveXModifier(5, 680, 50, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						bird2Sprite.animate(new long[]{100, 100, 100, 100}, 0, 3, true);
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
	 * Stops bird 1's current leg and drops it: the matching falling tiles play once at 100 ms
	 * each, then a 2 s MoveYModifier takes it from its current y to 370 while those tiles loop,
	 * and animation stops on landing. The leg it unregistered never finishes, so setModifier1
	 * stays false and the patrol is not restarted.
	 */
	private void killBird() {
		if (checkModifier) {
			bird1Sprite.unregisterEntityModifier(mod1);
			bird1Sprite.animate(new long[]{100, 100, 100, 100}, 4, 7, 0,new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					// The fall starts from wherever the bird is when the drop begins, read once at
					// that moment.
					MoveYModifier mod3 = new MoveYModifier(2, bird1Sprite.getY(), 370, new IEntityModifier.IEntityModifierListener() {


						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							bird1Sprite.animate(new long[]{100, 100, 100, 100}, 4, 7, true);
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


		} else if (!checkModifier) {
			bird1Sprite.unregisterEntityModifier(mod2);
			bird1Sprite.animate(new long[]{100, 100, 100, 100}, 12, 15, 0,new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					MoveYModifier mod4 = new MoveYModifier(2, bird1Sprite.getY(), 370, new IEntityModifier.IEntityModifierListener() {


						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							bird1Sprite.animate(new long[]{100, 100, 100, 100}, 12, 15, true);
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
	 * Same drop for bird 2 with its own legs: stopping mod4 plays tiles 12-15 and stopping mod5
	 * plays tiles 4-7, paired with the tiles each leg flies on.
	 */
	private void killBird2() {
		if (checkModifier) {
			bird2Sprite.unregisterEntityModifier(mod4);
			bird2Sprite.animate(new long[]{100, 100, 100, 100}, 12, 15, 0,new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					MoveYModifier mod3 = new MoveYModifier(2, bird2Sprite.getY(), 370, new IEntityModifier.IEntityModifierListener() {


						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							bird2Sprite.animate(new long[]{100, 100, 100, 100}, 12, 15, true);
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


		} else if (!checkModifier) {
			bird2Sprite.unregisterEntityModifier(mod5);
			bird2Sprite.animate(new long[]{100, 100, 100, 100}, 4, 7, 0,new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					MoveYModifier mod4 = new MoveYModifier(2, bird2Sprite.getY(), 370, new IEntityModifier.IEntityModifierListener() {


						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							bird2Sprite.animate(new long[]{100, 100, 100, 100}, 4, 7, true);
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

	private void removeSprite(final AnimatedSprite sprite) {
		runOnUpdateThread(new Runnable(){   
			@Override       
			public void run(){
				scene.detachChild(sprite);

			}

		});

	}

	/**
	 * Takes the shot out of the tracked list at once through the iterator, but defers detaching it
	 * from the scene to the update thread. The list removal has to go through the iterator, since
	 * removing from firesLL directly during the loop would break the iteration.
	 */
	private void removeSprite(final Sprite sprite,final  Iterator it) {
		runOnUpdateThread(new Runnable(){   
			@Override       
			public void run(){
				scene.detachChild(sprite);

			}

		});
		it.remove();
	}

	//fire shoot method
	private void shootFire(float pX, float pY){
		fireSet = false;
		// X and Y are the tap's offset from the launch point (150, 355).
		int X = (int) (pX - 150);
		int Y = (int) (pY - 355);
		// A new sprite per shot, starting at the launch point with its own region clone.
		fireSprite = new Sprite(150, 355, fireTextureRegion.clone());


		scene.attachChild(fireSprite, 1);  //inserted at child index 1

		// The end point lies past the side of the view the tap is on: 1.5 widths beyond the left
		// edge for a tap left of x 150, otherwise half a width beyond the right edge at 800.
		int finalX = (int) (X < 0 ? -1.5f * fireSprite.getWidth()
				: camera.getWidth() + fireSprite.getWidth()/2);
		// Following the slope of the tap offset keeps the shot on the line through the tap. A tap
		// at (550, 155) gives X 400 and Y -200, ratio -0.5, so y falls by 1 for every 2 of x
		// travel and the shot rises on screen.
		float ratio = (float)Y/X;
		int finalY = (int) ((finalX - fireSprite.getX()) * ratio + fireSprite.getY());
		int distanceX = (int) (finalX - fireSprite.getX());
		int distanceY = (int) (finalY - fireSprite.getY());

		// Duration is path length over 800 units per second, so every shot moves at the same speed
		// however far its end point lies.
		float length = (float) Math.hypot(distanceX, distanceY);
		float velocity = 800;
		float duration = length / velocity;
		MoveModifier modifier = new MoveModifier(duration, fireSprite.getX(), finalX, fireSprite.getY(), finalY);
		// The shot moves only by this modifier; the update handler just watches its position.
		fireSprite.registerEntityModifier(modifier.clone());
		// Queued rather than added to firesLL; onUpdate merges it after its next pass.
		firesToBeAdded.add(fireSprite);

	}
	/**
	 * Builds the pause overlay each time it is called and sets it as a child scene. With modal
	 * update and touch on, the game's handler, modifiers and touches stop until Resume clears it,
	 * while the game still draws behind, since draw is not modal and the overlay background is
	 * turned off.
	 */
	private Scene pauseScene(){

		final ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
		// Reads the stored value under level12score, with the current scores as the fallback
		// argument.
		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level12score", scores);
		sceneScore.setPosition(485, 140);
		// Shown less 10 and clamped at 0.
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		pauseScene = new CameraScene(camera);
		pbgSprite = new Sprite(0,0,pbgTextureRegion.clone());
		// Each button has two tiles: tile 1 while pressed, tile 0 again on release, when its
		// action runs.
		resumeSprite = new AnimatedSprite(280,200,resumeTextureRegion.clone()){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					resumeSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					resumeSprite.setCurrentTileIndex(0);
					// Removing the child scene lifts the modal state, so updates and touches on
					// the game resume.
					scene.clearChildScene();
					
				}
				return true;
			}

		};

		exitSprite = new AnimatedSprite(330,270,exitTextureRegion.clone()){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					exitSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					exitSprite.setCurrentTileIndex(0);
					// Ending the activity leaves the level; onDestroy then releases the banner.
					finish();
				}
				return true;			
			}

		};

		retrySprite = new AnimatedSprite(305,340,retryTextureRegion.clone()){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					// Retry opens this level again as a new activity, so every field and sprite
					// starts from its initial value, and finish closes the current one.
					final Intent i = new Intent(getApplicationContext(), Level12.class);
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
		pauseScene.setBackgroundEnabled(false);

		return pauseScene;
	}
	
	/**
	 * Level-cleared overlay: first writes scores under level12score if it beats the stored value
	 * (0 when none is read), then reads it back, so the figure shown is the saved best less 10. It
	 * offers Retry, Exit and Next and is modal like the pause overlay.
	 */
	private Scene levelClearedScene() {
		if (scores > PreferenceConnector.readInteger(getApplicationContext(), "level12score", 0)) {
			PreferenceConnector.writeInteger(getApplicationContext(), "level12score", scores);
		}
		final ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level12score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(highScore-10));
		levelClearedScene = new CameraScene(camera);
		lcbgSprite = new Sprite(0,0,lcbgTextureRegion.clone());
		retrySprite = new AnimatedSprite(305,200,retryTextureRegion.clone()){

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					final Intent i = new Intent(getApplicationContext(), Level12.class);
					finish();
					startActivity(i);
				}
				return true;
			}

		};
		exitSprite = new AnimatedSprite(330,270,exitTextureRegion.clone()){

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
		// Next finishes this level and opens Level13.
		nextSprite = new AnimatedSprite(305,340,nextTextureRegion.clone()){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					nextSprite.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					nextSprite.setCurrentTileIndex(0);
					final Intent i = new Intent(getApplicationContext(), Level13.class);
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
	 * Level-failed overlay: shows the stored value without writing anything, and offers only Retry
	 * and Exit.
	 */
	private Scene levelFailedScene(){
		final ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level12score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));

		levelFailedScene = new CameraScene(camera);
		lfbgSprite = new Sprite(0,0,lfbgTextureRegion.clone());
		retrySprite = new AnimatedSprite(305,200,retryTextureRegion.clone()){

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					final Intent i = new Intent(getApplicationContext(), Level12.class);
					finish();
					startActivity(i);
				}
				return true;
			}

		};

		exitSprite = new AnimatedSprite(330,270,exitTextureRegion.clone()){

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
	 * Win banner: the sprite grows from scale 0 to 1 over 10 s, visible only while growing, then
	 * the completion sound plays and the cleared overlay opens. The game keeps updating during
	 * those 10 s, so tallies still running keep adding to scores until the overlay saves it.
	 */
	private void congrats() {
		ScaleModifier scaleModifier = new ScaleModifier(10, 0, 1, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				congratsSprite.setVisible(true);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				congratsSprite.setVisible(false);
				//congrats level cleared scene
				if (MainActivity.isSetVolume) {
					levelComplete.play();
				}
				// Opened from the modifier's finish callback, which runs on the update thread.
				levelClearedScene();
			}
		});
		congratsSprite.registerEntityModifier(scaleModifier);
	}
	
	/**
	 * Loss banner works the same way over 10 s, ending in the failed overlay.
	 */
	private void badLuck(){
		ScaleModifier scaleModifier = new ScaleModifier(10, 0, 1, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				badLuckSprite.setVisible(true);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				badLuckSprite.setVisible(false);
				//level failed scene for bad luck
				if (MainActivity.isSetVolume) {
					levelFailed.play();
				}
				levelFailedScene();
			}
		});
		badLuckSprite.registerEntityModifier(scaleModifier);

	}


	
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
	/**
	 * Plays the start sound whenever the game resumes, if volume is enabled, before the engine
	 * resumes.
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
