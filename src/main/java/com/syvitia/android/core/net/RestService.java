/*
 * Declares the REST endpoints that RestClient builds into a Retrofit proxy. Every method takes a
 * header map, which is sent as request headers. Each returns an Observable of a BaseModel wrapper
 * decoded by Gson, and with the RxJava adapter the request is made only when that Observable is
 * subscribed. The paths begin with a slash, so Retrofit resolves them from the host root and drops
 * any path in the base URL.
 */
package com.syvitia.android.core.net;

import com.syvitia.android.core.model.BaseModel;
import com.syvitia.android.core.model.LoginModel;
import com.syvitia.android.core.model.NewMessageModel;
import com.syvitia.android.core.model.NoticeModel;
import com.syvitia.android.core.model.TokenModel;
import com.syvitia.android.core.model.WhiteUrlList;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface RestService {

    @GET("/gameWebApi/config/whiteList")
    Observable<BaseModel<List<WhiteUrlList>>> getWhiteUrlList(@HeaderMap Map<String, String> header);

    /**
     * Gson serializes the map as the JSON request body.
     */
    @POST("/gameWebApi/user/login")
    Observable<BaseModel<LoginModel>> getLogin(@HeaderMap Map<String, String> header, @Body Map<String, Object> user);

    /**
     * There is no relative path here: the caller passes the full URL, which replaces the base URL
     * for this request.
     */
    @GET()
    Observable<BaseModel<TokenModel>> checkToken(@HeaderMap Map<String, String> headers, @Url String url);

    /**
     * The query names are sent exactly as written, and a null argument leaves that parameter out
     * of the request.
     */
    @SuppressWarnings("unused")
    @GET("/gameWebApi/sns/getCommunityMentionSeq")
    Observable<BaseModel<NewMessageModel>> checkNewMessage(@HeaderMap Map<String, String> headers,
                                                           @Query("uin") String uin,
                                                           @Query("gameid") String gameId,
                                                           @Query("accountid") String accountid,
                                                           @Query("sdkid") String sdkid,
                                                           @Query("reddotstatus") String reddotstatus);

    @SuppressWarnings("unused")
    @GET("/gameWebApi/msg/getLastestCommunityMsg")
    Observable<BaseModel<NoticeModel>> checkNewNoticeMessage(@HeaderMap Map<String, String> headers,
                                                             @Query("uin") String uin,
                                                             @Query("gameid") String gameId,
                                                             @Query("sdkid") String sdkId,
                                                             @Query("lang") String lang,
                                                             @Query("deviceid") String deviceid);
}
