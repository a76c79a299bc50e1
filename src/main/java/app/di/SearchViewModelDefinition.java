/*
 * Builds a CommentsViewModel from Context, AuthManager, UserRepository, CommentRepository and
 * AnalyticsTracker resolved from the Koin scope. Among these factories, only this one takes
 * CommentRepository. Because it needs AnalyticsTracker, MixpanelAPI must also be resolvable.
 */
package app.di;

import android.content.Context;

import app.analytics.AnalyticsTracker;

import auth.AuthManager;

import com.garverex.control.data.repository.CommentRepository;
import com.garverex.control.data.repository.UserRepository;

import app.comment.ui.CommentsViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class SearchViewModelDefinition extends Lambda<CommentsViewModel> implements Function2<Scope, DefinitionParameters, CommentsViewModel> {
    /**
     * One shared instance; the class has no state.
     */
    public static final SearchViewModelDefinition INSTANCE = new SearchViewModelDefinition();

    SearchViewModelDefinition() {
        // Arity 2, matching the scope and parameters of invoke.
        super(2);
    }

    @Override
    public final CommentsViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Null scope is rejected before the five lookups.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The five types are resolved in constructor order with null qualifier and parameters; the
        // definition parameters are never forwarded.
        return new CommentsViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
            (CommentRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(CommentRepository.class), null, null),
            (AnalyticsTracker) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker.class), null, null));
    }
}
