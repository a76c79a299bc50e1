/*
 * String checks for numeric parsing, plus a helper that strips double quotes.
 */
package app.reflect;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class StringExtensionsKt {

    public static final boolean isFloat(String str) {

        Intrinsics.checkParameterIsNotNull(str, "$this$isFloat");
        return StringsKt.toFloatOrNull(str) != null;
    }

    public static final boolean isInt(String str) {

        Intrinsics.checkParameterIsNotNull(str, "$this$isInt");
        // toIntOrNull accepts "12" and "-7" but rejects "1.5" and values outside the Int range.
        return StringsKt.toIntOrNull(str) != null;
    }

    public static final String quoted(String str) {

        Intrinsics.checkParameterIsNotNull(str, "$this$quoted");
        // Removes every double quote, not only the outer ones, so "a"b becomes ab.
        return StringsKt.replace(str, "\"", "", false);
    }
}
