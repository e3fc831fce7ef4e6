/*
 * Turns app requests into Rx Observables from the REST API. It owns its own RestClient, which the
 * constructor initializes with the given base URL. Every request sends device, version, network,
 * language and OS headers, which getRequestHead builds fresh each time. The Observables are
 * returned unsubscribed, so nothing is sent until a caller subscribes.
 */
package com.syvitia.android.core.net;

import android.content.Context;

import com.syvitia.android.core.model.BaseModel;
import com.syvitia.android.core.model.LoginModel;
import com.syvitia.android.core.model.NewMessageModel;
import com.syvitia.android.core.model.NoticeModel;
import com.syvitia.android.core.model.TokenModel;
import com.syvitia.android.core.model.WhiteUrlList;
import com.syvitia.android.util.LanguageUtil;
import com.syvitia.android.util.MLog;
import com.syvitia.android.util.WeGamersUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.http.Body;

import rx.Observable;

@Singleton
public class UseCaseRepository {

    /**
     * Created here rather than injected, so each repository has its own client.
     */
    private RestClient myClient = new RestClient();

    private Context mContext;

    @Inject
    public UseCaseRepository(Context context, String baseUrl) {
        myClient.init(baseUrl);
        mContext = context;
    }

    /**
     * Built anew for each request so the IP and language are read at call time; LinkedHashMap
     * keeps the headers in insertion order.
     */
    private Map<String, String> getRequestHead() {

        try {
            Map<String, String> headerMap = new LinkedHashMap<>();
            headerMap.put("gameDeviceId", WeGamersUtil.getDeviceID(mContext));
            headerMap.put("gameAppVersion", String.valueOf(30000011));
            WeGamersUtil.P2PNetInfo p2PNetInfo = WeGamersUtil.getNetWorkTypeIP(mContext);
            // gameIp is left out when no network info is available.
            if (p2PNetInfo != null) {
                headerMap.put("gameIp", p2PNetInfo.strIP);
            }
            headerMap.put("gameLang", LanguageUtil.getShowLanguage());
            headerMap.put("gameOS", WeGamersUtil.getSystemModel());

            return headerMap;
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("UseCaseRepository", "getRequestHead  Exception e = " + e.getMessage());
        }
        return null;


    }

    public Observable<BaseModel<List<WhiteUrlList>>> getWhiteUrlList() {
        return getObservable(myClient.getService().getWhiteUrlList(getRequestHead()));
    }

    public Observable<BaseModel<LoginModel>> getLogin(@Body Map<String, Object> user) {
        return getObservable(myClient.getService().getLogin(getRequestHead(), user));
    }

    @SuppressWarnings("WeakerAccess")
    public static byte[] streamCopy(List<byte[]> listBuffer) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        byte[] result = null;
        try {
            for (int i = 0; i < listBuffer.size(); i++) {
                arrayOutputStream.write(listBuffer.get(i));
            }
            arrayOutputStream.flush();
            result = arrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                arrayOutputStream.close();
            } catch (IOException e) {
            }
        }
        return result;
    }


    /**
     * Passes the Observable through unchanged; every request method goes through it.
     */
    private static <T> Observable<BaseModel<T>> getObservable(Observable<BaseModel<T>> observable) {
        return observable;
    }

    public Observable<BaseModel<TokenModel>> checkToken(String token) {
        // getService is called before getCURR_URL, so any base URL change is applied before the
        // current URL is read.
        RestService service = myClient.getService();
        String tokenUrl = myClient.getCURR_URL() + "/gameWebApi/user/tokens/" + token;
        return getObservable(service.checkToken(getRequestHead(), tokenUrl));
    }

    public Observable<BaseModel<NewMessageModel>> checkNewMessage(String uin,
                                                                  String gameId,
                                                                  String accountId,
                                                                  String sdkId) {
        RestService service = myClient.getService();
        Map<String, String> headers = getRequestHead();
        // reddotstatus is always sent as "0".
        return getObservable(service.checkNewMessage(headers, uin, gameId, accountId, sdkId, "0"));
    }

    public Observable<BaseModel<NoticeModel>> checkNewNoticeMessage(String uin,
                                                                    String gameId,
                                                                    String sdkId,
                                                                    String lang,
                                                                    String deviceid) {
        RestService service = myClient.getService();
        Map<String, String> headers = getRequestHead();
        return getObservable(service.checkNewNoticeMessage(headers, uin, gameId, sdkId, lang, deviceid));
    }
}
