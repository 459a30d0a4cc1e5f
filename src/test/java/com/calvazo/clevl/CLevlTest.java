/*
 * Checks the app end to end on Robolectric through the launched CLevl activity and its level view.
 * Readings go in through Start.sendReading and come back two ways: as the strings the view draws,
 * caught by drawnTexts, and as bubble-coloured pixels in a rendered bitmap. Pause and resume are
 * judged by whether the activity is still a sensor listener and whether drawing left the view
 * dirty, that is, asked for another frame.
 */
package com.calvazo.clevl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The app's jobs through the launched activity: launch, level display, pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
public class CLevlTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same shadow that Start.launch adds the orientation sensor to and that sendReading
	 * delivers through.
	 */
	private final ShadowSensorManager sensorManager = Start.sensorManager();

	@Test
	public void launcherStartsCLevlWithOrWithoutOrientationSensor() {
		assertEquals(CLevl.class.getName(), context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
		// Built before Start.launch adds the orientation sensor, so this activity starts on a
		// device without one and must still show its view.
		final CLevl withoutSensor = Robolectric.buildActivity(CLevl.class).setup().get();
		assertTrue(withoutSensor.findViewById(R.id.clevl) instanceof CLevlView);

		final CLevl activity = Start.launch().get();
		assertTrue(activity.findViewById(R.id.clevl) instanceof CLevlView);
		assertTrue(sensorManager.hasListener(activity));
	}

	@Test
	public void readingMovesBubblesAndShowsValues() {
		final View view = Start.launch().get().findViewById(R.id.clevl);
		Start.sendReading(Sensor.TYPE_ORIENTATION, 120, 30);
		// The accelerometer reading must leave the shown values as the orientation reading set
		// them.
		Start.sendReading(Sensor.TYPE_ACCELEROMETER, 10, 20);

		// Pitch 120 folds back to 180 - 120 = 60, and roll 30 shows as -30; positive values carry
		// a leading space.
		assertEquals(Arrays.asList(" 60", "-30"), drawnTexts(view));
		final Bitmap screen = Start.render(view);
		final int bubble = context.getColor(R.color.bubble);
		final int y = view.getHeight() / 2;
		// Column width / 4 + 1 is the left tube's centre and width / 4 * 3 - 1 the right one's, as
		// in DrawerTest.
		final int left = view.getWidth() / 4 + 1;
		assertEquals(bubble, screen.getPixel(left + 60, y));
		assertNotEquals(bubble, screen.getPixel(left + 25, y));
		final int right = view.getWidth() / 4 * 3 - 1;
		assertEquals(bubble, screen.getPixel(right, y - 30));
		assertNotEquals(bubble, screen.getPixel(right, y + 5));
	}

	@Test
	public void pitchFoldsBackBelowMinusNinetyAndStaysWithin() {
		final View view = Start.launch().get().findViewById(R.id.clevl);
		Start.sendReading(Sensor.TYPE_ORIENTATION, -150, -30);
		// Pitch -150 folds to -180 + 150 = -30, and roll -30 shows as 30; the next reading is
		// already in range and passes through with only its roll negated.
		assertEquals(Arrays.asList("-30", " 30"), drawnTexts(view));
		Start.sendReading(Sensor.TYPE_ORIENTATION, 45, 10);
		assertEquals(Arrays.asList(" 45", "-10"), drawnTexts(view));
	}

	@Test
	public void pauseStopsDrawingAndListeningAndResumeRestartsBoth() {
		final ActivityController<CLevl> controller = Start.launch();
		final CLevl activity = controller.get();
		final View view = activity.findViewById(R.id.clevl);

		controller.pause();
		Start.render(view);
		assertFalse(sensorManager.hasListener(activity));
		// Drawing a paused view must not invalidate it again, because CLevlView re-invalidates
		// only while running.
		assertFalse("no further frame asked for", view.isDirty());

		controller.resume();
		Start.render(view);
		assertTrue(sensorManager.hasListener(activity));
		assertTrue("next frame asked for", view.isDirty());
	}

	private static List<String> drawnTexts(View view) {
		final List<String> texts = new ArrayList<>();
		// A canvas that records each drawText string in call order instead of painting it.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}
}
