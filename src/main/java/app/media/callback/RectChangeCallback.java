/*
 * Reports desWidth and desHeight alongside the natural natureWidth and natureHeight.
 */
package app.media.callback;

public interface RectChangeCallback {
    void onRectChanged(int desWidth, int desHeight, int natureWidth, int natureHeight);
}
