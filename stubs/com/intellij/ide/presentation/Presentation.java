// Stand-in for IntelliJ Platform's Presentation (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Presentation {
    Class<? extends PresentationProvider> provider() default PresentationProvider.class;
}
