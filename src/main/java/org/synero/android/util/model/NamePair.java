/*
 * Mutable pair of a String key and a value of type T.
 */
package org.synero.android.util.model;

/**
 * 键值对
 */
public class NamePair<T> {
    public String key;
    public T value;

    public NamePair(String key, T value) {
        this.key = key;
        this.value = value;
    }
}
