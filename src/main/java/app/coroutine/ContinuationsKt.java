/*
 * Starts coroutines through their interceptor and sends any start-up failure to a completion
 * continuation. Each start path resumes the intercepted coroutine with Unit in cancellable mode.
 * If that throws, resumeWithException gives the failure to the completion as a failed Result and
 * then throws the same throwable again, so the caller still sees it.
 */
package app.coroutine;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ContinuationsKt {
	public static final void resumeWithException(Continuation<?> $this$resumeWithException, Throwable cause) {
		resumeAndRethrow($this$resumeWithException, cause);
	}

	// Resumes the continuation with the failure, then rethrows it to the caller.
	private static final void resumeAndRethrow(Continuation<?> $this$resumeAndRethrow_u24lambda_u2d0,
																						 Throwable cause) {
		try {
			$this$resumeAndRethrow_u24lambda_u2d0.resumeWith(ResultKt.createFailure(cause));
			// Throwing here lands in the catch below, which passes it on unchanged, so
			// resumeWithException never returns normally.
			throw cause;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public static final void startCoroutineSafely(Continuation<? super Unit> $this$startCoroutineSafely,
																								Continuation<?> receiver) {
		try {
			DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted($this$startCoroutineSafely), Unit.INSTANCE,
							null);
		} catch (Throwable e) {
			resumeWithException(receiver, e);
		}
	}

	public static final <R, T> void startCoroutineWithReceiver(Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2, R receiver, Continuation<? super T> continuation, Function1<? super Throwable, Unit> onCancellation) {
		try {
			// The coroutine body is built from function2, with receiver as its receiver and
			// continuation as its completion.
			DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function2, receiver, continuation)), Unit.INSTANCE, onCancellation);
		} catch (Throwable e) {
			resumeWithException(continuation, e);
		}
	}

	public static void startCoroutineWithReceiver$default(Function2 function2, Object obj, Continuation continuation, Function1 onCancellation, int mask, Object marker) {
		// Bit value 4 of the mask marks onCancellation as omitted; for example, mask 4 calls
		// through with a null handler.
		if ((mask & 4) != 0) {
			onCancellation = null;
		}
		startCoroutineWithReceiver(function2, obj, continuation, onCancellation);
	}

	/**
	 * T is inferred at the call site, letting a checked throwable escape without a throws clause;
	 * the RuntimeException return type only lets callers write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}
}
