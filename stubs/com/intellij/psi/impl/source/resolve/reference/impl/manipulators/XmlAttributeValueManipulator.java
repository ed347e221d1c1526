// Stand-in for IntelliJ Platform's XmlAttributeValueManipulator (not in the core jar): the value text between the quotes of an attribute value.
package com.intellij.psi.impl.source.resolve.reference.impl.manipulators;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

public class XmlAttributeValueManipulator extends AbstractElementManipulator<XmlAttributeValue> {
    @NotNull
    @Override
    public TextRange getRangeInElement(@NotNull XmlAttributeValue element) {
        return element.getValueTextRange().shiftLeft(element.getTextRange().getStartOffset());
    }

    @Override
    public XmlAttributeValue handleContentChange(@NotNull XmlAttributeValue element, @NotNull TextRange range, String newContent) throws IncorrectOperationException {
        XmlAttribute attribute = (XmlAttribute) element.getParent();
        TextRange valueRange = getRangeInElement(element);
        attribute.setValue(range.shiftLeft(valueRange.getStartOffset()).replace(element.getValue(), newContent));
        return attribute.getValueElement();
    }
}
