/*
 * Runs an OpenGL ES 2 live wallpaper whose engine renders continuously and passes touches to its
 * renderer, while the service listens to the orientation sensor. Each sensor event scales three
 * readings into the static fields ax, ay and az. On creation the service also loads six saved
 * integer options into Settings' static fields, using fixed defaults for any key not yet saved.
 */
package com.alex.analogclock;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

public class LwpService extends GLWallpaperService implements SensorEventListener {

	public static SensorManager mSensorManager;
	public static Sensor mOrientation;
	public static float ax, ay, az;

	@Override
	public void onCreate() {
		super.onCreate();

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mOrientation = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// SENSOR_DELAY_UI keeps updates moderate. onDestroy unregisters the listener.
		mSensorManager.registerListener(this, mOrientation,
				SensorManager.SENSOR_DELAY_UI);

		Settings.mSettings = getSharedPreferences(Settings.APP_PREFERENCES,
				Context.MODE_PRIVATE);
		// The defaults must be set before the loading below, because each missing key copies its
		// default. They match the defaults that Settings sets.
		Settings.Arg10 = 0;
		Settings.Arg20 = 27;
		Settings.Arg30 = 13;
		Settings.Arg40 = 0;
		Settings.Arg50 = 5;
		Settings.Arg60 = 50;

		// contains is checked first because getInt would otherwise yield 0, which differs from the
		// defaults for Arg2, Arg3, Arg5 and Arg6.
		if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG1)) {
			Settings.Arg1 = Settings.mSettings.getInt(
					Settings.APP_PREFERENCES_ARG1, 0);
		} else
			Settings.Arg1 = Settings.Arg10;
		if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG2)) {
			Settings.Arg2 = Settings.mSettings.getInt(
					Settings.APP_PREFERENCES_ARG2, 0);
		} else
			Settings.Arg2 = Settings.Arg20;
		if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG3)) {
			Settings.Arg3 = Settings.mSettings.getInt(
					Settings.APP_PREFERENCES_ARG3, 0);
		} else
			Settings.Arg3 = Settings.Arg30;
		if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG4)) {
			Settings.Arg4 = Settings.mSettings.getInt(
					Settings.APP_PREFERENCES_ARG4, 0);
		} else
			Settings.Arg4 = Settings.Arg40;
		if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG5)) {
			Settings.Arg5 = Settings.mSettings.getInt(
					Settings.APP_PREFERENCES_ARG5, 0);
		} else
			Settings.Arg5 = Settings.Arg50;
		if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG6)) {
			Settings.Arg6 = Settings.mSettings.getInt(
					Settings.APP_PREFERENCES_ARG6, 0);
		} else
			Settings.Arg6 = Settings.Arg60;

	}

	@Override
	public void onDestroy() {
		mSensorManager.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new MyClassEngine();
	}

	class MyClassEngine extends GLEngine {

		private MyClassRenderer renderer;

		/**
		 * The ES 2 client version is chosen before the renderer is attached, so the engine's
		 * context is created for version 2.
		 */
		public MyClassEngine() {
			super();
			setEGLContextClientVersion(2);
			renderer = new MyClassRenderer();
			setRenderer(renderer);
			setRenderMode(RENDERMODE_CONTINUOUSLY);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			renderer.onTouchEvent(event);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Each reading is scaled, not stored raw. For example, values[0] of 90 gives ax = 1.566
		// and values[1] of -40 gives az = -0.04. Note that values[2] goes to ay.
		ax = 0.0174f * event.values[0];
		az = 0.001f * event.values[1];
		ay = 0.0174f * event.values[2];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
