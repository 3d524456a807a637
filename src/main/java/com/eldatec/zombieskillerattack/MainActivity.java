package com.eldatec.zombieskillerattack;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Main menu screen. The engine calls onLoadEngine, then onLoadResources, then onLoadScene, so
 * every field used in onLoadScene must be set in the two earlier methods.
 */
public class MainActivity extends BaseGameActivity {

	final Context context = this;
	private Scene scene;
	private Camera camera;
	private BitmapTextureAtlas bgTextureAtlas;
	private TextureRegion bgTextureRegion;
	private BitmapTextureAtlas pbTextureAtlas;
	private TiledTextureRegion pbTextureRegion;
	private BitmapTextureAtlas mgbTextureAtlas;
	private TextureRegion mgbTextureRegion;
	private BitmapTextureAtlas sbTextureAtlas;
	private TiledTextureRegion sbTextureRegion;
	private Sprite bgSprite;
	private AnimatedSprite pbSprite;
	private Sprite mgbSprite;
	private AnimatedSprite sbSprite;
	private int cameraWidth;
	private int cameraHeight;
	private Music bgMusic;
	private Sound buttonSound;
	public static boolean isSetVolume = true;
	private InterstitialAd interstitial;
	private AdView adView;
	private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";

	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {

		
		// This replaces the default content view with a FrameLayout that stacks the game surface
		// and a banner ad.
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		// 1) Create a FrameLayout
		final FrameLayout frameLayout = new FrameLayout(this);

		// 2) Create the layout parameters for the advertising of the view
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// 3) Create the Advertising
		this.adView = new AdView(this);
		this.adView.setAdSize(AdSize.BANNER);
		this.adView.setAdUnitId(AD_UNIT_ID);
		this.adView.refreshDrawableState();
		this.adView.setVisibility(View.VISIBLE);

		// 4) Create an AdRequest for devices who want to test advertising
		final AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"HASH_DEVICE_ID").build();

		// 5) Start loading ads
		this.adView.loadAd(adRequest);

		// 6) Start loading ads
		this.adView.loadAd(adRequest);

		// 7) Create an object of type renderSurfaceView
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		// The surface view draws whatever mEngine renders, so the renderer must be the same engine
		// that onLoadEngine returned.
		mRenderSurfaceView.setRenderer(mEngine);

