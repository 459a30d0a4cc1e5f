/*
 * Tests Drawer alone on bitmaps of chosen sizes, reading back single pixels to find where the
 * gauge box's edge and the bubbles landed.
 */
package com.calvazo.clevl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drawer's rules: the gauge size from the display size, and bubbles that stop at a tube's end.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final Drawer drawer = new Drawer(context);

	@Test
	public void gaugeSizeIsTheSmallerOfHalfWidthAndHeight() {
		// Half the width: base (400 - 6) / 2 = 197 about the centre row 240, so the box's top is 43.
		assertBoxTop(800, 480, 43);
		// The height: base (300 - 8) / 2 = 146 about the centre row 150, so the box's top is 4.
		assertBoxTop(800, 300, 4);
	}

	@Test
	public void bubblesStopAtTubeEnds() {
		// base (200 - 6) / 2 = 97: each tube reaches 87 px from its centre, (101, 150) and (299, 150).
		drawer.setDisplaySize(400, 300);
		drawer.setOrientation(80, -80);
		final Bitmap screen = draw(400, 300);
		final int bubble = context.getColor(R.color.bubble);
		// Bubble colour at 85 px but not at 90 from each centre shows the bubble reaching the
		// tube's end and stopping there; the negative second angle puts it above the centre.
		assertEquals(bubble, screen.getPixel(101 + 85, 150));
		assertNotEquals(bubble, screen.getPixel(101 + 90, 150));
		assertEquals(bubble, screen.getPixel(299, 150 - 85));
		assertNotEquals(bubble, screen.getPixel(299, 150 - 90));
	}

	private void assertBoxTop(int width, int height, int top) {
		drawer.setDisplaySize(width, height);
		final Bitmap screen = draw(width, height);
		final int box = context.getColor(R.color.box);
		// One pixel inside the box's top edge must have the box colour and two pixels outside it
		// must not, both in the left gauge's centre column.
		assertEquals(box, screen.getPixel(width / 4 + 1, top + 1));
		assertNotEquals(box, screen.getPixel(width / 4 + 1, top - 2));
	}

	private Bitmap draw(int width, int height) {
		final Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The canvas goes straight to the Drawer, without a view, so only the display size set
		// beforehand fixes the layout.
		drawer.draw(new Canvas(screen));
		return screen;
	}
}
