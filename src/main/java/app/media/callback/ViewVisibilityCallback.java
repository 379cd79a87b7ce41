/*
 * Passes a View together with a boolean visibility flag.
 */
package app.media.callback;

import android.view.View;

public interface ViewVisibilityCallback {
    void onViewVisibility(View view, boolean visibility);
}
