package app.shared;

/**
 * Declares a two-way lookup between integer indexes and strings, plus a validity check.
 */
public interface StringIndex {
    String nameOf(int index);

    boolean isValid(String value);

    int indexOf(String value);
}
