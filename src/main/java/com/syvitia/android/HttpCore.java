/*
 * Keeps the SDK's community server requests and the data it stores in preferences together. Each
 * request method builds its arguments, gets an Observable of BaseModel from UseCaseRepository and
 * passes it to subscribe, which runs it on Rx's io threads and delivers it to WgSubscriber on the
 * main looper. The stored login and white list are kept as Gson JSON, and the per-account red-dot
 * flags as ints. init must come first, because every other method reads the context or repository
 * it sets.
 */
package com.syvitia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitia.android.core.model.BaseModel;
import com.syvitia.android.core.model.LoginModel;
import com.syvitia.android.core.model.NewMessageModel;
import com.syvitia.android.core.model.NoticeModel;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.android.core.model.WhiteUrlList;
import com.syvitia.android.core.net.ApiCallBack;
import com.syvitia.android.core.net.UseCaseRepository;
import com.syvitia.android.core.net.WgSubscriber;
import com.syvitia.android.util.LanguageUtil;
import com.syvitia.android.util.SharedPreferencesUtils;
import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.sdk.IGGSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The community server's calls and the login, red-dot and white-list data kept in the SDK's
 * preferences. Requests run on Rx's io threads; results come back on the main thread.
 */
public class HttpCore {

    private static final String KEY_WHITE_URL_LIST = "key_white_url_list";

    private final Gson gson = new Gson();
    /**
     * Main-looper handler whose post method subscribe uses as the delivery executor.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private UseCaseRepository mRepository;

    /**
     * An empty httpUrl keeps RestClient's default host; the repo names no host per server type.
     */
    public void init(Context context, WegamersSDK.NET_SERVER serverType, String httpUrl) {
        // Keeping the application context, never an Activity, lets this object outlive the screen
        // that called init.
        mContext = context.getApplicationContext();
        mRepository = new UseCaseRepository(mContext, httpUrl);
    }

    /**
     * The stored login, or null when there is none.
     */
    public LoginModel getLoginModel() {
        String json = SharedPreferencesUtils.getStringPreference(mContext, SharedPreferencesUtils.KEY_LOGIN_JSON, "");
        // A missing key yields the empty default, so with no login the method returns null without
        // calling Gson.
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, LoginModel.class);
    }

    public void saveLoginData(LoginModel loginModel) {
        SharedPreferencesUtils.setEntryPreference(mContext, SharedPreferencesUtils.KEY_LOGIN_JSON, gson.toJson(loginModel));
    }

    public void removeLoginData() {
        SharedPreferencesUtils.remove(mContext, SharedPreferencesUtils.KEY_LOGIN_JSON);
    }

    /**
     * Logs in to the community; a login the server accepts (code 1) is stored.
     */
    public void login(WeGamersSDKParams params, ApiCallBack<LoginModel> callBack) {
        Map<String, Object> user = new HashMap<>();
        user.put("sessionkey", params.getSessionkey());
        user.put("accountid", params.getGameAccountId());
        user.put("sdkid", params.getSdkId());
        user.put("nickname", params.getNickName());
        user.put("gameid", IGGSDK.sharedInstance().getGameId());
        // doOnNext sits before observeOn, so the login is stored on the io thread before callBack
        // runs on the main thread; other codes store nothing.
        subscribe(mRepository.getLogin(user).doOnNext(model -> {
            if (model != null && model.getCode() == 1) {
                saveLoginData(model.getObj());
            }
        }), callBack);
    }

    /**
     * Fetches the links the browser opens without asking, and stores them.
     */
    public void loadWhiteUrlList() {
        // This callback only stores the result; a failure or a code other than 1 leaves the
        // earlier list in place.
        subscribe(mRepository.getWhiteUrlList(), new ApiCallBack<List<WhiteUrlList>>(null) {
            @Override
            public void onResult(int code, String error, List<WhiteUrlList> result) {
                if (code == 1 && result != null) {
                    SharedPreferencesUtils.setEntryPreference(mContext, KEY_WHITE_URL_LIST, gson.toJson(result));
                }
            }
        });
    }

    /**
     * The stored white list; empty before the first load.
     */
    public List<WhiteUrlList> getWhiteUrlList() {
        String json = SharedPreferencesUtils.getStringPreference(mContext, KEY_WHITE_URL_LIST, "");
        // The TypeToken carries the element type that a plain List class literal would lose to
        // erasure.
        List<WhiteUrlList> list = TextUtils.isEmpty(json) ? null
                : gson.<List<WhiteUrlList>>fromJson(json, new TypeToken<List<WhiteUrlList>>() {}.getType());
        // Callers never get null: no stored JSON, or JSON that parses to null, both give a new
        // empty list.
        return list == null ? new ArrayList<WhiteUrlList>() : list;
    }

    public void checkNewMessage(WeGamersSDKParams params, ApiCallBack<NewMessageModel> callBack) {
        // Before any login getUin returns an empty string, so the check still runs, with an empty
        // uin.
        subscribe(mRepository.checkNewMessage(getUin(), IGGSDK.sharedInstance().getGameId(),
                params.getGameAccountId(), params.getSdkId()), callBack);
    }

    public void checkNewNoticeMessage(WeGamersSDKParams params, ApiCallBack<NoticeModel> callBack) {
        subscribe(mRepository.checkNewNoticeMessage(getUin(), IGGSDK.sharedInstance().getGameId(), params.getSdkId(),
                LanguageUtil.getShowLanguage(), WeGamersUtil.getDeviceID(mContext)), callBack);
    }

    public void saveGameNewStatus(int status, String accountId) {
        // The key is the prefix joined to accountId, so each account keeps its own flag; for
        // account 42 the key ends in 42.
        SharedPreferencesUtils.setEntryPreference(mContext, SharedPreferencesUtils.KEY_GAME_REDOT + accountId, status);
    }

    public void saveSnsNewStatus(int status, String accountId) {
        SharedPreferencesUtils.setEntryPreference(mContext, SharedPreferencesUtils.KEY_SNS_REDOT + accountId, status);
    }

    public boolean isGameNewRedot(String accountId) {
        // Only a stored 1 counts as a red dot; a missing key reads as 0 and gives false.
        return SharedPreferencesUtils.getIntPreference(mContext, SharedPreferencesUtils.KEY_GAME_REDOT + accountId, 0) == 1;
    }

    private String getUin() {
        LoginModel loginModel = getLoginModel();
        return loginModel == null ? "" : loginModel.uin;
    }

    private <T> void subscribe(Observable<BaseModel<T>> observable, ApiCallBack<T> callBack) {
        // subscribeOn moves the request to an io thread, and Schedulers.from wraps
        // mainHandler.post so every notification reaches WgSubscriber on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(mainHandler::post))
                .subscribe(new WgSubscriber<>(callBack));
    }
}
