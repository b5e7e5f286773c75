// Stand-in for the support library's ContextCompat: only the runtime permission check the app uses.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {
    private ContextCompat() {
    }

    /** Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int checkSelfPermission(Context context, String permission) {
        // A null permission is not rejected here; the support library throws.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
