/*
 * Extends the standard XML tag insertion so that a completed HTML singleton tag is closed right
 * away. handleInsert runs the default insertion first, so the tag is in the file, then looks up
 * the token at the insertion start. Only when it is an XML name whose parent tag the singleton-tag
 * inspection accepts does the quick fix close it.
 */
package com.norvadex.visualforce.completion;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.XmlTagInsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.ObjectUtils;
import com.norvadex.visualforce.inspections.VisualforceSingletonTagsInspection;
import com.norvadex.visualforce.quickfixes.CloseSingletonTagFix;

import org.jetbrains.annotations.NotNull;

/**
 * If an HTML singleton tag is inserted, make sure to append the closing / to the tag name.
 * This class just extends from {@link XmlTagInsertHandler} to maintain the default functionality
 */
public class ExtendedXmlTagInsertHandler extends XmlTagInsertHandler {
	/**
	 * Shared instance; this subclass adds no fields.
	 */
	public static final ExtendedXmlTagInsertHandler INSTANCE = new ExtendedXmlTagInsertHandler();

	@Override
	public void handleInsert(@NotNull InsertionContext context, LookupElement item) {
		super.handleInsert(context, item);
		handleInsertSingletonTag(context);
	}

	private static void handleInsertSingletonTag(@NotNull InsertionContext context) {
		XmlToken tagNameCandidate = ObjectUtils.tryCast(context.getFile().findElementAt(context.getStartOffset()),
				XmlToken.class);
		// Any other element at the start offset, such as whitespace, stops here.
		if (tagNameCandidate == null || tagNameCandidate.getNode().getElementType() != XmlTokenType.XML_NAME) {
			return;
		}
		XmlTag tagCandidate = ObjectUtils.tryCast(tagNameCandidate.getParent(), XmlTag.class);
		if (tagCandidate != null && VisualforceSingletonTagsInspection.isSingletonHtmlTag(tagCandidate)) {
			CloseSingletonTagFix.closeSingletonTag(tagNameCandidate);
		}
	}
}
