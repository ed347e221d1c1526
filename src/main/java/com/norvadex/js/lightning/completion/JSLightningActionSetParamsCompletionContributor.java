/*
 * Offers Apex method parameter names as property keys inside an object literal argument, when the
 * surrounding call is tied to an Apex method by JSLightningActionSetParamsReferenceProvider.
 * Parameters already written as properties are skipped. The rest are adapted to PSI parameters,
 * given matched-parameter priority and an insert handler that puts the caret after the closing
 * quote and makes sure a colon delimiter follows.
 */
package com.norvadex.js.lightning.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.javascript.completion.JSCompletionUtil;
import com.intellij.lang.javascript.completion.JSLookupPriority;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.impl.resolve.ApexBaseInsertHandler;
import com.norvadex.apex.psi.impl.resolve.LookupElementFactory;
import com.norvadex.js.lightning.JSLightningActionSetParamsReferenceProvider;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAsyncCall;
import com.norvadex.visualforce.VisualforceTypedHandler;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class JSLightningActionSetParamsCompletionContributor extends CompletionContributor {

    /**
     * Template text inserted when no colon follows the completed key.
     */
    public static final String COLON = " : ";

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        JSObjectLiteralExpression parentJSObject;
        PsiElement position = parameters.getPosition();
        // Both checks must hold: the caret is inside an object literal, and that literal has an
        // argument list somewhere above it.
        if ((parentJSObject = PsiTreeUtil.getParentOfType(position, JSObjectLiteralExpression.class)) != null && PsiTreeUtil.getParentOfType(parentJSObject, JSArgumentList.class) != null) {
            MetaLightningAsyncCall relatedMethod = JSLightningActionSetParamsReferenceProvider.findAsyncCallForSetParamsMethod(position);
            // With no matching async call this contributor adds nothing, and other contributors
            // still run.
            if (relatedMethod == null) {
                return;
            }
            MetaApexMethod method = relatedMethod.getCallingMethod();
            ApexPsiMetaAdapterManager adapterManager = ApexPsiMetaAdapterManager.getInstance(position.getProject());
            // Existing keys are read once and then reused by the filter for every parameter.
            JSProperty[] properties = parentJSObject.getProperties();
            method.getParameters()
                    .stream()
                    .filter((metaParam) -> {
                        // For parameters recordId and name with a property recordId already
                        // present, only name is offered.
                        return !this.isParamReferenced(properties, metaParam);
                    })
                    .map((metaParam) -> {
                        return adapterManager.adoptParameter(metaParam);
                    })
                    .map((psiParam) -> {
                        // The quote passed is a double quote, so keys are expected in the form
                        // "name".
                        return LookupElementFactory.createParameterLookupElement(psiParam).withInsertHandler(createPropertyColonInsertHandler('\"'));
                    })
                    .map((lookupElement) -> {
                        // Ranks these entries as matched parameter names among the JS lookup
                        // results.
                        return JSCompletionUtil.withJSLookupPriority(lookupElement, JSLookupPriority.MATCHED_PARAMETER_NAME);
                    })
                    .forEach((lookupElement) -> {
                        result.addElement(lookupElement);
                    });
        }
    }

    /**
     * Compares names ignoring case, so a property RECORDID hides a parameter recordId.
     */
    private boolean isParamReferenced(JSProperty[] properties, MetaApexParameter metaParam) {
        return Arrays.stream(properties).anyMatch((prop) -> {
            return StringUtil.equalsIgnoreCase(prop.getName(), metaParam.getName());
        });
    }

    /**
     * Builds a handler that runs after the key text has been inserted and works only on the caret
     * and the document text.
     */
    public static @NotNull InsertHandler<LookupElement> createPropertyColonInsertHandler(final char quoteChar) {
        ApexBaseInsertHandler handler = new ApexBaseInsertHandler() {
            public void handleInsert(InsertionContext context, LookupElement item) {
                Editor editor = context.getEditor();
                CaretModel caretModel = editor.getCaretModel();
                int offset = caretModel.getOffset();
                Document document = editor.getDocument();
                char next = VisualforceTypedHandler.getNextCharSkipWhitespaces(document, offset);
                // If the next non-blank character is the quote, the caret jumps just past the
                // first such quote at or after the caret, so the closing quote is not typed twice.
                if (next == quoteChar) {
                    caretModel.moveToOffset(document.getText().indexOf(quoteChar, offset) + 1);
                    offset = caretModel.getOffset();
                }

                // The check is repeated from the new offset because the caret may have moved past
                // the quote.
                next = VisualforceTypedHandler.getNextCharSkipWhitespaces(document, offset);
                if (next != ':') {
                    // Starts the "property_colon_delimiter" template of the "lightning" group with
                    // the text " : ", for example turning "name" into "name" : .
                    this.startTemplate(editor, "property_colon_delimiter", "lightning", COLON, true);
                } else {
                    // When a colon already follows, the caret only moves just past it and nothing
                    // is inserted.
                    caretModel.moveToOffset(document.getText().indexOf(':', offset) + 1);
                }

            }
        };
        return handler;
    }
}