		// 8) Definimos parámetros para el renderSurfaceView
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());

		// 9) incluimos al layout el renderSurfaceView
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

		// 10) incluimos al layout el adView
		frameLayout.addView(this.adView, adViewLayoutParams);

		// The FrameLayout draws children in the order they were added, so the banner is drawn over
		// the bottom-centre of the game surface.
		this.setContentView(frameLayout, frameLayoutLayoutParams);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The interstitial starts loading here so it has time to finish before the first back
		// press.
		this.interstitial = new InterstitialAd(this);
		this.interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

		// Create ad request.
		final AdRequest adReques = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adReques);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Shows the interstitial when one has loaded. When none has, it shows nothing and the caller
	 * goes on: the exit dialog opens, or No just closes it.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}

	}

	@Override
	public Engine onLoadEngine() {

		// All sprite positions below are in this 800x480 camera space. FillResolutionPolicy
		// stretches it to fill the screen.
		this.cameraWidth = 800;
		this.cameraHeight = 480;
		this.camera = new Camera(0, 0, this.cameraWidth, this.cameraHeight);
		// Music and sound must be enabled here, or onLoadResources cannot get the music and sound
		// managers.
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(),
				this.camera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// Each atlas must be big enough to hold its image drawn at 0,0.
		this.bgTextureAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		this.pbTextureAtlas = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		this.mgbTextureAtlas = new BitmapTextureAtlas(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		this.sbTextureAtlas = new BitmapTextureAtlas(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// The base path is static and applies to every later createFromAsset call.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		this.bgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.bgTextureAtlas, this, "main_menu.png", 0,
						0);

		// cargamos los frames de la primera imagen
		this.pbTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pbTextureAtlas, this, "play.png", 0,
						0, 3, 1);

		// more_games.png is a single image, not split into tiles.
		this.mgbTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mgbTextureAtlas, this, "more_games.png",
						0, 0);

		// speaker.png is split into 2 tiles: tile 0 shows sound on and tile 1 shows muted.
		this.sbTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.sbTextureAtlas, this, "speaker.png",
						0, 0, 2, 1);

		MusicFactory.setAssetBasePath("mfx/");
		try {
			this.bgMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "bgMusic.wav");
			this.bgMusic.setLooping(true);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		SoundFactory.setAssetBasePath("mfx/");

		try {
			this.buttonSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "button_sound.wav");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// Textures must be loaded before any sprite that uses them is drawn.
		this.mEngine.getTextureManager().loadTextures(this.bgTextureAtlas,
				this.pbTextureAtlas, this.mgbTextureAtlas, this.sbTextureAtlas);
	}

	@Override
	public void onLoadComplete() {

	}

	@Override
	public Scene onLoadScene() {
		this.scene = new Scene();
		// The background is stretched to the full camera size, whatever the image's own size.
		this.bgSprite = new Sprite(0, 0, this.cameraWidth, this.cameraHeight,
				this.bgTextureRegion);
		this.scene.setBackground(new SpriteBackground(this.bgSprite));
		this.scene.setBackgroundEnabled(true);
		this.getEngine().setScene(this.scene);

		// Reproducimos el audio de fondo, salvo si el jugador lo ha silenciado

		if (isSetVolume) {
			this.bgMusic.play();
		}

		// creamos el boton play de tipo animated sprite junto con sus eventos
		this.pbSprite = new AnimatedSprite(this.cameraWidth / 2
				- (this.pbTextureRegion.getWidth() / 6), 300, this.pbTextureRegion) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				// 1)Puede existir un evento del tipo down
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					MainActivity.this.pbSprite.stopAnimation();
					// Tile 2 is the pressed look. It replaces the blinking between tiles 0 and 1
					// until the finger lifts.
					MainActivity.this.pbSprite.setCurrentTileIndex(2);
					MainActivity.this.buttonSound.play();
				}

				// 2)Puede existir un evento del tipo UP
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					// On release, the blink restarts before Level1 opens on top of this activity.
					MainActivity.this.pbSprite.animate(new long[] { 400, 400 },
							0, 1, true);

					Intent i = new Intent(getApplicationContext(),
							Level1.class);
					startActivity(i);

				}

				return true;
			}

		};

		// creamos el boton more games de tipo sprite normal con los eventos al
		// tocar
		this.mgbSprite = new Sprite(0, this.cameraHeight
				- this.mgbTextureRegion.getHeight(), this.mgbTextureRegion) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					MainActivity.this.buttonSound.play();
				}

				pSceneTouchEvent.getAction();

				return true;
			}

		};

		// creamos el boton sonido de tipo animated sprite junto con sus eventos
		this.sbSprite = new AnimatedSprite(this.cameraWidth
				- (this.sbTextureRegion.getWidth() / 2), this.cameraHeight
				- this.sbTextureRegion.getHeight(), this.sbTextureRegion) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				// 1)Puede existir un evento del tipo down
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					MainActivity.this.buttonSound.play();

				}

				// 2)Puede existir un evento del tipo UP
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					// Si el sonido está con "on"

					if (isSetVolume == true) {
						isSetVolume = false;
						MainActivity.this.sbSprite.setCurrentTileIndex(1);
						MainActivity.this.bgMusic.pause();

					} else if (isSetVolume == false) {
						isSetVolume = true;
						MainActivity.this.sbSprite.setCurrentTileIndex(0);
						MainActivity.this.bgMusic.play();

					}
				}

				return true;
			}

		};

		// Tiles 0 and 1 each show for 400 ms, in an endless loop.
		this.pbSprite.animate(new long[] { 400, 400 }, 0, 1, true);

		this.scene.attachChild(this.pbSprite);
		// attachChild only draws the sprite. onAreaTouched fires only after registerTouchArea.
		this.scene.registerTouchArea(this.pbSprite);

		this.scene.attachChild(this.sbSprite);
		this.scene.registerTouchArea(this.sbSprite);

		return this.scene;
	}

	@Override
	public void onBackPressed() {

		// If an interstitial has loaded, it is shown, and the exit dialog opens either way.
		this.displayInterstitial();
		this.show_exit();

	}

	private void show_exit() {

		// The dialog cannot be cancelled, so only Yes or No closes it.
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);

		// set title
		alertDialogBuilder.setTitle("Exit!");

		// set dialog message
		alertDialogBuilder
				.setMessage("Do you want to Exit?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {

						dialog.dismiss();
						MainActivity.this.finish();

					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						MainActivity.this.displayInterstitial();
						// close the dialog box
						dialog.dismiss();
					}
				});

		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	@Override
	public void onResumeGame() {
		// Resuming turns the music back on only if the player has not muted it, and the speaker
		// shows the setting.
		super.onResumeGame();

		if (isSetVolume) {
			this.bgMusic.play();
		}
		this.sbSprite.setCurrentTileIndex(isSetVolume ? 0 : 1);

	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
		// Pause is called only while the music is actually playing.
		if (this.bgMusic.isPlaying()) {
			this.bgMusic.pause();
		}

	}

}
