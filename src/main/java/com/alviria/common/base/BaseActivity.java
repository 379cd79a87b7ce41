/*
 * Base for the app's activities that republishes each lifecycle callback as an RxLifecycle event,
 * so subclasses can bind subscriptions to end at a chosen event or at the matching teardown event.
 * onCreate also lets the window show over the lock screen and turn the screen on, drops the window
 * background, and registers the activity with ActivityStack; onDestroy removes it again.
 * showDialog and dismissDialog share one loading dialog that is created lazily.
 */
package com.alviria.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;
import com.alviria.helper.ActivityStack;
import com.alviria.helper.log.LogUtil;
import com.alviria.view.widget.dialog.LoadingDialog;

import io.reactivex.annotations.NonNull;

import rx.Observable;

public abstract class BaseActivity extends AppCompatActivity implements LifecycleProvider<ActivityEvent> {

    private final static String TAG = BaseActivity.class.getSimpleName();

    /**
     * A BehaviorSubject replays the latest event to new subscribers, so a binding made after
     * onResume still sees RESUME. CREATE, START and RESUME are emitted after super, while PAUSE,
     * STOP and DESTROY are emitted before super, so bound streams end before the framework tears
     * the activity down.
     */
    private final rx.subjects.BehaviorSubject<ActivityEvent> lifecycleSubject = rx.subjects.BehaviorSubject.create();
    private LoadingDialog loadingDialog;

    private static final int REQUEST_YEAR = 2016;

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // bindActivity pairs each event with its opposite. For example, a subscription made after
        // RESUME ends at PAUSE, and one made after CREATE ends at DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    protected void dismissDialog() {
        // Nothing is done while the activity is finishing, so no dialog is touched on a window
        // that is going away.
        if (isFinishing()) {
            return;
        }
        // The field is cleared only when a showing dialog is dismissed; a dialog that was created
        // but is hidden is kept and reused by the next showDialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void showDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "", true, true);
        }
        loadingDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        // Removing the window background avoids painting a layer that the content layout covers
        // anyway.
        getWindow().setBackgroundDrawable(null);
        ActivityStack.getInstance().addActivity(this);
        LogUtil.info(TAG, getClass().getSimpleName() + " onCreate " + savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        ActivityStack.getInstance().removeActivity(this);
        LogUtil.info(TAG, getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.info(TAG, getClass().getSimpleName() + " onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
        LogUtil.info(TAG, getClass().getSimpleName() + " onStart");
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    protected Context getContext() {
        return this;
    }
}
