/*
 * Renders two bubble-level gauges onto a Canvas: a horizontal vial driven by the x angle, centered
 * in the left half, and a vertical vial driven by the y angle, centered in the right half.
 * setDisplaySize must run before draw, because it scales the background and sets base and the two
 * centers that every drawing step reads. setOrientation only stores the latest angles. draw paints
 * the background and then each gauge layer by layer, so later shapes cover earlier ones. The
 * bubble moves one pixel per degree from the gauge center and is clipped to the tube.
 */
package com.calvazo.clevl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;

public class Drawer {

	private static final int DISPLAY_WIDTH 			= 50;
	private static final int DISPLAY_HEIGHT 		= 35;
	private static final int DISPLAY_TEXT_SIZE 		= 25;
	private static final int DISPLAY_TEXT_OFFSET 	= 7;
	private static final int BOX_OFFSET 			= 4;
	private static final int CIRCLE_OFFSET 			= 3;
	private static final int CIRCLE_WIDTH 			= 2;
	private static final int TUBE_OFFSET 			= 5;
	private static final int TUBE_HEIGHT 			= 30;
	private static final int BUBBLE_WIDTH 			= 60;
	private static final int BUBBLE_HEIGHT 			= 29;
	private static final int MARKER_MARGIN 			= 7;
	private static final int MARKER_FRAME_WIDTH 	= 2;
	private static final int MARKER_FRAME_PADDING 	= 2;
	private static final int ROUND_ANGLE 			= 10;
	/**
	 * Whole degrees, zero-padded to width 3 with a leading space for non-negative values; for
	 * example, 5.4 gives " 05" and -12.6 gives "-13".
	 */
	private static final String DISPLAY_TEXT_FORMAT = "% 03.0f";
	
	private float xAngle = 0;
	private float yAngle = 0;
	
	/**
	 * Centers of the left and right gauges, set by setDisplaySize.
	 */
	private final Point xCenter = new Point(0, 0);
	private final Point yCenter = new Point(0, 0);
	/**
	 * Half the side of each square gauge box, in pixels; it stays 1 until setDisplaySize computes
	 * it.
	 */
	private int base = 1;

	private Bitmap backgroundImage;
	private final Paint boxPaint;
	private final Paint circlePaint;
	private final Paint innerPaint;
	private final Paint tubePaint;
	private final Paint displayPaint;
	private final Paint displayValuePaint;
	private final Paint bubblePaint;
	private final Paint borderPaint;
	private final Paint markerPaint;
	
	/**
	 * Builds one anti-aliased Paint per element, with colors from resources. Only the value paint
	 * sets text size, right alignment and bold, and only the border paint strokes instead of
	 * filling.
	 */
	public Drawer(Context context) {
		Resources resources = context.getResources();

		backgroundImage = BitmapFactory.decodeResource(resources, R.drawable.background);

		boxPaint = new Paint();
		boxPaint.setAntiAlias(true);
		boxPaint.setColor(resources.getColor(R.color.box));
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(resources.getColor(R.color.circle));
		innerPaint = new Paint();
		innerPaint.setAntiAlias(true);
		innerPaint.setColor(resources.getColor(R.color.inner));
		tubePaint = new Paint();
		tubePaint.setAntiAlias(true);
		tubePaint.setColor(resources.getColor(R.color.tube));
		displayPaint = new Paint();
		displayPaint.setAntiAlias(true);
		displayPaint.setColor(resources.getColor(R.color.display));
		displayValuePaint = new Paint();
		displayValuePaint.setAntiAlias(true);
		displayValuePaint.setColor(resources.getColor(R.color.display_value));
		displayValuePaint.setTextSize(DISPLAY_TEXT_SIZE);
		displayValuePaint.setTextAlign(Paint.Align.RIGHT);
		displayValuePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		bubblePaint = new Paint();
		bubblePaint.setAntiAlias(true);
		bubblePaint.setColor(resources.getColor(R.color.bubble));
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(MARKER_FRAME_WIDTH);
		borderPaint.setColor(resources.getColor(R.color.border));
		markerPaint = new Paint();
		markerPaint.setAntiAlias(true);
		markerPaint.setColor(resources.getColor(R.color.triangle));
	}
	
	public void setOrientation(float xAngle, float yAngle) {
		this.xAngle = xAngle;
		this.yAngle = yAngle;
	}

	/**
	 * The box side is the smaller of half the width minus 2*CIRCLE_OFFSET and the height minus
	 * 2*BOX_OFFSET, halved into base. For 800x480, 400 < 480, so base = (400 - 6) / 2 = 197, with
	 * centers at (201, 240) and (599, 240).
	 */
	public void setDisplaySize(int displayWidth, int displayHeight) {
		// Replaces the bitmap with a scaled copy, so each later call rescales the already scaled
		// image.
		backgroundImage = Bitmap.createScaledBitmap(backgroundImage, displayWidth, displayHeight, true);
		
		if (displayWidth/2 < displayHeight) {
			base = displayWidth/2 - CIRCLE_OFFSET * 2;
		}
		else {
			base = displayHeight - BOX_OFFSET * 2;
		}
		base = base / 2;
		
		xCenter.set(displayWidth / 4 + 1, displayHeight / 2);
		yCenter.set(displayWidth / 4 * 3 - 1, displayHeight / 2);
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(backgroundImage, 0, 0, null);
		
		drawX(canvas);
		drawY(canvas);
	}

