/*
 * Reports HTML void-element names, such as br, that are written as an open tag that is not closed.
 * The problem is placed on the start tag name and offers CloseSingletonTagFix. isSingletonHtmlTag
 * is public and static so other code can apply the same test, and getErrorMessage can be
 * overridden to change the message.
 */
package com.norvadex.visualforce.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.xml.util.HtmlUtil;
import com.intellij.xml.util.XmlTagRuleProviderBase;
import com.intellij.xml.util.XmlTagUtil;
import com.norvadex.visualforce.VisualforceBundle;
import com.norvadex.visualforce.quickfixes.CloseSingletonTagFix;

import org.jetbrains.annotations.NotNull;

public class VisualforceSingletonTagsInspection extends VisualforceInspectionBase {
    @NotNull
    @Override
    protected PsiElementVisitor doBuildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
        PsiElementVisitor visitor = new XmlElementVisitor() {
            @Override public void visitXmlTag(final XmlTag tag) {
                if (isSingletonHtmlTag(tag)) {
                    XmlToken tagName = XmlTagUtil.getStartTagNameElement(tag);
                    // Incomplete markup can lack a start name token, and then no problem is
                    // registered.
                    if (tagName != null) {
                        holder.registerProblem(tagName, getErrorMessage(), new CloseSingletonTagFix(tagName));
                    }
                }
            }
        };
        return visitor;
    }

    @NotNull
    protected String getErrorMessage() {
        return VisualforceBundle.getText("singleton.tags.are.not.supported.message");
    }

    public static boolean isSingletonHtmlTag(@NotNull XmlTag tag) {
        // Both conditions must hold. A name outside the HTML single-tag list is never flagged, and
        // a tag that isClosedTag reports as closed, such as a self-closing br, is skipped.
        return HtmlUtil.isSingleHtmlTag(tag.getName()) && !XmlTagRuleProviderBase.isClosedTag(tag);
    }
}
