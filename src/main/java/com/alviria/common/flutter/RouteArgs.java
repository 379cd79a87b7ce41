/*
 * Wraps route parameters in a serializable holder so they can travel as an intent extra and be
 * read back by the Flutter host activity.
 */
package com.alviria.common.flutter;

import java.io.Serializable;
import java.util.Map;

public class RouteArgs {
    public static class Params implements Serializable {


        private Map<String, Object> params;

        public Map<String, Object> getParams() {
            return params;
        }

        public void setParams(Map<String, Object> params) {
            this.params = params;
        }
    }
}
