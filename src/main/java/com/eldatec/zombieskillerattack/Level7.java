/*
 * Runs one level on AndEngine: an 800 by 480 landscape scene of stands, a box, two blast sprites
 * and four animated targets. Releasing a touch launches one fire from a fixed spot toward the
 * touch-down point, and a single update handler checks it each frame for edge exits, stand hits, a
 * box hit or a direct hit. Knocking the box onto the first blast sprite kills every target still
 * standing, while count-ups add points for kills and for unused shots. Four kills lead to the
 * cleared overlay; running out of shots first leads to the failed one.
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
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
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
 * All game state lives in instance fields shared by the touch callbacks, the update handler and
 * the modifier listeners. Retry and Next start a fresh activity, so none of these fields is ever
 * reset by hand. The class is its own scene touch listener, registered in onLoadScene.
 */
public class Level7 extends BaseGameActivity  implements IOnSceneTouchListener
{
		/* Scene objects */	
		private Scene scene;
		
		/* Sprite objects */
		private Sprite bgSprite,fireSprite,pauseSprite, targetStandSprite1, targetStandSprite2,targetStandSprite3,
		targetStandSprite4,verticalStandSprite1,verticalStandSprite2,verticalStandSprite3,horizontalStandSprite1;
		private Sprite bulletSprite,scoreSprite,pbgSprite,lfbgSprite,lcbgSprite,congratsSprite,badLuckSprite;
		
		/* AnimatedSprite objects */
		private AnimatedSprite playerSprite,target1Sprite,target2Sprite,target3Sprite,target4Sprite,target5Sprite,
		resumeSprite,exitSprite,retrySprite,nextSprite;
		
		private AnimatedSprite target1SpotSprite,target2SpotSprite,target3SpotSprite,target4SpotSprite,target5SpotSprite;
		private AnimatedSprite bird1Sprite,bird2Sprite,bombSprite,boxSprite1,boxSprite2,boxSprite3;
		private AnimatedSprite blastSprite1,blastSprite2;
		
		/* TextureRegion objects */
		private TextureRegion bgTextureRegion,targetStandTextureRegion1,targetStandTextureRegion2,fireTextureRegion;
		private TextureRegion targetStandTextureRegion3,targetStandTextureRegion4;
		private TextureRegion bulletTextureRegion,pauseTextureRegion,pbgTextureRegion,lfbgTextureRegion,lcbgTextureRegion;
		private TextureRegion scoreTextureRegion,congratsTextureRegion,badLuckTextureRegion;
		private TextureRegion verticalStandTextureRegion,horizontalStandTextureRegion;
		
		/* TiledTextureRegion */
		private TiledTextureRegion playerTextureRegion,targetTextureRegion,birdTextureRegion,resumeTextureRegion,exitTextureRegion,retryTextureRegion,nextTextureRegion;
		private TiledTextureRegion targetSpotTextureRegion,boxTextureRegion,bombTextureRegion,blastTextureRegion;

		/*Texture Atlas*/
		private BitmapTextureAtlas bgTextureAtlas,playerTextureAtlas,targetStandTextureAtlas1,targetStandTextureAtlas2;
		private BitmapTextureAtlas targetStandTextureAtlas3,targetStandTextureAtlas4;
		private BitmapTextureAtlas fireTextureAtlas,targetTextureAtlas,bulletTextureAtlas,pauseTextureAtlas,pbgTextureAtlas;
		private BitmapTextureAtlas resumeTextureAtlas,exitTextureAtlas,retryTextureAtlas,nextTextureAtlas;
		private BitmapTextureAtlas targetSpotTextureAtlas,scoreTextureAtlas,congratsTextureAtlas,badLuckTextureAtlas;
		private BitmapTextureAtlas boxTextureAtlas,bombTextureAtlas,blastTextureAtlas;
		private BitmapTextureAtlas verticalStandTextureAtlas,horizontalStandTextureAtlas;
		
		private BitmapTextureAtlas birdTextureAtlas,lfbgTextureAtlas,lcbgTextureAtlas;
		private BitmapTextureAtlas scoreFontTextureAtlas,fireFontTextureAtlas;
		
		//Ad.
		private AdView adView;
		private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
		private InterstitialAd interstitial;
		
		/*Sound objects*/
		private Music bgMusic,startMusic;
		private Sound levelFailed,levelComplete,fSound,buttonSound,zombie,bird,box,blast;
		
		/* Font objects */
		private ChangeableText scoreCount,fireCount;
		private Font scoreFont,fireFont;
		

		/* Camera and size objects*/
		private int cameraWidth;
		private int cameraHeight;
		private Camera camera;
		
		private CameraScene pauseScene,levelFailedScene,levelClearedScene;
		
		private MoveXModifier mod1,mod2,mod4,mod5;
		
		
		/**
		 * Of these, only isColideTarget3 is read. It lets the third target count once: a direct
		 * hit clears it, and so does the blast, so a fire reaching that target afterwards scores
		 * nothing.
		 */
		private boolean isColideTarget1=true,isColideTarget2=true,isColideTarget3=true,isColideTarget4=true,isColideTarget5=true;
		/**
		 * target1 to target4 request a death animation. They are set just before killTargets runs,
		 * which plays the animation for each set flag and clears the flag again.
		 */
		private boolean target1=false,target2=false,target3=false,target4=false,target5=false,isColideBird1=true,isColideBird2=true;
		private boolean setModifier1=true,setModifier2=true;
		
		/* LinkedList variables*/
		private LinkedList firesLL,firesToBeAdded;

