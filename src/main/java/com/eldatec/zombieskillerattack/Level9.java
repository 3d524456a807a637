/*
 * Runs one level of a shooting game as an AndEngine activity: the player taps to launch a fire
 * from a fixed point, and all seven animated targets must go down before the shots run out. The
 * engine lifecycle calls onLoadEngine, onLoadResources and onLoadScene in turn. The scene built
 * last holds the stands, the targets and the HUD texts, and one update handler does three jobs
 * each frame: it checks for the end of the level, counts the score up 10 points at a time, and
 * tests the fires in flight against the stands, the blast sprite and the targets. A touch records
 * an aim point on press and shoots on release through shootFire, which queues the new fire for the
 * handler's list. All game state lives in instance fields that the handler, the touch callbacks
 * and the pause, cleared and failed overlays share, and the overlay buttons resume, finish,
 * restart this level or open the next one.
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

public class Level9 extends BaseGameActivity implements Scene.IOnSceneTouchListener{

	private Camera camera;
	
	/**
	 * Camera size in scene pixels, set to 800 by 480 in onLoadEngine. Placement and the fires'
	 * out-of-bounds test in the update handler read these fields.
	 */
	private int cameraWidth;
	private int cameraHeight;
	
	private BitmapTextureAtlas bgTextureAtlas;
	private TextureRegion bgTextureRegion;
	private Sprite bgSprite;
	
	private BitmapTextureAtlas playerTextureAtlas;
	private TiledTextureRegion playerTextureRegion;
	
	private BitmapTextureAtlas targetStandTextureAtlas1;
	private BitmapTextureAtlas targetStandTextureAtlas2;
	private BitmapTextureAtlas targetStandTextureAtlas3;
	private BitmapTextureAtlas targetStandTextureAtlas4;
	private TextureRegion targetStandTextureRegion1;
	private TextureRegion targetStandTextureRegion2;
	private TextureRegion targetStandTextureRegion3;
	private TextureRegion targetStandTextureRegion4;
	private TextureRegion targetBlueStandTextureRegion1;
	
	private BitmapTextureAtlas targetSpotTextureAtlas;
	private TiledTextureRegion targetSpotTextureRegion;
	
	private BitmapTextureAtlas horizontalStandTextureAtlas;
	private TextureRegion horizontalStandTextureRegion;
	
	private BitmapTextureAtlas verticalStandTextureAtlas;
	private TextureRegion verticalStandTextureRegion;
	
	private BitmapTextureAtlas verticalBlueStandTextureAtlas1;
	private TextureRegion verticalBlueStandTextureRegion1;
	
	private BitmapTextureAtlas blastTextureAtlas;
	private TiledTextureRegion blastTextureRegion;
	
	private BitmapTextureAtlas boxTextureAtlas;
	private TiledTextureRegion boxTextureRegion;
	
	private BitmapTextureAtlas bombTextureAtlas;
	private TiledTextureRegion bombTextureRegion;
	
	private BitmapTextureAtlas scoreTextureAtlas;
	private TextureRegion scoreTextureRegion;
	
	private BitmapTextureAtlas congratsTextureAtlas;
	private TextureRegion congratsTextureRegion;
	
	private BitmapTextureAtlas badLuckTextureAtlas;
	private TextureRegion badLuckTextureRegion;
	
	private BitmapTextureAtlas pauseTextureAtlas;
	private TextureRegion pauseTextureRegion;
	
	private BitmapTextureAtlas pbgTextureAtlas;
	private TextureRegion pbgTextureRegion;
	
	private BitmapTextureAtlas lfbgTextureAtlas;
	private TextureRegion lfbgTextureRegion;
	
	private BitmapTextureAtlas lcbgTextureAtlas;
	private TextureRegion lcbgTextureRegion;
	
	private BitmapTextureAtlas resumeTextureAtlas;
	private TiledTextureRegion resumeTextureRegion;
	
	private BitmapTextureAtlas exitTextureAtlas;
	private TiledTextureRegion exitTextureRegion;
	
	private BitmapTextureAtlas retryTextureAtlas;
	private TiledTextureRegion retryTextureRegion;
	
	private BitmapTextureAtlas nextTextureAtlas;
	private TiledTextureRegion nextTextureRegion;
	
	private BitmapTextureAtlas fireFontTextureAtlas;
	private Font fireFont;
	
	private BitmapTextureAtlas scoreFontTextureAtlas;
	private Font scoreFont;
	
	private Scene scene;
	
	private BitmapTextureAtlas targetTextureAtlas;
	private TiledTextureRegion targetTextureRegion;
	
	private BitmapTextureAtlas birdTextureAtlas;
	private TiledTextureRegion birdTextureRegion;
	
	private BitmapTextureAtlas fireTextureAtlas;
	private TextureRegion fireTextureRegion;
	
	private BitmapTextureAtlas bulletTextureAtlas;
	private TextureRegion bulletTextureRegion;
	
	private Music bgMusic;
	private Music startMusic;
	/**
	 * Each sound stays null if its asset fails to load in onLoadResources. Each play call in this
	 * class first checks MainActivity.isSetVolume.
	 */
	private Sound fSound, buttonSound, zombie, levelComplete, levelFailed, bird, box, blast;
	
	private static final String AD_UNIT_ID = 
		    "ca-app-pub-0000000000000000/0000000000";
	private AdView adView;
	private InterstitialAd interstitial;
	
	
	/**
	 * isColideTarget4 to isColideTarget7 start true and are cleared on the first hit of their
	 * target, so a fire that overlaps a target for several frames scores it once. target1 to
	 * target7 mark a target whose death animation killTargets has not yet started.
	 */
	private boolean
		isColideTarget1 = true, isColideTarget2 = true, isColideTarget3 = true, isColideTarget4 = true,
    	isColideTarget5 = true, isColideTarget6 = true, isColideTarget7 = true,
    	target1 = false, target2 = false, target3 = false, target4 = false, target5 = false,
    	target6 = false, target7 = false, isColideBird1 = true, isColideBird2 = true,
    	setModifier1 = true, setModifier2 = true;
	
	/**
	 * totalFires is the number of shots left. It drops when a fire is removed, not when it is
	 * launched, so the fire in flight still counts. scores is the running total that the HUD and
	 * the stored best use.
	 */
	private int totalFires = 7, scores = 0, maxScore = 0;
	
	private Sprite fireSprite, targetStandSprite1, targetStandSprite2, targetStandSprite3, targetStandSprite4,
	blueStandSprite1, blueStandSprite2, 
	blueStandSprite3, blueStandSprite4, blueStandSprite5, verticalBlueStandSprite1, verticalStandSprite1,verticalStandSprite2, 
	verticalStandSprite3, horizontalStandSprite1, bulletSprite;
	
	private ChangeableText fireCount, scoreCount;
	
	/**
	 * firesLL holds the fires that the update handler tests each frame. shootFire adds new fires
	 * to firesToBeAdded, which the handler merges into firesLL only after its loop, so the list
	 * never grows while its iterator runs.
	 */
	private LinkedList firesLL, firesToBeAdded;
	
	private AnimatedSprite target1Sprite, target2Sprite, target3Sprite, target4Sprite, target5Sprite,
					target6Sprite, target7Sprite, playerSprite, bird1Sprite, bird2Sprite, bombSprite,
					target1SpotSprite, target2SpotSprite, target3SpotSprite, target4SpotSprite,
					target5SpotSprite, boxSprite1, boxSprite2, boxSprite3, blastSprite1, blastSprite2;
	
	/**
	 * target1Score to target7Score each make the handler add 10 points a frame until the shared
	 * counter inc reaches 1000. blastAnimation1 lets the blast be set off once, and isAllDie and
	 * isFireEnd let each end-of-level branch start only once.
	 */
	private boolean fireSet = true, hitScore = false, bird1Score = false,
			bird2Score = false, target1Score = false,target2Score = false,target3Score = false,
			target4Score = false,target5Score = false, target6Score = false, target7Score = false,
			boxTarget = true, blastAnimation1 = true, blastAnimation2 = true,
			isAllDie = true, isFireEnd = true;
	
	/**
	 * touchfire allows a new shot. It is cleared when a shot is launched and set again when a fire
	 * is removed while shots remain, so only one fire is in flight at a time.
	 */
	boolean hit = false, hit_once = true, touchfire = true, isDie = false;
	
	/**
	 * inc is one counter shared by every score count-up and by the unused-fire bonus. deadTargets
	 * reaches 7 when all targets are down, three of them at once from the blast.
	 */
	private int hitCount = 0, tempScore = 0, inc = 0, deadTargets = 0;
	
	private Sprite scoreSprite, pauseSprite, pbgSprite, congratsSprite, badLuckSprite, lfbgSprite,
						lcbgSprite;
	
	/**
	 * Each overlay is built fresh each time it is shown, then set as the main scene's child scene.
	 */
	private CameraScene pauseScene, levelFailedScene, levelClearedScene;
	private AnimatedSprite resumeSprite, exitSprite, retrySprite, nextSprite;
	
	private Sprite blueStandSprite6;
	
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		
		// Replaces the activity's default content with a frame that holds the game surface and a
		// banner ad.
		final FrameLayout frameLayout = new FrameLayout(this);
	    final FrameLayout.LayoutParams frameLayoutLayoutParams = 
	        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 
	        FrameLayout.LayoutParams.FILL_PARENT);

	    this.adView = new AdView(this);
	    this.adView.setAdSize(AdSize.BANNER);
	    this.adView.setAdUnitId(AD_UNIT_ID);
	    this.adView.refreshDrawableState();
	    this.adView.setVisibility(AdView.VISIBLE);

	    final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams
	        (FrameLayout.LayoutParams.WRAP_CONTENT, 
	        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.TOP);
	    final AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice("HASH_DEVICE_ID").build();

	    adView.loadAd(adRequest);
	    adView.loadAd(adRequest);

	    // The render surface uses mEngine, returned earlier by onLoadEngine, as its renderer,
	    // since this view replaces the one the base class would make.
	    this.mRenderSurfaceView = new RenderSurfaceView(this);
	    mRenderSurfaceView.setRenderer(mEngine);

	    // The base class's params size and center the surface for the engine's resolution policy.
	    // They are copied into FrameLayout params so the frame accepts them.
	    android.widget.FrameLayout.LayoutParams surfaceViewLayoutParams = 
	        new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());

	    // The surface is added first and the banner second, so the banner draws on top of the game
	    // at top center.
	    frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
	    frameLayout.addView(this.adView, adViewLayoutParams);

	    this.setContentView(frameLayout, frameLayoutLayoutParams);
		
	}
	
	@Override
	public Engine onLoadEngine() {
		
		// All coordinates in this class are in this 800 by 480 space. FillResolutionPolicy
		// stretches it to fill the screen.
		cameraWidth = 800;
		cameraHeight = 480;
		
		camera = new Camera(0, 0, cameraWidth, cameraHeight);
		
		
		// The first argument makes the game fullscreen. Music and sound are enabled here because
		// the factories in onLoadResources use the engine's music and sound managers.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(), this.camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		
		// Every atlas side is a power of two, as AndEngine texture atlases need. Each atlas holds
		// one image placed at (0, 0).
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
		boxTextureAtlas = new BitmapTextureAtlas(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bombTextureAtlas = new BitmapTextureAtlas(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		blastTextureAtlas = new BitmapTextureAtlas(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		verticalStandTextureAtlas = new BitmapTextureAtlas(32, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		verticalBlueStandTextureAtlas1 = new BitmapTextureAtlas(32, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		horizontalStandTextureAtlas = new BitmapTextureAtlas(256, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// Asset names below are relative to this base path, so it must be set before the regions
		// are created.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		bgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgTextureAtlas, this, "bg2.png", 0, 0);
		playerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(playerTextureAtlas, this, "player.png", 0, 0, 1, 1);
		targetStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(targetStandTextureAtlas1, this, "stand1.png", 0, 0);
		targetStandTextureRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(targetStandTextureAtlas2, this, "stand2.png", 0, 0);
		targetBlueStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(targetStandTextureAtlas2, this, "bs1.png", 0, 0);
		// target.png is cut into 8 frames in one row. addTargets loops frames 0 and 1, and
		// killTargets plays frames 2 to 7.
		targetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(targetTextureAtlas, this, "target.png", 0, 0, 8, 1);
		targetSpotTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(targetSpotTextureAtlas, this, "target_spot.png", 0, 0, 2, 1);
		birdTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(birdTextureAtlas, this, "bird.png", 0, 0, 8, 2);
		fireTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fireTextureAtlas, this, "fire.png", 0, 0);
		bulletTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bulletTextureAtlas, this, "bullet.png", 0, 0);
		pauseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pauseTextureAtlas, this, "pause.png", 0, 0);
		pbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pbgTextureAtlas, this, "pbg.png", 0, 0);
		lfbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(lfbgTextureAtlas, this, "lfbg.png", 0, 0);
		lcbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(lcbgTextureAtlas, this, "lcbg.png", 0, 0);
		// Each button image holds two frames, normal and pressed, which the overlay buttons switch
		// between on touch.
		resumeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(resumeTextureAtlas, this, "resume.png", 0, 0, 2, 1);
		exitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(exitTextureAtlas, this, "exit.png", 0, 0, 2, 1);
		retryTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(retryTextureAtlas, this, "retry.png", 0, 0, 2, 1);
		nextTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(nextTextureAtlas, this, "next.png", 0, 0, 2, 1);
		scoreTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(scoreTextureAtlas, this, "scoring.png", 0, 0);
		congratsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(congratsTextureAtlas, this, "congrats.png", 0, 0);
		badLuckTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(badLuckTextureAtlas, this, "bad_luck.png", 0, 0);
		boxTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(boxTextureAtlas, this, "box.png", 0, 0, 4, 1);
		bombTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bombTextureAtlas, this, "bomb.png", 0, 0, 5, 1);
		// The blast image has 9 frames, which blastAnimation plays from 0 to 8.
		blastTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(blastTextureAtlas, this, "blast.png", 0, 0, 9, 1);
		verticalStandTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(verticalStandTextureAtlas, this, "vertical_stand.png", 0, 0);
		verticalBlueStandTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(verticalBlueStandTextureAtlas1, this, "vertical_blue_stand.png", 0, 0);
		horizontalStandTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(horizontalStandTextureAtlas, this, "bs3.png", 0, 0);
		
		FontFactory.setAssetBasePath("font/");
		fireFont = new Font(fireFontTextureAtlas, Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), 20, true, Color.RED);
		fireFont = FontFactory.createFromAsset(fireFontTextureAtlas, this, "ChopinScript.otf", 40, true, Color.WHITE);
		scoreFont = FontFactory.createFromAsset(scoreFontTextureAtlas, this, "ChopinScript.otf", 40, true, Color.WHITE);
		
		MusicFactory.setAssetBasePath("mfx/");

		// The factory throws IOException when the asset cannot be read. Either caught failure is
		// only printed, and the field stays null.
		try {
			bgMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "bgMusic.wav");
			bgMusic.setLooping(true);
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			startMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "start_sound.wav");
			startMusic.setLooping(false);
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		SoundFactory.setAssetBasePath("mfx/");
		try {
			fSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "fire.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		

		try {
			buttonSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "button_sound.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			zombie = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "zombie.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			levelComplete = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "level_complete.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		try {
			levelFailed = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "level_failed.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			bird = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "bird.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			box = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "box.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			blast = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "blast.wav");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The regions only describe where images sit in their atlases. An atlas must be in this
		// list to be uploaded and drawn.
		this.mEngine.getTextureManager().loadTextures(bgTextureAtlas, playerTextureAtlas, fireTextureAtlas, pauseTextureAtlas,
				pbgTextureAtlas, fireFontTextureAtlas, scoreFontTextureAtlas, scoreTextureAtlas, targetTextureAtlas,
				birdTextureAtlas, bulletTextureAtlas, targetStandTextureAtlas1, 
				targetStandTextureAtlas2, resumeTextureAtlas, exitTextureAtlas, retryTextureAtlas,
				lcbgTextureAtlas, lfbgTextureAtlas, nextTextureAtlas, congratsTextureAtlas,
				badLuckTextureAtlas, targetSpotTextureAtlas, boxTextureAtlas, bombTextureAtlas,
				blastTextureAtlas, verticalStandTextureAtlas, horizontalStandTextureAtlas, verticalBlueStandTextureAtlas1);
		
		// Fonts, like atlases, must be loaded through the engine before text that uses them can
		// draw.
		this.mEngine.getFontManager().loadFonts(fireFont, scoreFont);
		

	}

	/**
	 * Builds the play scene in dependency order. Stands come first, since targets, blast sprites
	 * and the horizontal stand are placed relative to them. The HUD, targets and update handler
	 * follow.
	 */
	@Override
	public Scene onLoadScene() {
	
		firesToBeAdded = new LinkedList();
		firesLL = new LinkedList();
		scene = new Scene();
		
		// The background sprite is stretched to the full 800 by 480 camera.
		bgSprite = new Sprite(0,0, cameraWidth, cameraHeight, bgTextureRegion);
		scene.setBackground(new SpriteBackground(bgSprite));
		scene.setBackgroundEnabled(true);
		
		this.getEngine().setScene(scene); 
		
		// y = 425 acts as the ground line: the player, the lower vertical stands and target7 are
		// placed at 425 minus their height, so their bottoms rest on it.
		playerSprite = new AnimatedSprite(50, 425 - playerTextureRegion.getHeight(), this.playerTextureRegion );
	    
		// The first three blue stands form a column at x = 750 minus the stand width. Each one
		// sits one target height above the last, so targets 1 to 3 stack on them.
		blueStandSprite1 = new Sprite(750 - targetBlueStandTextureRegion1.getWidth(), 350, targetBlueStandTextureRegion1); 
	    blueStandSprite2 = new Sprite(750 - targetBlueStandTextureRegion1.getWidth(), 350 - targetTextureRegion.getHeight(), targetBlueStandTextureRegion1); 
	    blueStandSprite3 = new Sprite(750 - targetBlueStandTextureRegion1.getWidth(), 350 - targetTextureRegion.getHeight() * 2, targetBlueStandTextureRegion1);
	    blueStandSprite4 = new Sprite(750 - targetBlueStandTextureRegion1.getWidth() * 2, 375, targetBlueStandTextureRegion1); 
	    blueStandSprite5 = new Sprite(250, 200, targetBlueStandTextureRegion1); 
	    // The vertical blue stand sits one vertical-stand width plus one blue-stand width left of
	    // the column and reaches down from y = 25. Fires that touch it are stopped.
	    verticalBlueStandSprite1 = new Sprite(blueStandSprite1.getX() - verticalBlueStandTextureRegion1.getWidth() - targetBlueStandTextureRegion1.getWidth(), 
	    						25, verticalBlueStandTextureRegion1); 
        scene.attachChild(blueStandSprite1);
        scene.attachChild(blueStandSprite2);
        scene.attachChild(blueStandSprite3);
        scene.attachChild(blueStandSprite4); 
        scene.attachChild(blueStandSprite5);
        scene.attachChild(verticalBlueStandSprite1);
	    
	    // verticalStandSprite1 supplies the x and y from which the horizontal stand, and through
	    // it targets 4 and 5, are placed.
	    verticalStandSprite1 = new Sprite(cameraWidth/2 - targetStandTextureRegion1.getWidth()/2 - verticalStandTextureRegion.getWidth(), 
	    							425 - verticalStandTextureRegion.getHeight(), verticalStandTextureRegion); 
	    verticalStandSprite2 = new Sprite(verticalStandSprite1.getX() + horizontalStandTextureRegion.getWidth() - verticalStandTextureRegion.getWidth(),
	    							425 - verticalStandTextureRegion.getHeight(), verticalStandTextureRegion);
	    verticalStandSprite3 = new Sprite(verticalStandSprite1.getX(), 25, verticalStandTextureRegion);
	    // The horizontal stand's bottom edge lies 40 px below the top of verticalStandSprite1.
	    horizontalStandSprite1 = new Sprite(verticalStandSprite1.getX(), verticalStandSprite1.getY()
	    		- horizontalStandTextureRegion.getHeight() + 40, horizontalStandTextureRegion);
	    
	    // The blast sprites sit over blueStandSprite4: the lower one overlaps the stand by 40 px
	    // and the upper one overlaps the lower by 80 px. Each has its own region clone, so each
	    // keeps its own frame.
	    blastSprite1 = new AnimatedSprite(blueStandSprite4.getX(), blueStandSprite4.getY() - blastTextureRegion.getHeight() + 40, blastTextureRegion.clone());
	    blastSprite2 = new AnimatedSprite(blueStandSprite4.getX(), blastSprite1.getY() - blastTextureRegion.getHeight() + 80, blastTextureRegion.clone());
	    
	    targetStandSprite3 = new Sprite(588, 350, targetStandTextureRegion1); 
		targetStandSprite4 = new Sprite(588, 350, targetStandTextureRegion1); 
		
		scene.attachChild(blastSprite1);
		scene.attachChild(blastSprite2);
	    scene.attachChild(horizontalStandSprite1);
	    
	    scoreSprite = new Sprite(cameraWidth - scoreTextureAtlas.getWidth() + 61, 0, this.scoreTextureRegion);
	    
	    bird1Sprite = new AnimatedSprite(680, 25, this.birdTextureRegion.clone());
	    
	    bombSprite = new AnimatedSprite(680, birdTextureRegion.getHeight()/2 + 25 - 10, bombTextureRegion.clone());
	    bulletSprite = new Sprite(50, 25, this.bulletTextureRegion);
	    
	    // Both end-of-level images are centered on the screen, for example x = 400 minus half the
	    // image width.
	    congratsSprite = new Sprite(cameraWidth/2 - congratsTextureRegion.getWidth()/2, cameraHeight/2 - congratsTextureRegion.getHeight()/2, congratsTextureRegion);
	    badLuckSprite = new Sprite(cameraWidth/2 - badLuckTextureRegion.getWidth()/2, cameraHeight/2 - badLuckTextureRegion.getHeight()/2, badLuckTextureRegion);
	    
	    // The pause button's bottom edge is on the screen's bottom and it is centered on x = 750.
	    // Press pauses the background music and release opens the pause overlay. Returning true
	    // consumes the touch, so the scene listener does not also take it as a shot.
	    pauseSprite = new Sprite(750 - pauseTextureRegion.getWidth() / 2, cameraHeight - pauseTextureRegion.getHeight(), pauseTextureRegion) {
	    	@Override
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
	    
	    // The text is 22 characters long, and that length becomes the fixed character capacity of
	    // both HUD texts.
	    final int fireCountLength = "Seconds elapsed: XXXXX".length();
	    fireCount = new ChangeableText(0, 0, fireFont, " ", fireCountLength);
	    scoreCount = new ChangeableText(0, 0, scoreFont, " ", fireCountLength); 
		
		
	    this.scene.attachChild(pauseSprite);
		this.scene.registerTouchArea(pauseSprite);
		this.scene.setOnSceneTouchListener(this);
		
	    // Shot count and score are shown side by side near the bottom edge.
	    fireCount.setPosition(200, 435);
	    scoreCount.setPosition(470, 435);
	    this.scene.attachChild(fireCount);
	    fireCount.setText(String.valueOf(totalFires));
	    
	    scene.attachChild(this.scoreCount);
	    scoreCount.setText(String.valueOf(scores));
		
	    // Called after the stands are created, because the target positions are read from them.
	    addTargets();
	    
	    IUpdateHandler detect = new IUpdateHandler() {
			
			@Override
			public void reset() {
				
			}
			
			// Runs once per engine update on the update thread, the same thread that runs the
			// queued detach and shoot Runnables.
			@Override
			public void onUpdate(float pSecondsElapsed) {
				
				//GameOver scene here
				
				if(deadTargets == 7 && isAllDie){
					congrats();
					isAllDie = false;
				}else if(deadTargets <= 6 && totalFires == 0 && isFireEnd){
					badLuck();
					isFireEnd = false;
				}
				
				
				Iterator<Sprite> fires = firesLL.iterator();
				
				// When a single target's count-up starts from inc = 0, it runs for 101 frames.
				// After 100 steps inc reaches 1000, where inc resets and the flag clears, and that
				// frame still adds 10. So 1010 points are added and inc is left at 10. The text is
				// set before each addition, so the HUD shows 10 less than scores.
				if(bird1Score && inc <= 1000){
					if(inc == 1000){
						inc = 0;
						bird1Score = false;
					}
					inc+=10;
					scoreCount.setText(String.valueOf(scores));
					scores+=10;
				}
				if(bird2Score && inc <= 1000){
					if(inc == 1000){
						inc = 0;
						bird2Score = false;
					}
					inc+=10;
					scoreCount.setText(String.valueOf(scores));
					scores+=10;
				}
				if(target1Score && inc <= 1000){
					if(inc == 1000){
						inc = 0;
						target1Score = false;
					}
					inc+=10;
					scoreCount.setText(String.valueOf(scores));
					scores+=10;
				}
				if(target2Score && inc <= 1000){
					if(inc == 1000){
						inc = 0;
						target2Score = false;
					}
					inc+=10;
					scoreCount.setText(String.valueOf(scores));
					scores+=10;
				}
				if(target3Score && inc <= 1000){
					if(inc == 1000){
						inc = 0;
						target3Score = false;
					}
					inc+=10;
					scoreCount.setText(String.valueOf(scores));
					scores+=10;
				}
				if(target4Score && inc <= 1000){
					if(inc == 1000){
						inc = 0;
						target4Score = false;
					}
					inc+=10;
					scoreCount.setText(String.valueOf(scores));
					scores+=10;
				}
				if(target5Score && inc <= 1000){
					if(inc == 1000){
						inc = 0;
						target5Score = false;
					}
					inc+=10;
					scoreCount.setText(String.valueOf(scores));
					scores+=10;
				}
				if(target6Score && inc <= 1000){
					if(inc == 1000){
						inc = 0;
						target6Score = false;
					}

					inc+=10;
					scoreCount.setText(String.valueOf(scores));
					scores+=10;
				}
				if(target7Score && inc <= 1000){
					if(inc == 1000){
						inc = 0;
						target7Score = false;
					}
					inc+=10;
					scoreCount.setText(String.valueOf(scores));
					scores+=10;
				}
				// Bonus for unused fires once all seven targets are down: 10 points per frame
				// until inc reaches totalFires * 1000, then totalFires is zeroed. With 2 fires
				// left, inc starting at 0 and no other flag counting, that is 2010 points over 201
				// frames. Zeroing totalFires here cannot start badLuck(), because that branch
				// needs deadTargets <= 6.
				if(totalFires > 0 && deadTargets == 7 && inc <= totalFires*1000){
					if(inc == totalFires*1000){
						inc = 0;
						totalFires = 0;
					}
					
					inc+=10;
					scoreCount.setText(String.valueOf(scores));
					scores+=10;
					
					
				}
				
				while(fires.hasNext()){
					

					Sprite _fire = fires.next();
					
					// A fire is out when its left edge reaches the right border, when it is fully
					// past the left border, or when it is a full height beyond the top or bottom.
					if (_fire.getX() >= cameraWidth || _fire.getX() <= -_fire.getWidth() || 
							_fire.getY() >= cameraHeight + _fire.getHeight() || 
							_fire.getY() <= - _fire.getHeight() )
							{
        						// The shot count drops only while shots remain, and touchfire is
        						// set again so that the next touch can shoot.
        						if(totalFires > 0){
        							touchfire = true;
        							totalFires--;
        							fireCount.setText(String.valueOf(totalFires));
        						}
        						// removeSprite drops the fire from firesLL through the iterator at
        						// once and queues its detach from the scene. continue skips the
        						// hit tests for a fire that is already gone.
        						removeSprite(_fire, fires);
        						continue;
        				}
					
					// Stands stop fires: the fire is removed and counts as a spent shot. break
					// ends the whole loop for this frame, so fires later in the list are tested on
					// the next frame.
					if(_fire.collidesWith(verticalBlueStandSprite1)){
						if(totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					
					// Tested before the blast sprite, which overlaps this stand by 40 px, so a
					// fire that touches both is stopped here with no blast.
					if(_fire.collidesWith(blueStandSprite4)){
						if(totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					
					if(_fire.collidesWith(blueStandSprite5)){
						if(totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					// The blast sprite stands for targets 1 to 3. Hitting it kills all three at
					// once and adds 3 to deadTargets. Those three targets have no hit test of
					// their own.
					if(_fire.collidesWith(blastSprite1) && blastAnimation1){
						blastAnimation1 = false;
						if(totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						if (MainActivity.isSetVolume) {
							blast.play();
						}
						removeSprite(_fire, fires);
						blastAnimation();
						target1 = true; target2 = true; target3 = true;
						target1Score = true; target2Score = true; target3Score = true;
						deadTargets+=3;
						killTargets();
						break;
					}
					
					if(_fire.collidesWith(horizontalStandSprite1)){
						if(totalFires > 0){
							touchfire = true;
							totalFires--;
							fireCount.setText(String.valueOf(totalFires));
						}
						removeSprite(_fire, fires);
						break;
					}
					// Target hits leave the fire flying: it is neither removed nor counted, so one
					// fire can go on to hit other targets in later frames. Each target's isColide
					// flag allows only its first hit.
					if(_fire.collidesWith(target4Sprite) && isColideTarget4){
						isColideTarget4 = false;
						target4 = true;
						deadTargets++;
						killTargets();
						target4Score = true;
						break;
					}
					if(_fire.collidesWith(target5Sprite) && isColideTarget5){
						isColideTarget5 = false;
						target5 = true;
						deadTargets++;
						killTargets();
						target5Score = true;
						break;
					}else if(_fire.collidesWith(target6Sprite) && isColideTarget6){
						isColideTarget6 = false;
						target6 = true;
						deadTargets++;
						killTargets();
						target6Score = true;
						break;
					}
					else if(_fire.collidesWith(target7Sprite) && isColideTarget7){
						isColideTarget7 = false;
						target7 = true;
						deadTargets++;
						killTargets();
						target7Score = true;
						break;
					}
				}
				
				// New fires join the tested list only here, after the iterator is done with it.
				firesLL.addAll(firesToBeAdded);
				firesToBeAdded.clear();
			
			}
		};
	    
	    
	    
	    // The end images stay hidden until the ScaleModifier in congrats or badLuck makes them
	    // visible.
	    scene.attachChild(congratsSprite);
	    congratsSprite.setVisible(false);
	    scene.attachChild(badLuckSprite);
	    badLuckSprite.setVisible(false);
	    
	    // Registered last, once every sprite and text it reads exists.
	    this.scene.registerUpdateHandler(detect);
	    
	    return scene;
	}

	@Override
	public void onLoadComplete() {
		
		
	}
	
	/**
	 * Aim point from the last ACTION_DOWN. The shot on release uses this point, not the release
	 * position.
	 */
	float touchX, touchY;
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		switch(pSceneTouchEvent.getAction()){
		case TouchEvent.ACTION_DOWN:
			touchX=pSceneTouchEvent.getX();
			touchY=pSceneTouchEvent.getY();

			// A touch in the top half, y < 240 of 480, turns the player by -45 degrees until
			// release.
			if (touchY<240) {
				playerSprite.setRotation(-45);
			}
			break;
		case TouchEvent.ACTION_UP:
			playerSprite.setRotation(0);
			// No new shot while a fire is in flight or when no shots are left.
			if (touchfire) {
				touchfire = false;
				if(totalFires > 0){
					// Copied into finals so the Runnable can capture them.
					final float x = touchX, y = touchY;
					// Shot on the update thread, so the fire lists and the scene's
					// children do not change while the engine walks them.
					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							shootFire(x, y);
						}
					});
					if(MainActivity.isSetVolume){
					fSound.play();
					}
				}
			}
			break;
		}
		return true;
	}
	
	/**
	 * Places the seven targets on their stands, each sunk 10 px into it (y = stand y minus target
	 * height plus 10), starts their idle loop and attaches them. Each target gets its own clone of
	 * the tiled region, because the current frame is kept in the region, and targets sharing one
	 * region would animate in step.
	 */
	private void addTargets(){
		
		target1Sprite = new AnimatedSprite(blueStandSprite1.getX(), 
				blueStandSprite1.getY() - targetTextureRegion.getHeight() + 10, targetTextureRegion.clone()); 	
		target2Sprite =	new AnimatedSprite(blueStandSprite2.getX(), 
				blueStandSprite2.getY() - targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		target3Sprite =	new AnimatedSprite(blueStandSprite3.getX(), 
				blueStandSprite3.getY() - targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		target4Sprite =	new AnimatedSprite(horizontalStandSprite1.getX(), 
				horizontalStandSprite1.getY() - targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		// target5 stands 70 px right of target4 on the same horizontal stand.
		target5Sprite =	new AnimatedSprite(target4Sprite.getX() +70, 
				horizontalStandSprite1.getY() - targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		target6Sprite =	new AnimatedSprite(blueStandSprite5.getX() -10, 
				blueStandSprite5.getY() - targetTextureRegion.getHeight() + 10, targetTextureRegion.clone());
		// target7 stands 50 px left of the vertical blue stand, on the ground line.
		target7Sprite =	new AnimatedSprite(verticalBlueStandSprite1.getX() - 50, 
				425 - targetTextureRegion.getHeight(), targetTextureRegion.clone());
		 
		
		

		// Idle loop: frames 0 and 1, 700 ms each, repeating until killTargets replaces it.
		target1Sprite.animate(new long[]{700, 700}, 0, 1, true);
		target2Sprite.animate(new long[]{700, 700}, 0, 1, true);
		target3Sprite.animate(new long[]{700, 700}, 0, 1, true);
		target4Sprite.animate(new long[]{700, 700}, 0, 1, true);
		target5Sprite.animate(new long[]{700, 700}, 0, 1, true);
		target6Sprite.animate(new long[]{700, 700}, 0, 1, true);
		target7Sprite.animate(new long[]{700, 700}, 0, 1, true);
		
		
		scene.attachChild(this.target1Sprite);
		scene.attachChild(this.target2Sprite);
		scene.attachChild(this.target3Sprite);
		scene.attachChild(this.target4Sprite);
		scene.attachChild(this.target5Sprite);
		scene.attachChild(this.target6Sprite);
		scene.attachChild(this.target7Sprite);
		
	}
	
	/**
	 * Starts the death animation of each target whose flag is set and clears that flag, so a later
	 * call does not start it again. One call can start several: the blast sets three flags and
	 * then calls this once. Frames 2 to 7 play once at 200 ms each, 1.2 s in all. The sprite is
	 * not detached, so it stays in the scene.
	 */
	private void killTargets(){
		
		if(target1){
			target1 = false;
			if (MainActivity.isSetVolume) {
				zombie.play();
			}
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
			target7Sprite.animate(new long[]{200, 200, 200, 200, 200, 200}, 2, 7, 0, new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				}
			});
			
		}
		
	}
	
	/**
	 * Plays both blast sprites once through frames 0 to 8 at 100 ms each, 0.9 s in all.
	 * blastAnimation1 limits this to one run.
	 */
	private void blastAnimation(){
		blastSprite1.animate(new long[]{100, 100, 100, 100, 100, 100, 100, 100, 100}, 0, 8, 0, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
			}
		});
		blastSprite2.animate(new long[]{100, 100, 100, 100, 100, 100, 100, 100, 100}, 0, 8, 0, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
			}
		});
	}
	
	private void boxModifier(){
		
		final MoveXModifier box1Mod = new MoveXModifier(0.5f, boxSprite1.getX(),
				blastSprite1.getX(), new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
						boxSprite1.animate(10);
					}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem) {
						MoveYModifier box2Mod = new MoveYModifier(0.5f, boxSprite1.getY(),
								425 - boxTextureRegion.getHeight() + 10, new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier,
									IEntity pItem) {
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier,
									IEntity pItem) {
								boxSprite1.stopAnimation();
							}
						});
						boxSprite1.registerEntityModifier(box2Mod);
					}
				});
		boxSprite1.registerEntityModifier(box1Mod);
	}
	
	private void removeSprite(final AnimatedSprite sprite){
		runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				scene.detachChild(sprite);
			}
		});
	}
	
	/**
	 * Removes the fire from its list through the iterator at once, which keeps the caller's loop
	 * valid. The detach from the scene is queued for a later update, so it does not happen during
	 * the handler's walk.
	 */
	private void removeSprite(final Sprite sprite, Iterator it){
		runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				scene.detachChild(sprite);
				
			}
		});
		
		it.remove();
	}
	
	/**
	 * Launches one fire from (150, 355) toward the right edge, or the left edge. The touch point
	 * sets only the slope, and the speed is fixed at 800 px/s.
	 */
	private void shootFire(float pX, float pY){

			fireSet = false;

			// X and Y are the touch offset from the launch point. A touch left of x = 150 sends the
			// fire left, past the left border.
			int X = (int) (pX - 150);
			int Y = (int) (pY - 355);

				
				// Each fire gets its own region clone.
				fireSprite = new Sprite(150, 355, this.fireTextureRegion.clone());
				// The fire is inserted at index 1 of the scene's children rather than appended, so
				// children after it are drawn over it.
				this.scene.attachChild(fireSprite, 1);
				
				// The end x lies past the handler's bounds test. The right end, 800 + w/2, is past
				// x >= 800, and the left end, -1.5w, is past x <= -w. So the fire is removed
				// before its move finishes.
				int finalX = (int) (X < 0 ? -1.5f * fireSprite.getWidth()
						: camera.getWidth() + fireSprite.getWidth() / 2);
				float ratio = (float) Y / X;
				// Example: a touch at (550, 155) gives X = 400, Y = -200 and ratio -0.5. With
				// finalX 832, finalY = -341 + 355 = 14, just under the top border.
				int finalY = (int) ((finalX - fireSprite.getX()) * ratio + fireSprite.getY());

				int distanceX = (int) (finalX - fireSprite.getX());
				int distanceY = (int) (finalY - fireSprite.getY());

				// Continuing the example above, distanceX 682 and distanceY -341 give about 762.5
				// px, so the move lasts about 0.95 s.
				float distance = (float) Math.hypot(distanceX, distanceY);

				final int speed = 800; /* pixel / s */

				float duration = distance / speed;

				MoveModifier modifier = new MoveModifier(duration,
						fireSprite.getX(), finalX, fireSprite.getY(), finalY);
				fireSprite.registerEntityModifier(modifier.clone());
				
				// The update handler adds the fire to firesLL after its next loop.
				firesToBeAdded.add(fireSprite);
	}
	
	/**
	 * Shows the pause overlay over the game. With modal update and modal touch, setChildScene
	 * stops the main scene's updates and touches. With modal draw off and the overlay's background
	 * disabled, the game stays drawn behind the panel.
	 */
	private Scene pauseScene() {
	    ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
	    // Reads the stored best, or the current score when none is stored. The value is shown
	    // minus 10, which matches the HUD (set before each 10-point step), and is floored at 0.
	    int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level9score", scores);

		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));
		
		pauseScene = new CameraScene(camera);

		pbgSprite = new Sprite(0, 0, pbgTextureRegion.clone());

		resumeSprite = new AnimatedSprite(280, 200, resumeTextureRegion.clone()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Frame 1 is the pressed look. The action runs only on release.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					resumeSprite.setCurrentTileIndex(1);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					resumeSprite.setCurrentTileIndex(0);
					// Removing the overlay lets the main scene update and take touches again.
					scene.clearChildScene();
					
				}

				return true;
			};
		};
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					exitSprite.setCurrentTileIndex(1);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					exitSprite.setCurrentTileIndex(0);
					finish();

				}
				return true;
			};
		};
		retrySprite = new AnimatedSprite(305, 340, retryTextureRegion.clone()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					retrySprite.setCurrentTileIndex(1);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					// Retry finishes this activity and starts a new Level9, which begins again
					// from the field initializers.
					final Intent i  = new Intent(getApplicationContext(), Level9.class);
					finish();
					startActivity(i);
					
				}
				return true;
			};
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
	 * Builds the overlay shown once the level is won, with Retry, Exit and Next buttons.
	 */
	private Scene levelClearedScene() {
		// Stores this run's score when it beats the stored value, so the read below returns the
		// best score.
		if (scores > PreferenceConnector.readInteger(getApplicationContext(), "level9score", 0)) {
			PreferenceConnector.writeInteger(getApplicationContext(), "level9score", scores);
		}
	    ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
	    // Example: a run of 3000 over a stored 2500 is written first, so 3000 is read back and
	    // 2990 is shown.
	    int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level9score", scores);

		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(highScore - 10));
		
		levelClearedScene = new CameraScene(camera);

		lcbgSprite = new Sprite(0, 0, lcbgTextureRegion.clone());

		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					retrySprite.setCurrentTileIndex(1);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					final Intent i  = new Intent(getApplicationContext(), Level9.class);
					finish();
					startActivity(i);
					
				}
				return true;
			};
		};
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					exitSprite.setCurrentTileIndex(1);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					exitSprite.setCurrentTileIndex(0);
					finish();

				}
				return true;
			};
		};
		nextSprite = new AnimatedSprite(305, 340, nextTextureRegion.clone()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					nextSprite.setCurrentTileIndex(1);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					nextSprite.setCurrentTileIndex(0);
					// Next finishes this level and opens Level10.
					final Intent i  = new Intent(getApplicationContext(), Level10.class);
					finish();
					startActivity(i);
					
				}
				return true;
			};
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
	 * Builds the failure overlay with only Retry and Exit. No score is stored here.
	 */
	private Scene levelFailedScene() {
	    ChangeableText sceneScore = new ChangeableText(0, 0, scoreFont, " ", "Seconds elapsed: XXXXX".length());
	    int highScore = PreferenceConnector.readInteger(getApplicationContext(), "level9score", scores);

		sceneScore.setPosition(485, 140);
		sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));
		
		levelFailedScene = new CameraScene(camera);

		lfbgSprite = new Sprite(0, 0, lfbgTextureRegion.clone());

		retrySprite = new AnimatedSprite(305, 200, retryTextureRegion.clone()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					retrySprite.setCurrentTileIndex(1);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					retrySprite.setCurrentTileIndex(0);
					final Intent i  = new Intent(getApplicationContext(), Level9.class);
					finish();
					startActivity(i);
					
				}
				return true;
			};
		};
		exitSprite = new AnimatedSprite(330, 270, exitTextureRegion.clone()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					exitSprite.setCurrentTileIndex(1);
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					exitSprite.setCurrentTileIndex(0);
					finish();

				}
				return true;
			};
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
	 * Grows the congrats image from scale 0 to 1 over 10 s, then hides it, plays the completion
	 * sound and opens the cleared overlay. The handler starts it once, and the unused-fire bonus
	 * can count up while it runs.
	 */
	private void congrats(){
		ScaleModifier scaleModifier = new ScaleModifier(10, 0, 1, new IEntityModifier.IEntityModifierListener() {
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
	 * Same 10 s growth as congrats, but ends by playing the failure sound and opening the failed
	 * overlay.
	 */
	private void badLuck(){
		ScaleModifier scaleModifier = new ScaleModifier(10, 0, 1, new IEntityModifier.IEntityModifierListener() {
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
		// Back opens the pause scene instead of leaving the activity.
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
	 * Each time the game resumes, plays the start music when MainActivity.isSetVolume is set, then
	 * passes on to the base class.
	 */
	@Override
	public void onResumeGame() {
		if(MainActivity.isSetVolume){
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
