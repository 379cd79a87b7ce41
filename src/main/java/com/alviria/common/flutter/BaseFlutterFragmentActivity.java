/*
 * Activity that hosts a single FlutterBoost fragment on a cached engine. onCreate sets a container
 * layout, then builds the fragment from the subclass's route name and route parameters and places
 * it in the container. Back presses, new intents, post-resume, permission results, memory trims
 * and user-leave hints are forwarded to the fragment. Route parameters come from a serializable
 * "map" extra or, failing that, from the refundId query parameter of the intent data.
 */
package com.alviria.common.flutter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.alviria.common.R;
import com.alviria.common.base.BaseActivity;

import io.flutter.embedding.android.FlutterFragment;
import io.reactivex.annotations.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFlutterFragmentActivity extends BaseActivity {
    private static final String SPLASH_DRAWABLE_CLASS = "io.flutter.embedding.android.SplashScreenDrawable";
    protected FlutterFragment flutterFragment = null;
    private static final String TAG_FLUTTER_FRAGMENT = "flutter_fragment";

    private void initFlutterFragment() {
        RouteArgs.Params params = getRouteParams();
        if (params == null) {
            // createFlutterFragment is called only to get a class; the builder creates the
            // instance actually shown. The null branch is reached only when a subclass overrides
            // getRouteParams to return null, since the version here never does.
            flutterFragment = new FlutterBoostFragment.CachedEngineFragmentBuilder(createFlutterFragment().getClass()).url(getRouteName()).build();
        } else {
            flutterFragment = new FlutterBoostFragment.CachedEngineFragmentBuilder(createFlutterFragment().getClass()).url(getRouteName()).urlParams(params.getParams()).build();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace keeps exactly one fragment in the container. The forwarding methods below rely
        // on flutterFragment being set, which happens here during onCreate.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, flutterFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        if (flutterFragment != null) {
            flutterFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public RouteArgs.Params getRouteParams() {
        RouteArgs.Params params = null;
        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("map");
        // Without the extra, params hold a single refundId entry. For example, data with
        // ?refundId=42 gives {refundId=42}, while no data or no such query gives {refundId=""}.
        if (serializable == null) {
            Uri uri = intent.getData();
            String refundId = "";
            if (uri != null) {
                String queryValue = uri.getQueryParameter("refundId");
                if (queryValue != null) {
                    refundId = queryValue;
                }
            }
            params = new RouteArgs.Params();
            Map<String, Object> map = new HashMap<>();
            map.put("refundId", refundId);
            params.setParams(map);
        } else {
            // A non-null "map" extra must be a RouteArgs.Params; any other type makes this cast
            // throw ClassCastException.
            params = (RouteArgs.Params) serializable;
        }
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flutter_fragment);
        initFlutterFragment();
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        flutterFragment.onNewIntent(intent);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        flutterFragment.onPostResume();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        flutterFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        flutterFragment.onTrimMemory(level);
    }

    @Override
    public void onUserLeaveHint() {
        flutterFragment.onUserLeaveHint();
    }

    @Override
    public void setTheme(int themeId) {
        // The requested theme id is not used: API 26 exactly gets FlutterTheme, and every other
        // level gets the translucent theme.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            super.setTheme(R.style.FlutterTheme);
        } else {
            super.setTheme(R.style.FlutterTranslucentTheme);
        }
    }

    /**
     * 获取路由名称
     *
     * @return RouteName
     */
    abstract public String getRouteName();

    /**
     * 生成flutterFragment
     *
     * @return Flutterfragment对象
     */
    abstract public BaseFlutterFragment createFlutterFragment();
}
