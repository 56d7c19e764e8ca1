/*
 * Hosts the game on a SurfaceView and gates it behind an installer activity. onCreate loads the
 * native library and prepares orientation, update checks and the surface. While gameReady is
 * false, each onResume launches GameInstaller for a result; only a RESULT_FIRST_USER reply builds
 * the handlers, calls native init and sets gameReady, and any other reply finishes and calls
 * exitApp. gameReady then guards the forwarding of input, surface, pause, resume and result
 * events. Network and battery receivers are registered in onResume and unregistered in onPause.
 */
package com.solsatra.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.buongiorno.wrapper.SuperStartActivity;
import com.buongiorno.wrapper.util.Utils;
import com.solsatra.android.GLUtils.CutoutHelper;
import com.solsatra.android.GLUtils.LowProfileListener;
import com.solsatra.android.GLUtils.TopLayer;
import com.solsatra.android.PackageUtils.JNIBridge;
import com.solsatra.android.PackageUtils.UtilsBatteryStateReceiver;
import com.solsatra.android.PackageUtils.UtilsNetworkStateReceiver;
import com.solsatra.android.PackageUtils.handlers.InputEventHandler;
import com.solsatra.android.PackageUtils.handlers.LifecycleController;
import com.solsatra.android.installer.GameInstaller;
import com.solsatra.nvslib.AutoUpdate;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class MainActivity extends SuperStartActivity implements SurfaceHolder.Callback {
	private RelativeLayout rootLayout = null;
	private SurfaceView surfaceView = null;
	private InputEventHandler inputHandler = null;
	/**
	 * Set in onCreate and replaced by each new instance; null until the first activity is created.
	 */
	public static MainActivity activeInstance;
	private AutoUpdate autoUpdate = null;
	boolean isLandscape = false;
	/**
	 * Shared by all instances; registered in onResume and unregistered in onPause, so the two
	 * calls must stay paired or unregisterReceiver throws.
	 */
	private static UtilsNetworkStateReceiver networkReceiver = new UtilsNetworkStateReceiver();
	private static UtilsBatteryStateReceiver batteryReceiver = new UtilsBatteryStateReceiver();
	/**
	 * False until the installer returns RESULT_FIRST_USER, and cleared in onPause when finishing.
	 * While it is false, inputHandler and lifecycleController may be null, so every use of them is
	 * guarded by it.
	 */
	private boolean gameReady;
	private boolean restartOnExit = false;
	private LifecycleController lifecycleController = null;
	public Intent newIntent;
	public CutoutHelper cutoutHelper = null;
	/**
	 * Request code that pairs the installer launch in onResume with its result in
	 * onActivityResult.
	 */
	private static final int SPLASHCHECKER = 100;

	private void applyKeepScreenOn(boolean doKeepOn) {
		if (doKeepOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Handlers must exist before gameReady is set, because the flag is what lets input and
	 * lifecycle events reach them.
	 */
	private void startGameSession() {
		initHandlers();
		initNative();
		LowProfileListener.ActivateImmersiveMode(this);
	}

	private void initHandlers() {
		inputHandler = new InputEventHandler();
		lifecycleController = new LifecycleController();
		lifecycleController.init(this, rootLayout);
	}

	/**
	 * Returns null before any onCreate; the field is never cleared, so it can still point at a
	 * finished instance.
	 */
	public static Activity getActivityContext()
	{
		return activeInstance;
	}

	private void initNative() {
		JNIBridge.NativeInit();
	}

	/**
	 * Called when the installer declines or when onPause sees the activity finishing. If
	 * finishWithRestart(true) ran earlier, an alarm 900 ms ahead relaunches with a copy of the
	 * launch intent.
	 */
	private void exitApp() {
		if (restartOnExit) {
			// Relaunch the activity shortly after the process is killed
			AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(getIntent());
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, Intent.FLAG_ACTIVITY_CLEAR_TASK);
			manager.set(AlarmManager.RTC, System.currentTimeMillis() + 900, pendingIntent);
		}
		// Above API 7 the process id goes to Utils.kill; older releases use Utils.exit(0).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			Utils.kill(android.os.Process.myPid());
		} else
			Utils.exit(0);
	}

	/**
	 * Builds the view tree: a RelativeLayout holding one SurfaceView that reports its surface
	 * events to this activity, with the layout also handed to TopLayer.
	 */
	private void setupSurface() {
		rootLayout = new RelativeLayout(this);
		surfaceView = new SurfaceView(this);
		surfaceView.setEnabled(true);
		surfaceView.setFocusable(true);
		surfaceView.setFocusableInTouchMode(true);
		surfaceView.getHolder().addCallback(this);
		rootLayout.addView(surfaceView);
		setContentView(rootLayout);

		TopLayer.SetContainer(rootLayout);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The result is ignored; the call fills FrameworkApplication's static context if the
		// application's onCreate has not yet set it.
		FrameworkApplication.getContext(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			rootLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					// Rebuilt on each insets dispatch; stays null below API 28 or until the first
					// dispatch.
					MainActivity.this.cutoutHelper = new CutoutHelper(insets.getDisplayCutout());

					return insets;
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Sends everything later written to System.err to /dev/null.
			FileOutputStream fos = new FileOutputStream("/dev/null");
			PrintStream nullStream = new PrintStream(fos);
			System.setErr(nullStream);
		} catch (FileNotFoundException e) {
			// keep the default error stream
		}

		autoUpdate = new AutoUpdate();
		AutoUpdate.Init(this);
		AutoUpdate.setGameLanguage("EN");
		AutoUpdate.CheckVersionUpdateStatus();
		AutoUpdate.loadDownloadLink();

		if (savedInstanceState != null) {
			savedInstanceState.getBoolean("Craslytic");
		}
		this.isTaskRoot();

		activeInstance = this;

		// Any requested orientation other than the four portrait values counts as landscape; for
		// example, SCREEN_ORIENTATION_UNSPECIFIED gives isLandscape true.
		int orientation = this.getRequestedOrientation();
		isLandscape = orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
				orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT &&
				orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT &&
				orientation != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;

		// Locks the orientation to the family chosen above before the surface is set up.
		applyOrientation(true);
		gameReady = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) // check for Android P+
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Lets the window extend into the display cutout area on the short edges.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		// The native engine library is loaded here, ahead of the JNIBridge.NativeInit call made
		// once the installer succeeds.
		System.loadLibrary("nativeengine");

		setupSurface();
	}

	/**
	 * With locked true, picks the user variant of the isLandscape family on API 18 and later, or
	 * the sensor variant before that; with false, pins whatever orientation the display shows now.
	 */
	public void applyOrientation(boolean locked) {
		int ori;
		if (locked) {
			if (isLandscape)
				ori = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else
				ori = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			ori = getScreenOrientation();
		}
		this.setRequestedOrientation(ori);
	}

	/**
	 * Maps the current rotation to an orientation constant, using the current pixel size to tell
	 * whether the device's natural orientation is portrait.
	 */
	public int getScreenOrientation() {
		Display display = getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		int orientation;
		// First branch: the device's natural orientation is portrait
		if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && (height > width)) ||
				((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && (width > height))) {
			switch (rotation) {
				case Surface.ROTATION_0:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				default:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
			}
		} else {
			switch (rotation) {
				case Surface.ROTATION_0:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				default:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
			}
		}

		return orientation;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// The trim level is passed to JNIBridge even before gameReady.
		JNIBridge.NotifyTrimMemory(level);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplies immersive mode each time the window regains focus.
		if (hasFocus)
			LowProfileListener.ActivateImmersiveMode(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Size changes arriving before the installer succeeds are dropped.
		if (gameReady) {
			JNIBridge.NativeSurfaceChanged(holder.getSurface(), width, height);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Unused
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (gameReady) {
			// Reports the loss as a null surface with zero width and height.
			JNIBridge.NativeSurfaceChanged(null, 0, 0);
		}
	}

	public void moveToBackground() {
		// Posted to the UI thread so any thread may call it; the true argument moves the task back
		// even when this activity is not its root.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				moveTaskToBack(true);
			}
		});
	}

	public void checkOfflineMode() {
		JNIBridge.CheckOfflineZoro();
	}

	public void setUpdateStatus(int value) {
		AutoUpdate.setStatus(value);
	}

	public void startGameUpdate() {
		// The link is read on the calling thread; the worker starts the download only if the
		// status is above zero when it runs.
		final String downloadMediaLink = AutoUpdate.loadDownloadLink();
		Thread th = new Thread(new Runnable() {
			public void run() {
				if (autoUpdate.getStatus() > 0) {
					autoUpdate.start_Update_Game(downloadMediaLink);
				}
			}
		});
		th.setPriority(Thread.NORM_PRIORITY);
		th.start();
	}

	/**
	 * Setting restartOnExit before the posted finish lets onPause, seeing isFinishing, call
	 * exitApp and schedule the relaunch.
	 */
	public void finishWithRestart(boolean doRestart) {
		restartOnExit = doRestart;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	/**
	 * The flag change is posted to the UI thread, so any thread may call this.
	 */
	public void keepScreenOn(final boolean doKeepOn) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				applyKeepScreenOn(doKeepOn);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Returning from GameInstaller delivers onActivityResult before this onResume, so after a
		// RESULT_FIRST_USER reply gameReady is already true here and the controller is resumed.
		// While gameReady stays false, each resume launches the installer.
		if (this.gameReady)
			this.lifecycleController.onResume();
		else try
		{
			Intent intent = new Intent(this, GameInstaller.class);
			// Copies the launch intent's extras to the installer.
			intent.putExtras(this.getIntent());

			com.buongiorno.wrapper.StartActivity.startActivityForResult(this, intent, SPLASHCHECKER);
		}
		catch (Exception e)
		{
			// A failed launch is only logged, which leaves gameReady false with no installer
			// running.
			e.printStackTrace();
		}

		registerReceiver(networkReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		registerReceiver(batteryReceiver, UtilsBatteryStateReceiver.getIntentFilter());
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Once ready, every result goes to the controller; before that, only the installer's reply
		// under SPLASHCHECKER is acted on and other results are ignored.
		if (gameReady)
			this.lifecycleController.onActivityResult(requestCode, resultCode, data);
		else if (requestCode == SPLASHCHECKER)
		{
			if (resultCode == RESULT_FIRST_USER) {
				startGameSession();
				gameReady = true;
			} else {
				finish();
				exitApp();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(gameReady)
			this.lifecycleController.onPause();
		// When finishing, gameReady is cleared before exitApp runs, so later callbacks stop
		// forwarding to the handlers.
		if (isFinishing()) {
			gameReady = false;
			exitApp();
		}
		unregisterReceiver(networkReceiver);
		unregisterReceiver(batteryReceiver);
	}

	@Override
	public boolean onGenericMotionEvent(final MotionEvent event) {
		// The gameReady check comes first so the handler, null until then, is never touched early;
		// unhandled events fall through to the default.
		if (this.gameReady && this.inputHandler.handleGenericMotion(event))
			return true;
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Runs on every key press, both before and after the game is ready.
		LowProfileListener.onKeyDown(this, keyCode);
		if (this.gameReady && this.inputHandler.handleKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if (this.gameReady && this.inputHandler.handleKeyUp(keyCode, event))
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stored for later reading; getIntent() still returns the original launch intent.
		this.newIntent = intent;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (this.gameReady && this.inputHandler.handleTouch(event))
			return true;
		return super.onTouchEvent(event);
	}

	public int getUpdateStatus() {
		// autoUpdate is created in onCreate, so this works only after that.
		return autoUpdate.getStatus();
	}
}
