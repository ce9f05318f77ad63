/*
 * Robolectric tests of the live wallpaper: the service loading stored settings, orientation
 * readings reaching the static tilt fields, the renderer's per-frame colours, hand angles and
 * clock placement, dial redraws, and touch turning. Tests that render take the engine's renderer
 * by reflection and call its surface callbacks directly, then read its package-visible fields
 * after each frame. place applies the clock's model matrix to a dial point, so size and tilt can
 * be checked as plain coordinates.
 */
package com.alex.analogclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LwpServiceTest {

	private final int[] bars = { R.id.seekBar1, R.id.seekBar2, R.id.seekBar3, R.id.seekBar4,
			R.id.seekBar5, R.id.seekBar6 };

	/** Plays the engine's GL thread: the host creates the surface, then draws a frame. */
	private MyClassRenderer startRenderer(LwpService service) {
		// The field is read by name, so renaming the engine's renderer field breaks every test
		// that renders.
		MyClassRenderer r = ReflectionHelpers.getField(service.onCreateEngine(), "renderer");
		// The renderer never uses either argument, so null is enough; surface creation has to come
		// before the first frame because it sets up the program and the texture.
		r.onSurfaceCreated(null, null);
		// The 480 by 800 size only sets the projection (aspect 0.6); place uses the model matrix
		// alone, so the checked positions do not depend on it.
		r.onSurfaceChanged(null, 480, 800);
		return r;
	}

	/** Where the clock's model puts a point of the dial. */
	private float[] place(MyClassRenderer r, float x, float y) {
		float[] out = new float[4];
		// The clock matrix is built only from translate, rotate and scale, so w stays 1 and x, y,
		// z need no division.
		Matrix.multiplyMV(out, 0, r.clock, 0, new float[] { x, y, 0, 1 }, 0);
		return new float[] { out[0], out[1], out[2] };
	}

	@Test
	public void startLoadsSavedSettingsAndTheScreensDefaults() {
		// Only Arg2 is stored beforehand, so the other five loaded values are the defaults.
		RuntimeEnvironment.getApplication().getSharedPreferences(Settings.APP_PREFERENCES,
				Context.MODE_PRIVATE).edit().putInt(Settings.APP_PREFERENCES_ARG2, 80).commit();
		Robolectric.setupService(LwpService.class);
		int[] loaded = { Settings.Arg1, Settings.Arg2, Settings.Arg3, Settings.Arg4,
				Settings.Arg5, Settings.Arg6 };
		assertArrayEquals(new int[] { 0, 80, 13, 0, 5, 50 }, loaded);
		// The settings screen, opened on the same file, shows just what the wallpaper loaded.
		Settings s = Robolectric.setupActivity(Settings.class);
		for (int i = 0; i < 6; i++)
			assertEquals(loaded[i], ((SeekBar) s.findViewById(bars[i])).getProgress());
	}

	@Test
	public void orientationReadingReachesTheTilt() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Registering an orientation sensor gives getDefaultSensor one to return for the event
		// below.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		LwpService service = Robolectric.setupService(LwpService.class);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] { 90, 90, -45 }).build());
		assertEquals(1.566f, LwpService.ax, 1e-4);
		assertEquals(0.09f, LwpService.az, 1e-4);
		assertEquals(-0.783f, LwpService.ay, 1e-4);
		// Once destroyed, the service listens no more.
		service.onDestroy();
		assertFalse(shadowOf(sm).hasListener(service));
	}

	@Test
	public void frameFollowsSettingsTimeAndTilt() {
		MyClassRenderer r = startRenderer(Robolectric.setupService(LwpService.class));
		// Arg1 3 picks COLORS[3], blue; Arg4 2 picks the third background.
		Settings.Arg1 = 3;
		Settings.Arg4 = 2;
		LwpService.ax = (float) Math.PI / 2;
		LwpService.ay = LwpService.az = 0;
		Calendar now = Calendar.getInstance();
		// With Arg6 at 50 the tilt factor is one radian in degrees, so ax of pi/2 rolls the dial
		// 90 degrees about z; Arg2's default 27 gives size 0.47, so dial point (1, 0) ends at (0,
		// 0.47, -3).
		r.onDrawFrame(null);
		assertEquals(Color.BLUE, r.color);
		assertEquals(MyClassRenderer.BACKGROUNDS[2], r.background);
		assertEquals(0.01f + 13 * 0.0006f, r.width, 1e-6);
		float seconds = now.get(Calendar.SECOND) + now.get(Calendar.MILLISECOND) / 1000f;
		float minutes = now.get(Calendar.MINUTE) + seconds / 60;
		float[] expected = { (now.get(Calendar.HOUR) + minutes / 60) * 30, minutes * 6, seconds * 6 };
		// The difference is folded into -180 to 180 degrees, so a whole turn across the hour wrap
		// counts as zero, and the 1 degree tolerance covers the time between the two clock reads
		// (the second hand turns 6 degrees a second).
		for (int i = 0; i < 3; i++)
			assertEquals(0, ((r.angles[i] - expected[i]) % 360 + 540) % 360 - 180, 1);
		// Arg6 = 50 turns by the azimuth as read: 3 o'clock of the dial points up.
		assertArrayEquals(new float[] { 0, 0.47f, -3 }, place(r, 1, 0), 1e-4f);

		// No tilt at Arg6 = 0; the smallest clock still shows.
		Settings.Arg6 = Settings.Arg2 = 0;
		r.onDrawFrame(null);
		// With Arg6 at 0 the tilt factor is 0, leaving the push to z -3 and size 0.2 + 0 / 100, so
		// (1, 0) lands at (0.2, 0, -3).
		assertArrayEquals(new float[] { 0.2f, 0, -3 }, place(r, 1, 0), 1e-4f);
	}

	@Test
	public void dialIsDrawnAgainOnlyWhenColourOrFontChanges() {
		MyClassRenderer r = startRenderer(Robolectric.setupService(LwpService.class));
		r.onDrawFrame(null);
		Bitmap dial = r.dial;
		// Arg5's default 5 gives family 5 / 4 = 1, serif, and style 5 % 4 = 1, bold.
		assertEquals(Typeface.create(Typeface.SERIF, Typeface.BOLD), r.digits.getTypeface());
		r.onDrawFrame(null);
		// Arg1 and Arg5 match the last frame, so the same bitmap is kept.
		assertSame(dial, r.dial);
		// 10 gives family 10 / 4 = 2, monospace, and style 10 % 4 = 2, italic.
		Settings.Arg5 = 10;
		r.onDrawFrame(null);
		assertNotSame(dial, r.dial);
		assertEquals(Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC), r.digits.getTypeface());
		dial = r.dial;
		// A colour change alone also redraws; 7 is the last colour, gray.
		Settings.Arg1 = 7;
		r.onDrawFrame(null);
		assertNotSame(dial, r.dial);
		assertEquals(Color.GRAY, r.digits.getColor());
	}

	@Test
	public void dragTurnsTheClock() {
		LwpService service = Robolectric.setupService(LwpService.class);
		LwpService.MyClassEngine engine = (LwpService.MyClassEngine) service.onCreateEngine();
		MyClassRenderer r = ReflectionHelpers.getField(engine, "renderer");
		// The down only records (100, 100); the 40 pixel move in x then adds 40 / 4 = 10 degrees
		// to turnY.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 140, 100, 0));
		assertEquals(10, r.turnY, 1e-6);
		// A new touch starts where it lands, without a turn.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 400, 0));
		// The down at (400, 400) resets the last point, so the 20 pixel move in y adds 20 / 4 = 5
		// to turnX and nothing to turnY.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 400, 420, 0));
		assertEquals(10, r.turnY, 1e-6);
		assertEquals(5, r.turnX, 1e-6);
	}
}
