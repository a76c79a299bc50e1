package app.shared;

import java.util.Set;

/**
 * Declares a callback that receives a set of strings as its result.
 */
public interface StringSetCallback {
    void onResult(Set<String> values);
}
