/*
 * Empty base class whose subclasses are Serializable without declaring it.
 */
package com.alviria.common.base;

import java.io.Serializable;

public class BaseEntity implements Serializable {
}
