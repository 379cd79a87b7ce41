/*
 * Reports a save result flag together with the file concerned.
 */
package app.media.callback;

import java.io.File;

public interface FileSaveCallback {
    void onSaved(boolean result, File file);
}
