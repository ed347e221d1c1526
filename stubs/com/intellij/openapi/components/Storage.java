// Stand-in for IntelliJ Platform's @Storage (not in the core jar): a file name, or a path starting with one of
// StoragePathMacros, which the host resolves under its config folder.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Storage {
    String value() default "";

    String file() default "";

    StorageScheme scheme() default StorageScheme.DEFAULT;
}
