/*
 * Completion insert handler for generic Apex types that replaces the typed lookup string with a
 * live template. The template holds the type name, angle brackets and, inside a new expression,
 * parentheses. The constructor builds the template text and a caret offset inside it from the
 * expected types. handleInsert removes the lookup string, starts the template and moves the caret
 * there. When exactly one templated type is expected its bindings are filled in, and
 * getBindingsPresentableText exposes them in angle brackets.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.ApexTypedHandler;
import com.norvadex.salesforce.impl.meta.MetaApexTemplatedTypeHelper;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedType;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexConstructor;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTemplatedTypeInsertHandler extends ApexBaseInsertHandler {
    private final static String TEMPLATE_KEY = "apex_templated_type_template";
    private final static String TEMPLATE_GROUP = "apex";
    /**
     * Offset 0 means the caret is left where the template put it. Real positions are at least 1
     * because they follow '<' or '('.
     */
    private final static int DO_NOT_MOVE_CURSOR = 0;

    private final String myTemplateText;
    private final String myTopmostTypeFQN;
    /**
     * Caret offset counted from the start of the template text.
     */
    private final int myPreferedCursorPositionWithinTemplate;

    /**
     * Set only when a single templated type was expected.
     */
    @Nullable
    private String myBindingsPresentableText;

    public ApexTemplatedTypeInsertHandler(@NotNull MetaApexTemplatedType templatedLookup, @NotNull Collection<MetaApexType> appropriateTypes, boolean insideNewInst, String topmostTypeFQN) {
        this.myTopmostTypeFQN = topmostTypeFQN;
        StringBuilder buff = new StringBuilder();
        buff.append(templatedLookup.getName());
        // Only the first expected type is examined, and it is used only when it is the sole one.
        MetaApexType appropriate = ContainerUtil.getFirstItem(appropriateTypes);
        boolean wantDefineTypeArguments = false;
        boolean wantConstructorArguments = false;
        buff.append("<");
        // Offset just after '<', for example 5 for List<.
        int positionWithinAngleBrackets = buff.length();
        if (appropriate instanceof MetaApexTemplatedType && appropriateTypes.size() == 1) {
            MetaApexTemplatedType exemplar = (MetaApexTemplatedType) appropriate;
            this.myBindingsPresentableText = MetaApexTemplatedTypeHelper.joinBindingsByComa(exemplar, true, this.myTopmostTypeFQN);
            buff.append(this.myBindingsPresentableText);
        } else {
            wantDefineTypeArguments = true;
        }

        buff.append(">");
        // Stays 0 unless parentheses are appended.
        int positionWithinParenthesis = 0;
        if (insideNewInst && templatedLookup instanceof MetaApexTemplatedClass) {
            buff.append("(");
            wantConstructorArguments = hasConstructorWithParameters((MetaApexTemplatedClass) templatedLookup);
            positionWithinParenthesis = buff.length();
            buff.append(")");
        }

        // The caret goes where the user still has to type: type arguments first, then constructor arguments
        this.myPreferedCursorPositionWithinTemplate = wantDefineTypeArguments ? positionWithinAngleBrackets : (wantConstructorArguments ? positionWithinParenthesis : 0);
        this.myTemplateText = buff.toString();
    }

    public void handleInsert(InsertionContext context, LookupElement item) {
        PsiElement atCaret = context.getFile().findElementAt(context.getTailOffset());
        // The template is skipped when the caret is at, or before, a class-like identifier on the
        // current line, leaving the lookup string as inserted.
        if (!ApexTypedHandler.isClassLikeIdentifier(atCaret) && !ApexTypedHandler.isBeforeClassLikeIdentifierInCurrentLine(atCaret)) {
            this.removeLookupString(context);
            Editor editor = context.getEditor();
            // Taken after the lookup string is removed, so the template's relative caret offset is
            // counted from this point.
            int startingPoint = editor.getCaretModel().getOffset();
            this.startTemplate(editor, "apex_templated_type_template", "apex", this.myTemplateText, false);
            if (this.myPreferedCursorPositionWithinTemplate != DO_NOT_MOVE_CURSOR) {
                editor.getCaretModel().moveToOffset(startingPoint + this.myPreferedCursorPositionWithinTemplate);
            }
        }
    }

    public static boolean hasConstructorWithParameters(@NotNull MetaApexClass clazz) {
        List<MetaApexConstructor> constructors = clazz.getConstructors();
        int amount = constructors.size();
        // True for several constructors or a single one with parameters. Zero constructors gives
        // false, as does a lone no-argument constructor.
        return amount != 0 && (amount > 1 || !constructors.get(0).getParameters().isEmpty());
    }

    @Nullable
    public String getBindingsPresentableText() {
        // Null when no bindings were computed or they are blank; otherwise the bindings wrapped in
        // angle brackets by the helper.
        return StringUtil.isEmptyOrSpaces(this.myBindingsPresentableText) ? null : MetaApexTemplatedTypeHelper.surroundWithAngleBrackets(this.myBindingsPresentableText);
    }
}
