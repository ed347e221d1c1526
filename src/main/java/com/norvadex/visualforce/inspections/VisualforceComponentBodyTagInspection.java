/*
 * Marks a tag as an error when it has content but its dynamic component declares no component body
 * tag. The visitor runs three checks in turn and returns at the first that rules the tag out: a
 * descriptor that is not an SFDynamicElementDescriptor, an empty tag, or a component that has a
 * body tag. If none of them applies, the start and end tag names are each reported separately.
 */
package com.norvadex.visualforce.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.util.ObjectUtils;
import com.intellij.xml.util.XmlTagUtil;
import com.norvadex.visualforce.VisualforceBundle;
import com.norvadex.visualforce.dialect.SFDynamicElementDescriptor;

import org.jetbrains.annotations.NotNull;

public class VisualforceComponentBodyTagInspection extends VisualforceInspectionBase {
    @Override
    protected PsiElementVisitor doBuildVisitor(@NotNull final ProblemsHolder holder, boolean onTheFly) {
        return new XmlElementVisitor() {
            @Override public void visitXmlTag(final XmlTag tag) {
                // tryCast yields null both for a missing descriptor and for any other descriptor
                // class, so non-dynamic tags are skipped.
                SFDynamicElementDescriptor descriptor = ObjectUtils.tryCast(tag.getDescriptor(), SFDynamicElementDescriptor.class);
                if (descriptor == null) {
                    return;
                }

                // An empty tag, such as a self-closing one, has no body and is never reported.
                if (tag.isEmpty()) {
                    return;
                }

                if (descriptor.getDynamicComponent().hasComponentBodyTag()) {
                    return;
                }

                XmlToken openingTag = XmlTagUtil.getStartTagNameElement(tag);
                String tagName = tag.getName();
                // Either name token can be absent in incomplete markup, so each is checked on its
                // own. A well-formed tag with both names produces two problems.
                if (openingTag != null) {
                    registerProblem(openingTag, tagName, holder, onTheFly);
                }
                XmlToken closingTag = XmlTagUtil.getEndTagNameElement(tag);
                if (closingTag != null) {
                    registerProblem(closingTag, tagName, holder, onTheFly);
                }
            }
        };
    }

    private static void registerProblem(@NotNull XmlToken tagNameElement, String tagName, @NotNull ProblemsHolder holder, boolean onTheFly) {
        // The range is relative to the name token and spans the full qualified name. For example,
        // "c:myComp" highlights offsets 0 to 8.
        TextRange highlightedRange = TextRange.create(0, tagName.length());
        String errorMsg = VisualforceBundle.getText("missing.component.body.tag.error.message", tagName);
        ProblemDescriptor problemDescriptor =
            holder.getManager().createProblemDescriptor(tagNameElement, highlightedRange, errorMsg, ProblemHighlightType.GENERIC_ERROR,
                onTheFly);
        holder.registerProblem(problemDescriptor);
    }
}
