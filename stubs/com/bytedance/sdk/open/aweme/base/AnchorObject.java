// Stand-in for the Douyin open SDK's anchor (a link shown on the shared video), written to and
// read from the Bundle.
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

public class AnchorObject {
    public String anchorTitle;
    public String anchorContent;

    public void serialize(Bundle bundle) {
        bundle.putString("_aweme_open_sdk_params_anchor_title", anchorTitle);
        bundle.putString("_aweme_open_sdk_params_anchor_content", anchorContent);
    }

    public static AnchorObject unserialize(Bundle bundle) {
        String title = bundle.getString("_aweme_open_sdk_params_anchor_title");
        if (title == null) {
            return null;
        }
        AnchorObject anchor = new AnchorObject();
        anchor.anchorTitle = title;
        anchor.anchorContent = bundle.getString("_aweme_open_sdk_params_anchor_content");
        return anchor;
    }
}
