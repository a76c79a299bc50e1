/*
 * Koin definition that builds a new AccountService on each invocation, resolving its Context and
 * UserRepository from the scope it is called on.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.UserRepository;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import jc.AccountService;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class AccountServiceDefinition extends Lambda<AccountService> implements Function2<Scope, DefinitionParameters, AccountService> {
    /**
     * One shared instance; the class has no fields, so each invocation depends only on the scope
     * passed in.
     */
    public static final AccountServiceDefinition INSTANCE = new AccountServiceDefinition();

    AccountServiceDefinition() {
        super(2);
    }

    @Override
    public final AccountService invoke(Scope $receiver, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Both dependencies are looked up by type with no qualifier and no parameters, Context
        // first; each cast throws ClassCastException if the scope returns another type.
        return new AccountService((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (UserRepository) $receiver.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
