/*
 * Supplies the CommentsViewModel to a Lazy. When invoked, it gets Koin from the given component
 * and resolves the class from the root scope with the stored qualifier and parameters, either of
 * which may be null.
 */
package app.comment.ui;

import android.content.ComponentCallbacks;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ViewModelLazyInit extends Lambda implements Function0
{
	final ComponentCallbacks callbacks;
	final Qualifier qualifier;
	final Function0 parameters;
	
	public ViewModelLazyInit(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters)
	{
		super(0);
		this.callbacks = callbacks;
		this.qualifier = qualifier;
		this.parameters = parameters;
	}
	
	@Override
	public final Object invoke()
	{
		ComponentCallbacks componentCallbacks = this.callbacks;
		// Kotlin's lazy runs this only once, on first access.
		return ComponentCallbackExtKt.getKoin(componentCallbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(CommentsViewModel.class), this.qualifier, this.parameters);
	}
}
