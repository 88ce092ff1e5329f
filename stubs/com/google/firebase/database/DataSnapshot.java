// Replacement for the database client's snapshot: one node of the JSON tree.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * Whether the node exists.
     */
    public boolean exists() {
        return value != null && value != JSONObject.NULL;
    }

    /**
     * The node mapped onto a new bean of the class: each key "name" goes through setName.
     */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof JSONObject)) {
            return null;
        }
        JSONObject node = (JSONObject) value;
        try {
            T bean = type.newInstance();
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (!name.startsWith("set") || name.length() < 4 || method.getParameterTypes().length != 1) {
                    continue;
                }
                String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                if (node.has(key)) {
                    Object field = node.get(key);
                    // Any value is stringified for a String setter here, whereas the real client
                    // throws on a non-string value.
                    method.invoke(bean, method.getParameterTypes()[0] == String.class ? String.valueOf(field) : field);
                }
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalStateException("Can't map the node onto " + type.getName(), e);
        }
    }
}
