package com.garverex.control.ui.login;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.UUID;

/**
 * Stand-in for Google's push-token and installation services, which can't be reached here: the
 * app's own calls (FirebaseMessaging.getInstance().getToken(), FirebaseInstallations.getInstance()
 * .getId()) stay, and these Robolectric shadows answer them with an id made on this device.
 */
public final class FirebaseStandIn {
    private FirebaseStandIn() {
    }

    @Implements(FirebaseMessaging.class)
    public static class ShadowFirebaseMessaging {
        private static final String TOKEN = "push-" + UUID.randomUUID();

        @Implementation
        protected static FirebaseMessaging getInstance() {
            return Shadow.newInstanceOf(FirebaseMessaging.class);
        }

        @Implementation
        protected Task<String> getToken() {
            return Tasks.forResult(TOKEN);
        }
    }

    @Implements(FirebaseInstallations.class)
    public static class ShadowFirebaseInstallations {
        private static final String ID = UUID.randomUUID().toString();

        @Implementation
        protected static FirebaseInstallations getInstance() {
            return Shadow.newInstanceOf(FirebaseInstallations.class);
        }

        @Implementation
        protected Task<String> getId() {
            return Tasks.forResult(ID);
        }
    }
}
