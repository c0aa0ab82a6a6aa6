// Stand-in for the support library's SwitchCompat, which is served only as an AAR that Maven
// can't put on a class path: it hands on to the framework's android.widget.Switch.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchCompat extends Switch {
    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
