package com.syvitia.sdk.service.request;

import com.syvitia.sdk.IGGIdsManager;
import com.syvitia.sdk.IGGSDK;

import java.util.HashMap;
import java.util.Locale;

/**
 * The headers every SDK request carries: the language, the install's uiid and, once resolved,
 * the device id.
 */
public class IGGDefaultRequestHeaders implements IGGService.HeaderDelegate {
    @Override
    public HashMap<String, String> getHeader() {
        HashMap<String, String> headers = new HashMap<>();
        // This is the language code only, for example "en", with no region.
        headers.put("Accept-Language", Locale.getDefault().getLanguage());
        // A new IGGIdsManager is made on every call, and each call returns the same install uiid.
        headers.put("IGG-UIID", new IGGIdsManager(IGGSDK.sharedInstance().getApplication()).getOrCreateUiid());
        IGGSDK.IGGDeviceIdInfo deviceId = IGGSDK.sharedInstance().getDeviceRegisterId();
        // Until the device id is resolved, the header is left out rather than sent empty.
        if (deviceId != null) {
            headers.put("IGG-UDID", deviceId.toGuestDeviceId());
        }
        return headers;
    }
}
