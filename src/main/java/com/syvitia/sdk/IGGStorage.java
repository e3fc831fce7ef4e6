/*
 * Builds storage API URLs for one data-center node chosen at construction. The node picks a host
 * that is appended to IGGURLHelper.getHttpHead(); for TW, the host also depends on IGGSDK's
 * family.
 */
package com.syvitia.sdk;

public class IGGStorage {

    private IGGSDKConstant.IGGIDC node;

    public IGGStorage(IGGSDKConstant.IGGIDC node) {
        this.node = node;
    }

    public IGGSDKConstant.IGGIDC getNode() {
        return node;
    }

    /**
     * The host part ends with "/", so a path such as "files/a" is appended right after it. The
     * path is used as given, with no encoding or slash handling.
     */
    public String getAPIURL(String path) {
        String urlStr = "";
        switch (node) {
            case SND:
                urlStr = IGGURLHelper.getHttpHead() + "snd-storage.vendor.example/";
                break;
            case TW:
                if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                    urlStr = IGGURLHelper.getHttpHead() + "tw-storage.partner.example/";
                } else
                    urlStr = IGGURLHelper.getHttpHead() + "tw-storage.vendor.example/";
                break;
            case SG:
                urlStr = IGGURLHelper.getHttpHead() + "sg-storage.vendor.example/";
                break;
            case EU:
                urlStr = IGGURLHelper.getHttpHead() + "eu-storage.vendor.example/";
                break;
            default:
                break;
        }
        return urlStr + path;
    }
}