		private boolean checkModifier;
		/**
		 * Shots left. One is charged when a fire leaves play, when it hits a stand, or when the
		 * box it knocked sets off the blast. After the fourth kill this also sets the size of the
		 * end bonus.
		 */
		private int totalFires = 3;
		/**
		 * Running score. The count-ups in the update handler raise it 10 at a time, and
		 * levelClearedScene stores it if it beats the saved best.
		 */
		private int scores=0,maxScore=0;
		private boolean fireSet=true;
		float touchX,touchY; // To get touch coordinates 
		boolean hit=false,hit_once=true;		
		private int hitCount=0,tempScore=0;
		private boolean hitScore=false;
		/**
		 * Progress counter shared by every count-up and by the end bonus. Each active count-up
		 * adds 10 to it per frame, so flags set in the same frame finish together, not one after
		 * another.
		 */
		private int inc=0;
		/**
		 * Score flags. While one is set, the update handler adds 10 points per frame until inc
		 * reaches 1000, then clears it.
		 */
		private boolean bird1Score=false,bird2Score=false,target1Score=false,target2Score=false;
		private boolean target3Score=false,target4Score=false,target5Score=false;
		/**
		 * Kills so far, and 4 is a win. A direct hit on the third target adds 1; the blast adds
		 * the rest, 3 or 4.
		 */
		private int deadTargets=0;
		/**
		 * Lets only one shot be in flight. A release closes it, and it reopens only when the
		 * update handler charges the shot that is flying.
		 */
		boolean touchfire=true;
		/**
		 * blastAnimation1 latches the blast. The box overlaps blastSprite1 for many frames, but
		 * only the first of them sets the blast off.
		 */
		private boolean boxTarget=true,blastAnimation1=true,blastAnimation2=true;
		/**
		 * Set when the third target died from a direct hit, so the blast neither replays its death
		 * nor counts it again.
		 */
		boolean isDie=false;
		/**
		 * isAllDie and isFireEnd latch the win and fail outcomes, so congrats and badLuck each
		 * start at most once.
		 */
		private boolean isAllDie=true;
		private boolean isFireEnd=true;
		
		/*Engine Options - Camera size settings*/
		@Override
		public Engine onLoadEngine()
		{
			// The world is 800 by 480 units, and FillResolutionPolicy stretches it over the whole
			// screen. Every position in this class is in these units, whatever the size of the
			// device.
			cameraWidth = 800;
			cameraHeight = 480;
			camera = new Camera(0, 0, cameraWidth, cameraHeight);
			// The first argument asks for fullscreen. Music and sound must be enabled here;
			// otherwise the engine has no managers for the loads in onLoadResources.
			return new Engine(new EngineOptions(true, ScreenOrientation.LANDSCAPE,new FillResolutionPolicy(),this.camera).setNeedsMusic(true)
					.setNeedsSound(true));
		}
		
