/*
 * Empty abstract base between LocationData and its concrete adapters.
 */
package com.alviria.helper.location;

public abstract class BaseLocationData implements LocationData {
}
