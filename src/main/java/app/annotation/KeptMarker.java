/*
 * A member-less runtime marker annotation that also carries the SDK's Keep annotation.
 */
package app.annotation;

import com.bytedance.component.sdk.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
@Retention(RetentionPolicy.RUNTIME)
public @interface KeptMarker {
}
