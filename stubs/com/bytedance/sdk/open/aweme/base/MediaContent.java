// Stand-in for the Douyin open SDK's media content of a share: the local paths of the images or
// videos to share, written to and read from the request Bundle.
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

import java.util.ArrayList;

public class MediaContent {
    public boolean video;
    public ArrayList<String> paths = new ArrayList<>();

    public boolean checkArgs() {
        return paths != null && !paths.isEmpty();
    }

    public static class Builder {
        public static Bundle toBundle(MediaContent content) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("_aweme_open_sdk_params_media_video", content.video);
            bundle.putStringArrayList("_aweme_open_sdk_params_media_paths", content.paths);
            return bundle;
        }

        public static MediaContent fromBundle(Bundle bundle) {
            ArrayList<String> paths = bundle.getStringArrayList("_aweme_open_sdk_params_media_paths");
            if (paths == null) {
                return null;
            }
            MediaContent content = new MediaContent();
            content.video = bundle.getBoolean("_aweme_open_sdk_params_media_video");
            content.paths = paths;
            return content;
        }
    }
}
