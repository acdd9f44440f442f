/*
 * Routes analytics events from the SDK to a pluggable IDfgaInterface delegate held by a lazily
 * created singleton. Each report method flattens its arguments into a HashMap of strings, normally
 * including sdkVersion, and passes it with a fixed or caller-given event key to uploadEvent.
 * uploadEvent and initAppInfo return silently while no delegate is set, so init must run first;
 * events reported before it are dropped, not queued. Once a delegate is in place, uploadEvent
 * forwards each event and then logs its key and every entry through Logger.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DfgaManager implements IDfgaInterface {

    /**
     * Target of every forwarded call; null until init runs, and while null both uploadEvent and
     * initAppInfo do nothing.
     */
    private IDfgaInterface delegate;

    private DfgaManager() {
    }

    /**
     * volatile so that a thread seeing a non-null instance in the unlocked check also sees it
     * fully constructed.
     */
    private static volatile DfgaManager instance = null;

    public static DfgaManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (DfgaManager.class) {
                if (instance == null) {
                    instance = new DfgaManager();
                }
            }
        }
        return instance;
    }

    /**
     * May be called again to swap delegates; a null argument installs DefaultDfgaImpl rather than
     * leaving delegate unset, so after any init call events are forwarded.
     */
    public void init(IDfgaInterface delegate) {

        if (delegate == null) {
            delegate = new DefaultDfgaImpl();
        }

        this.delegate = delegate;
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        if (delegate == null) {
            return;
        }
        delegate.initAppInfo(context, taskVersion);
        Logger.i("dfga taskVersion = " + taskVersion);
    }

    @Override
    public void uploadEvent(String eventKey, HashMap param) {
        if (delegate == null) {
            return;
        }

        // The delegate receives the map first; the loop below then logs each entry at verbose
        // level and needs param to be non-null.
        delegate.uploadEvent(eventKey, param);

        Logger.d("dfga eventKey = " + eventKey);
        for (Object key : param.keySet()) {
            Logger.v("key = " + key.toString() + ", value = " + param.get(key));
        }

    }

    /**
     * Each voice report sends its values as strings. The time is sent as voiceTime and voiceFile
     * as voiceFix, and the Activity SDK's version is always sent as sdkVersion.
     */
    public void reportDownloadGMEVoice(String openid, String voiceFile, String voiceUrl, int time, int errorCode, String voiceEngineVersion) {
        // Example: time 1500 and errorCode 0 are sent as the strings "1500" and "0"; a null
        // voiceFile or voiceUrl is stored as a null value in the map.
        HashMap<String, String> param = new HashMap<>();
        param.put("openId", openid);
        param.put("voiceFix", voiceFile);
        param.put("voiceURL", voiceUrl);
        param.put("voiceTime", String.valueOf(time));
        param.put("errorCode", String.valueOf(errorCode));
        param.put("GMEsdkVision", voiceEngineVersion);
        param.put("sdkVersion", ActivitySDK.SDK_VERSION);
        uploadEvent("DownloadGMEVoice", param);
    }

    /**
     * Builds the same seven keys as reportDownloadGMEVoice; only the event key UploadGMEVoice
     * differs.
     */
    public void reportUploadGMEVoice(String openid, String voiceFile, String voiceUrl, int time, int errorCode, String voiceEngineVersion) {
        HashMap<String, String> param = new HashMap<>();
        param.put("openId", openid);
        param.put("voiceFix", voiceFile);
        param.put("voiceURL", voiceUrl);
        param.put("voiceTime", String.valueOf(time));
        param.put("errorCode", String.valueOf(errorCode));
        param.put("GMEsdkVision", voiceEngineVersion);
        param.put("sdkVersion", ActivitySDK.SDK_VERSION);
        uploadEvent("UploadGMEVoice", param);
    }

    /**
     * The voice engine's version travels as GMEsdkVision, while sdkVersion always holds the
     * Activity SDK's version.
     */
    public void reportQuitVoiceRoom(String roomID, int hasSpeaker, int hasMicrophone, int errorCode, String voiceEngineVersion) {
        // hasSpeaker and hasMicrophone are ints sent as decimal text, so 1 becomes "1"; the map
        // holds six keys.
        HashMap<String, String> param = new HashMap<>();
        param.put("roomId", roomID);
        param.put("hasSpeaker", String.valueOf(hasSpeaker));
        param.put("hasMicrophone", String.valueOf(hasMicrophone));
        param.put("errorCode", String.valueOf(errorCode));
        param.put("GMEsdkVision", voiceEngineVersion);
        param.put("sdkVersion", ActivitySDK.SDK_VERSION);
        uploadEvent("QuitVoiceRoom", param);
    }

    /**
     * Same key layout as reportQuitVoiceRoom; only the event key EnterVoiceRoom tells the two
     * apart.
     */
    public void reportEnterVoiceRoom(String roomID, int hasSpeaker, int hasMicrophone, int errorCode, String voiceEngineVersion) {
        HashMap<String, String> param = new HashMap<>();
        param.put("roomId", roomID);
        param.put("hasSpeaker", String.valueOf(hasSpeaker));
        param.put("hasMicrophone", String.valueOf(hasMicrophone));
        param.put("errorCode", String.valueOf(errorCode));
        param.put("GMEsdkVision", voiceEngineVersion);
        param.put("sdkVersion", ActivitySDK.SDK_VERSION);
        uploadEvent("EnterVoiceRoom", param);
    }

    /**
     * The speaker and microphone reports share one key layout. micStatus and micVolume are sent as
     * microphoneStatus and microphoneVolume.
     */
    public void reportCloseSpeaker(String roomID, int hasSpeaker, int hasMicrophone, int speakerStatus, int micStatus, int speakerVolume, int micVolume, int errorCode, String voiceEngineVersion) {
        // Ten keys are sent; a volume of 80 travels as "80" under speakerVolume or
        // microphoneVolume.
        HashMap<String, String> param = new HashMap<>();
        param.put("roomId", roomID);
        param.put("hasSpeaker", String.valueOf(hasSpeaker));
        param.put("hasMicrophone", String.valueOf(hasMicrophone));
        param.put("speakerStatus", String.valueOf(speakerStatus));
        param.put("microphoneStatus", String.valueOf(micStatus));
        param.put("speakerVolume", String.valueOf(speakerVolume));
        param.put("microphoneVolume", String.valueOf(micVolume));
        param.put("errorCode", String.valueOf(errorCode));
        param.put("GMEsdkVision", voiceEngineVersion);
        param.put("sdkVersion", ActivitySDK.SDK_VERSION);
        uploadEvent("CloseSpeaker", param);
    }

    /**
     * Same ten keys as reportCloseSpeaker under the event key CloseMicrophone; the two open
     * reports below follow the same layout with their own keys.
     */
    public void reportCloseMicrophone(String roomID, int hasSpeaker, int hasMicrophone, int speakerStatus, int micStatus, int speakerVolume, int micVolume, int errorCode, String voiceEngineVersion) {
        HashMap<String, String> param = new HashMap<>();
        param.put("roomId", roomID);
        param.put("hasSpeaker", String.valueOf(hasSpeaker));
        param.put("hasMicrophone", String.valueOf(hasMicrophone));
        param.put("speakerStatus", String.valueOf(speakerStatus));
        param.put("microphoneStatus", String.valueOf(micStatus));
        param.put("speakerVolume", String.valueOf(speakerVolume));
        param.put("microphoneVolume", String.valueOf(micVolume));
        param.put("errorCode", String.valueOf(errorCode));
        param.put("GMEsdkVision", voiceEngineVersion);
        param.put("sdkVersion", ActivitySDK.SDK_VERSION);
        uploadEvent("CloseMicrophone", param);
    }

    public void reportOpenSpeaker(String roomID, int hasSpeaker, int hasMicrophone, int speakerStatus, int micStatus, int speakerVolume, int micVolume, int errorCode, String voiceEngineVersion) {
        HashMap<String, String> param = new HashMap<>();
        param.put("roomId", roomID);
        param.put("hasSpeaker", String.valueOf(hasSpeaker));
        param.put("hasMicrophone", String.valueOf(hasMicrophone));
        param.put("speakerStatus", String.valueOf(speakerStatus));
        param.put("microphoneStatus", String.valueOf(micStatus));
        param.put("speakerVolume", String.valueOf(speakerVolume));
        param.put("microphoneVolume", String.valueOf(micVolume));
        param.put("errorCode", String.valueOf(errorCode));
        param.put("GMEsdkVision", voiceEngineVersion);
        param.put("sdkVersion", ActivitySDK.SDK_VERSION);
        uploadEvent("OpenSpeaker", param);
    }

    public void reportOpenMicrophone(String roomID, int hasSpeaker, int hasMicrophone, int speakerStatus, int micStatus, int speakerVolume, int micVolume, int errorCode, String voiceEngineVersion) {
        HashMap<String, String> param = new HashMap<>();
        param.put("roomId", roomID);
        param.put("hasSpeaker", String.valueOf(hasSpeaker));
        param.put("hasMicrophone", String.valueOf(hasMicrophone));
        param.put("speakerStatus", String.valueOf(speakerStatus));
        param.put("microphoneStatus", String.valueOf(micStatus));
        param.put("speakerVolume", String.valueOf(speakerVolume));
        param.put("microphoneVolume", String.valueOf(micVolume));
        param.put("errorCode", String.valueOf(errorCode));
        param.put("GMEsdkVision", voiceEngineVersion);
        param.put("sdkVersion", ActivitySDK.SDK_VERSION);
        uploadEvent("OpenMicrophone", param);
    }

    /**
     * Copies every top-level key of json into a string map sent under the caller's key; nested
     * objects become their JSON text and other values go through optString.
     */
    public void reportCustom(String key, JSONObject json) {
        HashMap<String, String> param = new HashMap<>();
        try {
            // This put writes sdkVersion into the caller's JSONObject itself, replacing any
            // existing value, so the key stays there after the call. A null json throws here; the
            // catch logs it and an empty map is still uploaded.
            json.put("sdkVersion", ActivitySDK.SDK_VERSION);
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String k = iter.next();
                Object v = json.opt(k);

                if (v instanceof JSONObject) {
                    param.put(k, json.optJSONObject(k).toString());
                } else {
                    param.put(k, json.optString(k));
                }
            }
        } catch (Exception e) {
            Logger.d("dfga customReportASDK e = " + e.getMessage());
        }

        // Runs even after a caught exception, uploading whatever entries were copied before it.
        uploadEvent(key, param);
    }

    /**
     * The event key is always customizeWebUrlASDK; the caller's eventKey travels as the event
     * value, and value is sent as its JSON text only when non-null, otherwise the key is left out.
     */
    public void reportCustomizeWebUrl(String eventKey, JSONObject value) {
        HashMap<String, String> param = new HashMap<>();
        param.put("event", eventKey);
        param.put("sdkVersion", ActivitySDK.SDK_VERSION);

        if (value != null) {
            param.put("value", value.toString());
        }
        uploadEvent("customizeWebUrlASDK", param);
    }

    public void reportStartOpenWebUrl(Context context, String url, String loadSuccess) {
        HashMap<String, String> param = new HashMap<>();
        // Needs a non-null context, from which the application context is taken; this is the only
        // web report that attaches uid, roleid and serverid, the last read from getServiceId.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        param.put("url", url);
        param.put("type", loadSuccess);
        param.put("uid", gameUserInfo.getUid());
        param.put("roleid", gameUserInfo.getRoleId());
        param.put("serverid", gameUserInfo.getServiceId());
        param.put("sdkVersion", ActivitySDK.SDK_VERSION);
        uploadEvent("startOpenWebUrlASDK", param);
    }

    /**
     * The loadSuccess string is sent unchanged under type, as in the start report, but without
     * user identity.
     */
    public void reportFinishOpenWebUrl(String url, String loadSuccess) {
        HashMap<String, String> param = new HashMap<>();
        param.put("url", url);
        param.put("type", loadSuccess);
        param.put("sdkVersion", ActivitySDK.SDK_VERSION);
        uploadEvent("finishOpenWebUrlASDK", param);
    }

    public void reportErrorOpenWebUrl(String url, String loadSuccess, String error) {
        HashMap<String, String> param = new HashMap<>();
        param.put("url", url);
        param.put("type", loadSuccess);
        param.put("error", error);
        param.put("sdkVersion", ActivitySDK.SDK_VERSION);
        uploadEvent("errorOpenWebUrlASDK", param);
    }

    /**
     * showType reuses the type key that the load reports fill with loadSuccess.
     */
    public void reportActWebShow(String url, String showType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("url", url);
        param.put("type", showType);
        param.put("sdkVersion", ActivitySDK.SDK_VERSION);
        uploadEvent("actWebShowUrlASDK", param);
    }

}
