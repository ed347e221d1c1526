/*
 * Filters external HTML documentation for Apex elements, rewriting each anchor's HREF through
 * ApexDocumentationLinkConverter. How the stream is built depends on which element was last
 * requested. getExternalDocInfoForElement must be the entry point, since it records the element
 * that doBuildFromStream later inspects.
 */
package com.norvadex.apex.ide.documentation;

import com.intellij.codeInsight.documentation.AbstractExternalFilter;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import java.io.IOException;
import java.io.Reader;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class ApexDocumentationExternalFilter extends AbstractExternalFilter {

    @NonNls
    private static final Pattern ourHREFselector = Pattern.compile("<A.*?HREF=\"([^>\"]*)\"", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private final RefConvertor[] myReferenceConvertors;
    private PsiElement myElement;

    public ApexDocumentationExternalFilter(@NotNull final Project project) {
        myReferenceConvertors = new RefConvertor[] {
                new RefConvertor(ourHREFselector) {
                    @Override
                    protected String convertReference(String root, String href) {
                        // A new converter is created for each reference. The root argument is
                        // ignored; only the HREF text is converted.
                        return new ApexDocumentationLinkConverter(project).convertLinkByDocFileName(href);
                    }
                }
        };
    }

    @Override
    protected RefConvertor[] getRefConverters() {
        return myReferenceConvertors;
    }

    public String getExternalDocInfoForElement(final String docURL, final PsiElement element) throws Exception {
        this.myElement = element;
        return getExternalDocInfo(docURL);
    }

    @Override
    protected void doBuildFromStream(String url, Reader input, StringBuilder data) throws IOException {
        final boolean isStartMatch = shouldBeMatchStart();
        doBuildFromStream(url, input, data, false, isStartMatch);
    }

    public boolean shouldBeMatchStart(){
        // Type declarations get false. Any other element gets true, including null when no element
        // was recorded.
        return !(myElement instanceof ApexPsiTypeDeclaration);
    }
}
