/*
 * Defines result codes and two message types that travel as flat Bundles: ShareRequest (type 3)
 * and AuthResponse (type 4). Each one writes its fields under fixed keys in toBundle and reads
 * them back in fromBundle. ShareRequest also merges media, mini-app and anchor data into the same
 * Bundle through their own serializers. The Bundle constructors only call fromBundle, so checkArgs
 * is meaningful only after a Bundle has been read.
 */
package aweme.share;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.base.AnchorObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;

import java.util.ArrayList;

import model.BaseRequest;
import model.BaseResponse;

public class AwemeShare {
    private static final String LOG_TAG = "Aweme.OpenSDK.Share";
    /**
     * Unknown is -1 so it cannot collide with the non-negative codes for OK, DENIED and FAILED.
     */
    public static final int RESULT_UNKNOWN = -1;
    public static final int RESULT_OK = 0;
    public static final int RESULT_DENIED = 1;
    public static final int RESULT_FAILED = 2;

    public AwemeShare() {
    }

    public static class AuthResponse extends BaseResponse {
        public String state;
        public int subErrorCode;

        public AuthResponse() {
        }

        public AuthResponse(Bundle bundle) {
            this.fromBundle(bundle);
        }

        @Override
        @SuppressLint({"MissingSuperCall"})
        public void fromBundle(Bundle bundle) {
            // Bundle.getInt returns 0 for an absent key, so a Bundle with no error code reads as
            // RESULT_OK.
            this.errorCode = bundle.getInt("_aweme_open_sdk_params_error_code");
            this.errorMsg = bundle.getString("_aweme_open_sdk_params_error_msg");
            this.extras = bundle.getBundle("_bytedance_params_extra");
            this.state = bundle.getString("_aweme_open_sdk_params_state");
            // The default of -1000 keeps a missing sub-code apart from a real 0.
            this.subErrorCode = bundle.getInt("_aweme_open_sdk_params_sub_error_code", -1000);
        }

        @Override
        public int getType() {
            return 4;
        }

        @Override
        @SuppressLint({"MissingSuperCall"})
        public void toBundle(Bundle bundle) {
            bundle.putInt("_aweme_open_sdk_params_error_code", this.errorCode);
            bundle.putString("_aweme_open_sdk_params_error_msg", this.errorMsg);
            // The type key is written here, but fromBundle never reads it back; the dispatcher
            // picks the class from its separate type argument instead.
            bundle.putInt("_aweme_open_sdk_params_type", this.getType());
            bundle.putBundle("_bytedance_params_extra", this.extras);
            bundle.putString("_aweme_open_sdk_params_state", this.state);
            bundle.putInt("_aweme_open_sdk_params_sub_error_code", this.subErrorCode);
        }
    }

    public static class ShareRequest extends BaseRequest {
        public String callerPackage;
        public String clientKey;
        public String state;
        public MediaContent mediaContent;
        public ArrayList<String> hashtagList;
        public MicroAppInfo microAppInfo;
        public AnchorObject anchorObject;
        /**
         * Filled only by fromBundle, because toBundle writes the scene from landPage instead.
         * After a round trip with landPage true, this field holds 2 while landPage is false again.
         */
        private int targetLandpageScene = 0;
        public boolean landPage = false;

        public ShareRequest() {
        }

        public ShareRequest(Bundle bundle) {
            this.fromBundle(bundle);
        }

        @Override
        @SuppressLint({"MissingSuperCall"})
        public boolean checkArgs() {
            // A request without media is rejected and logged; otherwise validity is whatever the
            // media content reports.
            if (this.mediaContent == null) {
                Log.e("Aweme.OpenSDK.Share", "checkArgs fail ,mediaContent is null");
                return false;
            } else {
                return this.mediaContent.checkArgs();
            }
        }

        @Override
        @SuppressLint({"MissingSuperCall"})
        public void fromBundle(Bundle bundle) {
            // Base fields are read first, so the keys read below take precedence over anything the
            // base class sets.
            super.fromBundle(bundle);
            this.callerPackage = bundle.getString("_aweme_open_sdk_params_caller_package");
            this.callerLocalEntry = bundle.getString("_aweme_open_sdk_params_caller_local_entry");
            this.state = bundle.getString("_aweme_open_sdk_params_state");
            this.clientKey = bundle.getString("_aweme_open_sdk_params_client_key");
            this.targetLandpageScene = bundle.getInt("_aweme_open_sdk_params_target_landpage_scene", 0);
            this.hashtagList = bundle.getStringArrayList("_aweme_open_sdk_params_hashtag_list");
            // Media, mini-app and anchor data are all parsed from this same flat Bundle, not from
            // nested ones.
            this.mediaContent = MediaContent.Builder.fromBundle(bundle);
            this.microAppInfo = MicroAppInfo.unserialize(bundle);
            this.anchorObject = AnchorObject.unserialize(bundle);
        }

        @Override
        public int getType() {
            return 3;
        }

        @Override
        @SuppressLint({"MissingSuperCall"})
        public void toBundle(Bundle bundle) {
            // Base keys go in first, so any same-named key written below replaces them.
            super.toBundle(bundle);
            bundle.putString("_aweme_open_sdk_params_caller_local_entry", this.callerLocalEntry);
            bundle.putString("_aweme_open_sdk_params_client_key", this.clientKey);
            bundle.putString("_aweme_open_sdk_params_caller_package", this.callerPackage);
            if (this.landPage) {
                bundle.putInt("_aweme_open_sdk_params_target_landpage_scene", 2);
            } else {
                bundle.putInt("_aweme_open_sdk_params_target_landpage_scene", 0);
            }

            bundle.putString("_aweme_open_sdk_params_state", this.state);
            if (this.mediaContent != null) {
                // Media keys are merged flat into this Bundle rather than nested.
                bundle.putAll(MediaContent.Builder.toBundle(this.mediaContent));
            }

            // A null or empty list writes neither key. With the list [a, b], the target scene
            // becomes a and the full list is stored.
            if (this.hashtagList != null && this.hashtagList.size() > 0) {
                bundle.putString("_aweme_open_sdk_params_target_scene", this.hashtagList.get(0));
                bundle.putStringArrayList("_aweme_open_sdk_params_hashtag_list", this.hashtagList);
            }

            // Optional parts serialize themselves into the Bundle only when present.
            if (this.microAppInfo != null) {
                this.microAppInfo.serialize(bundle);
            }

            if (this.anchorObject != null) {
                this.anchorObject.serialize(bundle);
            }

        }
    }
}
