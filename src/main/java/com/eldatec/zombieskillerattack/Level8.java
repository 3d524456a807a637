/*
 * Runs one shooting level on AndEngine. The activity builds an 800 × 480 landscape engine with a
 * banner ad over the render view, loads textures, fonts and sounds, and lays out stands, five
 * animated targets and a blast that can kill three of them at once. A touch release fires a single
 * bullet from a fixed point toward where the touch began; shootFire queues it, and a per-frame
 * update handler checks it against the stands, the blast and targets 4 and 5. Shared fields carry
 * the state between these paths: shots left, dead targets, pending kill and score flags, and one
 * count-up counter. At the end, a ten-second scale animation leads to a modal result scene whose
 * buttons restart the level, open Level9 or finish the activity, and the best score is kept in
 * preferences under level8score.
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
 * Single-level activity: five targets, five shots. The level is won when all five targets are dead
 * (deadTargets == 5) and lost when the shots run out first.
 */
public class Level8 extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	/**
	 * Ad unit id given to the banner AdView in onSetContentView.
	 */
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	// -------------------------------------------------------------
	// Variables
	// -------------------------------------------------------------

	private int cameraWidth;
	/**
	 * Together with cameraWidth, set to 800 × 480 in onLoadEngine before any scene is built;
	 * layout math and the bullet off-screen test read both.
	 */
	private int cameraHeight;

	// ---------------------------------------------
	// TextureRegion
	// ---------------------------------------------
	private BitmapTextureAtlas bgTextureAtlas;
	/**
	 * Each atlas in this group holds one image placed at its top-left corner, and the paired
	 * region is what sprites draw from.
	 */
	private TextureRegion bgTextureRegion;

	private BitmapTextureAtlas congratsTextureAtlas;
	private TextureRegion congratsTextureRegion;

	private BitmapTextureAtlas badLuckTextureAtlas;
	private TextureRegion badLuckTextureRegion;

	private BitmapTextureAtlas playerTextureAtlas;
	private TiledTextureRegion playerTextureRegion;

	private BitmapTextureAtlas targetTextureAtlas;
	/**
	 * Eight-column strip: frames 0–1 are the idle loop set in addTargets, and frames 2–7 are the
	 * death animation played by killTargets.
	 */
	private TiledTextureRegion targetTextureRegion;

	private BitmapTextureAtlas targetSpotTextureAtlas;
	private TiledTextureRegion targetSpotTextureRegion;

	private BitmapTextureAtlas birdTextureAtlas;
	private TiledTextureRegion birdTextureRegion;

	private BitmapTextureAtlas fireTextureAtlas;
	private TextureRegion fireTextureRegion;

	private BitmapTextureAtlas bulletTextureAtlas;
	private TextureRegion bulletTextureRegion;

	private BitmapTextureAtlas pauseTextureAtlas;
	private TextureRegion pauseTextureRegion;

	private BitmapTextureAtlas pbgTextureAtlas;
	private TextureRegion pbgTextureRegion;

	private BitmapTextureAtlas lfbgTextureAtlas;
	private TextureRegion lfbgTextureRegion;

	private BitmapTextureAtlas lcbgTextureAtlas;
	private TextureRegion lcbgTextureRegion;

	private BitmapTextureAtlas resumeTextureAtlas;
	/**
	 * Button regions such as this one are two tiles: tile 0 is drawn normally and tile 1 while the
	 * button is pressed.
	 */
	private TiledTextureRegion resumeTextureRegion;

	private BitmapTextureAtlas exitTextureAtlas;
	private TiledTextureRegion exitTextureRegion;

	private BitmapTextureAtlas retryTextureAtlas;
	private TiledTextureRegion retryTextureRegion;

	private BitmapTextureAtlas nextTextureAtlas;
	private TiledTextureRegion nextTextureRegion;

	private BitmapTextureAtlas fireFontTextureAtlas;
	private BitmapTextureAtlas scoreFontTextureAtlas;
	/**
	 * fireFont draws the shots-left counter; scoreFont draws the score counter and the score text
	 * on the overlay scenes.
	 */
	private Font fireFont;
	private Font scoreFont;

	private BitmapTextureAtlas scoreTextureAtlas;
	private TextureRegion scoreTextureRegion;

	private BitmapTextureAtlas targetStandTextureAtlas1;
	private TextureRegion targetStandTextureRegion1;

	private BitmapTextureAtlas targetStandTextureAtlas2;
	private TextureRegion targetStandTextureRegion2;
	/**
	 * Region drawn by all four blue stand sprites, which carry targets 1–3 and the blast.
	 */
	private TextureRegion targetBlueStandTextureRegion1;

	private BitmapTextureAtlas targetStandTextureAtlas3;
	private TextureRegion targetStandTextureRegion3;

	private BitmapTextureAtlas targetStandTextureAtlas4;
	private TextureRegion targetStandTextureRegion4;

	private BitmapTextureAtlas horizontalStandTextureAtlas;
	private TextureRegion horizontalStandTextureRegion;

	private BitmapTextureAtlas verticalStandTextureAtlas;
	private TextureRegion verticalStandTextureRegion;

	private BitmapTextureAtlas verticalBlueStandTextureAtlas1;
	private TextureRegion verticalBlueStandTextureRegion1;

	private BitmapTextureAtlas boxTextureAtlas;
	private TiledTextureRegion boxTextureRegion;

	private BitmapTextureAtlas bombTextureAtlas;
	private TiledTextureRegion bombTextureRegion;

	private BitmapTextureAtlas blastTextureAtlas;
	/**
	 * Nine-column strip whose frames 0–8 are played once by blastAnimation.
	 */
	private TiledTextureRegion blastTextureRegion;

	// ---------------------------------------------
	// TextureRegion Sprite
	// ---------------------------------------------
	private Sprite bgSprite;

	private Sprite congratsSprite;
	private Sprite badLuckSprite;

	/**
	 * Mid-screen platform that holds targets 4 and 5; a bullet that touches it is used up.
	 */
	private Sprite horizontalStandSprite1;
	private Sprite verticalStandSprite1;
	private Sprite verticalStandSprite2;
	private Sprite verticalStandSprite3;
	/**
	 * Stands 1–3 form a column near the right edge, one under each of targets 1–3; stand 4 sits
	 * one stand width further left, at y 375, under the blast.
	 */
	private Sprite blueStandSprite1;
	private Sprite blueStandSprite2;
	private Sprite blueStandSprite3;
	private Sprite blueStandSprite4;
	/**
	 * Tall blue post left of stand 4; a bullet that touches it is used up.
	 */
	private Sprite verticalBlueStandSprite1;
	private Sprite targetStandSprite1;
	private Sprite targetStandSprite2;
	private Sprite targetStandSprite3;
	private Sprite targetStandSprite4;
	/**
	 * Shooter whose bottom edge sits on the y = 425 ground line; it tilts to −45° while a touch in
	 * the upper half is held.
	 */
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
	private AnimatedSprite bird1Sprite;
	private AnimatedSprite bird2Sprite;
	private AnimatedSprite boxSprite1;
	private AnimatedSprite boxSprite2;
	private AnimatedSprite boxSprite3;
	private AnimatedSprite bombSprite;
	/**
	 * Two stacked blast sprites over stand 4. A bullet touching blastSprite1 sets off the blast;
	 * blastSprite2 is only animated alongside it.
	 */
	private AnimatedSprite blastSprite1;
	private AnimatedSprite blastSprite2;
	private Sprite fireSprite;
	private  Sprite bulletSprite;
	private Sprite pauseSprite;
	private Sprite pbgSprite;
	private Sprite lfbgSprite;
	private Sprite lcbgSprite;
	private AnimatedSprite resumeSprite;
	private AnimatedSprite exitSprite;
	private AnimatedSprite retrySprite;
	private AnimatedSprite nextSprite;
	/**
	 * Counters shown near the bottom of the screen: shots left and the running score.
	 */
	private ChangeableText fireCount;
	private ChangeableText scoreCount;
	private Sprite scoreSprite;

	/**
	 * Per-target hit guards. The update loop reads only the ones for targets 4 and 5, clearing
	 * each on its first hit so that target counts once toward deadTargets.
	 */
	private boolean isColideTarget1 = true;
	private boolean isColideTarget2 = true;
	private boolean isColideTarget3 = true;
	private boolean isColideTarget4 = true;
	private boolean isColideTarget5 = true;

	/**
	 * Pending-kill markers. The update loop sets them, and killTargets plays the matching death
	 * animation and clears them.
	 */
	private boolean target1 = false;
	private boolean target2 = false;
	private boolean target3 = false;
	private boolean target4 = false;
	private boolean target5 = false;

	private boolean isColideBird1 = true;
	private boolean isColideBird2 = true;

	private boolean setModifier1 = true;
	private boolean setModifier2 = true;
	private boolean checkModifier;

	/**
	 * Shots left. It drops by one only when a bullet is removed, and the unused-shot bonus sets it
	 * to 0 after a win.
	 */
	private int totalFires = 5;
	/**
	 * Running score. The count-up blocks in the update handler add 10 per step.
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
	 * Step counter shared by every score count-up, in units of the points already added.
	 */
	private int inc = 0;

	private boolean bird1Score = false;
	private boolean bird2Score = false;

	/**
	 * Each flag queues a count-up of about 1000 points for one target; the update handler clears
	 * it when inc reaches 1000.
	 */
	private boolean target1Score = false;
	private boolean target2Score = false;
	private boolean target3Score = false;
	private boolean target4Score = false;
	private boolean target5Score = false;
	/**
	 * Targets down so far, from 0 to 5: the blast adds 3 once, and targets 4 and 5 add 1 each
	 * once.
	 */
	private int deadTargets = 0;

	private MoveXModifier mod1;
	private MoveXModifier mod2;
	private MoveXModifier mod4;
	private MoveXModifier mod5;

	/**
	 * Gates firing. A release clears it, and only a bullet removed while shots remain sets it
	 * back, so at most one bullet is in flight.
	 */
	boolean touchfire = true;
	private boolean boxTarget = true;

	/**
	 * Cleared on the first blast hit, so the blast fires once and adds its three kills once.
	 */
	private boolean blastAnimation1 = true;
	private boolean blastAnimation2 = true;

	boolean isDie = false;
	/**
	 * One-shot latches so congrats and badLuck each start a single time.
	 */
	private boolean isAllDie = true;
	private boolean isFireEnd = true;

	// --------------------------------------------------
	//  Sound
	// --------------------------------------------------
	private Music bgMusic;
	private Music startMusic;
	/**
	 * Every play call in this class checks MainActivity.isSetVolume first, so no sound plays while
	 * it is false.
	 */
	private Sound fSound;
	private Sound buttonSound;
	private Sound zombie;
	private Sound levelComplete;
	private Sound levelFailed;
	private Sound bird;
	private Sound box;
	private Sound blast;

	// ---------------------------------------------------------------------
	// Scene and Other Variables
	// ---------------------------------------------------------------------

	private Scene scene;
	/**
	 * Overlays built on demand and set as modal child scenes of scene; each call to the builder
	 * makes a new one.
	 */
	private CameraScene pauseScene;
	private CameraScene levelClearedScene;
	private CameraScene levelFailedScene;
	private Camera camera;
	/**
	 * Bullets being checked each frame. Bullets created by shootFire wait in firesToBeAdded until
	 * the end of the next update pass.
	 */
	private LinkedList firesLL;
	private LinkedList firesToBeAdded;
	
	/**
	 * Recorded on touch-down and used on touch-up, so the aim comes from where the finger went
	 * down, not where it lifted.
	 */
	float touchX;
	float touchY;

	private AdView adView;
	private InterstitialAd interstitial;

	/**
	 * Replaces the base layout with a FrameLayout that stacks the game surface and a top-centred
	 * banner. The render view is added first, so the banner draws over it.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {

		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.refreshDrawableState();
		adView.setVisibility(AdView.VISIBLE);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER);
		// The request marks a test device id before the banner loads it.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("HASH_DEVICE_ID").build();
		adView.loadAd(adRequest);
		adView.loadAd(adRequest);
		// With the base method overridden, this is where the surface view is created and given
		// mEngine as its renderer; without it the engine has no surface to draw on.
		mRenderSurfaceView  = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(this.mEngine);
		// Copies the base class's surface layout params into FrameLayout params so the view fits
		// this container.
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adView, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	/**
	 * Fixes the world at 800 × 480, and FillResolutionPolicy stretches it to fill the screen, so
	 * every coordinate in this class is in these camera units on any device. The music and sound
	 * managers used in onLoadResources exist only because these flags are set.
	 */
	@Override
	public Engine onLoadEngine() {
		cameraWidth = 800;
		cameraHeight = 480;

		camera = new Camera(0, 0, cameraWidth, cameraHeight);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,new FillResolutionPolicy(), camera).setNeedsMusic(true).setNeedsSound(true));
	}

	/**
	 * Creates each atlas, fills it from an asset, then hands every atlas and both fonts to the
	 * engine's managers; a region is uploaded for drawing only once its atlas is loaded there. A
	 * music or sound load that throws prints its stack trace and leaves that field unset.
	 */
	@Override
	public void onLoadResources() {
		// Bilinear filtering smooths scaled sprites, and premultiplied-alpha blending matches the
		// asset loading for transparent edges.
		this.bgTextureAtlas = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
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
		boxTextureAtlas = new BitmapTextureAtlas(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bombTextureAtlas = new BitmapTextureAtlas(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		blastTextureAtlas = new BitmapTextureAtlas(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		verticalStandTextureAtlas = new BitmapTextureAtlas(32, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		verticalBlueStandTextureAtlas1 = new BitmapTextureAtlas(32, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		horizontalStandTextureAtlas = new BitmapTextureAtlas(256, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Image names below are resolved under gfx/ in the app's assets.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		this.bgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.bgTextureAtlas, this, "bg2.png", 0, 0);
		this.playerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.playerTextureAtlas, this, "player.png", 0, 0, 1, 1);
		this.targetStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.targetStandTextureAtlas1, this, "stand1.png", 0, 0);
		this.targetStandTextureRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.targetStandTextureAtlas2, this, "stand2.png", 0, 0);
		this.targetBlueStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.targetStandTextureAtlas2, this, "bs1.png", 0, 0);
		// createTiledFromAsset splits an image into equal tiles, columns × rows: 8 × 1 for
		// targets, 8 × 2 for the bird, 9 × 1 for the blast and 2 × 1 for each button.
		this.targetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.targetTextureAtlas, this, "target.png", 0, 0, 8, 1);
		this.targetSpotTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.targetSpotTextureAtlas, this, "target_spot.png", 0, 0, 2, 1);
		this.birdTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.birdTextureAtlas, this, "bird.png", 0, 0, 8, 2);
		this.fireTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fireTextureAtlas, this, "fire.png", 0, 0);
		this.bulletTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.bulletTextureAtlas, this, "bullet.png", 0, 0);
		this.pauseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.pauseTextureAtlas, this, "pause.png", 0, 0);
		this.pbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.pbgTextureAtlas, this, "pbg.png", 0, 0);
		this.lfbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.lfbgTextureAtlas, this, "lfbg.png", 0, 0);
		this.lcbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.lcbgTextureAtlas, this, "lcbg.png", 0, 0);
		this.resumeTextureRegion  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.resumeTextureAtlas, this, "resume.png", 0, 0, 2, 1);
		this.exitTextureRegion  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.exitTextureAtlas, this, "exit.png", 0, 0, 2, 1);
		this.retryTextureRegion  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.retryTextureAtlas, this, "retry.png", 0, 0, 2, 1);
		this.nextTextureRegion  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.nextTextureAtlas, this, "next.png", 0, 0, 2, 1);
		this.scoreTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.scoreTextureAtlas, this, "scoring.png", 0, 0);
		this.congratsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.congratsTextureAtlas, this, "congrats.png", 0, 0);
		this.badLuckTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.badLuckTextureAtlas, this, "bad_luck.png", 0, 0);
		this.boxTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.boxTextureAtlas, this, "box.png", 0, 0, 4, 1);
		this.bombTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.bombTextureAtlas, this, "bomb.png", 0, 0, 5, 1);
		this.blastTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.blastTextureAtlas, this, "blast.png", 0, 0, 9, 1);
		this.verticalStandTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.verticalStandTextureAtlas, this, "vertical_stand.png", 0, 0);
		this.verticalBlueStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.verticalBlueStandTextureAtlas1, this, "vertical_blue_stand.png", 0, 0);
		this.horizontalStandTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.horizontalStandTextureAtlas, this, "bs3.png", 0, 0);

		FontFactory.setAssetBasePath("font/");
		this.fireFont = new Font(fireFontTextureAtlas,Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), 20, true, Color.RED);
		// Both counters use the same asset font at 40 px in white, each with its own atlas.
		this.fireFont = FontFactory.createFromAsset(fireFontTextureAtlas, this,"ChopinScript.otf", 40, true, Color.WHITE);
		this.scoreFont = FontFactory.createFromAsset(scoreFontTextureAtlas, this,"ChopinScript.otf", 40, true, Color.WHITE);

		MusicFactory.setAssetBasePath("mfx/");
		// Background music is set to loop; the start music plays once each time onResumeGame runs
		// with volume on.
		try {
			this.bgMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "bgMusic.wav");
			this.bgMusic.setLooping(true);
		}

		catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.startMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "start_sound.wav");
			this.startMusic.setLooping(false);
		}

		catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		SoundFactory.setAssetBasePath("mfx/");
		try {
			this.fSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "fire.wav");
		}

		catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			this.buttonSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "button_sound.wav");
		}

		catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			this.zombie = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "zombie.wav");
		}

		catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			this.levelComplete = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "level_complete.wav");
		}

		catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			this.levelFailed = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "level_failed.wav");
		}

		catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			this.bird = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "bird.wav");
		}

		catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			this.box = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "box.wav");
		}

		catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		try {
			this.blast = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "blast.wav");
		}

		catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// Every atlas created above appears in this list, including the two font atlases.
		this.mEngine.getTextureManager().loadTextures(this.bgTextureAtlas, this.playerTextureAtlas, this.fireTextureAtlas, this.pauseTextureAtlas, this.pbgTextureAtlas, this.fireFontTextureAtlas, this.scoreFontTextureAtlas, this.scoreTextureAtlas, this.targetTextureAtlas, this.birdTextureAtlas, this.bulletTextureAtlas, this.targetStandTextureAtlas1,this.targetStandTextureAtlas2,this.resumeTextureAtlas, this.exitTextureAtlas, this.retryTextureAtlas, this.lcbgTextureAtlas, this.lfbgTextureAtlas, this.nextTextureAtlas,this.congratsTextureAtlas,this.badLuckTextureAtlas,this.targetSpotTextureAtlas,this.boxTextureAtlas,this.bombTextureAtlas,this.blastTextureAtlas,this.verticalStandTextureAtlas,this.horizontalStandTextureAtlas,this.verticalBlueStandTextureAtlas1);
		this.mEngine.getFontManager().loadFonts(fireFont, scoreFont);
	}

	/**
	 * Builds the play scene: bullet lists, background, stands, blast, counters, pause button and
	 * targets, then registers the per-frame handler that scores, ends the level and checks
	 * bullets. Targets are added after the stands because addTargets reads their positions from
	 * the stand sprites.
	 */
	@Override
	public Scene onLoadScene() {

		// Both lists exist before the update handler or shootFire can touch them.
		firesToBeAdded = new LinkedList();
		firesLL = new LinkedList();
		this.scene = new Scene();
		this.bgSprite = new Sprite(0, 0, cameraWidth, cameraHeight, this.bgTextureRegion);
		this.scene.setBackground(new SpriteBackground(bgSprite));
		this.scene.setBackgroundEnabled(true);
		this.getEngine().setScene(scene);
		
		//player sprite set
		this.playerSprite = new AnimatedSprite(50, 425 - this.playerTextureRegion.getHeight(), this.playerTextureRegion);
		
		//target Blue Stand 1 set
		this.blueStandSprite1 = new Sprite(750 - this.targetBlueStandTextureRegion1.getWidth(), 350, this.targetBlueStandTextureRegion1);
		
		//target Blue Stand 2 set
		this.blueStandSprite2 = new Sprite(750 - this.targetBlueStandTextureRegion1.getWidth(), 350 - this.targetTextureRegion.getHeight(), this.targetBlueStandTextureRegion1);
		
		//target Blue Stand 3 set
		this.blueStandSprite3 = new Sprite(750 - this.targetBlueStandTextureRegion1.getWidth(), 350 - this.targetTextureRegion.getHeight() * 2, this.targetBlueStandTextureRegion1);
		
		//target Blue Stand 4 set
		this.blueStandSprite4 = new Sprite(750 - this.targetBlueStandTextureRegion1.getWidth()*2, 375, this.targetBlueStandTextureRegion1);
		
		//vertical blue stand sprite set
		this.verticalBlueStandSprite1 = new Sprite((this.blueStandSprite1.getX() - this.verticalBlueStandTextureRegion1.getWidth()) - this.targetBlueStandTextureRegion1.getWidth() , 25, this.verticalBlueStandTextureRegion1);

		//Attach blue stand sprites to scene
		scene.attachChild(blueStandSprite1);
		// Stands 1–3 step up from y 350 by one target-frame height each, so every stand holds one
		// target above the one below it.
		scene.attachChild(blueStandSprite2);
		scene.attachChild(blueStandSprite3);
		scene.attachChild(blueStandSprite4);
		// The post's x is stand 1's x minus the post width minus one stand width, so its right
		// edge meets stand 4's left edge; it runs down from y 25.
		scene.attachChild(verticalBlueStandSprite1);
		
		//vertical stand set point
		this.verticalStandSprite1 = new Sprite(this.cameraWidth / 2 - this.targetStandTextureRegion1.getWidth() / 2 - this.verticalStandTextureRegion.getWidth(), 425 - this.verticalStandTextureRegion.getHeight(), this.verticalStandTextureRegion);
		// Placed so its right edge lines up with the right end of the horizontal stand, whose left
		// end is at verticalStandSprite1's x.
		this.verticalStandSprite2 = new Sprite(verticalStandSprite1.getX()+ this.horizontalStandTextureRegion.getWidth() - this.verticalStandTextureRegion.getWidth(), 425 - this.verticalStandTextureRegion.getHeight(), this.verticalStandTextureRegion);
		this.verticalStandSprite3 = new Sprite(this.verticalStandSprite1.getX(), 25, this.verticalStandTextureRegion);
		//set horizontal stand point
		this.horizontalStandSprite1 = new Sprite(this.verticalStandSprite1.getX(), verticalStandSprite1.getY() - this.horizontalStandTextureRegion.getHeight() + 40, this.horizontalStandTextureRegion);
		
		// blastSprite1's bottom reaches 40 px into stand 4, and blastSprite2 sits one frame height
		// minus 80 px higher, so the two overlap. Each sprite gets its own region clone, so their
		// frames advance independently.
		this.blastSprite1 =  new AnimatedSprite(blueStandSprite4.getX() , blueStandSprite4.getY() - this.blastTextureRegion.getHeight() + 40, this.blastTextureRegion.clone());
		this.blastSprite2 =  new AnimatedSprite(blueStandSprite4.getX() , blastSprite1.getY() - this.blastTextureRegion.getHeight() + 80, this.blastTextureRegion.clone());

		this.targetStandSprite3 = new Sprite(this.cameraWidth - 212, 350, this.targetStandTextureRegion1);
		this.targetStandSprite4 = new Sprite(this.cameraWidth - 212, 350, this.targetStandTextureRegion1);

		// Attached after the blue stands, so they draw over them.
		scene.attachChild(blastSprite1);
		scene.attachChild(blastSprite2);
		scene.attachChild(this.horizontalStandSprite1);
		
		this.scoreSprite = new Sprite(this.cameraWidth - this.scoreTextureAtlas.getWidth() + 61, 0, this.scoreTextureRegion);

		this.bird1Sprite = new AnimatedSprite(680, 25, this.birdTextureRegion.clone());
		this.bombSprite = new AnimatedSprite(680, this.birdTextureRegion.getHeight() / 2 + 25 - 10, this.bombTextureRegion.clone());
		this.bulletSprite = new Sprite(50, 25, this.bulletTextureRegion);
		
		// Centred on the 800 × 480 camera; attached hidden further down and scaled in by
		// congrats().
		this.congratsSprite = new Sprite(this.cameraWidth / 2 - this.congratsTextureRegion.getWidth() / 2, this.cameraHeight / 2 - this.congratsTextureRegion.getHeight() / 2, this.congratsTextureRegion);
		this.badLuckSprite = new Sprite(this.cameraWidth / 2 - this.badLuckTextureRegion.getWidth() / 2, this.cameraHeight / 2 - this.badLuckTextureRegion.getHeight() / 2, this.badLuckTextureRegion);
		
		// Pause button at the bottom right, centred on x 750. A press pauses the background music
		// and a release opens the pause overlay; returning true claims the touch.
		this.pauseSprite = new Sprite(750 - this.pauseTextureRegion.getWidth() / 2,this.cameraHeight - this.pauseTextureRegion.getHeight(), this.pauseTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					bgMusic.pause();
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					pauseScene();
				}
				return true;
			}
		};
		
		// Attached after the stands, so the player draws over them.
		this.scene.attachChild(this.playerSprite);

		// The capacity is the length of the sample string, 22 characters, which caps how much text
		// setText can show.
		fireCount = new ChangeableText(0, 0, fireFont, " ","Seconds elapsed: XXXXX".length()); 
		scoreCount = new ChangeableText(0, 0, scoreFont, " ","Seconds elapsed: XXXXX".length()); 

		this.scene.attachChild(pauseSprite);
		// Registering the touch area is what lets the pause sprite's onAreaTouched run; the scene
		// listener set next receives the other touches.
		this.scene.registerTouchArea(pauseSprite);
		this.scene.setOnSceneTouchListener(this);
		// Both counters sit at y 435, below the 425 ground line: shots at x 200 and score at x
		// 470.
		fireCount.setPosition(200, 435);
		scoreCount.setPosition(470, 435);
		scene.attachChild(fireCount);
		fireCount.setText(String.valueOf(totalFires));
		scene.attachChild(scoreCount);
		scoreCount.setText(String.valueOf(scores));
		
		// Targets are attached after the player and counters, so they draw above them.
		addTargets();
		
		// Runs once per engine frame while the play scene updates; a modal overlay set through
		// setChildScene stops these calls until it is cleared.
		IUpdateHandler detect = new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// The win test comes first, so a frame with all five targets down does not show
				// bad luck. The latch fields make each end sequence start only once.
				if(deadTargets == 5 && isAllDie)
				{
					congrats();
					isAllDie = false;
				}
				else if(deadTargets <= 4 && totalFires == 0 && isFireEnd )  
				{
					badLuck(); 
					isFireEnd = false;
				}

				Iterator<Sprite> fires = firesLL.iterator();
				// With one flag set and inc at 0, this block runs for 101 frames: 100 steps take
				// inc to 1000, and the frame that finds 1000 resets it, clears the flag and still
				// adds one more step. So scores gains 1010 and inc is left at 10.
				if (bird1Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						bird1Score = false;
					}
					inc = inc + 10;
					// The text is set before the add, so the counter on screen trails scores by 10
					// after each step.
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}

				// All the flags step the same inc. After the blast, three blocks each add 10 in
				// one frame, and whichever block finds inc at 1000 resets it and clears only its
				// own flag while the others carry on.
				if (bird2Score && inc <= 1000) {
					if (inc == 1000) {
						inc = 0;
						bird2Score = false;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}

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

				// Bonus for unused shots once all targets are dead: counts up to totalFires *
				// 1000. For example, 2 shots left gives about 2000 points. Setting totalFires to 0
				// ends it, and this cannot trigger badLuck because that branch needs deadTargets
				// <= 4.
				if (totalFires > 0 && deadTargets == 5 && inc <= totalFires * 1000) {
					if (inc == totalFires * 1000) {
						inc = 0;
						totalFires = 0;
					}
					inc = inc + 10;
					scoreCount.setText(String.valueOf(scores));
					scores = scores + 10;
				}

				// Branch order decides what a bullet overlapping several sprites counts as: bounds
				// first, then the stands, then the blast, then targets 4 and 5. Targets 1–3 have
				// no branch of their own, so only the blast kills them.
				while (fires.hasNext()) {
					Sprite _fire = fires.next();
					// A bullet is out once it passes the right or left edge or is a full sprite
					// height beyond the top or bottom. This branch does not break, so several
					// bullets can be removed in one frame.
					if (_fire.getX() >= cameraWidth || _fire.getX() <= -_fire.getWidth()
							|| _fire.getY() >= cameraHeight + _fire.getHeight()
							|| _fire.getY() <= -_fire.getHeight()) {

						// A shot counts as used only when its bullet is removed. The guard keeps
						// totalFires from going below 0, and setting touchfire lets the next
						// release fire.
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
					}
				
					else if(_fire.collidesWith(verticalBlueStandSprite1))
					{
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						// Stops the walk after a removal; any remaining bullets are checked on the
						// next frame.
						break;
					}
					else if(_fire.collidesWith(blueStandSprite4))
					{
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);	
						break;
					}
					
					else if(_fire.collidesWith(blastSprite1) && blastAnimation1)
					{
						// Cleared before anything else, so later frames skip this branch even if
						// the bullet list still touches the blast sprite.
						blastAnimation1 = false;
						// Hitting the blast kills targets 1–3 at once. It adds 3 to deadTargets
						// and queues their animations and score count-ups.
						if (MainActivity.isSetVolume) {
							blast.play();
						}
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						blastAnimation();
						
						target1 = true;
						target2 = true;
						target3 = true;
						
						target1Score = true;
						target2Score = true;
						target3Score = true;
						
						// deadTargets reaches 5 only once targets 4 and 5 are also down, since
						// each of them adds 1 once behind its guard.
						deadTargets+=3;
						
						// Plays the three death animations queued just above and clears their
						// pending flags.
						killTargets();
						break;
					}
					else if(_fire.collidesWith(horizontalStandSprite1))
					{
						if (totalFires > 0) {
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					
					
					else if (_fire.collidesWith(target4Sprite) && isColideTarget4) {
						// The bullet is neither removed nor counted as a shot. It keeps flying and
						// may still hit target 5 or a stand on later frames, where the shot is
						// counted; touchfire stays false until then.
						isColideTarget4 = false;

						target4 = true;
						deadTargets++;
						
						killTargets();
						target4Score = true;
						break;
					}

					else if (_fire.collidesWith(target5Sprite) && isColideTarget5) {
						isColideTarget5 = false;

						target5 = true;
						deadTargets++;

						killTargets();
						target5Score = true;
						break;
					}
				
				}

				// Bullets queued by shootFire join the list only here, after the walk, so the
				// iterator never sees the list change under it.
				firesLL.addAll(firesToBeAdded);
				firesToBeAdded.clear();
			}

			@Override
			public void reset() {
			}
		};
		
		// The result sprites are attached last, so they draw above everything else in the scene,
		// and they start hidden.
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
	 * Aims on touch-down and fires on touch-up. The shot is posted to the update thread, and the
	 * fire sound plays at once when the volume is on.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			touchX = pSceneTouchEvent.getX();
			 touchY = pSceneTouchEvent.getY();
			// 240 is half the 480-pixel height, so touches in the upper half tilt the player up
			// while held.
			if(touchY < 240)
			{
				playerSprite.setRotation(-45);
			}
			break;

		case TouchEvent.ACTION_UP:
			playerSprite.setRotation(0);
			// touchfire is cleared even when no shots remain, so a release with zero shots fires
			// nothing.
			if(touchfire)
			{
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
		}
		return true;
	}
	
	/**
	 * Places targets 1–3 each 10 px down into its blue stand, target 4 at the horizontal stand's
	 * left end and target 5 70 px to its right. It then loops idle frames 0–1 at 700 ms each. Each
	 * target gets its own region clone, so its frames are its own, and killTargets later replaces
	 * the loop.
	 */
	private void addTargets()
	{
		target1Sprite = new AnimatedSprite(this.blueStandSprite1.getX(), this.blueStandSprite1.getY() - this.targetTextureRegion.getHeight() + 10, this.targetTextureRegion.clone());
		target2Sprite = new AnimatedSprite(this.blueStandSprite2.getX(), this.blueStandSprite2.getY() - this.targetTextureRegion.getHeight() + 10, this.targetTextureRegion.clone());
		target3Sprite = new AnimatedSprite(this.blueStandSprite3.getX(), this.blueStandSprite3.getY() - this.targetTextureRegion.getHeight() + 10, this.targetTextureRegion.clone());
		target4Sprite = new AnimatedSprite(this.horizontalStandSprite1.getX() , this.horizontalStandSprite1.getY() - this.targetTextureRegion.getHeight() + 10, this.targetTextureRegion.clone());
		target5Sprite = new AnimatedSprite(target4Sprite.getX() + 70 , this.horizontalStandSprite1.getY() - this.targetTextureRegion.getHeight() + 10, this.targetTextureRegion.clone());

		target1Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target2Sprite.animate(new long[] { 700, 700 }, 0, 1, true);

		target3Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target4Sprite.animate(new long[] { 700, 700 }, 0, 1, true);
		target5Sprite.animate(new long[] { 700, 700 }, 0, 1, true);

		scene.attachChild(target1Sprite);
		scene.attachChild(target2Sprite);
		scene.attachChild(target3Sprite);
		scene.attachChild(target4Sprite);
		scene.attachChild(target5Sprite);
	
	}
	
	/**
	 * Plays the death animation for each target whose pending flag is set and clears that flag, so
	 * a call with no flags set does nothing and a death is not replayed. The six 200 ms durations
	 * cover frames 2–7, played once (loop count 0), about 1.2 s in all; the listeners do nothing.
	 */
	private void killTargets()
	{
		if (target1) {
			target1 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
			target1Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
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
			target2Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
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
			target3Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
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
			target4Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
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
			target5Sprite.animate(new long[] { 200, 200, 200, 200, 200, 200 }, 2, 7, 0,
					new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});
		}
	}
	
	/**
	 * Plays all nine blast frames, 0 to 8, on both sprites together, 100 ms each in a single pass,
	 * about 0.9 s. The update loop calls it at most once, because it clears blastAnimation1 first.
	 */
	private void blastAnimation()
	{
			blastSprite1.animate(new long[] { 100, 100, 100, 100, 100, 100,100,100,100 }, 0, 8, 0,
					new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
							
						}
					});
			blastSprite2.animate(new long[] { 100, 100, 100, 100, 100, 100,100,100,100 }, 0, 8, 0,
					new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {

						}
					});
	}
	
	/**
	 * Slides boxSprite1 in 0.5 s from its x to blastSprite1's x, animating at 10 ms per frame. The
	 * slide's finish callback then drops the box in 0.5 s to y = 425 − box height + 10, 10 px into
	 * the ground line, and stops the animation. The drop is built only when the slide ends, so the
	 * two moves run one after the other.
	 */
	private void boxModifier()
	{
		MoveXModifier box1Mod = new MoveXModifier(0.5f, boxSprite1.getX(), blastSprite1.getX(), new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier,final IEntity pItem) {
				MoveYModifier box2Mod = new MoveYModifier(0.5f, boxSprite1.getY(), 425-boxTextureRegion.getHeight() + 10, new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierFinished(
							final IModifier<IEntity> pModifier,
							final IEntity pItem) {
						boxSprite1.stopAnimation();
					}

					@Override
					public void onModifierStarted(
							final IModifier<IEntity> pModifier,
							final IEntity pItem) {
					}
				});
				boxSprite1.registerEntityModifier(box2Mod);
			}

			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier,
					final IEntity pItem) {
				boxSprite1.animate(10);
			}
		});
		boxSprite1.registerEntityModifier(box1Mod);
	}
	
	/**
	 * Detaches the sprite on the update thread, so the scene's child list does not change while
	 * the engine walks it.
	 */
	private void removeSprite(final AnimatedSprite sprite){
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
			scene.detachChild(sprite);
			}
		});
	}

	/**
	 * The list entry is removed now through the iterator, which keeps the walk in onUpdate valid;
	 * removing from firesLL directly would make the next fires.next() throw
	 * ConcurrentModificationException. Detaching from the scene is posted to the update thread.
	 */
	private void removeSprite(final Sprite sprite , Iterator it){
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				scene.detachChild(sprite);

			}
		});
		it.remove();
	}
	
	/**
	 * Creates one bullet at the fixed launch point (150, 355) and sends it along the straight line
	 * through the touch point at 800 px per second, to just beyond the left or right edge. The
	 * update loop then removes it by bounds or collision.
	 */
	private void shootFire(float pX, float pY) {
		fireSet = false;
		// X and Y are relative to the fixed launch point (150, 355). A touch left of x = 150 sends
		// the bullet left, past the left edge. If X is 0, the float division gives an infinite
		// ratio, or NaN when Y is also 0.
		int X = (int) (pX - 150);
		int Y = (int) (pY - 355);

		this.fireSprite = new Sprite(150, 355, fireTextureRegion.clone());
		this.scene.attachChild(this.fireSprite, 1);
		
		// Just past the right edge (800 + half the sprite width), or the left edge, so the bullet
		// always ends off-screen and the x check removes it.
		int finalX = (int) (X < 0 ? -1.5f * this.fireSprite.getWidth()
				: camera.getWidth() + this.fireSprite.getWidth() / 2);

		// Slope of the aim line. For example, touching (550, 155) gives X = 400, Y = −200, ratio
		// −0.5. With finalX 832, finalY = (832 − 150) × −0.5 + 355 = 14.
		float ratio = (float) Y / X;
		int finalY = (int) ((finalX - this.fireSprite.getX()) * ratio + this.fireSprite.getY());

		int distanceX = (int) (finalX - this.fireSprite.getX());
		int distanceY = (int) (finalY - this.fireSprite.getY());

		// Pythagoras theorem to determine length of the hypotenuse. This is the
		// distance the bullet will travel on the screen in pixels.
		float length = (float) Math.hypot(distanceX, distanceY);
		float velocity = 800.0f; // pixels per second
		// For the (550, 155) touch, distanceX 682 and distanceY −341 give a length of about 762,
		// so the flight takes about 0.95 s.
		float duration = length / velocity;

		MoveModifier modifier = new MoveModifier(duration,this.fireSprite.getX(), finalX, this.fireSprite.getY(), finalY);
		this.fireSprite.registerEntityModifier(modifier.clone());
		// Queued, not added to firesLL, because onUpdate may be iterating firesLL; it merges the
		// queue after its loop.
		firesToBeAdded.add(this.fireSprite);
	}	
	
	/**
	 * Builds a new pause overlay on each call and sets it as a modal child scene. The play scene
	 * still draws beneath it, but its updates and touches stop until Resume clears the overlay.
	 */
	private Scene pauseScene() {
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
		// Reads the stored best score, passing the current scores as the default, and shows it 10
		// lower but not below 0, matching the on-screen counter that trails scores by 10.
		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level8score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));
		
		this.pauseScene = new CameraScene(this.camera);
		this.pbgSprite = new Sprite (0,0,this.pbgTextureRegion.clone());
		
		this.resumeSprite = new AnimatedSprite(280, 200, this.resumeTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					resumeSprite.setCurrentTileIndex(1);
				}
				
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					resumeSprite.setCurrentTileIndex(0);
					// Clearing the child scene gives updates and touches back to the play scene;
					// the overlay is not reused.
					scene.clearChildScene();

					}
			return true;
			}
		};
		
		this.exitSprite = new AnimatedSprite(330, 270, this.exitTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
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
		
		this.retrySprite = new AnimatedSprite(305, 340, this.retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
				}
				
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					// Retry finishes this activity and starts a new Level8, so every field starts
					// over from its initial value.
					Intent i = new Intent(getApplicationContext(),Level8.class);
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
		// The arguments make drawing not modal, so the play scene shows beneath, while updates and
		// touches are modal.
		scene.setChildScene(pauseScene, false, true, true);
		// With the background off, the play scene shows through the transparent parts of the
		// overlay.
		pauseScene.setBackgroundEnabled(false);
		return this.pauseScene;
	}	
	
	private Scene levelClearedScene() {
		// This run's score is stored only when it beats the stored one, so this screen shows the
		// best score.
		if (scores > PreferenceConnector.readInteger(getApplicationContext(), "level8score", 0)) {
			PreferenceConnector.writeInteger(getApplicationContext(), "level8score", scores);
		}
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level8score", scores);
		sceneScore.setPosition(485, 140);
		// Shows the stored best score 10 lower, the same offset as the pause screen but without
		// the floor at 0.
		sceneScore.setText(String.valueOf(highScore - 10));	
		
		this.levelClearedScene = new CameraScene(this.camera);
		this.lcbgSprite = new Sprite (0,0,this.lcbgTextureRegion.clone());
			
		this.retrySprite = new AnimatedSprite(305, 200, this.retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
					}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(),Level8.class);
					finish();
					startActivity(i);
				}
				return true;
				}
		};
		
		this.exitSprite = new AnimatedSprite(330, 270, this.exitTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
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
		
		this.nextSprite = new AnimatedSprite(305, 340, this.nextTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					nextSprite.setCurrentTileIndex(1);
					}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					nextSprite.setCurrentTileIndex(0);
					// Next finishes this level and opens Level9.
					Intent i = new Intent(getApplicationContext(),Level9.class);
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
		// Modal for updates and touches, like the pause overlay, so the play scene freezes under
		// it.
		scene.setChildScene(levelClearedScene, false, true, true);
		levelClearedScene.setBackgroundEnabled(false);
		return this.levelClearedScene;
	}
	
	/**
	 * Builds the failure overlay with Retry and Exit. Unlike the cleared scene, it writes no
	 * score; it shows the stored best, or this run's scores as the default, minus 10 and floored
	 * at 0.
	 */
	private Scene levelFailedScene() {
		ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
		int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level8score", scores);
		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));
		
		this.levelFailedScene = new CameraScene(this.camera);
		this.lfbgSprite = new Sprite (0,0,this.lfbgTextureRegion.clone());
		
		this.retrySprite = new AnimatedSprite(305, 200, this.retryTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					retrySprite.setCurrentTileIndex(1);
					}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					Intent i = new Intent(getApplicationContext(),Level8.class);
					finish();
					startActivity(i);
				}
				return true;
				}
		};
		
		this.exitSprite = new AnimatedSprite(330, 270, this.exitTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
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
		scene.setChildScene(levelFailedScene, false, true, true);
		levelFailedScene.setBackgroundEnabled(false);
		return this.levelFailedScene;
	}

	/**
	 * Scales the congratulations image from 0 to full size over 10 seconds, showing it when the
	 * scale starts. At the end it hides the image, plays the completion sound and opens the
	 * cleared overlay. No child scene is set during the scale, so the update handler keeps running
	 * and the count-ups go on adding to scores until levelClearedScene reads it.
	 */
	private void congrats() {
		ScaleModifier scaleModifier = new ScaleModifier(10, 0, 1,new IEntityModifier.IEntityModifierListener()
		{
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				congratsSprite.setVisible(false);
				if (MainActivity.isSetVolume) {
					levelComplete.play();
				}
				
				levelClearedScene();
			}
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
				congratsSprite.setVisible(true);
			}
		});
		congratsSprite.registerEntityModifier(scaleModifier);
	}
	
	/**
	 * Same 10-second scale-in for the bad-luck image, ending with the failure sound and the failed
	 * overlay.
	 */
	private void badLuck() {
		ScaleModifier scaleModifier = new ScaleModifier(10, 0, 1,new IEntityModifier.IEntityModifierListener()
		{
	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
	badLuckSprite.setVisible(false);
	if (MainActivity.isSetVolume) {
		levelFailed.play();
	}
	levelFailedScene();
	}
	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
	{
		badLuckSprite.setVisible(true);
	}
	});
	badLuckSprite.registerEntityModifier(scaleModifier);
	}
	
	/**
	 * Opens the cleared overlay once, after one second, through a CountDownTimer with a single
	 * 1000 ms interval whose onFinish does the work.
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
		// Back opens the pause scene instead of leaving. Each press in play builds a new one.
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
	 * Plays the one-shot start music when the game resumes with volume on, before the base class
	 * resumes the engine.
	 */
	@Override
	public void onResumeGame() {
		// music play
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
