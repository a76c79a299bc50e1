package adapter;

/**
 * One row of a list shown through {@link FragmentBindingDelegate}. The two checks compare this
 * row with another: the same entry, and the same contents. Both default to equals.
 */
public class ListItem {

    public boolean areItemsTheSame(ListItem other) {
        return equals(other);
    }

    public boolean areContentsTheSame(ListItem other) {
        return equals(other);
    }
}
