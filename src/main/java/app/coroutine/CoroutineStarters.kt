// Relies on internal kotlinx.coroutines members (thread context, job completion) and extends the
// internal ScopeCoroutine.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs the block in the current thread within the completion's context and resumes the completion
 * with its result unless the block suspended.
 */
fun <R, T> (suspend R.() -> T).startCoroutine(receiver: R, completion: Continuation<T>) {
    // The probe may wrap completion, so every resume must go through actualCompletion.
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // Thread context elements are installed only while the block runs synchronously. The
        // finally restores them even if the block throws.
        val threadState = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, threadState)
        }
    } catch (e: Throwable) {
        // A synchronous failure is delivered to the completion, not thrown to the caller.
        actualCompletion.resumeWithException(e)
        return
    }
    // If it suspended, the block resumes the completion itself later.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resume(result as T)
    }
}

/**
 * Runs the block directly on the scope coroutine and returns its final state,
 * or [COROUTINE_SUSPENDED] if it suspended or is waiting for children.
 */
fun <T, R> ScopeCoroutine<in T>.runScopeBlock(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // The failure is wrapped so makeCompletingOnce treats it as exceptional completion of the
        // scope.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = makeCompletingOnce(result)
    // Children are still running, so the final state reaches uCont later.
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        val exception = state.cause
        val continuation = uCont
        // Stack traces are rebuilt across the suspension only when recovery is enabled and uCont
        // is a stack frame.
        throw if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) {
            recoverStackTrace(exception, continuation)
        } else {
            exception
        }
    }
    return state.unboxState()
}
