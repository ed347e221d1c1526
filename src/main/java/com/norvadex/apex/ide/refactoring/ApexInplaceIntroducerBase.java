package com.norvadex.apex.ide.refactoring;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageNamesValidation;
import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.introduce.inplace.AbstractInplaceIntroducer;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the Apex in-place introducers: the expression's text and inferred type, the choice of a
 * name, the panel with a preview of the declaration, and the template variable, a declarator D of
 * a declaration V, that subclasses insert and delete.
 */
public abstract class ApexInplaceIntroducerBase<V extends PsiElement, D extends ApexPsiVariableDeclarator> extends AbstractInplaceIntroducer<D, ApexExpression> {
    protected final JPanel myWholePanel = new JPanel(new GridBagLayout());
    /**
     * Whether references to the introduced field are qualified with the name of its class.
     */
    protected boolean myPrefixNeeded;
    private final JLabel myPreview = new JLabel();
    protected static final Logger LOG = Logger.getInstance("#" + ApexInplaceIntroducerBase.class.getName());

    @SuppressWarnings("unchecked")
    protected ApexInplaceIntroducerBase(@NotNull InplaceIntroducerContext context) {
        // The cast is checked only against ApexPsiVariableDeclarator. A declarator of another
        // subtype fails later, where it is used as D.
        super(context.getProject(), context.getEditor(), context.getExpr(), (D) context.getLocalVariable(), context.getOccurrences(), context.getTitle());
    }

    /**
     * Inserts the declaration the template edits, named after the first name the language accepts.
     */
    @Nullable
    protected abstract D createFieldToStartTemplateOn(String[] names, @NotNull MetaApexType type);

    protected abstract void deleteTemplateField(D variable);

    @Nullable
    protected String getExprText() {
        ApexExpression expr = getExpr();
        return expr != null ? expr.getText() : null;
    }

    /**
     * The type inferred for the expression; null when inference fails.
     */
    @Nullable
    protected MetaApexType getIntroducedElementType() {
        ApexExpression expr = getExpr();
        // Inferred afresh on each call.
        return expr != null ? ApexTypeInferenceProvider.getInstance().getTypeInference(expr).getInferredType() : null;
    }

    /**
     * The first name that is an identifier and no keyword of the language; else the first name.
     */
    @NotNull
    protected String chooseName(@NotNull String[] names, @NotNull Language language) {
        // Without a validator for the language, the first name is taken as it is. names must not
        // be empty.
        NamesValidator validator = LanguageNamesValidation.INSTANCE.forLanguage(language);
        if (validator != null) {
            for (String name : names) {
                if (validator.isIdentifier(name, myProject) && !validator.isKeyword(name, myProject)) return name;
            }
        }
        return names[0];
    }

    /**
     * Adds the place in the file an expression outside the file tree stands for, by the range
     * marked on it.
     */
    protected void addDummyStringUsage(@NotNull List<Pair<PsiElement, TextRange>> stringUsages, @NotNull ApexExpression expression) {
        RangeMarker range = expression.getUserData(IntroduceRefactoringUtils.RANGE_MARKER_KEY);
        PsiFile file = PsiDocumentManager.getInstance(myProject).getPsiFile(myEditor.getDocument());
        // Nothing is added when there is no marker, when its text was deleted, or when the
        // document has no PSI file.
        if (range == null || !range.isValid() || file == null) return;
        PsiElement element = file.findElementAt(range.getStartOffset());
        // Climbs from the element at the marker's start to the first ancestor whose end reaches
        // the marker's end.
        while (element != null && element.getTextRange().getEndOffset() < range.getEndOffset()) {
            element = element.getParent();
        }
        // Null when no ancestor reaches that far, for example a marker past the end of the file.
        if (element == null) return;
        int start = element.getTextRange().getStartOffset();
        // The range is made relative to the element. For example, a marker at 120–135 in an
        // element spanning 118–140 gives 2–17.
        stringUsages.add(Pair.create(element, new TextRange(range.getStartOffset() - start, range.getEndOffset() - start)));
    }

    @NotNull
    protected JComponent getPreviewComponent() {
        return myPreview;
    }

    protected void setPreviewText(@NotNull String text) {
        myPreview.setText(text);
    }

    protected void revalidate() {
        // Lays the panel out again after its content, such as the preview text, changes.
        myWholePanel.revalidate();
    }
}
