/*
 * Builds an alert dialog that hosts a ColorWheelView, seeded with the given color, above OK and
 * Cancel buttons. OK reads the wheel's current color and passes it to the listener, and Cancel
 * dismisses the dialog.
 */
package com.zenvono.assistouch.activity.color;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvono.assistouch.R;
import com.zenvono.assistouch.utils.DisplayUtils;

public class ColorPickerDialog extends AlertDialog {

    private ColorWheelView colorView;
    /**
     * Must be non-null, because the OK branch calls it without a check.
     */
    private final OnColorSelectedListener callback;

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private OnClickListener buttonListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case BUTTON_POSITIVE:

                    // The wheel is read at click time, so the result reflects every touch made
                    // since the dialog opened.
                    int color = colorView.getColor();
                    callback.onColorSelected(color);
                    break;
                case BUTTON_NEGATIVE:

                    dialog.dismiss();
                    break;
            }
        }
    };

    public ColorPickerDialog(Context context, int color, OnColorSelectedListener listener) {
        super(context);
        this.callback = listener;

        View titleView = getLayoutInflater().inflate(R.layout.title_dialog, null);
        setCustomTitle(titleView);


        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The wheel is 280 dp wide and centered, and it squares itself in onMeasure to the smaller
        // offered size; the 35 top margin is raw pixels and is not passed through dpToPx.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(280, context),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.topMargin = 35;
        
        colorView = new ColorWheelView(context);
        // Set before the view is shown, so the first draw already places the markers at this
        // color.
        colorView.setColor(color);
        relativeLayout.addView(colorView, params);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), buttonListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonListener);

        setView(relativeLayout);
    }

}
