/*
 * Carries an ad failure under the AdEvents.AD_ERROR name and adds errCode and errMsg to the map
 * that the base event builds.
 */
package app.ads.event;

import java.util.HashMap;

public class AdErrorEvent extends AdEvent {
    private final int errCode;
    private final String errMsg;

    public AdErrorEvent(String adId, int errCode, String errMsg) {
        super(adId, AdEvents.AD_ERROR);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public HashMap<String, Object> toMap() {
        // Starting from the parent's map keeps its entries; the two error keys are put last, so
        // they overwrite any same-named keys.
        HashMap<String, Object> hashMap = super.toMap();
        hashMap.put("errCode", errCode);
        hashMap.put("errMsg",errMsg);
        return hashMap;
    }
}
