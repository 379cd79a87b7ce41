package ui.touch;

/**
 * 状态回调
 */
public interface ViewStateCallback {
    /**
     * Nested so that implementing the outer callback does not require the attach, detach, bind and
     * unbind hooks.
     */
    interface Lifecycle {

        void onAttach(final TouchTarget target);

        void onDetach(final TouchTarget target);

        void onBind(final TouchTarget target);

        void onUnbind(final TouchTarget target);
    }

    void onEvent(final TouchTarget target, final String name, final String id, final Object bundle);

    int indexOf(final String id);

    TouchTarget getTarget();

    void onStart(final TouchTarget target, final String id);

    void onStop(final TouchTarget target, final String id);
}
