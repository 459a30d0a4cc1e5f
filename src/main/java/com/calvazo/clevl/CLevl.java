/*
 * Reads the device's orientation sensor and passes two tilt angles to the level view. onCreate
 * picks the first orientation sensor the system lists. onResume starts the view and registers for
 * updates at the fastest rate, and onPause stops the view and unregisters, so no events arrive
 * while paused. Each orientation event has its pitch folded into -90..90 and its roll negated
 * before setOrientation is called.
 */
package com.calvazo.clevl;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import java.util.List;

public class CLevl extends Activity implements SensorEventListener {

	private static final int RIGHT_ANGLE = 90;
	
	private CLevlView cLevlView;
	private SensorManager sensorManager;
	private Sensor sensor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		cLevlView = findViewById(R.id.clevl);
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		final List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (!sensors.isEmpty()) {
			sensor = sensors.get(0);
		}
	}

	@Override
	public void onPause() {
		cLevlView.setRunning(false);
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		cLevlView.setRunning(true);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (Sensor.TYPE_ORIENTATION == event.sensor.getType()) {
			// fold pitch beyond +/-90 degrees back into range
			float xAngle = event.values[1];
			// For example, a pitch of 120 becomes 60 and -150 becomes -30.
			if (xAngle > RIGHT_ANGLE) {
				xAngle = 180 - xAngle;
			}
			else if (xAngle < -RIGHT_ANGLE) {
				xAngle = -180 - xAngle;
			}
			float yAngle = -event.values[2];
			cLevlView.setOrientation(xAngle, yAngle);
		}
	}
}
