/*
 * Pair of callbacks, without arguments, for a component's creation and destruction.
 */
package com.alviria.common.base;

public interface LifecycleListener {

    void create();

    void destroy();
}
