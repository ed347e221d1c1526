// Stand-in for IntelliJ Platform's XmlTagPattern (not in the core jar): only the members this plug-in calls.
package com.intellij.patterns;

import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

public class XmlTagPattern<Self extends XmlTagPattern<Self>> extends PsiElementPattern<XmlTag, Self> {
    protected XmlTagPattern() {
        super(XmlTag.class);
    }

    public Self withName(@NotNull String... names) {
        return withName(StandardPatterns.string().oneOf(names));
    }

    public Self withName(@NotNull ElementPattern<String> name) {
        return with(new PatternCondition<XmlTag>("withName") {
            @Override
            public boolean accepts(@NotNull XmlTag tag, ProcessingContext context) {
                return name.accepts(tag.getName(), context);
            }
        });
    }

    public static class Capture extends XmlTagPattern<Capture> {
    }
}
