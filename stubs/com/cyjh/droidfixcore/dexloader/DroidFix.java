// Stand-in for the hot-patch loader (not available here): it loads no code, it records the patch
// file it was asked to install.
package com.cyjh.droidfixcore.dexloader;

import android.content.Context;

import java.io.File;

public class DroidFix {
    private static File installedPatch;

    public static void installPatch(Context context, File patch) {
        installedPatch = patch;
    }

    /** The last patch file passed to installPatch, or null. */
    public static File getInstalledPatch() {
        return installedPatch;
    }
}
