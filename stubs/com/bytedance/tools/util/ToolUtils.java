// Stand-in for the Pangle ad test tool (com.bytedance.tools): the tool is not available here.
package com.bytedance.tools.util;

import android.app.Activity;

public class ToolUtils {

    public static void starActivity(Activity activity) {
        throw new IllegalStateException("ad test tool not available");
    }
}
