/*
 * Hosts a UserProfileFragment, and its companion builds the Intent that opens this screen for a
 * given user.
 */
package com.garverex.control.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.music.model.User;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserProfileActivity extends BaseActivity {
    public static final Companion companion = new Companion(null);
    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    protected Fragment createFragment() {
        return new UserProfileFragment();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Intent createIntent(Context context, User user) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(user, "user");
            Intent intent = new Intent(context, UserProfileActivity.class);
            // Only the user's id travels in the Intent, under the "user_id" key, not the User
            // object.
            intent.putExtra("user_id", user.getId());
            return intent;
        }
    }
}
