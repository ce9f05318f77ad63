/*
 * Robolectric tests of the settings screen: the values its six bars open with, that moving a bar
 * changes the shared static value and its label without storing anything, and that the save and
 * reset buttons write all six values to the preferences file and close the screen. Helpers read
 * bars and labels by id and stored values by key.
 */
package com.alex.analogclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final int[] bars = { R.id.seekBar1, R.id.seekBar2, R.id.seekBar3, R.id.seekBar4,
			R.id.seekBar5, R.id.seekBar6 };

	/**
	 * The same preferences file the screen reads and writes, so tests can seed it or inspect it.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences(Settings.APP_PREFERENCES, Context.MODE_PRIVATE);
	}

	private void assertShown(Settings s, int... values) {
		for (int i = 0; i < 6; i++)
			assertEquals(values[i], ((SeekBar) s.findViewById(bars[i])).getProgress());
		// Labels count from one, so a bar at 7 reads "Digits Color 8".
		assertEquals("Digits Color " + (values[0] + 1), label(s, R.id.textView1));
		assertEquals("Background " + (values[3] + 1), label(s, R.id.textView4));
		assertEquals("Font " + (values[4] + 1), label(s, R.id.textView5));
	}

	private String label(Settings s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/**
	 * -1 is outside every value checked, so a missing key fails instead of matching.
	 */
	private void assertStored(int... values) {
		for (int i = 0; i < 6; i++)
			assertEquals(values[i], prefs().getInt("arg" + (i + 1), -1));
	}

	@Test
	public void opensWithSavedValuesAndDefaultsForTheRest() {
		// A saved 0 must not give way to Arg5's default of 5.
		prefs().edit().putInt(Settings.APP_PREFERENCES_ARG1, 7)
				.putInt(Settings.APP_PREFERENCES_ARG5, 0).commit();
		Settings s = Robolectric.setupActivity(Settings.class);
		// Only Arg1 and Arg5 are stored; the rest fall back to 27, 13, 0 and 50.
		assertShown(s, 7, 27, 13, 0, 0, 50);
	}

	@Test
	public void movingABarChangesValueAndLabelButStoresNothing() {
		Settings s = Robolectric.setupActivity(Settings.class);
		((SeekBar) s.findViewById(R.id.seekBar4)).setProgress(6);
		((SeekBar) s.findViewById(R.id.seekBar2)).setProgress(90);
		assertEquals(6, Settings.Arg4);
		assertEquals(90, Settings.Arg2);
		assertShown(s, 0, 90, 13, 6, 5, 50);
		// An empty file shows that moving bars wrote nothing.
		assertTrue(prefs().getAll().isEmpty());
	}

	@Test
	public void saveStoresAllSixAndCloses() {
		Settings s = Robolectric.setupActivity(Settings.class);
		int[] values = { 3, 80, 1, 7, 11, 0 };
		for (int i = 0; i < 6; i++)
			((SeekBar) s.findViewById(bars[i])).setProgress(values[i]);
		// Every bar's current value is stored, including 0 for the sixth.
		s.findViewById(R.id.button1).performClick();
		assertStored(values);
		assertTrue(s.isFinishing());
	}

	@Test
	public void resetStoresTheDefaultsAndCloses() {
		// The stored 99 must give way to the default 13 on reset.
		prefs().edit().putInt(Settings.APP_PREFERENCES_ARG3, 99).commit();
		Settings s = Robolectric.setupActivity(Settings.class);
		((SeekBar) s.findViewById(R.id.seekBar1)).setProgress(4);
		// Moving a bar alone does not close the screen.
		assertFalse(s.isFinishing());
		s.findViewById(R.id.button2).performClick();
		assertEquals(0, Settings.Arg1);
		assertStored(0, 27, 13, 0, 5, 50);
		assertTrue(s.isFinishing());
	}
}
