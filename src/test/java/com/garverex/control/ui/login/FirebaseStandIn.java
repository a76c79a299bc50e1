package com.garverex.control.ui.login;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.sessions.settings.RemoteSettingsFetcher;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google's push-token, instance-id and installation services, which can't be reached
 * here: FirebaseApp and its components run as the manifest's FirebaseInitProvider sets them up, the
 * app's own calls (FirebaseMessaging.getInstance().getToken(), FirebaseInstallations.getInstance()
 * .getId(), FirebaseInstanceId.getInstance().getInstanceId() and deleteInstanceId()) stay, and these
 * Robolectric shadows (robolectric.properties) answer the calls that would ask Google's servers
 * with ids made on this device, and Crashlytics' and Firebase Sessions' settings requests with
 * the settings below.
 */
public final class FirebaseStandIn {
    /** The device's push token; FirebaseMessaging's token is the instance id's. */
    private static String token = "push-" + UUID.randomUUID();
    private static final String ID = UUID.randomUUID().toString();
    /** Set by a test: the push-token service can't be reached, as when the device is offline. */
    public static boolean offline;

    /** Settings (version 3, as Crashlytics reads them) that collect crash and session reports. */
    private static final String SETTINGS = "{\"settings_version\":3,\"cache_duration\":86400,"
            + "\"features\":{\"collect_reports\":true},\"session\":{\"max_custom_exception_events\":8},"
            + "\"app_quality\":{\"sessions_enabled\":true,\"session_timeout_seconds\":1800}}";

    private FirebaseStandIn() {
    }

    @Implements(FirebaseMessaging.class)
    public static class ShadowFirebaseMessaging {
        @Implementation
        protected Task<String> getToken() {
            return offline ? Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE")) : Tasks.forResult(token);
        }
    }

    @Implements(FirebaseInstallations.class)
    public static class ShadowFirebaseInstallations {
        @Implementation
        protected Task<String> getId() {
            return Tasks.forResult(ID);
        }
    }

    @Implements(FirebaseInstanceId.class)
    public static class ShadowFirebaseInstanceId {
        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            String current = token;
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return ID;
                }

                @Override
                public String getToken() {
                    return current;
                }
            });
        }

        /** The token is revoked: the next one asked for is a new one. */
        @Implementation
        protected void deleteInstanceId() {
            token = "push-" + UUID.randomUUID();
        }
    }

    @Implements(className = "com.google.firebase.crashlytics.internal.settings.DefaultSettingsSpiCall")
    public static class ShadowSettingsSpiCall {
        @Implementation
        protected JSONObject invoke(
                @ClassName("com.google.firebase.crashlytics.internal.settings.SettingsRequest") Object request,
                boolean dataCollectionToken) throws JSONException {
            return new JSONObject(SETTINGS);
        }
    }

    @Implements(RemoteSettingsFetcher.class)
    public static class ShadowRemoteSettingsFetcher {
        @Implementation
        protected Object doConfigFetch(Map<String, String> headerOptions,
                Function2<? super JSONObject, ? super Continuation<? super Unit>, ?> onSuccess,
                Function2<? super String, ? super Continuation<? super Unit>, ?> onFailure,
                Continuation<? super Unit> continuation) throws JSONException {
            return onSuccess.invoke(new JSONObject(SETTINGS), continuation);
        }
    }
}
