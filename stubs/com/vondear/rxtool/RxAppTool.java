/* Stand-in for RxTool's RxAppTool (not served by any registry): hands a downloaded APK to the package installer. */
package com.vondear.rxtool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import java.io.File;

public final class RxAppTool {
    private RxAppTool() {}

    /** Starts the installer for the APK at filePath; NEW_TASK so an application context can be used. */
    public static void installApp(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
