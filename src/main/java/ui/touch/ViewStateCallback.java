/*
 * Receives named events from a TouchableView target, with lifecycle hooks for attach, detach, bind
 * and unbind, plus start and stop calls and an id-to-index lookup.
 */
package ui.touch;

/**
 * 状态回调
 */
public interface ViewStateCallback {
    interface Lifecycle {

        void onAttach(final TouchableView target);

        void onDetach(final TouchableView target);

        void onBind(final TouchableView target);

        void onUnbind(final TouchableView target);
    }

    void onEvent(final TouchableView target, final String name, final String id, final Object bundle);

    int indexOf(final String id);

    TouchableView getTarget();

    void onStart(final TouchableView target, final String id);

    void onStop(final TouchableView target, final String id);
}
