/*
 * Draws and edits an HSV color in a square custom view with three parts: a hue/saturation disc in
 * the middle, a value ring on the right half and a preview ring on the left half. The hsv array is
 * the shared state: touches write into it, onDraw reads it, and getColor, setColor and the
 * saved-state bundle convert or copy it. onSizeChanged must run before the first onDraw, since it
 * computes every radius, the cached disc bitmap, both ring paths and the rotation matrix from the
 * width.
 */
package com.zenvono.assistouch.activity.color;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public class ColorWheelView extends View {
    private final int minWidth = 2;
    private Matrix rotationMatrix;
    private Bitmap wheelBitmap;
    /**
     * Holds hue in degrees, then saturation and value in 0..1; it starts as white (hue 0,
     * saturation 0, value 1).
     */
    private float[] hsv;

    private int edgePadding;

    private final int touchSlop = 5;

    private final int segmentAngle = 10;
    private int wheelRadius;
    /**
     * outerRadius and innerRadius bound the value ring and wheelRadius bounds the disc; all three
     * are set in onSizeChanged.
     */
    private int innerRadius, outerRadius;
    private int ringGap;
    private final int segmentCount = 4;

    private int innerPadding;
    private int pointerSize;

    private Paint indicatorStrokePaint;
    private Paint pointerPaint;
    private Paint ringPaint;
    private Paint wheelPaint;
    private Paint colorPaint;
    private Path pointerPath;
    private Path ringPath;
    private RectF indicatorRect;
    private RectF outerRect;
    private Path ringPathAlt;
    private RectF innerRect;
    private Paint linePaint;

    public ColorWheelView(Context context) {
        super(context);
        this.hsv = new float[]{0f, 0f, 1f};
        initPaints();
    }

    private void initPaints() {

        indicatorStrokePaint = new Paint();
        indicatorStrokePaint.setStyle(Paint.Style.STROKE);
        indicatorStrokePaint.setStrokeWidth(2f);
        indicatorStrokePaint.setARGB(128, 0, 0, 0);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);

        pointerPaint = new Paint();

        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);

        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);

        ringPath = new Path();
        ringPathAlt = new Path();
        pointerPath = new Path();

        outerRect = new RectF();
        innerRect = new RectF();
        indicatorRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        // Forces a square using the smaller offered size, because onSizeChanged derives the radii
        // from the width alone.
        setMeasuredDimension(size, size);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;


        double angle;
        float sin, cos, polarLineX, polarLineY;
        int px, py;
        float fx, fy;
        // The cached disc is 2 * wheelRadius square, so offsetting it by wheelRadius centers it on
        // the view.
        canvas.drawBitmap(wheelBitmap, cx - wheelRadius, cy - wheelRadius, null);
        colorPaint.setColor(Color.HSVToColor(hsv));
        // The left half-ring is filled flat with the full selected color as a preview.
        canvas.drawPath(ringPath, colorPaint);
        // The middle gradient stop uses full value, so the ring shows the whole black-to-color
        // range whatever value is chosen now.
        float[] hs = new float[]{hsv[0], hsv[1], 1f};
        SweepGradient ring = new SweepGradient(cx, cy,
                new int[]{Color.BLACK, Color.HSVToColor(hs), Color.WHITE}, null);
        // Three evenly spaced stops start at 3 o'clock; the 270-degree turn moves black to the top
        // and the full color to the bottom, which matches onTouchEvent, where the top maps to
        // value 0 and the bottom to 1.
        ring.setLocalMatrix(rotationMatrix);
        ringPaint.setShader(ring);
        canvas.drawPath(ringPathAlt, ringPaint);

        angle = (float) Math.toRadians(hsv[0]);
        // Inverse of the touch mapping: hue 180 points right, hue 0 points left, and saturation
        // scales the distance. Example: hue 180, saturation 0.5 and wheelRadius 116 put the marker
        // 58 px right of center.
        px = (int) (-Math.cos(angle) * hsv[1] * wheelRadius) + cx;
        py = (int) (-Math.sin(angle) * hsv[1] * wheelRadius) + cy;

        // The width of the marker oval; with wheelRadius 116 the oval is about 8.7 px wide.
        final float indicatorSize = 0.075f * wheelRadius;
        int left = (int) (px - indicatorSize / 2);
        int top = (int) (py - indicatorSize / 2);
        this.indicatorRect.set(left, top,
                left + indicatorSize,
                top + indicatorSize);
        canvas.drawOval(this.indicatorRect, indicatorStrokePaint);

        linePaint.setColor(Color.HSVToColor(new float[]{0.0f, 0.0f, 1.0f - hsv[2]}));//与被选颜色互补
        // Maps value 0..1 to -90..+90 degrees, from the top through 3 o'clock to the bottom; value
        // 0.5 puts the radial line at 3 o'clock, between innerRadius and outerRadius.
        angle = (hsv[2] - 0.5f) * Math.PI;
        cos = (float) Math.cos(angle);
        sin = (float) Math.sin(angle);
        polarLineX = outerRadius * cos;
        polarLineY = outerRadius * sin;
        fx = innerRadius * cos;
        fy = innerRadius * sin;
        canvas.drawLine(fx + cx, fy + cy,
                polarLineX + cx, cy + polarLineY, linePaint);

        // pointerSize is 4% of the width in integer math, so it is zero only for views narrower
        // than 25 px.
        if (pointerSize > 0) {
            drawPointer(canvas);
        }
    }

    /**
     * Draws a small triangle whose tip touches the outer edge of the value ring at the selected
     * value's angle, with its base pointerSize further out.
     */
    private void drawPointer(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        double angle = (hsv[2] - 0.5f) * Math.PI;
        // the pointer's base spreads this many radians to either side of its tip
        double angle1 = 0.032724923474893676 + angle;
        double angle2 = angle - 0.032724923474893676;
        double polarLineX = Math.cos(angle) * outerRadius;
        double polarLineY = Math.sin(angle) * outerRadius;
        double pointerLineX1 = Math.cos(angle1) * (outerRadius + pointerSize);
        double pointerLineY1 = Math.sin(angle1) * (outerRadius + pointerSize);
        double pointerLineX2 = Math.cos(angle2) * (outerRadius + pointerSize);
        double pointerLineY2 = Math.sin(angle2) * (outerRadius + pointerSize);

        // The path object is reused on every draw, so it is cleared first; the fourth point
        // returns to the tip to close the triangle.
        pointerPath.reset();
        pointerPath.moveTo((float) polarLineX + cx, (float) polarLineY + cy);
        pointerPath.lineTo((float) pointerLineX1 + cx, (float) pointerLineY1 + cy);
        pointerPath.lineTo((float) pointerLineX2 + cx, (float) pointerLineY2 + cy);
        pointerPath.lineTo(cx + (float) polarLineX, cy + (float) polarLineY);
        // One paint fills the triangle with the selected color and then outlines it in black, so
        // style and color are set again before each drawPath.
        pointerPaint.setColor(Color.HSVToColor(hsv));
        pointerPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(pointerPath, pointerPaint);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeJoin(Paint.Join.ROUND);
        pointerPaint.setColor(Color.BLACK);
        canvas.drawPath(pointerPath, pointerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int cx = w / 2;
        int cy = h / 2;

        // All spacing scales with the width. Example for w = 400: innerPadding 20, edgePadding 8,
        // pointerSize 16 and ringGap 40 give outerRadius 176, innerRadius 136 and wheelRadius 116.
        this.innerPadding = 5 * w / 100;
        this.edgePadding = 2 * w / 100;
        this.pointerSize = 4 * w / 100;
        this.ringGap = 10 * w / 100;

        this.outerRadius = w / 2 - edgePadding - pointerSize;
        this.innerRadius = outerRadius - ringGap;
        this.wheelRadius = innerRadius - innerPadding;

        this.outerRect.set(
                cx - outerRadius, cy - outerRadius,
                cx + outerRadius, cy + outerRadius);
        this.innerRect.set(
                cx - innerRadius, cy - innerRadius,
                cx + innerRadius, cy + innerRadius);

        // Rebuilt on every size change so the disc matches the new wheelRadius.
        this.wheelBitmap = createWheelBitmap(wheelRadius * 2, wheelRadius * 2);
        this.rotationMatrix = new Matrix();
        // The pivot is the view center because the ring gradient is centered there.
        this.rotationMatrix.preRotate(270, w / 2, h / 2);

        this.ringPath.reset();
        // Left half: from 12 o'clock counterclockwise along the outer edge to 6 o'clock, then back
        // up the inner edge, which closes a half annulus.
        this.ringPath.arcTo(outerRect, 270, -180);
        this.ringPath.arcTo(innerRect, 90, 180);

        this.ringPathAlt.reset();
        // Right half, traced clockwise the same way; this is the value ring that onTouchEvent
        // responds to.
        this.ringPathAlt.arcTo(outerRect, 270, 180);
        this.ringPathAlt.arcTo(innerRect, 90, -180);
    }

    private Bitmap createWheelBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 13 hue stops at 30-degree steps starting from 180, so the sweep begins at 3 o'clock with
        // hue 180 and runs through every hue back to 180.
        int[] colors = new int[segmentCount * 3 + 1];
        float[] hsv = new float[]{0f, 1f, 1f};
        for (int i = 0; i < colors.length; i++) {
            hsv[0] = (((30 * i) + 180) % 360);
            colors[i] = Color.HSVToColor(hsv);
        }

        // The last stop repeats the first so the sweep has no seam where it wraps.
        colors[segmentCount * 3] = colors[0];
        SweepGradient sweepGradient = new SweepGradient(width / 2, height / 2, colors, null);
        // White at the center fades to transparent at wheelRadius and is laid over the hue sweep,
        // so saturation rises from 0 at the center to 1 at the rim, the same scale the touch
        // handler uses.
        RadialGradient radialGradient = new RadialGradient(width / 2, height / 2, this.wheelRadius,
                0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        wheelPaint.setShader(composeShader);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(width / 2, height / 2, wheelRadius, wheelPaint);
        return bitmap;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int w = getWidth();
        int h = getHeight();
        int cx = w / 2;
        int cy = h / 2;

        double distance, angle;

        int touchX, touchY, evX, evY;

        // Only down and move events change the color and are consumed; other actions go to View.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                evX = touchX - cx;
                evY = touchY - cy;

                // The distance from center picks the region. Inside wheelRadius sets hue and
                // saturation, and at or beyond innerRadius on the right half sets value. The gap
                // and the left ring change nothing, but the event is still consumed.
                distance = Math.sqrt(evX * evX + evY * evY);
                if (distance <= wheelRadius) {
                    // atan2 gives -180..180 degrees with 0 at 3 o'clock, and adding 180 shifts it
                    // to 0..360. Example: a touch straight right of center gives 0 + 180 = hue
                    // 180.
                    hsv[0] = (float) (Math.toDegrees(Math.atan2(evY, evX)) + 180.0f);
                    hsv[1] = Math.max(0f, Math.min(1f,
                            (float) (distance / wheelRadius)));
                    invalidate();
                } else if ((touchX >= (w / 2) && distance >= innerRadius)) {
                    angle = Math.atan2(evY, evX);
                    // Scales the angle into 0..1: the top (-PI/2) gives 0, 3 o'clock gives 0.5 and
                    // the bottom gives 1; the clamp keeps rounding inside the range.
                    angle = (angle / Math.PI) + 0.5f;
                    hsv[2] = (float) Math.max(0f, Math.min(1f, angle));
                    invalidate();
                }
                break;
            default:
                return super.onTouchEvent(event);
        }

        return true;
    }

    public int getColor() {
        // No alpha is stored, so the result is always fully opaque.
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        // Overwrites the shared array in place without invalidating, so it is called before the
        // view is drawn; the input's alpha is dropped.
        Color.colorToHSV(color, hsv);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Only the HSV triple is saved; the parent state sits under its own key so restore can
        // unwrap it.
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Replaces the array reference with the restored copy.
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
