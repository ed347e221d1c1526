// Stand-in for IntelliJ Platform's XmlAttributePattern (not in the core jar): only the members this plug-in calls.
package com.intellij.patterns;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

public class XmlAttributePattern extends PsiElementPattern<XmlAttribute, XmlAttributePattern> {
    protected XmlAttributePattern() {
        super(XmlAttribute.class);
    }

    public XmlAttributePattern withName(@NotNull String... names) {
        ElementPattern<String> pattern = StandardPatterns.string().oneOf(names);
        return with(new PatternCondition<XmlAttribute>("withName") {
            @Override
            public boolean accepts(@NotNull XmlAttribute attribute, ProcessingContext context) {
                return pattern.accepts(attribute.getName(), context);
            }
        });
    }

    public XmlAttributePattern withValue(@NotNull ElementPattern<String> value) {
        return with(new PatternCondition<XmlAttribute>("withValue") {
            @Override
            public boolean accepts(@NotNull XmlAttribute attribute, ProcessingContext context) {
                return value.accepts(attribute.getValue(), context);
            }
        });
    }
}
