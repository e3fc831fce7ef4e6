/*
 * Guest account whose identifier is the lowercase MD5 of a string joining the domain, subject,
 * device register id and current time in milliseconds. The constructor checks the domain and
 * subject against regexes and throws on a mismatch. getIdentifier hashes once and caches the
 * result in the inherited identifier field. getReadableIdentifier builds a new string on every
 * call, so each instance gets a different identifier.
 */
package com.syvitia.sdk.account;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.util.MD5;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 假游客帐号类。
 *
 * 标识符为域名、主题、设备id和当前时间拼接后的MD5值（小写）。
 */
public final class IGGFakeGuest extends IGGGuest {

    public static final String TAG = "IGGFakeGuest";

    public static IGGFakeGuest quickCreate(String appDomain, String kernelSubject) throws Exception {
        return new IGGFakeGuest(appDomain, kernelSubject);
    }

    protected String domain;
    protected String subject;

    public IGGFakeGuest(String appDomain, String kernelSubject) throws Exception {
        setDomain(appDomain);
        setSubject(kernelSubject);
    }

    /**
     * Matching ignores case. For example, "ab.game-1" passes, while "abcdef.game" fails because
     * the part before the dot has six letters.
     */
    public void setDomain(String domain) throws Exception {
        //只允许2-5位字母的二级域名加.和主机名（字母、数字和-）
        String regex = "^[a-z]{2,5}\\.[a-z0-9\\-]+$";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(domain);
        if (!matcher.find()) {
            throw new Exception("Invalid domain with wrong format");
        }
        this.domain = domain;
    }

    public void setSubject(String subject) throws Exception {
        //允许任意字母加数字和-
        String regex = "^[a-z0-9\\-]+$";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(subject);
        if (!matcher.find()) {
            throw new Exception("Invalid subject with wrong format");
        }
        this.subject = subject;
    }

    public String getDomain() {
        return domain;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public String getIdentifier() throws Exception {
        // Cached after the first call, so a later getReadableIdentifier with a newer timestamp
        // does not change the identifier.
        if(identifier == null) {
            String readableIdentifier = getReadableIdentifier();
            if(readableIdentifier == null) {
                throw new Exception("IGGSDK.sharedInstance().getDeviceRegisterId() return NULL");
            }
            Log.i(TAG, "Source of identifier is: " +readableIdentifier);
            identifier = new MD5().getMD5ofStr(readableIdentifier).toLowerCase(Locale.US);
        }
        return identifier;
    }

    @Override
    public void setIdentifier(String identifier) throws Exception {
        Log.w(TAG, "setIdentifier is not supported in IGGFreshFakeGuest");
    }

    @Override
    public String getReadableIdentifier() {
        String deviceRegisterId = IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId();
        // For example, domain "ab.xyz", subject "k1", device id D and time 12345 give
        // "ab.xyz.k1.D.12345".
        return String.format("%s.%s.%s.%s",domain, subject, deviceRegisterId, System.currentTimeMillis());
    }
}
