/*
 * Empty serializable base type; the paged response wrapper extends it.
 */
package com.alviria.common.source.network.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
