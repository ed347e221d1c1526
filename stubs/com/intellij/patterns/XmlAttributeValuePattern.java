// Stand-in for IntelliJ Platform's XmlAttributeValuePattern (not in the core jar): only the members this plug-in calls.
package com.intellij.patterns;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

public class XmlAttributeValuePattern extends PsiElementPattern<XmlAttributeValue, XmlAttributeValuePattern> {
    public XmlAttributeValuePattern(@NotNull InitialPatternCondition<XmlAttributeValue> condition) {
        super(condition.getAcceptedClass());
    }

    public XmlAttributeValuePattern inFile(@NotNull ElementPattern<? extends PsiFile> filePattern) {
        return with(new PatternCondition<XmlAttributeValue>("inFile") {
            @Override
            public boolean accepts(@NotNull XmlAttributeValue value, ProcessingContext context) {
                return filePattern.accepts(value.getContainingFile(), context);
            }
        });
    }

    /** The value belongs to an attribute whose local name is one of the names, ignoring case. */
    public XmlAttributeValuePattern withLocalNameIgnoreCase(@NotNull String... names) {
        return with(new PatternCondition<XmlAttributeValue>("withLocalNameIgnoreCase") {
            @Override
            public boolean accepts(@NotNull XmlAttributeValue value, ProcessingContext context) {
                if (!(value.getParent() instanceof XmlAttribute)) return false;
                String localName = ((XmlAttribute) value.getParent()).getLocalName();
                for (String name : names) {
                    if (StringUtil.equalsIgnoreCase(name, localName)) return true;
                }
                return false;
            }
        });
    }
}
