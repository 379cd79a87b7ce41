// Stand-in for the Mapbox Maps SDK v10 bindings: a result that holds a value (or an error of type E).
package com.mapbox.bindgen;

public class Expected<E, V> {
    private final V value;

    public Expected(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }
}
