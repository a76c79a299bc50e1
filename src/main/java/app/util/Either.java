/*
 * Two-case union in which Left and Right each wrap one value of their own type parameter. Callers
 * tell the cases apart with instanceof and read the value with that case's getter.
 */
package app.util;

public abstract class Either<A, B> {

    private Either() {
    }

    // Overloaded constructor, for internal use by subclasses
    public Either(final kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
        this();
    }

    public static final class Left<A, B> extends Either<A, B> {
        private final A value;

        public Left(final A value) {
            // Both subclasses call the marker constructor with null; it only delegates to the
            // private no-argument constructor.
            super((kotlin.jvm.internal.DefaultConstructorMarker) null);
            this.value = value;
        }

        public final A getValue() {
            return this.value;
        }
    }

    public static final class Right<A, B> extends Either<A, B> {
        private final B value;

        public Right(final B value) {
            super((kotlin.jvm.internal.DefaultConstructorMarker) null);
            this.value = value;
        }

        public final B getValue() {
            return this.value;
        }
    }
}
