// Stand-in for simpleKML's geometry base (com.ekito.simpleKML.model.Geometry).
package com.ekito.simpleKML.model;

public abstract class Geometry {
}
