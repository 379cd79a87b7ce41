/*
 * Serializable holder pairing a display name with a url string.
 */
package com.alviria.ctb.business.teach.data;

import java.io.Serializable;

public class TeachListEntity implements Serializable {

    public String name = "";
    public String url = "";
}
