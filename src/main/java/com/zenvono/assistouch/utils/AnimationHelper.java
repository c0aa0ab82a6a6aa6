/*
 * Builds property animators for views: one holder factory per property name, then composed
 * animations that shrink a view into another view's position, grow it back out, fade it in, or
 * slide it off to one side. Each composed method prepares the starting state where it needs one
 * and returns an Animator that the caller must start. End listeners reset or pin the view's
 * properties once the animation finishes.
 */
package com.zenvono.assistouch.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimationHelper {
    /**
     * Property names are the View setter names without "set", which ObjectAnimator resolves to
     * setAlpha, setTranslationX and so on.
     */
    public static PropertyValuesHolder alphaHolder(float... values) {
        return PropertyValuesHolder.ofFloat("alpha", values);
    }

    public static PropertyValuesHolder translationXHolder(float... values) {
        return PropertyValuesHolder.ofFloat("translationX", values);
    }

    public static PropertyValuesHolder translationYHolder(float... values) {
        return PropertyValuesHolder.ofFloat("translationY", values);
    }

    public static PropertyValuesHolder scaleXHolder(float... values) {
        return PropertyValuesHolder.ofFloat("scaleX", values);
    }

    public static PropertyValuesHolder scaleYHolder(float... values) {
        return PropertyValuesHolder.ofFloat("scaleY", values);
    }

    public static Animator shrinkToView(final View from, final View target) {
        // The offset moves the target's top-left corner onto from's top-left corner. For example,
        // from at (100, 40) and target at (300, 200) gives (-200, -160). Scaling happens around
        // the pivot, which is the view's center by default.
        final float transX = from.getX() - target.getX();
        final float transY = from.getY() - target.getY();

        Animator shrink = ObjectAnimator.ofPropertyValuesHolder(target,
                AnimationHelper.scaleXHolder(1f, 0f),
                AnimationHelper.scaleYHolder(1f, 0f),
                AnimationHelper.translationXHolder(0f, transX),
                AnimationHelper.translationYHolder(0f, transY));
        shrink.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Scale stays at 0 so the target remains hidden. Translation goes back to 0
                // because getX includes translation, and the next expandFromView has to measure
                // from the real position.
                target.setScaleX(0f);
                target.setScaleY(0f);
                target.setTranslationX(0f);
                target.setTranslationY(0f);
            }
        });
        return shrink;
    }

    public static Animator expandFromView(final View from, final View target) {
        final float transX = from.getX() - target.getX();
        final float transY = from.getY() - target.getY();

        // The starting state is applied before the animator is returned, so the target is already
        // collapsed at from's position before start is called.
        target.setScaleX(0f);
        target.setScaleY(0f);
        target.setTranslationX(transX);
        target.setTranslationY(transY);

        return ObjectAnimator.ofPropertyValuesHolder(target,
                AnimationHelper.scaleXHolder(0f, 1f),
                AnimationHelper.scaleYHolder(0f, 1f),
                AnimationHelper.translationXHolder(transX, 0f),
                AnimationHelper.translationYHolder(transY, 0f));
    }

    /**
     * Alpha is set to 0 here, so the view does not draw opaque before the animator runs it from 0
     * to 1.
     */
    public static Animator fadeIn(final View view) {
        view.setAlpha(0f);

        return ObjectAnimator.ofPropertyValuesHolder(view,
                AnimationHelper.alphaHolder(0f, 1f));
    }

    public enum SlideDirection{
        LEFT,
        RIGHT
    }
    public static Animator slideOut(final View view, SlideDirection slideDirection){
        // transY starts at the view's current y, so the view also moves down by its own y. For
        // example, a view at y 50 with width 200 sliding RIGHT ends at translation (200, 50).
        float transX = 0f, transY = view.getY();
        if(slideDirection == SlideDirection.RIGHT){
            transX = view.getWidth();
        }
        else if(slideDirection == SlideDirection.LEFT){
            transX = - view.getWidth();
        }
        view.setAlpha(1f);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                AnimationHelper.alphaHolder(0f),
                AnimationHelper.translationXHolder(0f, transX),
                AnimationHelper.translationYHolder(0f, transY));

        // Copies that the listener can capture, since transX is reassigned above and is not
        // effectively final.
        float finalTransX = transX;
        float finalTransY = transY;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AnimationHelper.alphaHolder(0f);
                view.setTranslationX(finalTransX);
                view.setTranslationY(finalTransY);

                // INVISIBLE keeps the view's layout space, and the pinned translation leaves it
                // off to the side.
                view.setVisibility(View.INVISIBLE);
            }
        });
        return animator;
    }
}
