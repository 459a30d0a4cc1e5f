/*
 * Shared helpers that the tests use to launch CLevl with an orientation sensor, feed it readings
 * through the shadow SensorManager and render a view to a bitmap. It also holds one test, start,
 * which chains these helpers to save a PNG of the whole screen after a single reading taken from
 * system properties.
 */
package com.calvazo.clevl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Starts the app here, with Robolectric as its host and the orientation sensor's stand-in: launches
 * CLevl as the launcher would, delivers one reading (-Dpitch and -Droll, 0 when not given) and writes
 * what the screen then shows to target/clevl.png. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws IOException {
		final CLevl activity = launch().get();
		sendReading(Sensor.TYPE_ORIENTATION,
				Float.parseFloat(System.getProperty("pitch", "0")),
				Float.parseFloat(System.getProperty("roll", "0")));
		// The path is relative, so it resolves against the working directory; that target
		// directory must already exist, or opening the stream throws.
		final File file = new File("target/clevl.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// android.R.id.content is the activity's content frame, so the image covers the whole
			// layout, not only the level view.
			render(activity.findViewById(android.R.id.content)).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}

	/**
	 * Launches CLevl (create, start, resume) on a device with an orientation sensor.
	 */
	static ActivityController<CLevl> launch() {
		// Adds another orientation sensor to the shadow on every call, so CLevl finds one when it
		// registers.
		sensorManager().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		return Robolectric.buildActivity(CLevl.class).setup();
	}

	/**
	 * Delivers a reading from a sensor of the given type to the registered listeners.
	 */
	static void sendReading(int sensorType, float pitch, float roll) {
		// Slot 0 stays 0, pitch goes in slot 1 and roll in slot 2, and the event's sensor has the
		// requested type for listeners to check.
		sensorManager().sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				ShadowSensor.newInstance(sensorType), new float[] {0, pitch, roll}).build());
	}

	static Bitmap render(View view) {
		// Sized from the view's laid-out width and height, so the view must already have been laid
		// out.
		final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static ShadowSensorManager sensorManager() {
		return shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
	}
}
