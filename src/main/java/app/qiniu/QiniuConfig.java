/*
 * Compile-time release flags and a package-name string, held only as constants.
 */
package app.qiniu;

public final class QiniuConfig {
    public static final boolean IS_DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String QINIU_PACKAGE_NAME = "com.qiniu.android";
}