		/*Setting Advertisement*/
		@Override
		@SuppressLint("NewApi")
		protected void onSetContentView() 
		{
		    // Replaces the engine's default content view with a frame layout, so the banner can
		    // share the screen with the game.
		    final FrameLayout frameLayout = new FrameLayout(this);
		    final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		   
		    // Banner-sized ad view, placed at the top centre by the layout params below.
		    this.adView = new AdView(this);
		    this.adView.setAdSize(AdSize.BANNER);
		    this.adView.setAdUnitId(AD_UNIT_ID);
		    this.adView.refreshDrawableState();
		    this.adView.setVisibility(AdView.VISIBLE);
		    final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		   
		    AdRequest adRequest = new AdRequest.Builder()
			                      .addTestDevice("HASH_DEVICE_ID")
		      						.build();
		    adView.loadAd(adRequest);
		    adView.loadAd(adRequest);
		    
		    // The render surface is added first and the banner second. The banner is therefore
		    // drawn above the game.
		    this.mRenderSurfaceView = new RenderSurfaceView(this);
		    this.mRenderSurfaceView.setRenderer(this.mEngine);
		    // Uses the base activity's own layout params for the surface, copied into FrameLayout
		    // params so the frame accepts them.
		    final android.widget.FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());    
		    frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);    
		    frameLayout.addView(adView, adViewLayoutParams);
		    this.setContentView(frameLayout, frameLayoutParams);
		
		   
		}
		
		@Override
		public void onLoadResources() 
		{ 
			// Making Texture Atlas of Width X Height.
			this.bgTextureAtlas = new BitmapTextureAtlas(1024,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.playerTextureAtlas = new BitmapTextureAtlas(128,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.targetStandTextureAtlas1 = new BitmapTextureAtlas(256,32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.targetStandTextureAtlas2 = new BitmapTextureAtlas(128,32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.targetTextureAtlas = new BitmapTextureAtlas(1024,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.targetSpotTextureAtlas = new BitmapTextureAtlas(128,64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.birdTextureAtlas = new BitmapTextureAtlas(1024,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.fireTextureAtlas = new BitmapTextureAtlas(64,64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.bulletTextureAtlas = new BitmapTextureAtlas(16,32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.pauseTextureAtlas = new BitmapTextureAtlas(64,64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.pbgTextureAtlas = new BitmapTextureAtlas(1024,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.lfbgTextureAtlas = new BitmapTextureAtlas(1024,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.lcbgTextureAtlas = new BitmapTextureAtlas(1024,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.resumeTextureAtlas = new BitmapTextureAtlas(512,64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.exitTextureAtlas = new BitmapTextureAtlas(512,64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.retryTextureAtlas = new BitmapTextureAtlas(512,64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.nextTextureAtlas = new BitmapTextureAtlas(512,64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.scoreTextureAtlas = new BitmapTextureAtlas(256,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.fireFontTextureAtlas = new BitmapTextureAtlas(256,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.scoreFontTextureAtlas = new BitmapTextureAtlas(256,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.congratsTextureAtlas = new BitmapTextureAtlas(512,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.badLuckTextureAtlas = new BitmapTextureAtlas(512,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.boxTextureAtlas = new BitmapTextureAtlas(512,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.bombTextureAtlas = new BitmapTextureAtlas(512,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.blastTextureAtlas = new BitmapTextureAtlas(1024,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.verticalStandTextureAtlas = new BitmapTextureAtlas(32,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.horizontalStandTextureAtlas = new BitmapTextureAtlas(256,32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			// The asset names below are relative to gfx/ inside the app's assets.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
			this.bgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgTextureAtlas, this, "bg1.png", 0, 0);
			this.playerTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(playerTextureAtlas, this, "player.png", 0, 0,1,1);
			this.targetStandTextureRegion1=BitmapTextureAtlasTextureRegionFactory.createFromAsset(targetStandTextureAtlas1, this, "stand1.png", 0, 0);
			this.targetStandTextureRegion2=BitmapTextureAtlasTextureRegionFactory.createFromAsset(targetStandTextureAtlas2, this, "stand2.png", 0, 0);
			// A tiled region splits the image into columns by rows. The target image gives 8
			// frames: addTargets loops 0 and 1 while the target is idle, and killTargets plays 2
			// to 7 when it dies.
			this.targetTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(targetTextureAtlas, this, "target.png", 0, 0,8,1);
			this.targetSpotTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(targetSpotTextureAtlas, this, "target_spot.png", 0, 0,2,1);
			this.birdTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(birdTextureAtlas, this, "bird.png", 0, 0,8,2);
			this.fireTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fireTextureAtlas, this, "fire.png", 0, 0);
			this.bulletTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(bulletTextureAtlas, this, "bullet.png", 0, 0);
			this.pauseTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(pauseTextureAtlas, this, "pause.png", 0, 0);
			this.pbgTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(pbgTextureAtlas,this,"pbg.png",0,0);
			this.lfbgTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(lfbgTextureAtlas,this,"lfbg.png",0,0);
			this.lcbgTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(lcbgTextureAtlas,this,"lcbg.png",0,0);
			this.resumeTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(resumeTextureAtlas, this, "resume.png", 0, 0,2,1);
			this.exitTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(exitTextureAtlas, this, "exit.png", 0, 0,2,1);
			this.retryTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(retryTextureAtlas, this, "retry.png", 0, 0,2,1);
			this.nextTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(nextTextureAtlas, this, "next.png", 0, 0,2,1);
			this.scoreTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(scoreTextureAtlas, this, "scoring.png", 0, 0);
			this.congratsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(congratsTextureAtlas, this, "congrats.png", 0, 0);
			this.badLuckTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(badLuckTextureAtlas, this, "bad_luck.png", 0, 0);
			this.boxTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(boxTextureAtlas, this, "box.png", 0, 0,4,1);
			this.bombTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bombTextureAtlas, this, "bomb.png", 0, 0,5,1);
			// The blast image gives 9 frames, 0 to 8, and blastAnimation plays all of them.
			this.blastTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(blastTextureAtlas, this, "blast.png", 0, 0,9,1);
			this.verticalStandTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(verticalStandTextureAtlas, this, "vertical_stand.png", 0, 0);
			this.horizontalStandTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(horizontalStandTextureAtlas, this, "horizontal_stand.png", 0, 0);

			FontFactory.setAssetBasePath("font/");
			this.fireFont =new Font(this.fireFontTextureAtlas,Typeface.create(Typeface.MONOSPACE,Typeface.BOLD), 20, true, Color.RED);
			this.fireFont = FontFactory.createFromAsset(this.fireFontTextureAtlas,this, "ChopinScript.otf", 40, true, android.graphics.Color.WHITE);
			// Each font renders glyphs into its own 256 by 256 atlas. Text drawn with it shows
			// nothing until loadFonts below has run.
			this.scoreFont = FontFactory.createFromAsset(this.scoreFontTextureAtlas, this, "ChopinScript.otf", 40, true, android.graphics.Color.WHITE);

			/*All sounds are configured here 
			 * create music from asset is used because of the long runtime of music
			 * createSoundFromAsset is used for short runtime
			 * */
			MusicFactory.setAssetBasePath("mfx/");
			// Each sound or music load sits in its own try block. A missing or unreadable asset is
			// only printed and leaves just that field null, while the other loads still run.
			try 
			{
				this.bgMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "bgMusic.wav");
				// Background music repeats; the start sound below plays once each time it is
				// started.
				this.bgMusic.setLooping(true);
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			try 
			{
				this.startMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "start_sound.wav");
				this.startMusic.setLooping(false);
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		
			
			SoundFactory.setAssetBasePath("mfx/");
			try 
			{
				this.fSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "fire.wav");
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		
			try 
			{
				this.buttonSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "button_sound.wav");
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		
			try 
			{
				this.zombie = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "zombie.wav");
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			try 
			{
				this.levelComplete = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "level_complete.wav");
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			try 
			{
				this.levelFailed = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "level_failed.wav");
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		
			try 
			{
				this.bird = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "bird.wav");
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		
			try 
			{
				this.box = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "box.wav");
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		
			try 
			{
				this.blast = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "blast.wav");
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			

			// Hands the atlases to the texture manager for upload. A region whose atlas is not in
			// this list has no texture to draw from.
			this.mEngine.getTextureManager().loadTextures(bgTextureAtlas,playerTextureAtlas,fireTextureAtlas,pauseTextureAtlas,pbgTextureAtlas,
			fireFontTextureAtlas,scoreFontTextureAtlas,scoreTextureAtlas,targetTextureAtlas,
			birdTextureAtlas,bulletTextureAtlas,targetStandTextureAtlas1,targetStandTextureAtlas2,
			resumeTextureAtlas,exitTextureAtlas,retryTextureAtlas,lcbgTextureAtlas,lfbgTextureAtlas,nextTextureAtlas,
			congratsTextureAtlas,badLuckTextureAtlas,targetSpotTextureAtlas,boxTextureAtlas,bombTextureAtlas,blastTextureAtlas,
			verticalStandTextureAtlas,horizontalStandTextureAtlas);
			this.mEngine.getFontManager().loadFonts(fireFont,scoreFont);
		}

		
		@Override
		public Scene onLoadScene() 
		{
			// firesLL holds the fires in flight and is walked by the update handler. shootFire
			// adds to firesToBeAdded instead, and that list is merged at the end of each pass. So
			// firesLL only changes through the live iterator while the walk is running.
			firesToBeAdded=new LinkedList();
			firesLL=new LinkedList();
			
			this.scene = new Scene();
			
			// The background sprite is stretched to the full camera, whatever the size of bg1.png.
			this.bgSprite =new Sprite(0,0,cameraWidth,cameraHeight,bgTextureRegion);
			this.scene.setBackground(new SpriteBackground(this.bgSprite));
			this.scene.setBackgroundEnabled(true);
			// The scene is made current before it is filled; every sprite below is attached
			// straight to it.
			this.getEngine().setScene(this.scene);
			
			// y=425 is the ground line. A sprite placed at 425 minus its height stands with its
			// bottom edge on that line.
			this.playerSprite =new AnimatedSprite(50, (425-this.playerTextureRegion.getHeight()),this.playerTextureRegion);
			// Left leg of the frame. Its right edge ends half a stand1 width left of the screen
			// centre at x=400.
			this.verticalStandSprite1=new Sprite((cameraWidth/2)-targetStandTextureRegion1.getWidth()/2-this.verticalStandTextureRegion.getWidth(),(425-this.verticalStandTextureRegion.getHeight()),this.verticalStandTextureRegion);
			// Right leg. Its right edge lines up with the right end of the beam, which starts at
			// the left leg's x.
			this.verticalStandSprite2=new Sprite(this.verticalStandSprite1.getX()+this.horizontalStandTextureRegion.getWidth()-this.verticalStandTextureRegion.getWidth(),(425-this.verticalStandTextureRegion.getHeight()),this.verticalStandTextureRegion);
			// Third upright, hung from y=25 in line with the left leg. Fires that hit it are lost
			// like those on the other stands.
			this.verticalStandSprite3=new Sprite(this.verticalStandSprite1.getX(),25,this.verticalStandTextureRegion);
			// The beam rests with its bottom 20 units above the tops of the two legs.
			this.horizontalStandSprite1=new Sprite(this.verticalStandSprite1.getX(),this.verticalStandSprite1.getY()-this.horizontalStandTextureRegion.getHeight()-20,this.horizontalStandTextureRegion);
			// The blast sprites extend 40 units below the ground line. Each gets its own cloned
			// region, so the two animate without sharing a frame.
			this.blastSprite1=new AnimatedSprite(650,(425-this.blastTextureRegion.getHeight()+40),this.blastTextureRegion.clone());
			this.blastSprite2=new AnimatedSprite(550,(425-this.blastTextureRegion.getHeight()+40),this.blastTextureRegion.clone());
			this.targetStandSprite3=new Sprite(588,350, this.targetStandTextureRegion1);
			this.targetStandSprite4=new Sprite(588,350, this.targetStandTextureRegion1);
			// The box sits 50 units in from the beam's left end and sinks 10 units into it.
			this.boxSprite1=new AnimatedSprite(this.horizontalStandSprite1.getX()+50, this.horizontalStandSprite1.getY()-this.boxTextureRegion.getHeight()+10,this.boxTextureRegion.clone());
			
			
			this.scene.attachChild(this.blastSprite1);
			this.scene.attachChild(this.blastSprite2);
			this.scene.attachChild(this.verticalStandSprite1);
			this.scene.attachChild(this.verticalStandSprite2);
			this.scene.attachChild(this.verticalStandSprite3);
			this.scene.attachChild(this.horizontalStandSprite1);
			this.scene.attachChild(this.boxSprite1);
			
			this.scoreSprite = new Sprite(this.cameraWidth-this.scoreTextureAtlas.getWidth()+61,0, this.scoreTextureRegion);
			this.bird1Sprite=new AnimatedSprite(680, 25,this.birdTextureRegion.clone());
			this.bombSprite=new AnimatedSprite(680,(this.birdTextureRegion.getHeight()/2+25-10), this.bombTextureRegion.clone());
			this.bulletSprite=new Sprite(50,25,this.bulletTextureRegion);
			this.congratsSprite=new Sprite(this.cameraWidth/2-this.congratsTextureRegion.getWidth()/2,this.cameraHeight/2-this.congratsTextureRegion.getHeight()/2,this.congratsTextureRegion);
			this.badLuckSprite=new Sprite(this.cameraWidth/2-this.badLuckTextureRegion.getWidth()/2,this.cameraHeight/2-this.badLuckTextureRegion.getHeight()/2,this.badLuckTextureRegion);
		
			
			// The pause button is centred on x=750 with its bottom edge on the bottom of the
			// screen.
			this.pauseSprite=new Sprite(750-this.pauseTextureRegion.getWidth()/2, this.cameraHeight-this.pauseTextureRegion.getHeight(), this.pauseTextureRegion)
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{
					// Touch down pauses the music and touch up opens the pause overlay. Returning
					// true ends the event at this area, so a tap on the button does not also reach
					// onSceneTouchEvent and fire a shot.
					if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
					{
						bgMusic.pause();
					}
					if (pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
					{
						pauseScene();
					}
					return true;
				};
			};

			//For connecting the texture region
			this.scene.attachChild(this.playerSprite);
			
			// Each label can hold as many characters as the template string, 22, and that limits
			// what setText can show.
			this.fireCount=new ChangeableText(0,0, this.fireFont," ","Seconds elapsed: XXXXX".length());
			this.scoreCount=new ChangeableText(0,0,this.scoreFont," ","Seconds elapsed: XXXXX".length());
			
			this.scene.attachChild(this.pauseSprite);
			this.scene.registerTouchArea(pauseSprite);
			this.scene.setOnSceneTouchListener(this);
			
			// Both counters sit below the ground line at y=425, clear of the play area.
			this.fireCount.setPosition(200,435);
			this.scoreCount.setPosition(470,435);
			
			this.scene.attachChild(fireCount);
			fireCount.setText(String.valueOf(this.totalFires));
			this.scene.attachChild(scoreCount);
			this.scoreCount.setText(String.valueOf(this.scores));

			// Target positions come from verticalStandSprite1 and verticalStandSprite2, so this
			// call must come after both are built.
			this.addTargets();
			// The handler runs once per engine update and always in this order: blast check, win
			// or fail, score count-ups, end bonus, then the walk over the fires.
			IUpdateHandler detect =new IUpdateHandler() 
			{
				@Override
				public void reset() {}

				@Override
				public void onUpdate(float pSecondsElapsed) 
				{
					
					// Becomes true once boxModifier has moved the box onto blastSprite1.
					// blastAnimation1 makes only the first frame of contact count.
					if(boxSprite1.collidesWith(blastSprite1))
					{
						if(blastAnimation1)
						{
							// The fire that hit the box was removed without being charged. Its
							// shot is charged here instead, and touchfire reopens only now, so no
							// new shot can start while the box is still moving.
							if(totalFires>0)
							{
								touchfire=true;
								totalFires-=1;
								fireCount.setText(String.valueOf(totalFires));
							}
							
							if(MainActivity.isSetVolume)
							{
								blast.play();
							}
							blastAnimation();
							blastAnimation1=false;
							// Closes the direct-hit check on the third target, so a fire that
							// reaches it after the blast adds no kill.
							isColideTarget3=false;
							target1=true;
							target2=true;
							if(isDie)
							{
								target3=false;
							}
							else
							{
								target3=true;
							}
							target4=true;
							// Plays the death animation and zombie sound for every flag set just
							// above, then clears those flags.
							killTargets();
							// isDie means target 3 was already counted by a direct hit, so only 3
							// are added here. Either way deadTargets ends at exactly 4, which the
							// win check below needs.
							if(isDie)
							{
								deadTargets+=3;
							}
							else
							{
								deadTargets+=4;
							}
							// Each score flag queues a count-up; see the trace at the first
							// count-up below.
							target1Score=true;
							target2Score=true;
							if(isDie)
							{
								target3Score=false;
							}
							else
							{
								target3Score=true;
							}
							target4Score=true;
						}
					}
					
					// Win and fail each fire once, latched by isAllDie and isFireEnd. Fail needs
					// no shots left and fewer than 4 kills. Because the bonus below drops
					// totalFires to 0 only after deadTargets is already 4, the fail branch never
					// follows a win.
					if(deadTargets==4&&isAllDie)
					{
						// congrats opens the cleared overlay only after 5 s. This handler keeps
						// running until then, so the count-ups and the end bonus still add to
						// scores before the score is saved.
						congrats();
						isAllDie=false;
					}
					else 
					{
						if(deadTargets<=3 && totalFires==0&&isFireEnd)
						{
							badLuck();
							isFireEnd=false;
						}
					}
					final Iterator fires=firesLL.iterator();
					Sprite _fire;
					// Count-up: each frame it shows scores, adds 10 to it, and raises the shared
					// inc by 10. With inc starting at 0 and no other flag set, it runs for inc 0
					// through 1000, 101 passes in all, and adds 1010 points. The last pass clears
					// the flag and leaves inc at 10.
					if(bird1Score&&inc<=1000)
					{
						if(inc==1000)
						{
							inc=0;
							bird1Score=false;
						}
						inc=inc+10;
						
						// The label is set before the add, so it always shows 10 less than the
						// running total.
						scoreCount.setText(String.valueOf(scores));
						scores+=10;
					}
					if(bird2Score&&inc<=1000)
					{
						if(inc==1000)
						{
							inc=0;
							bird2Score=false;
						}
						inc=inc+10;
						
						scoreCount.setText(String.valueOf(scores));
						scores+=10;
					}
					
					// The same count-up runs for each killed target. When several flags are set,
					// each one adds 10 to scores and 10 to inc in every frame.
					if(target1Score&&inc<=1000)
					{
						if(inc==1000)
						{
							inc=0;
							target1Score=false;
						}
						inc=inc+10;
						
						scoreCount.setText(String.valueOf(scores));
						scores+=10;
					}
					
					if(target2Score&&inc<=1000)
					{
						if(inc==1000)
						{
							inc=0;
							target2Score=false;
						}
						inc=inc+10;
						
						scoreCount.setText(String.valueOf(scores));
						scores+=10;
					}
					
					if(target3Score&&inc<=1000)
					{
						if(inc==1000)
						{
							inc=0;
							target3Score=false;
						}
						inc=inc+10;
						
						scoreCount.setText(String.valueOf(scores));
						scores+=10;
					}
					if(target4Score&&inc<=1000)
					{
						if(inc==1000)
						{
							inc=0;
							target4Score=false;
						}
						inc=inc+10;
						
						scoreCount.setText(String.valueOf(scores));
						scores+=10;
					}
					
					if(target5Score&&inc<=1000)
					{
						if(inc==1000)
						{
							inc=0;
							target5Score=false;
						}
						inc=inc+10;
						
						scoreCount.setText(String.valueOf(scores));
						scores+=10;
					}
					
					// End bonus for shots left after the fourth kill, 10 points per frame while
					// inc climbs to totalFires*1000. With 2 shots left and inc at 0, it runs 201
					// passes for 2010 points. The last pass sets totalFires and inc to 0, and its
					// own step then leaves inc at 10.
					if(totalFires>0)
					{
						if(deadTargets==4)
						{
							if(inc<=totalFires*1000)
							{
								
								if(inc==totalFires*1000)
								{
									inc=0;
									totalFires=0;
								}
							
								inc=inc+10;
								
								scoreCount.setText(String.valueOf(scores));
								scores+=10;
							}
						}
					}
					
					
					// A hit on a stand, the box or a target breaks the loop, so the rest of the
					// list waits until the next frame. An exit uses continue, because removing
					// through the iterator keeps it valid.
					while(fires.hasNext())
					{	
						_fire=(Sprite)fires.next();
						// A fire leaves play past the right or left edge or fully above or
						// below the camera.
						if ((_fire.getX() >= cameraWidth)||(_fire.getX() <= -_fire.getWidth())||(_fire.getY()>= cameraHeight + _fire.getHeight())||(_fire.getY()<=-_fire.getHeight()))
						
							{
								
								// A shot is charged only while shots remain, so totalFires never
								// drops below 0. touchfire reopens so that the next release can
								// fire.
								if(totalFires>0)
								{
									touchfire=true;
									totalFires-=1;
									fireCount.setText(String.valueOf(totalFires));
								}
								
								// Takes the fire out of firesLL at once; it is detached from the
								// scene later, on the update thread.
								removeSprite(_fire, fires);
								continue;							
							}
						
						// A fire that hits any stand is charged, ends, and reopens shooting.
						if(_fire.collidesWith(verticalStandSprite1))
						{
								if(totalFires>0)
								{
									touchfire=true;
									totalFires-=1;
									fireCount.setText(String.valueOf(totalFires));
								}
								
								removeSprite(_fire, fires);
								break;
						}
						
						if(_fire.collidesWith(verticalStandSprite2))
						{
								if(totalFires>0)
								{
									touchfire=true;
									totalFires-=1;
									fireCount.setText(String.valueOf(totalFires));
								}
								removeSprite(_fire, fires);
								break;
						}
						
						if(_fire.collidesWith(verticalStandSprite3))
						{
								if(totalFires>0)
								{
									touchfire=true;
									totalFires-=1;
									fireCount.setText(String.valueOf(totalFires));
								}
								removeSprite(_fire, fires);
								break;
						}
						
						if(_fire.collidesWith(horizontalStandSprite1))
						{
								if(totalFires>0)
								{
									touchfire=true;
									totalFires-=1;
									fireCount.setText(String.valueOf(totalFires));
								}
								removeSprite(_fire, fires);
								break;
						}
						
						// A box hit ends the shot without charging it. The charge comes when the
						// box reaches the blast sprite, in the handler's first block.
						if(_fire.collidesWith(boxSprite1))
						{
								removeSprite(_fire, fires);
								boxModifier();
								break;
						}
						
						// A direct hit adds one kill but leaves the fire in the list. It flies on
						// and is charged when it leaves play or hits a stand. Clearing
						// isColideTarget3 stops the same fire from counting again in the next
						// frame.
						if(_fire.collidesWith(target3Sprite)&&isColideTarget3)
						{
								
								isColideTarget3=false;
								target3=true;
								isDie=true;
								deadTargets+=1;
								killTargets();
								target3Score=true;
								break;
						}
					}
					
					// Fires queued by shootFire join the walk only from the next frame on.
					firesLL.addAll(firesToBeAdded);
					firesToBeAdded.clear();
				}
			};
			
			// The message sprites are attached last, so they draw over everything else. They stay
			// hidden until congrats or badLuck shows them.
			this.scene.attachChild(congratsSprite);
			this.congratsSprite.setVisible(false);
			this.scene.attachChild(badLuckSprite);
			this.badLuckSprite.setVisible(false);
			// Registered last, once every sprite and list the handler reads already exists.
			this.scene.registerUpdateHandler(detect);
			return this.scene;
		}

		@Override
		public void onLoadComplete() 
		{
		}

		@Override
		public boolean onSceneTouchEvent(Scene pScene,TouchEvent pSceneTouchEvent)
		{
			switch(pSceneTouchEvent.getAction())
			{
				case TouchEvent.ACTION_DOWN:
				{
					// The aim comes from touch down; the point where the finger is released is not
					// used.
					touchX=pSceneTouchEvent.getX();
					touchY=pSceneTouchEvent.getY();
					// Tilts the player for a touch in the upper half of the 480-high camera. This
					// is only visual, since every shot starts at (150,355).
					if(touchY<240)
					{
						playerSprite.setRotation(-45.0f);
					}
					
					break;
				}
				case TouchEvent.ACTION_UP:
				{
					playerSprite.setRotation(0.0f);
					// A release closes touchfire even when no shots remain. It reopens only when
					// the update handler charges a shot.
					if(touchfire)
					{
						touchfire=false;
						if(totalFires>0)
						{
							// The touch position is copied into final locals, because the runnable
							// runs later and touchX and touchY can change before it does.
							final float x=touchX, y=touchY;
							// Shot on the update thread, so the fire lists and the scene's
							// children do not change while the engine walks them.
							runOnUpdateThread(new Runnable()
							{
								@Override
								public void run()
								{
									shootFire(x,y);
								}
							});
							if(MainActivity.isSetVolume)
							{
							this.fSound.play();
							}
						}
					}
					break;
				}
			}
		// Returns true for every event, so the engine treats each touch as handled.
		return true;
		}
		
		/**
		 * Target 1 overlaps the left leg by 10 units and target 2 stands 60 units to its right.
		 * Target 3 stands 80 units left of the left leg, outside the frame, and target 4 stands
		 * just right of the right leg. Each target gets its own cloned region.
		 */
		private void addTargets() 
		{
			this.target1Sprite=new AnimatedSprite((this.verticalStandSprite1.getX()+this.verticalStandTextureRegion.getWidth()-10),(425-targetTextureRegion.getHeight()),this.targetTextureRegion.clone());
			this.target2Sprite=new AnimatedSprite(this.target1Sprite.getX()+60,(425-targetTextureRegion.getHeight()),this.targetTextureRegion.clone());
			this.target3Sprite=new AnimatedSprite((this.verticalStandSprite1.getX()-80),(425-targetTextureRegion.getHeight()),this.targetTextureRegion.clone());
			this.target4Sprite=new AnimatedSprite((this.verticalStandSprite2.getX()+this.verticalStandTextureRegion.getWidth()),(425-targetTextureRegion.getHeight()),this.targetTextureRegion.clone());
			
			// Idle loop: frames 0 and 1, 700 ms each, repeated until killTargets replaces it.
			this.target1Sprite.animate(new long[]{700,700},0,1, true);
			this.target2Sprite.animate(new long[]{700,700},0,1, true);
			this.target3Sprite.animate(new long[]{700,700},0,1, true);
			this.target4Sprite.animate(new long[]{700,700},0,1, true);
			
			this.scene.attachChild(this.target1Sprite);
			this.scene.attachChild(this.target2Sprite);
			this.scene.attachChild(this.target3Sprite);
			this.scene.attachChild(this.target4Sprite);
		}
		
		/**
		 * Each set flag is cleared before its animation starts, so a second call does not restart
		 * a death already playing. A death runs frames 2 to 7 once, 200 ms each, 1.2 s in all.
		 */
		private void killTargets()
		{
			if(target1)
			{
				target1=false;
				// Sounds in this class play only while MainActivity.isSetVolume is true.
				if(MainActivity.isSetVolume)
				{
					zombie.play();
				}
				this.target1Sprite.animate(new long[]{200,200,200,200,200,200},2,7,0, new IAnimationListener()
				{
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
					{
					}
				});
			}
			if(target2)
			{
				target2=false;
				if(MainActivity.isSetVolume)
				{
					zombie.play();
				}
				this.target2Sprite.animate(new long[]{200,200,200,200,200,200},2,7,0, new IAnimationListener()
				{
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
					{
					}
				});
			}
			if(target3)
			{
				target3=false;
				if(MainActivity.isSetVolume)
				{
					zombie.play();
				}
				this.target3Sprite.animate(new long[]{200,200,200,200,200,200},2,7,0, new IAnimationListener()
				{
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
					{
					}
				});
			}
			if(target4)
			{
				target4=false;
				if(MainActivity.isSetVolume)
				{
					zombie.play();
				}
				this.target4Sprite.animate(new long[]{200,200,200,200,200,200},2,7,0, new IAnimationListener()
				{
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
					{
					}
				});
			}
		}

		/**
		 * Plays all nine blast frames once on both blast sprites together, 100 ms each, 0.9 s in
		 * all.
		 */
		private void blastAnimation()
		{
			this.blastSprite1.animate(new long[]{100,100,100,100,100,100,100,100,100},0,8,0,new IAnimationListener()
			{
				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
				{
				}
			});
			this.blastSprite2.animate(new long[]{100,100,100,100,100,100,100,100,100},0,8,0,new IAnimationListener()
			{
				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
				{
				}
			});
		}
		
		/**
		 * Slides the box in 0.5 s from its x to blastSprite1's x, then drops it in 0.5 s to rest
		 * 10 units below the ground line. The drop is registered only when the slide finishes, so
		 * the two steps run in order.
		 */
		private void boxModifier() 
		{
			MoveXModifier box1Mod = new MoveXModifier(0.5f,boxSprite1.getX(),blastSprite1.getX(),new IEntityModifierListener()
			{
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
				{
					// Cycles the box frames every 10 ms until stopAnimation runs at the end of the
					// drop.
					boxSprite1.animate(10);
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
				{
					// The drop starts from the box's y at the end of the slide, which is still its
					// height on the beam.
					MoveYModifier box2Mod = new MoveYModifier(0.5f,boxSprite1.getY(),(425-boxTextureRegion.getHeight()+10),new IEntityModifierListener()
					{
						
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem)
						{
							
						}
						
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem)
						{
							boxSprite1.stopAnimation();
						}
					});
					boxSprite1.registerEntityModifier(box2Mod);
				}
			});
			boxSprite1.registerEntityModifier(box1Mod);			
		}
		
		/**
		 * Detaches the sprite on the update thread, so the scene's child list does not change
		 * while the engine is walking it.
		 */
		private void removeSprite(final AnimatedSprite sprite)
		{
			runOnUpdateThread( new Runnable()
			{
				@Override
				public void run()
				{
					scene.detachChild(sprite);
				}
			});
		}
		
		/**
		 * Precondition: it must be the iterator that last returned this sprite, because it.remove
		 * drops the element it returned last. The list entry goes at once; the scene child goes on
		 * the next update-thread run.
		 */
		private void removeSprite(final Sprite sprite,final Iterator it)
		{
			runOnUpdateThread(new Runnable()
			{
				@Override
				public void run() 
				{
					scene.detachChild(sprite);
				}
			});
			it.remove();	
		}

		/**
		 * Fires a shot from (150,355) toward the touch point and on past the right or left edge.
		 * For a touch at (450,205) and a 64-wide fire: X=300, Y=-150, ratio=-0.5, finalX=832,
		 * finalY=14. The path is 682 by -341, about 762 px long, so about 0.95 s at 800 px/s.
		 */
		private void shootFire(final float pX, final float pY) 
		{
			this.fireSet=false;
			// X is 0 for a touch at x=150. The float division then gives an infinite or NaN ratio,
			// and the int casts clamp it to Integer limits or 0. A touch left of x=150 flies left,
			// past the left edge.
			int X = (int) (pX - 150);
			int Y = (int) (pY - 355);
			// Every shot is a new sprite with its own cloned region.
			this.fireSprite = new Sprite(150, 355, fireTextureRegion.clone());
			// Inserted at child index 1 rather than appended, so the fire draws under the children
			// attached after the first one.
			this.scene.attachChild(fireSprite,1);
			// For a 64-wide fire, a rightward shot ends at x=832 and a leftward one at x=-96.
			// Either end is far enough out for the edge check in the update handler to remove the
			// fire.
			int finalX = (int) (X < 0 ? -1.5f * fireSprite.getWidth()
					: camera.getWidth()+fireSprite.getWidth()/2);
			// Slope of the aim line; finalY follows it from the start point out to finalX.
			float ratio = (float) Y / X;
			int finalY = (int) ((finalX - fireSprite.getX()) * ratio + fireSprite.getY());
			// Calculate distance for duration
			int distanceX = (int) (finalX - fireSprite.getX());
			int distanceY = (int) (finalY - fireSprite.getY());
			float length=(float) Math.hypot(distanceX, distanceY);
			float velocity = 800.0f;
			// Speed is fixed at 800 units per second, so the duration grows with the length of the
			// path.
			float duration = length / velocity;
			MoveModifier modifier = new MoveModifier(duration, fireSprite.getX(), finalX, fireSprite.getY(),finalY);
			this.fireSprite.registerEntityModifier(modifier.clone());
			// The fire is queued rather than added to firesLL, because the update handler walks
			// firesLL with a live iterator.
			firesToBeAdded.add(fireSprite);
			
		}
		
		/**
		 * Builds a new overlay on each call. It is modal for update and touch but not for drawing,
		 * so the game stays visible underneath while the update handler and scene touches stop
		 * until Resume clears it.
		 */
		private Scene pauseScene()
		{
			final ChangeableText sceneScore=new ChangeableText(0,0, this.scoreFont," ","Seconds elapsed: XXXXX".length());
			// Reads the stored level7score, or the current score when none is stored. It is shown
			// minus 10 and never below 0.
			final int highScore=PreferenceConnector.readInteger(getApplicationContext(), "level7score", this.scores);
			sceneScore.setPosition(485,140);
			sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));
			
			this.pauseScene=new CameraScene(this.camera);
			this.pbgSprite=new Sprite(0,0,this.pbgTextureRegion.clone());
			this.resumeSprite=new AnimatedSprite(280,200,this.resumeTextureRegion.clone())
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{
					if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
					{
						// Tile 1 is the pressed look and tile 0 the released one. Every overlay
						// button uses this pattern.
						resumeSprite.setCurrentTileIndex(1);
					}
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) 
					{	
						resumeSprite.setCurrentTileIndex(0);
						// Removes the overlay, which restarts the update handler and scene
						// touches.
						scene.clearChildScene();
					}
					return true;
				};
			};
			
			this.exitSprite=new AnimatedSprite(330,270,this.exitTextureRegion.clone())
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					{
						exitSprite.setCurrentTileIndex(1);
					}
					
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) 
					{
						exitSprite.setCurrentTileIndex(0);
						// Ends the activity, and onDestroy then releases the banner.
						finish();
					}
					return true;
				};
			};
			
			this.retrySprite=new AnimatedSprite(305,340,this.retryTextureRegion.clone())
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					{
						retrySprite.setCurrentTileIndex(1);
					}
					
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) 
					{
						retrySprite.setCurrentTileIndex(0);
						// Retry finishes this activity and starts a new Level7, so every field
						// starts from its initial value.
						Intent i=new Intent(getApplicationContext(),Level7.class);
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
			// The flags are modal draw off, modal update on, modal touch on: the game is drawn
			// under the overlay but frozen.
			scene.setChildScene(pauseScene,false,true,true);
			// With its background off, the overlay shows only its own sprites over the frozen
			// game.
			pauseScene.setBackgroundEnabled(false);
			return pauseScene;
		}
		
		private Scene levelClearedScene()
		{
			// The current score is written only when it is higher than the stored one, so the read
			// below returns the best score.
			if(this.scores>PreferenceConnector.readInteger(this.getApplicationContext(), "level7score", 0))
			{
				PreferenceConnector.writeInteger(this.getApplicationContext(), "level7score", this.scores);
			}
			
			final ChangeableText sceneScore=new ChangeableText(0,0, this.scoreFont," ","Seconds elapsed: XXXXX".length());
			final int highScore=PreferenceConnector.readInteger(getApplicationContext(), "level7score", this.scores);
			sceneScore.setPosition(485,140);
			// Shows the best score minus 10.
			sceneScore.setText(String.valueOf(highScore-10));
			
			this.levelClearedScene=new CameraScene(this.camera);
			this.lcbgSprite=new Sprite(0,0,this.lcbgTextureRegion.clone());
			
			this.retrySprite=new AnimatedSprite(305,200,this.retryTextureRegion.clone())
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					{
						retrySprite.setCurrentTileIndex(1);
					}
					
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) 
					{
						retrySprite.setCurrentTileIndex(0);
						Intent i=new Intent(getApplicationContext(),Level7.class);
						finish();
						startActivity(i);
					}
					return true;
				};
			};
			
			this.exitSprite=new AnimatedSprite(330,270,this.exitTextureRegion.clone())
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					{
						exitSprite.setCurrentTileIndex(1);
					}
					
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) 
					{
						exitSprite.setCurrentTileIndex(0);
						finish();
					}
					return true;
				};
			};
			
			this.nextSprite=new AnimatedSprite(305,340,this.nextTextureRegion.clone())
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					{
						nextSprite.setCurrentTileIndex(1);
					}
					
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) 
					{
						nextSprite.setCurrentTileIndex(0);
						// Next finishes this level and starts Level8.
						Intent i=new Intent(getApplicationContext(),Level8.class);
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
			// Same modal settings as the pause overlay, so the game stays frozen under the result.
			scene.setChildScene(levelClearedScene,false,true,true);
			levelClearedScene.setBackgroundEnabled(false);
			return levelClearedScene;
		}
		
		/**
		 * Nothing is stored on failure. The overlay shows the stored best, or the current score if
		 * none is stored, minus 10 and never below 0, and offers only Retry and Exit.
		 */
		private Scene levelFailedScene()
		{
			final ChangeableText sceneScore=new ChangeableText(0,0, this.scoreFont," ","Seconds elapsed: XXXXX".length());
			final int highScore=PreferenceConnector.readInteger(getApplicationContext(), "level7score", this.scores);
			sceneScore.setPosition(485,140);
			sceneScore.setText(String.valueOf(Math.max(highScore - 10, 0)));
			
			this.levelFailedScene=new CameraScene(this.camera);
			this.lfbgSprite=new Sprite(0,0,this.lfbgTextureRegion.clone());
			this.retrySprite=new AnimatedSprite(305,200,this.retryTextureRegion.clone())
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					{
						retrySprite.setCurrentTileIndex(1);
					}
					
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) 
					{
						retrySprite.setCurrentTileIndex(0);
						Intent i=new Intent(getApplicationContext(),Level7.class);
						finish();
						startActivity(i);
					}
					return true;
				};
			};
			
			this.exitSprite=new AnimatedSprite(330,270,this.exitTextureRegion.clone())
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					{
						exitSprite.setCurrentTileIndex(1);
					}
					
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) 
					{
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
			scene.setChildScene(levelFailedScene,false,true,true);
			levelFailedScene.setBackgroundEnabled(false);
			return levelFailedScene;
		}
		
		/**
		 * Grows the centred message from scale 0 to 1 over 5 s. When it finishes, it hides the
		 * message, plays the sound if sound is on, and opens the cleared overlay, where the score
		 * is saved.
		 */
		private void congrats()
		{
			ScaleModifier sm=new ScaleModifier(5f,0,1,new IEntityModifierListener()
			{
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
				{
					congratsSprite.setVisible(true);
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem)
				{
					congratsSprite.setVisible(false);
					if(MainActivity.isSetVolume)
					{
						levelComplete.play();
					}
					levelClearedScene();
				}
			});
			congratsSprite.registerEntityModifier(sm);
		}
		
		/**
		 * Same 5 s grow as congrats, but it ends by opening the failed overlay instead.
		 */
		private void badLuck()
		{
			ScaleModifier sm=new ScaleModifier(5f,0,1,new IEntityModifierListener()
			{
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
				{
					badLuckSprite.setVisible(true);
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem)
				{
					badLuckSprite.setVisible(false);
					if(MainActivity.isSetVolume)
					{
						levelFailed.play();
					}
					levelFailedScene();
				}
			});
			badLuckSprite.registerEntityModifier(sm);
		}
		
		/**
		 * The countdown lasts 1000 ms with a 1000 ms interval, so onFinish opens the cleared
		 * overlay one second after start().
		 */
		private void levelClearedTimer()
		{
			CountDownTimer timer=new CountDownTimer(1000, 1000)
			{
				@Override
				public void onTick(long millisUntilFinished)
				{
				}
				
				@Override
				public void onFinish()
				{
					levelClearedScene();
				}
			};
			timer.start();
		}
		
		/**
		 * super is never called, so Back never closes the level; it can only open the pause
		 * overlay.
		 */
		@Override
		public void onBackPressed()
		{
			// Built on the update thread, so the scene does not change while the engine walks it. An
			// overlay already shown, such as the cleared or failed scene, stays.
			runOnUpdateThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(scene.getChildScene()==null)
					{
						pauseScene();
					}
				}
			});
		}
		
		@Override
		public void onResumeGame()
		{
			// The start sound plays again on every resume, only when sound is on, and it does not
			// loop.
			if(MainActivity.isSetVolume)
			{
				this.startMusic.play();
			}
			// The engine is resumed after the sound has started.
			super.onResumeGame();
		}
		
		@Override
		protected void onDestroy()
		{
			// The banner is released with the level, which Retry, Next and Exit finish.
			this.adView.destroy();
			super.onDestroy();
		}
}
