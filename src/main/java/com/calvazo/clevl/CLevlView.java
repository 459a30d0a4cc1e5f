/*
 * Paints the level through a Drawer, passing it the view's size on each layout change and the
 * angles as they arrive. While running, every onDraw invalidates again, so frames follow one
 * another until running is cleared.
 */
package com.calvazo.clevl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The level view of layout main: hands its size and the angles to a Drawer and, while running,
 * redraws itself frame after frame.
 */
public class CLevlView extends View {

	private final Drawer drawer;
	private boolean running = false;

	public CLevlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawer = new Drawer(context);
	}

	public void setRunning(boolean running) {
		this.running = running;
		// Also asks for one frame, which restarts the loop after a stop, since onDraw
		// re-invalidates only while running.
		invalidate();
	}

	public void setOrientation(float xAngle, float yAngle) {
		drawer.setOrientation(xAngle, yAngle);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		drawer.setDisplaySize(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawer.draw(canvas);
		if (running) {
			invalidate();
		}
	}
}
