/*
 * Caches the JVM class name of each KClass in a concurrent map so repeated lookups skip
 * reflection.
 */
package app.reflect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.JvmClassMappingKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

public final class TypeNameCache {

    private static final Map<KClass<?>, String> cache = new ConcurrentHashMap<>();

    public static final String getFullName(final KClass<?> kClass) {
        Intrinsics.checkParameterIsNotNull(kClass, "$this$getFullName");
        String name = cache.get(kClass);

        // On a miss the name is computed and stored. Two threads that miss together just store the
        // same string twice.
        return name == null ? computeFullName(kClass) : name;
    }

    private static final String computeFullName(KClass<?> kClass) {
        // Uses the Class.getName format, so a nested class reads like a.Outer$Inner.
        String name = JvmClassMappingKt.getJavaClass(kClass).getName();
        Map<KClass<?>, String> map = cache;
        Intrinsics.checkExpressionValueIsNotNull(name, "name");
        map.put(kClass, name);

        return name;
    }
}
