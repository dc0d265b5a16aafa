package velredor.com.velredor.ui.adapter;

import velredor.com.velredor.adapter.NamedValue;

/**
 * A row of a selection list: a NamedValue whose key is the name shown, with an optional hint.
 * Readers of a selection result take it as the NamedValue it is.
 */
public class SelectItem extends NamedValue {
    public String hint;

    public SelectItem() {
    }

    public SelectItem(String name, Object payload) {
        super(name, payload);
    }

    public SelectItem(String name, String label, Object payload) {
        super(name, label, payload);
    }

    /**
     * The name is the NamedValue key, so setName changes what equals compares.
     */
    public String getName() {
        return key;
    }

    public void setName(String name) {
        key = name;
    }

    /**
     * Rows are the same when their names are; an item with no name equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares with any NamedValue by key alone, so a SelectItem equals a plain NamedValue
        // with the same key.
        return key != null && obj instanceof NamedValue && key.equals(((NamedValue) obj).key);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
