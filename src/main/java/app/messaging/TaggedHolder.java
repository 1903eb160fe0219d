package app.messaging;

import java.util.HashMap;
import java.util.HashSet;

// Multi-purpose holder: the type tag selects which behaviour applies to the held value.
public final class TaggedHolder {
    /**
     * Selects which members apply: the int constructor sets 2, 17 or any other value.
     */
    public final int type;
    public Object value;

    public static TaggedHolder defaultInstance;

    /**
     * The caller must pair the value with a type whose methods expect that value's class, or the
     * first cast fails with ClassCastException.
     */
    public TaggedHolder(Object value, int type) {
        this.type = type;
        this.value = value;
    }

    public TaggedHolder(int type_) {
        this.type = type_;
        // Type 2 leaves value null; type 17 and the default each get a new empty container.
        switch (this.type) {
            case 2:
                break;
            case 17:
                this.value = new HashMap();
                break;
            default:
                this.value = new HashSet();
                break;
        }
    }
}
