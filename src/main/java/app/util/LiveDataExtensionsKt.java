/*
 * LiveData combinators: combineLatest merges two or three sources into pairs or triples, eitherOf
 * tags each emission by its source, and the other two wrap Transformations. The combineLatest
 * variants keep each source's latest value in a holder shared by the source observers. Each update
 * stores its value and calls an emit helper, which publishes only when every holder is non-null.
 * The MediatorLiveData observes its sources only while it is itself observed, so values sent while
 * it has no active observer are not captured.
 */
package app.util;

import kotlin.Pair;
import kotlin.Triple;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class LiveDataExtensionsKt {
    /**
     * Emits a new Pair on each update of either source once both have produced a non-null value.
     * For example, a=1 then b=x emits (1,x), and a later a=2 emits (2,x).
     */
    public static final <A, B> LiveData<Pair<A, B>> combineLatest(LiveData<A> a, LiveData<B> b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        MediatorLiveData mediator = new MediatorLiveData();
        // Ref.ObjectRef is a mutable box, so both lambdas can share and update the latest values.
        Ref.ObjectRef lastA = new Ref.ObjectRef();
        Ref.ObjectRef lastB = new Ref.ObjectRef();
        mediator.addSource(a, value -> {
            Intrinsics.checkNotNullParameter(lastA, "$lastA");
            Intrinsics.checkNotNullParameter(lastB, "$lastB");
            Intrinsics.checkNotNullParameter(mediator, "$this_apply");
            // A null value clears this source's slot and blocks emissions until it is non-null
            // again; meanwhile the mediator keeps its last pair.
            lastA.element = value;
            LiveDataExtensionsKt.emitPairIfReady(lastA, lastB, mediator);
        });
        mediator.addSource(b, value -> {
            Intrinsics.checkNotNullParameter(lastB, "$lastB");
            Intrinsics.checkNotNullParameter(lastA, "$lastA");
            Intrinsics.checkNotNullParameter(mediator, "$this_apply");
            lastB.element = value;
            LiveDataExtensionsKt.emitPairIfReady(lastA, lastB, mediator);
        });
        return (LiveData)mediator;
    }

    /**
     * Same scheme as the two-source form, with one holder per source and no emission until all
     * three are non-null.
     */
    public static final <A, B, C> LiveData<Triple<A, B, C>> combineLatest(LiveData<A> a, LiveData<B> b, LiveData<C> c) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        Intrinsics.checkNotNullParameter(c, "c");
        MediatorLiveData mediator = new MediatorLiveData();
        Ref.ObjectRef lastA = new Ref.ObjectRef();
        Ref.ObjectRef lastB = new Ref.ObjectRef();
        Ref.ObjectRef lastC = new Ref.ObjectRef();
        mediator.addSource(a, value -> {
            Intrinsics.checkNotNullParameter(lastA, "$lastA");
            Intrinsics.checkNotNullParameter(lastB, "$lastB");
            Intrinsics.checkNotNullParameter(lastC, "$lastC");
            Intrinsics.checkNotNullParameter(mediator, "$this_apply");
            lastA.element = value;
            LiveDataExtensionsKt.emitTripleIfReady(lastA, lastB, lastC, mediator);
        });
        mediator.addSource(b, value -> {
            Intrinsics.checkNotNullParameter(lastB, "$lastB");
            Intrinsics.checkNotNullParameter(lastA, "$lastA");
            Intrinsics.checkNotNullParameter(lastC, "$lastC");
            Intrinsics.checkNotNullParameter(mediator, "$this_apply");
            lastB.element = value;
            LiveDataExtensionsKt.emitTripleIfReady(lastA, lastB, lastC, mediator);
        });
        mediator.addSource(c, value -> {
            Intrinsics.checkNotNullParameter(lastC, "$lastC");
            Intrinsics.checkNotNullParameter(lastA, "$lastA");
            Intrinsics.checkNotNullParameter(lastB, "$lastB");
            Intrinsics.checkNotNullParameter(mediator, "$this_apply");
            lastC.element = value;
            LiveDataExtensionsKt.emitTripleIfReady(lastA, lastB, lastC, mediator);
        });
        return (LiveData)mediator;
    }

    private static final <A, B> void emitPairIfReady(Ref.ObjectRef<A> a, Ref.ObjectRef<B> b, MediatorLiveData<Pair<A, B>> targetLiveData) {
        A valueA = a.element;
        B valueB = b.element;
        if ((valueA != null) && (valueB != null)) {
            // setValue must run on the main thread; LiveData calls the source observers that reach
            // this point on that thread.
            targetLiveData.setValue((new Pair<>(valueA, valueB)));
        }
    }

    private static final <A, B, C> void emitTripleIfReady(Ref.ObjectRef<A> a, Ref.ObjectRef<B> b, Ref.ObjectRef<C> c, MediatorLiveData<Triple<A, B, C>> targetLiveData) {
        A t0 = a.element;
        B t1 = b.element;
        C t2 = c.element;
        if ((t0 != null) && (t1 != null) && (t2 != null)) {
            targetLiveData.setValue(new Triple<>(t0, t1, t2));
        }
    }

    public static final <T> LiveData<T> distinctUntilChanged(LiveData<T> $this$distinctUntilChanged) {
        Intrinsics.checkNotNullParameter($this$distinctUntilChanged, "<this>");
        // Drops any emission that is equal, by equals, to the previous one.
        LiveData liveData = Transformations.distinctUntilChanged($this$distinctUntilChanged);
        Intrinsics.checkNotNullExpressionValue(liveData, "distinctUntilChanged(this)");
        return liveData;
    }

    public static final <X, Y> LiveData<Y> mapValues(LiveData<X> $this$mapValues, Function1<? super X, ? extends Y> mapFunction) {
        Intrinsics.checkNotNullParameter($this$mapValues, "<this>");
        Intrinsics.checkNotNullParameter(mapFunction, "mapFunction");
        // The function runs on the main thread for each value from the source.
        LiveData liveData = Transformations.map($this$mapValues, value ->
        {
            return (Y)mapFunction.invoke(value);
        });

        Intrinsics.checkNotNullExpressionValue(liveData, "map(this, mapFunction)");
        return liveData;
    }

    /**
     * Unlike combineLatest, every emission passes through, including null, wrapped as Left when it
     * comes from a and as Right when it comes from b.
     */
    public static final <A, B> LiveData<Either<A, B>> eitherOf(LiveData<A> a, LiveData<B> b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        MediatorLiveData mediator = new MediatorLiveData();
        mediator.addSource(a, value -> {
            Intrinsics.checkNotNullParameter(mediator, "$this_apply");
            mediator.setValue((new Either.Left(value)));
        });
        mediator.addSource(b, value -> {
            Intrinsics.checkNotNullParameter(mediator, "$this_apply");
            mediator.setValue((new Either.Right(value)));
        });
        return (LiveData)mediator;
    }
}
