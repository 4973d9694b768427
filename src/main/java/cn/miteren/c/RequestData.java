/*
 * Subclass setters call SetChangedProperty, which adds the name to a HashSet. A property set twice
 * is recorded once, and the set only grows.
 */
package cn.miteren.c;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of request data whose setters record which properties they set. The record is transient,
 * so it stays out of the JSON; unset properties are null and Gson leaves them out.
 */
public class RequestData {
    /**
     * Created with each instance, so it is already non-null when the first setter runs.
     */
    private transient Set<String> changedProperties = new HashSet<String>();

    public RequestData() {
    }

    /**
     * Called by each setter with its field's exact name before assigning.
     */
    protected void SetChangedProperty(String propertyName) {
        changedProperties.add(propertyName);
    }
}
