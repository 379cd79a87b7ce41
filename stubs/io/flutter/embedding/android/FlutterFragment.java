// Stand-in for the Flutter engine's FlutterFragment: an empty fragment (no Flutter engine runs here).
package io.flutter.embedding.android;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FlutterFragment extends Fragment {

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPostResume() {
    }

    public void onTrimMemory(int level) {
    }

    public void onUserLeaveHint() {
    }
}
