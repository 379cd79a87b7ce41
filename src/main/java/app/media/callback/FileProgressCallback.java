/*
 * Reports progress and buffer progress, then the ready MP4 file and whether it has audio.
 */
package app.media.callback;

import java.io.File;

public interface FileProgressCallback {
    void onProgress(int progress, int bufferProgress);

    void onFileReady(boolean hasAudio, File fileMp4);
}
