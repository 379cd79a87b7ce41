/*
 * Empty class: it declares no fields, methods or constructors.
 */
package com.alviria.ctb.business.main.data.entity;

public class MainEntityHolder {
}
