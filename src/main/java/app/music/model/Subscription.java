/*
 * Describes a user's subscription plan, with id, title, status, dates and active and trial flags.
 * The instance fields have no setters in this class and are read through getters. Two getters
 * derive values from them: a display title built from planTitle and a pro-plan test on planId. The
 * companion holds no members.
 */
package app.music.model;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Subscription {
    @NotNull
    public static final SubscriptionCompanion Companion = new SubscriptionCompanion(null);
    @Nullable
    private static final String PLAN_ID_CONTROL_TEST_SOLO = "control-test-solo";
    @Nullable
    private static final String PLAN_ID_CONTROL_SOLO = "control-solo";
    @Nullable
    private static final String PLAN_ID_CONTROL_TEST_PRO = "control-test-pro";
    @Nullable
    private static final String PLAN_ID_CONTROL_PRO = "control-pro";
    @Nullable
    private String planId;
    @Nullable
    private String planTitle;
    @Nullable
    private String status;
    @Nullable
    private Date createdAt;
    @Nullable
    private Date expiresAt;
    @Nullable
    private Date cancelledAt;
    private boolean isActive;
    private boolean isTrial;

    public static final class SubscriptionCompanion {
        private SubscriptionCompanion() {
        }

        public SubscriptionCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Prefixes the plan title with "Control " unless it already starts with it.
    @NotNull
    public final String getDisplayPlanTitle() {
        // The startsWith test is case-sensitive, so "Solo" gives "Control Solo", "Control Pro" is
        // returned unchanged and "control pro" gives "Control control pro".
        String planTitle = this.planTitle;
        if (StringsKt.startsWith(planTitle, "Control", false)) {
            return planTitle;
        }
        return "Control " + planTitle;
    }

    public final boolean isActive() {
        return this.isActive;
    }

    public final boolean isTrial() {
        return this.isTrial;
    }

    public final boolean isProPlan() {
        // True only when planId equals control-pro or control-test-pro; a null planId gives false.
        return Intrinsics.areEqual(this.planId, PLAN_ID_CONTROL_PRO) || Intrinsics.areEqual(this.planId, PLAN_ID_CONTROL_TEST_PRO);
    }
}
