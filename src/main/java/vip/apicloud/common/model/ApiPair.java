/*
 * Key-value pair extending javafx.util.Pair; of returns a raw ApiPair, so callers lose the type
 * parameters.
 */
package vip.apicloud.common.model;

import javafx.util.Pair;

public class ApiPair<K, V> extends Pair<K, V> {
    public ApiPair(K key, V value) {
        super(key, value);
    }

    public static <K, V> ApiPair of(K key, V value) {
        return new ApiPair(key, value);
    }
}
