package app.comment.ui;

import android.content.ComponentCallbacks;

import cf.a_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Factory passed to LazyKt.lazy. It runs on the first getValue call and resolves CommentsViewModel
 * with the given qualifier and parameters unchanged.
 */
public final class ViewModelLazyInit extends Lambda implements Function0
{
	final ComponentCallbacks callbacks;
	final a_2 qualifier;
	final Function0 parameters;
	
	public ViewModelLazyInit(ComponentCallbacks callbacks, a_2 qualifier, Function0 parameters)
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
		return qe.a_2.a(componentCallbacks).d().e(Reflection.b(CommentsViewModel.class), this.qualifier, this.parameters);
	}
}