	/**
	 * The bubble is drawn last so it stays visible over the tube.
	 */
	private void drawX(Canvas canvas) {
		drawBox(canvas, xCenter);
		drawCircle(canvas, xCenter);
		drawTubeX(canvas);
		drawDisplayX(canvas);
		drawMarkerX(canvas);
		drawBubble(canvas, getBubbleRectX());
	}

	private void drawY(Canvas canvas) {
		drawBox(canvas, yCenter);
		drawCircle(canvas, yCenter);
		drawTubeY(canvas);
		drawDisplayY(canvas);
		drawMarkerY(canvas);
		drawBubble(canvas, getBubbleRectY());
	}

	private void drawBox(Canvas canvas, Point center) {
		final RectF rect = new RectF(
			center.x - base, 
			center.y - base, 
			center.x + base, 
			center.y + base);
		
		canvas.drawRoundRect(rect, ROUND_ANGLE, ROUND_ANGLE, boxPaint);
	}

	/**
	 * A disc of radius base-3 with a disc of radius base-5 over it leaves a ring 2 pixels wide in
	 * circlePaint.
	 */
	private void drawCircle(Canvas canvas, Point center) {
		canvas.drawCircle(center.x, center.y, base - CIRCLE_OFFSET, circlePaint);
		canvas.drawCircle(center.x, center.y, base - TUBE_OFFSET, innerPaint);
	}

	private void drawTubeX(Canvas canvas) {
		// The tube reaches base - 2*TUBE_OFFSET on each side of the center; with base 197 that is
		// 187 pixels each way, and it is 30 pixels tall.
		final int dx = base - TUBE_OFFSET - TUBE_OFFSET;
		final int dy = TUBE_HEIGHT/2;
		final RectF rect = new RectF(
				xCenter.x - dx, xCenter.y - dy, 
				xCenter.x + dx, xCenter.y + dy);
		drawTube(canvas, rect);
	}

	/**
	 * Same tube as drawTubeX with width and height swapped.
	 */
	private void drawTubeY(Canvas canvas) {
		final int dx = TUBE_HEIGHT/2;
		final int dy = base - TUBE_OFFSET - TUBE_OFFSET;
		final RectF rect = new RectF(
				yCenter.x - dx, yCenter.y - dy, 
				yCenter.x + dx, yCenter.y + dy);
		drawTube(canvas, rect);
	}

	/**
	 * Fill first, then stroke the same rect so the border lies on top.
	 */
	private void drawTube(Canvas canvas, RectF rect) {
		canvas.drawRoundRect(rect, ROUND_ANGLE, ROUND_ANGLE, tubePaint);
		canvas.drawRoundRect(rect, ROUND_ANGLE, ROUND_ANGLE, borderPaint);
	}

	private void drawDisplayX(Canvas canvas) {
		final int cx = xCenter.x;
		// The readout sits base/2 below the gauge center, 98 pixels for base 197.
		final int cy = xCenter.y + base/2;
		final RectF rect = new RectF(
				cx - DISPLAY_WIDTH/2, cy - DISPLAY_HEIGHT/2, 
				cx + DISPLAY_WIDTH/2, cy + DISPLAY_HEIGHT/2);
		drawDisplay(canvas, rect);
		drawDisplayValue(canvas, xAngle, cx, cy);
	}

	private void drawDisplayY(Canvas canvas) {
		// The readout sits base/2 to the right of the gauge center instead of below it.
		final int cx = yCenter.x + base/2;
		final int cy = yCenter.y;
		final RectF rect = new RectF(
				cx - DISPLAY_WIDTH/2, cy - DISPLAY_HEIGHT/2, 
				cx + DISPLAY_WIDTH/2, cy + DISPLAY_HEIGHT/2);
		drawDisplay(canvas, rect);
		drawDisplayValue(canvas, yAngle, cx, cy);
	}

	private void drawDisplay(Canvas canvas, RectF rect) {
		canvas.drawRoundRect(rect, ROUND_ANGLE, ROUND_ANGLE, displayPaint);
		canvas.drawRoundRect(rect, ROUND_ANGLE, ROUND_ANGLE, borderPaint);
	}

	private void drawDisplayValue(Canvas canvas, float value, int cx, int cy) {
		// Text is right-aligned, so x is the box's right edge inset by DISPLAY_TEXT_OFFSET, and y
		// is the baseline inset from the bottom. For cx=201 and cy=338 this gives x=219 and y=348.
		int x = cx + DISPLAY_WIDTH/2 - DISPLAY_TEXT_OFFSET;
		int y = cy + DISPLAY_HEIGHT/2 - DISPLAY_TEXT_OFFSET;
		canvas.drawText(String.format(DISPLAY_TEXT_FORMAT, value), x, y, displayValuePaint);
	}

