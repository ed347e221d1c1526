/*
 * Supplies the loop variables of enclosing aura:iteration tags as implicit members for unqualified
 * references inside Lightning expressions. isAvailableFor gates the provider. getMembers then maps
 * the reference's offset into the file's template-language tree and walks outward through every
 * enclosing HTML tag. For each aura:iteration tag it adds the var attribute, typed from the items
 * attribute, and the indexVar attribute, typed as Integer.
 */
package com.norvadex.lightning.resolve;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.html.HtmlTag;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.lightning.psi.LightningExpression;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.visualforce.AttributeTypeHelper;
import com.norvadex.visualforce.resolve.VisualforceLocalVariableProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningLocalVariableProvider extends VisualforceLocalVariableProvider {
    @Override
    protected boolean isAvailableFor(@NotNull PsiReference refUnderCaret, @Nullable ApexPsiTypeDeclaration qualifierType) {

        // A reference of any other kind casts to null and so makes the provider unavailable.
        final ApexPsiEntityReference entityRef = ObjectUtils.tryCast(refUnderCaret, ApexPsiEntityReference.class);
        // Only unqualified references qualify, since a non-null qualifier type means the name
        // follows another expression. The reference must also lie inside Lightning code and within
        // a LightningExpression node.
        return qualifierType == null && entityRef != null
                && LightningUtil.isInsideLightning(entityRef)
                && isLightningExpression(entityRef);
    }

    @Override
    @NotNull
    protected List<? extends PsiNamedElement> getMembers(@NotNull PsiReference refUnderCaret,
                                                         @Nullable ApexPsiTypeDeclaration qualifierType) {

        final PsiElement element = refUnderCaret.getElement();
        final PsiFile containingFile = element.getContainingFile();
        final Project project = containingFile.getProject();
        // Each Optional.map step turns a null result into an empty Optional. A file with no
        // template-language tree, or an offset with no leaf, therefore ends in an empty tag list
        // instead of an exception.
        final List<HtmlTag> parentTags = Optional.of(containingFile)
                .map(LightningUtil::getTemplateLangPsiTree)
                .map(xmlFile -> {
                    final ASTNode node = xmlFile.getNode();
                    // The offset is looked up in the template-language tree because the
                    // aura:iteration tags live in the markup layer, not in the expression PSI that
                    // holds the reference.
                    final ASTNode leafElement = node.findLeafElementAt(element.getTextOffset());
                    return SourceTreeToPsiMap.treeElementToPsi(leafElement);
                })
                .map(LightningLocalVariableProvider::getAllParentsOfHtmlTag)
                .orElse(Collections.emptyList());

        final List<PsiNamedElement> result = new ArrayList<>();

        final PrimitiveMetaManager metaManager = NewPrimitiveMetaManager.getInstance(project);
        // Tags arrive innermost first, so variables of a nested iteration come before those of
        // enclosing ones. Iterations that reuse the same var name each add their own entry.
        parentTags.stream()
                .filter(tag -> "aura:iteration".equals(tag.getName()))
                .forEach(auraIteration -> processAuraIterationTag(auraIteration, result, project, metaManager));

        return result;
    }

    private static void processAuraIterationTag(@NotNull XmlTag auraIteration,
                                                @NotNull List<PsiNamedElement> result,
                                                @NotNull Project project,
                                                @NotNull PrimitiveMetaManager metaManager) {

        final XmlAttribute varAttr = auraIteration.getAttribute("var");
        final XmlAttribute varIndexAttr = auraIteration.getAttribute("indexVar");

        // var takes its type from the items attribute of the same tag, not from anything written
        // in var itself.
        final MetaApexType varType = AttributeTypeHelper.unboundIfTemplated(calculateType(auraIteration, "items", project));

        ContainerUtil.addIfNotNull(result, wrapAttribute(varAttr, varType));
        // indexVar is typed as Integer whatever items holds. addIfNotNull drops any null wrapper,
        // so one tag may add two, one or no variables.
        ContainerUtil.addIfNotNull(result, wrapAttribute(varIndexAttr, metaManager.INTEGER()));
    }

    private static boolean isLightningExpression(@NotNull PsiReference ref) {
        return PsiTreeUtil.getParentOfType(ref.getElement(), LightningExpression.class) != null;
    }

    private static List<HtmlTag> getAllParentsOfHtmlTag(@NotNull PsiElement element) {
        final List<HtmlTag> result = new ArrayList<>();
        // The walk starts from the tag returned by getParentOutCurrentTag.
        // PsiTreeUtil.getParentOfType skips the element it is given, so each step moves strictly
        // outward until it returns null above the top tag.
        HtmlTag parent = getParentOutCurrentTag(element);
        while (parent != null) {
            result.add(parent);
            parent = PsiTreeUtil.getParentOfType(parent, HtmlTag.class);
        }

        return result;
    }
}
