/*
 * Holds a key, a display label and any payload object; equality and hashing look only at the key.
 */
package velredor.com.velredor.adapter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class NamedValue implements Serializable {
    public String key;
    public String label;
    public Object payload;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || NamedValue.class != obj.getClass()) {
            return false;
        }
        NamedValue other = (NamedValue) obj;
        // A null key never equals another instance, even one whose key is also null; only the same
        // reference matches.
        if (key == null) {
            return false;
        } else {
            return Objects.equals(key, other.key);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the key alone, in line with equals; a null key hashes to 31.
        return Arrays.hashCode(new Object[]{key});
    }

    public NamedValue() {
    }

    public NamedValue(String key, String label, Object payload) {
        this.key = key;
        this.label = label;
        this.payload = payload;
    }

    public NamedValue(String key, Object payload) {
        this.key = key;
        this.payload = payload;
    }
}
