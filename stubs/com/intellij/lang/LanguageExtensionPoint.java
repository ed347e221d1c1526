// Stand-in for IntelliJ Platform's LanguageExtensionPoint (not in the core jar): the bean of an extension keyed by a
// language id, which the core's LanguageExtension reads.
package com.intellij.lang;

import com.intellij.serviceContainer.BaseKeyedLazyInstance;
import com.intellij.util.KeyedLazyInstance;
import com.intellij.util.xmlb.annotations.Attribute;

public class LanguageExtensionPoint<T> extends BaseKeyedLazyInstance<T> implements KeyedLazyInstance<T> {
    @Attribute("language")
    public String language;

    @Attribute("implementationClass")
    public String implementationClass;

    @Override
    public String getKey() {
        return language;
    }

    @Override
    protected String getImplementationClassName() {
        return implementationClass;
    }
}
