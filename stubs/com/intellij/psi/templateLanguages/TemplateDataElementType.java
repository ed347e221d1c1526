// Stand-in for IntelliJ Platform's TemplateDataElementType (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lexer.DelegateLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The content type of the template-data tree (HTML) of a template-language file. Parsing lexes the
 * file with the base language's lexer, parses the text of the template-text tokens alone with the
 * data language's parser, then puts every other run back as one outer-language leaf, so the tree
 * covers the whole file text.
 */
public class TemplateDataElementType extends IFileElementType implements ITemplateDataElementType {
    private final IElementType myTemplateElementType;
    private final IElementType myOuterElementType;

    public TemplateDataElementType(@NotNull String debugName, @NotNull Language language,
                                   @NotNull IElementType templateElementType, @NotNull IElementType outerElementType) {
        super(debugName, language);
        myTemplateElementType = templateElementType;
        myOuterElementType = outerElementType;
    }

    @Override
    public ASTNode parseContents(@NotNull ASTNode chameleon) {
        PsiFile file = SharedImplUtil.getContainingFile(chameleon);
        Project project = file.getProject();
        FileViewProvider viewProvider = file.getViewProvider();
        Language dataLanguage = file.getLanguage();
        CharSequence text = chameleon.getChars();

        // outer runs: {start, end} pairs of the text the base lexer does not mark as template text
        List<int[]> outers = new ArrayList<>();
        // With a view provider that is not a TemplateLanguageFileViewProvider, this stub finds no
        // outer runs and parses the whole text as data, where IntelliJ's class casts the provider
        // and fails.
        if (viewProvider instanceof TemplateLanguageFileViewProvider) {
            Language base = ((TemplateLanguageFileViewProvider) viewProvider).getBaseLanguage();
            Lexer lexer = LanguageParserDefinitions.INSTANCE.forLanguage(base).createLexer(project);
            for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
                if (lexer.getTokenType() == myTemplateElementType || lexer.getTokenStart() == lexer.getTokenEnd()) continue;
                int[] last = outers.isEmpty() ? null : outers.get(outers.size() - 1);
                if (last != null && last[1] == lexer.getTokenStart()) last[1] = lexer.getTokenEnd();
                else outers.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
            }
        }
        StringBuilder data = new StringBuilder();
        int[] cuts = new int[outers.size()];
        int from = 0;
        for (int i = 0; i < cuts.length; i++) {
            data.append(text, from, outers.get(i)[0]);
            cuts[i] = data.length();
            from = outers.get(i)[1];
        }
        data.append(text, from, text.length());

        ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(dataLanguage);
        PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(project, chameleon,
                new CutLexer(definition.createLexer(project), cuts), dataLanguage, data);
        TreeElement root = (TreeElement) definition.createParser(project).parse(definition.getFileNodeType(), builder);

        for (int[] outer : outers) {
            insertOuter(root, outer[0], text.subSequence(outer[0], outer[1]));
        }
        TreeElement first = root.getFirstChildNode();
        if (first != null) first.rawRemoveUpToLast();
        return first;
    }

    /** Puts an outer leaf at the offset: before the outermost node starting there, or splitting the leaf it falls in. */
    private void insertOuter(@NotNull TreeElement root, int offset, @NotNull CharSequence outerText) {
        OuterLanguageElementImpl outer = new OuterLanguageElementImpl(myOuterElementType, outerText);
        LeafElement leaf = root.findLeafElementAt(offset);
        if (leaf == null) {
            ((CompositeElement) root).rawAddChildren(outer);
            return;
        }
        int leafStart = leaf.getStartOffset() - root.getStartOffset();
        if (leafStart == offset) {
            TreeElement node = leaf;
            while (node.getTreeParent() != root && node.getTreePrev() == null) node = node.getTreeParent();
            node.rawInsertBeforeMe(outer);
            return;
        }
        String leafText = leaf.getText();
        int split = offset - leafStart;
        leaf.rawInsertBeforeMe((TreeElement) ASTFactory.leaf(leaf.getElementType(), leafText.substring(0, split)));
        leaf.rawInsertBeforeMe(outer);
        leaf.rawReplaceWithText(leafText.substring(split));
    }

    /** The data language's lexer with its tokens cut where outer runs go back in, so that each run lands between two leaves. */
    private static final class CutLexer extends DelegateLexer {
        private final int[] myCuts;
        private int myStart;

        CutLexer(@NotNull Lexer delegate, int[] cuts) {
            super(delegate);
            myCuts = cuts;
        }

        @Override
        public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
            super.start(buffer, startOffset, endOffset, initialState);
            myStart = super.getTokenStart();
        }

        @Override
        public int getTokenStart() {
            return myStart;
        }

        @Override
        public int getTokenEnd() {
            int end = super.getTokenEnd();
            for (int cut : myCuts) if (cut > myStart && cut < end) return cut;
            return end;
        }

        @Override
        public void advance() {
            int end = getTokenEnd();
            if (end == super.getTokenEnd()) {
                super.advance();
                myStart = super.getTokenStart();
            } else {
                myStart = end;
            }
        }
    }
}