	/**
	 * Each bubble edge is clamped to the tube end on its own, so near an end the bubble shrinks
	 * instead of leaving the tube. With a tube half-length of 50 and an angle of 40, the right
	 * edge at center+70 clamps to center+50, while the left edge stays at center+10.
	 */
	private RectF getBubbleRectX() {
		final int dx = BUBBLE_WIDTH/2;
		final int dy = BUBBLE_HEIGHT/2;
		final float tubeLeft = xCenter.x - (base - TUBE_OFFSET - TUBE_OFFSET);
		final float tubeRight = xCenter.x + (base - TUBE_OFFSET - TUBE_OFFSET);

		float left = xCenter.x + xAngle - dx;
		if (left < tubeLeft) {
			left = tubeLeft;
		}		
		float right = xCenter.x + xAngle + dx;
		if (right > tubeRight) {
			right = tubeRight;
		}
		return new RectF(
				left, xCenter.y - dy, 
				right, xCenter.y + dy);
	}
	
	/**
	 * Vertical counterpart with the bubble dimensions swapped; a positive yAngle moves it down,
	 * since canvas y grows downward.
	 */
	private RectF getBubbleRectY() {
		final int dx = BUBBLE_HEIGHT/2;
		final int dy = BUBBLE_WIDTH/2;
		final float tubeTop = yCenter.y - (base - TUBE_OFFSET - TUBE_OFFSET);
		final float tubeBottom = yCenter.y + (base - TUBE_OFFSET - TUBE_OFFSET);

		float top = yCenter.y + yAngle - dy;
		if (top < tubeTop) {
			top = tubeTop;
		}		
		float bottom = yCenter.y + yAngle + dy;
		if (bottom > tubeBottom) {
			bottom = tubeBottom;
		}
		
		return new RectF(
				yCenter.x - dx, top, 
				yCenter.x + dx, bottom);
	}

	private void drawBubble(Canvas canvas, RectF rect) {
		canvas.drawRoundRect(rect, ROUND_ANGLE, ROUND_ANGLE, bubblePaint);
	}

	/**
	 * A triangle 46 pixels wide (2 * (DISPLAY_WIDTH/2 - MARKER_FRAME_PADDING)) has its base just
	 * above the tube top and its apex base/3 higher over the center. The open two-segment frame is
	 * offset outward by MARKER_FRAME_WIDTH and stroked first, so the filled triangle is drawn over
	 * it.
	 */
	private void drawMarkerX(Canvas canvas) {
		final float dx = DISPLAY_WIDTH/2 - MARKER_FRAME_PADDING;
		float ax = xCenter.x - dx;
		float ay = xCenter.y - TUBE_HEIGHT/2 - MARKER_FRAME_WIDTH;
		float bx = xCenter.x;
		float by = xCenter.y - TUBE_HEIGHT/2 - base/3;
		float cx = xCenter.x + dx;
		float cy = ay;

		float fax = ax - MARKER_FRAME_WIDTH;
		float fay = ay + MARKER_FRAME_WIDTH/2;
		float fbx = bx;
		float fby = by - MARKER_FRAME_WIDTH;
		float fcx = cx + MARKER_FRAME_WIDTH;
		float fcy = fay;

		final Path frame = new Path();
		frame.moveTo(fax, fay);
		frame.lineTo(fbx, fby);
		frame.lineTo(fcx, fcy);
		final Path content = new Path();
		content.moveTo(ax, ay);
		content.lineTo(bx, by);
		content.lineTo(cx, cy);
		content.lineTo(ax, ay);

		canvas.drawPath(frame, borderPaint);
		canvas.drawPath(content, markerPaint);
	}

	/**
	 * Same marker rotated to sit left of the vertical tube with its apex pointing left. The
	 * frame's ends reach MARKER_FRAME_PADDING past the triangle's base, and its tip lies 2 pixels
	 * left of the filled apex.
	 */
	private void drawMarkerY(Canvas canvas) {
		final float dy = DISPLAY_WIDTH/2 - MARKER_FRAME_PADDING;
		float ax = yCenter.x - TUBE_HEIGHT/2 - MARKER_FRAME_WIDTH;
		float ay = yCenter.y + dy;
		float bx = yCenter.x - TUBE_HEIGHT/2 - base/3;
		float by = yCenter.y;
		float cx = ax;
		float cy = yCenter.y - dy;

		float fax = ax + MARKER_FRAME_WIDTH/2;
		float fay = ay + MARKER_FRAME_PADDING;
		float fbx = ax - base/3;
		float fby = yCenter.y;
		float fcx = fax;
		float fcy = cy - MARKER_FRAME_PADDING;

		final Path frame = new Path();
		frame.moveTo(fax, fay);
		frame.lineTo(fbx, fby);
		frame.lineTo(fcx, fcy);
		final Path content = new Path();
		content.moveTo(ax, ay);
		content.lineTo(bx, by);
		content.lineTo(cx, cy);
		content.lineTo(ax, ay);

		canvas.drawPath(frame, borderPaint);
		canvas.drawPath(content, markerPaint);
	}
}
