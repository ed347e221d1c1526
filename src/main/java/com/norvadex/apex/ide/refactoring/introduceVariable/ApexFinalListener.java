/*
 * Adds or removes a modifier keyword, "final" by default, on a local variable by editing the
 * document text directly. From the given declarator it moves up to the enclosing local-variable
 * node. Removal deletes the first optional modifier that matches case-insensitively, together with
 * one following character. Adding inserts the modifier and a space at the type's offset. The edit
 * runs as a guarded change when a completion lookup is open, and the document is then committed so
 * the PSI matches the new text.
 */
package com.norvadex.apex.ide.refactoring.introduceVariable;

import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.gen.apex.psi.ApexOptionalModifier;
import com.norvadex.gen.apex.psi.ApexType;

import java.util.Iterator;
import java.util.List;

public class ApexFinalListener {
    private final Editor myEditor;
    private static final Logger LOG = Logger.getInstance("#" + ApexFinalListener.class.getName());

    public ApexFinalListener(Editor editor) {
        this.myEditor = editor;
    }

    public void perform(boolean generateFinal, ApexPsiVariableDeclarator variable) {
        perform(generateFinal, "final", variable);

    }

    public void perform(boolean generateFinal, final String modifier, ApexPsiVariableDeclarator variableDeclarator) {
        final Document document = this.myEditor.getDocument();
        LOG.assertTrue(variableDeclarator != null);
        // The cast requires the declarator's parent to be an ApexLocalVariable; any other parent
        // throws ClassCastException.
        final ApexLocalVariable variable = (ApexLocalVariable) variableDeclarator.getParent();
        LOG.assertTrue(variable != null);
        // The modifier list is read before the edit; offsets are read inside the runnable, just
        // before the text changes.
        final List<ApexOptionalModifier> optionalModifierList = variable.getModifierList().getOptionalModifierList();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!generateFinal) {
                    Iterator iterator = optionalModifierList.iterator();

                    ApexOptionalModifier optionalModifier;
                    // The loop stops at the first matching modifier; if none matches, it returns
                    // and the document is left unchanged.
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        optionalModifier = (ApexOptionalModifier) iterator.next();
                    } while (!optionalModifier.getText().equalsIgnoreCase(modifier));

                    // also removes the space following the modifier
                    document.replaceString(optionalModifier.getTextOffset(),
                            optionalModifier.getTextOffset() + optionalModifier.getTextLength() + 1, "");
                } else {
                    ApexType typeElement = variable.getType();
                    int typeOffset = typeElement.getTextOffset();
                    // Example: with the type at offset 4, "final " is inserted at 4 and the type
                    // shifts six characters to the right.
                    document.replaceString(typeOffset, typeOffset, modifier + " ");
                }

            }
        };
        LookupImpl lookup = (LookupImpl)LookupManager.getActiveLookup(this.myEditor);
        if (lookup != null) {
            // Running the edit through the lookup's guarded change lets the open completion popup
            // survive the document change.
            lookup.performGuardedChange(runnable);
        } else {
            runnable.run();
        }

        // Committing makes the PSI tree match the edited text, so later PSI reads see the modifier
        // change.
        PsiDocumentManager.getInstance(variable.getProject()).commitDocument(document);
    }
}
