/*
 * Turns a snippet of SOQL text into a PSI element of a requested grammar type. The text is parsed
 * on its own with the SOQL lexer and parser, the resulting tree is placed in a dummy holder tied
 * to the stored context element, and the single top node is checked before it is returned.
 * createSoqlReference and createNameIdentifier are thin entry points that ask for a reference
 * node.
 */
package com.norvadex.soql;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiFileFactoryImpl;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.psi.impl.source.DummyHolderFactory;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.parser.SoqlParser;
import com.norvadex.gen.soql.psi.SoqlReference;
import com.norvadex.soql.lang.lexer.SoqlLexer;
import com.norvadex.soql.lang.parser.SoqlParserDefinition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlElementsFactory {
    private final PsiManager myManager;
    /**
     * Passed to every dummy holder this factory creates, so built elements sit under this context
     * rather than standing alone.
     */
    private final PsiElement myContext;

    public SoqlElementsFactory(@NotNull PsiManager manager, @NotNull PsiElement context) {
        myManager = manager;
        myContext = context;
    }

    @Nullable
    public PsiElement createNameIdentifier(@NotNull String identifierText) {
        final SoqlReference ref = createSoqlReference(identifierText);
        return ref != null ? ref.getNameIdentifier() : null;
    }

    @Nullable
    public SoqlReference createSoqlReference(@NotNull String refText) {
        return buildFromTextOfType(refText, SoqlElementTypeHolder.REFERENCE, SoqlReference.class);
    }

    @Nullable
    public <T extends PsiElement> T buildFromTextOfType(@NotNull String elementText,
                                                        @NotNull IElementType elementType,
                                                        @NotNull Class<T> aClass) {
        final PsiBuilder builder = new PsiBuilderImpl(null, new SoqlParserDefinition(),
                new SoqlLexer(), (ASTNode) null, elementText);

        // The whole text is parsed with elementType as the root, not as a full file, so text
        // requested as REFERENCE must form exactly one reference.
        new SoqlParser().parseLight(elementType, builder);

        final ASTNode treeBuilt = builder.getTreeBuilt();
        // A null or non-TreeElement tree cannot be put in a holder, so this case yields null
        // instead of an exception.
        if (false == treeBuilt instanceof TreeElement) {
            return null;
        }

        final DummyHolder holder = DummyHolderFactory.createHolder(myManager, (TreeElement) treeBuilt, myContext);
        // The holder's first child is the root node built from the text.
        final PsiElement result = SourceTreeToPsiMap.treeElementToPsi(holder.getTreeElement().getFirstChildNode());

        PsiFileFactoryImpl.markGenerated(result);

        // A wrong class or any error element, such as a stray token, rejects the text with an
        // exception naming it; the unchecked cast below relies on the isInstance check.
        if (!aClass.isInstance(result) || PsiTreeUtil.hasErrorElements(result)) {
            throw new IncorrectOperationException("Incorrect statement '" + elementText + "'");
        }
        //noinspection unchecked
        return (T) result;
    }
}
