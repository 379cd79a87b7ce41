/*
 * Lets a view hold tagged data and a touch listener whose handleTouch returns a pair of booleans
 * for each event.
 */
package ui.touch;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

public interface TouchableView {

    interface TouchEventListener {
        Pair<Boolean, Boolean> handleTouch(final View view, final MotionEvent event);
    }

    void setTag(int id, Object tag);

    void setTouchEventListener(TouchEventListener listener);
}
