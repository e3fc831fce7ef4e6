package com.syvitia.sdk.service;

import android.content.Context;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request.IGGServiceClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The push service's device calls: registers a device's push registration id, unregisters it and
 * marks the state of a pushed message. Each is an IGGServiceClient request to the push host; its
 * listener gets, on the main thread, a none exception on success, else one with the transport or
 * business error code.
 */
public class IGGMobileDeviceService {

    public interface DeviceRegistrationListener {
        void onDeviceRegistrationFinished(IGGException exception);
    }

    public interface DeviceUnregistrationListener {
        void onDeviceUnregistrationFinished(IGGException exception);
    }

    public interface MessageMarkingListener {
        void onMessageMarkingFinished(IGGException exception);
    }

    /**
     * Registers for the SDK's current game.
     */
    public void registerDevice(String pushType, String regId, String oldRegId, String iggId, String adId,
                               DeviceRegistrationListener listener) {
        registerDevice(IGGSDK.sharedInstance().getApplication(), IGGSDK.sharedInstance().getGameId(), pushType, regId,
                oldRegId, iggId, adId, listener);
    }

    /**
     * @param pushType IGGPushType's code
     * @param oldRegId the id this one replaces, "" for none
     */
    public void registerDevice(Context context, String gameId, String pushType, String regId, String oldRegId,
                               String iggId, String adId, final DeviceRegistrationListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("push_type", pushType);
        params.put("reg_id", regId);
        params.put("old_reg_id", oldRegId);
        params.put("igg_id", iggId);
        params.put("ad_id", adId);
        // A fresh Client is made for each call, bound to this gameId and to the SDK's secret key
        // as it is at that moment.
        new Client(gameId).send("register", params, new Finish() {
            @Override
            void finished(IGGException exception) {
                listener.onDeviceRegistrationFinished(exception);
            }
        });
    }

    public void unregisterDevice(String regId, final DeviceUnregistrationListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("reg_id", regId);
        new Client(IGGSDK.sharedInstance().getGameId()).send("unregister", params, new Finish() {
            @Override
            void finished(IGGException exception) {
                listener.onDeviceUnregistrationFinished(exception);
            }
        });
    }

    /**
     * @param state "2" received in the background or while not running, "5" received in the
     *              foreground, "3" opened
     */
    public void markMessage(String messageId, String state, final MessageMarkingListener listener) {
        Map<String, String> params = new HashMap<>();
        // m_qid is the id of the pushed message whose state is being marked.
        params.put("m_qid", messageId);
        params.put("state", state);
        new Client(IGGSDK.sharedInstance().getGameId()).send("mark", params, new Finish() {
            @Override
            void finished(IGGException exception) {
                listener.onMessageMarkingFinished(exception);
            }
        });
    }

    private static class Client extends IGGServiceClient {
        Client(String gameId) {
            // The secret key is read when the client is made, so a key changed later applies from
            // the next call on.
            super(gameId, IGGSDK.sharedInstance().getSecretKey());
        }

        @Override
        protected String getApiBaseUrl() {
            // The operation names register, unregister and mark are passed to sendRequest as paths
            // under this base.
            return IGGURLHelper.getDeviceRegisterAPI("/");
        }

        @Override
        protected String getApiVersion() {
            return "1.0";
        }

        void send(String path, Map<String, String> params, Finish finish) {
            sendRequest(path, params, null, finish);
        }
    }

    /**
     * Folds the three ResponseListener outcomes into one callback. Success gives a none exception.
     * A business error and a transport failure both give an exception carrying only the numeric
     * code, so they cannot be told apart by type.
     */
    private abstract static class Finish implements IGGServiceClient.ResponseListener {
        abstract void finished(IGGException exception);

        @Override
        public void onSuccess(JSONObject json) {
            finished(IGGException.noneException());
        }

        @Override
        public void onBusinessError(int code, JSONObject error) {
            finished(IGGException.exception(String.valueOf(code)));
        }

        @Override
        public void onFail(int code) {
            finished(IGGException.exception(String.valueOf(code)));
        }
    }
}
