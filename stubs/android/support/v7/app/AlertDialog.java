// Stand-in for the support library's AlertDialog, which is served only as an AAR that Maven
// can't put on a class path: it hands on to the framework's android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }
}
