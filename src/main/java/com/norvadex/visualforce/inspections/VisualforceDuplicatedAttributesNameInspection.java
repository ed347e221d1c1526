/*
 * Reports an apex:attribute tag whose name value is shared, ignoring case, by another
 * apex:attribute under the same parent tag. Each tag is checked against all of its siblings, so
 * every member of a duplicate group is flagged on its name value. getAttributeTagName can be
 * overridden to run the same check on another tag name.
 */
package com.norvadex.visualforce.inspections;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.visualforce.VisualforceBundle;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class VisualforceDuplicatedAttributesNameInspection extends VisualforceInspectionBase {

    @Override
    protected PsiElementVisitor doBuildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
        return new XmlElementVisitor() {
            @Override public void visitXmlTag(final XmlTag currentTag) {
                if (!getAttributeTagName().equalsIgnoreCase(currentTag.getName())) {
                    return;
                }

                XmlAttribute nameAttribute = currentTag.getAttribute("name");
                XmlAttributeValue nameValue = nameAttribute != null ? nameAttribute.getValueElement() : null;
                final String currentAttrName = nameValue != null ? nameValue.getValue() : null;
                // A missing name attribute, a missing value, or an empty value all leave nothing
                // to compare, so the tag is skipped.
                if (StringUtil.isEmpty(currentAttrName)) {
                    return;
                }

                XmlTag rootTag = currentTag.getParentTag();
                // A tag with no parent tag is compared against an empty array and is never
                // reported.
                XmlTag[] attributeSubTags = rootTag != null ? rootTag.findSubTags(getAttributeTagName()) : XmlTag.EMPTY;

                List<XmlTag> duplicates =
                    ContainerUtil.filter(attributeSubTags, subTag -> currentAttrName.equalsIgnoreCase(subTag.getAttributeValue("name")));

                // The current tag matches its own name when findSubTags returns it. Fewer than two
                // matches therefore means no sibling shares the name. For example, siblings named
                // "Foo" and "foo" give two matches, and both are reported.
                if (duplicates.size() < 2) {
                    return;
                }

                holder.registerProblem(nameValue, VisualforceBundle.getText("duplicated.attributes.error"), ProblemHighlightType.ERROR);
            }
        };
    }

    @NotNull
    protected String getAttributeTagName() {
        return "apex:attribute";
    }

    @Nls
    @NotNull
    public String getDisplayName() {
        return VisualforceBundle.getText("duplicated.attributes.display.name");
    }
}
