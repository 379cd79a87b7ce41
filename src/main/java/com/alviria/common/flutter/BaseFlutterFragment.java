/*
 * FlutterBoost fragment that registers its own method-call handler with the shared
 * FlutterChannelManager while attached. The handler is created in onAttach and removed in
 * onDetach, so each attach adds a fresh handler and dispatches made while the fragment is detached
 * do not reach it.
 */
package com.alviria.common.flutter;

import android.content.Context;

import com.idlefish.flutterboost.containers.FlutterBoostFragment;

import io.flutter.plugin.common.MethodChannel;

public abstract class BaseFlutterFragment extends FlutterBoostFragment {
    public MethodChannel.MethodCallHandler methodCallHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        methodCallHandler = createMethodCallHandler();
        FlutterChannelManager.getInstance().addHandler(methodCallHandler);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FlutterChannelManager.getInstance().removeHandler(methodCallHandler);
    }

    public abstract MethodChannel.MethodCallHandler createMethodCallHandler();

}
