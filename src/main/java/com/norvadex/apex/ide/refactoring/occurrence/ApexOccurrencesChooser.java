/*
 * Gives the occurrences chooser the text range of each expression occurrence. An expression whose
 * context is a DummyHolder takes its range from the RangeMarker stored under
 * IntroduceRefactoringUtils.RANGE_MARKER_KEY, since range markers follow edits to the document.
 * Every other expression, and a dummy one that has no marker, uses its own PSI text range.
 */
package com.norvadex.apex.ide.refactoring.occurrence;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.refactoring.introduce.inplace.OccurrencesChooser;
import com.norvadex.apex.ide.refactoring.IntroduceRefactoringUtils;
import com.norvadex.gen.apex.psi.ApexExpression;

public class ApexOccurrencesChooser extends OccurrencesChooser<ApexExpression> {

    public ApexOccurrencesChooser(Editor editor) {
        super(editor);
    }

    @Override
    protected TextRange getOccurrenceRange(ApexExpression occurrence) {
        PsiElement context = occurrence.getContext();
        if (context instanceof DummyHolder) {
            RangeMarker range = occurrence.getUserData(IntroduceRefactoringUtils.RANGE_MARKER_KEY);
            if (range != null) {
                return new TextRange(range.getStartOffset(), range.getEndOffset());
            }
        }
        return occurrence.getTextRange();
    }
}
