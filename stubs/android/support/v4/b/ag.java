// Stand-in for the support library's notification compat class under its obfuscated name, which
// is served only as an AAR that Maven can't put on a class path: its builder hands on to the
// framework's android.app.Notification.Builder.
package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class ag {
    public static class d {
        private final Notification.Builder builder;

        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public d a(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        public d a(Bitmap largeIcon) {
            builder.setLargeIcon(largeIcon);
            return this;
        }

        public d a(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
            return this;
        }

        public d b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public d a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
