/*
 * Offers a quick fix that adds an aura:attribute tag to a Lightning bundle reachable from a given
 * component through its super type and super-interfaces. getTargets walks that hierarchy and
 * collects bundles that have no namespace. invoke applies the fix at once when there is a single
 * target or in unit-test mode, and otherwise lets the user pick one. Inside a write action the
 * attribute's type is inferred from the usage expression, falling back to "Object". The tag is
 * then inserted at a computed anchor, the target is opened, and a template is started on the type
 * value so the user can edit it.
 */
package com.norvadex.lightning.quickfix;

import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.ide.util.EditorHelper;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateFromUsageUtils;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateSubTagQuickFix;
import com.norvadex.apex.psi.ApexPsiAbstractLightningComponent;
import com.norvadex.apex.psi.ApexPsiLightningApplication;
import com.norvadex.apex.psi.ApexPsiLightningBundle;
import com.norvadex.apex.psi.ApexPsiLightningComponent;
import com.norvadex.apex.psi.ApexPsiLightningInterface;
import com.norvadex.apex.psi.impl.inheritanceWalker.InheritanceWalkerBase;
import com.norvadex.visualforce.AttributeTypeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateAuraAttributeFromUsageFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    /**
     * Resolved only when the fix runs; if the component was deleted in the meantime, getTargets
     * finds nothing and invoke does nothing.
     */
    private final SmartPsiElementPointer<ApexPsiLightningBundle> myComponent;
    private final String myAttributeName;
    /**
     * Element whose value the attribute type is inferred from; when null, the type is always
     * "Object".
     */
    @Nullable
    private final SmartPsiElementPointer<PsiElement> myExpression;

    public CreateAuraAttributeFromUsageFix(
            @NotNull PsiElement elementToApply, @NotNull ApexPsiLightningBundle component,
            @NotNull String attributeName, @Nullable PsiElement expressionHolder) {
        super(elementToApply);

        this.myComponent = createPointer(component);
        this.myAttributeName = attributeName;
        this.myExpression = expressionHolder == null ? null : createPointer(expressionHolder);
    }

    @NotNull
    private static <T extends PsiElement> SmartPsiElementPointer<T> createPointer(@NotNull T element) {
        // A smart pointer follows the element through PSI edits made between building the fix and
        // running it, which a raw element reference would not survive.
        return SmartPointerManager.getInstance(element.getProject()).createSmartPsiElementPointer(element, element.getContainingFile());
    }

    @Nls
    @NotNull
    public String getText() {
        return ApexBundle.getText("create.aura.attribute.message", this.myAttributeName);
    }

    @Nls
    @NotNull
    public String getFamilyName() {
        return this.getName();
    }

    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable("is null when called from inspection") Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        List<ApexPsiLightningBundle> targets = this.getTargets();
        // The fix is a no-op when no local bundle was collected or the starting element was
        // invalidated before invocation.
        if (!targets.isEmpty() && startElement.isValid()) {
            // With one candidate there is nothing to choose, and tests cannot answer a popup, so
            // the first collected target is used directly.
            if (targets.size() == 1 || ApplicationManager.getApplication().isUnitTestMode()) {
                this.doImpl(targets.get(0));
                return;
            }

            ApexCreateFromUsageUtils.doActionWithTargetChooser(this.getName(), "Choose Target Component",
                    startElement, targets, CreateAuraAttributeFromUsageFix.getRenderer(), candidate -> {
                        // Any bundle picked from the chooser receives the new attribute.
                        PsiNamedElement element = (PsiNamedElement) candidate;
                        if (element instanceof ApexPsiLightningBundle) {
                            this.doImpl((ApexPsiLightningBundle) element);
                        }
                    });
        }
    }

    private void doImpl(ApexPsiLightningBundle component) {
        ApexPsiLightningBundle myElement = component;
        // Inserting the tag modifies PSI, so it must happen inside a write action.
        ApplicationManager.getApplication().runWriteAction((Runnable) () -> this.doCreateAttribute(myElement));
    }

    private void doCreateAttribute(ApexPsiLightningBundle target) {
        XmlTag targetTag = target.getRootTag();
        if (targetTag == null) {
            return;
        }

        // Each step can fail: the pointer may not resolve, or the element may be invalid. Any
        // failure yields the default type "Object".
        String expectedType = Optional.ofNullable(this.myExpression)
                .map(SmartPsiElementPointer::getElement)
                .filter(PsiElement::isValid)
                .map(valueHolder -> new AttributeTypeHelper(valueHolder.getProject()).calculateType(valueHolder))
                .orElse("Object");

        Map<String, String> attributeMap = new HashMap<>();
        attributeMap.put("name", this.myAttributeName);
        attributeMap.put("type", expectedType);

        // The anchor may be null when the root tag has no child tag or outer-language element; it
        // is passed through unchanged.
        PsiElement anchor = findAnchor(targetTag);
        ApexCreateSubTagQuickFix.doCreateSubTag(targetTag, "aura:attribute", attributeMap, anchor);
        // The new tag may live in another file than the one being edited, so that file is opened
        // to obtain an editor for the template; without an editor the attribute stays with its
        // inferred type.
        Editor editor = EditorHelper.openInEditor(targetTag);
        if (editor == null) {
            return;
        }

        this.createTemplate(editor, targetTag);
    }

    // Places the new attribute after the last existing aura:attribute, otherwise at the first child tag.
    @Nullable
    private static PsiElement findAnchor(XmlTag tag) {
        XmlTag[] subtags = tag.getSubTags();
        // Scanning from the end finds the last existing attribute, keeping all attribute
        // declarations grouped together.
        for (int i = subtags.length - 1; i >= 0; i--) {
            if (StringUtil.endsWithIgnoreCase(subtags[i].getName(), "aura:attribute")) {
                // Its next sibling is used as the anchor, so the new tag follows the existing
                // attributes rather than preceding the last one.
                return subtags[i].getNextSibling();
            }
        }

        PsiElement anchor = PsiTreeUtil.findChildOfAnyType(tag, XmlTag.class, OuterLanguageElement.class);
        // An outer-language element is not itself a tag, so its parent is used as the anchor
        // instead.
        return anchor instanceof OuterLanguageElement ? anchor.getParent() : anchor;
    }

    private void createTemplate(@NotNull Editor editor, @NotNull XmlTag parentComponentTag) {
        // The tag inserted earlier is looked up again by its name attribute, compared
        // case-insensitively, to get the element as it now exists in the tree.
        XmlTag attributeTag = Arrays.stream(parentComponentTag.findSubTags("aura:attribute"))
                .filter(st -> this.myAttributeName.equalsIgnoreCase(st.getAttributeValue("name")))
                .findFirst().orElse(null);

        XmlAttribute typeAttribute = attributeTag.getAttribute("type");
        if (typeAttribute == null) {
            return;
        }

        XmlAttributeValue typeValue = typeAttribute.getValueElement();
        if (typeValue == null) {
            return;
        }

        // The editable range excludes the surrounding quotes of the value.
        TemplateBuilderImpl builder = new TemplateBuilderImpl(attributeTag);
        // The offsets cut off the quotes. For the value "Object", the text length is 8 and
        // TextRange.from(1, 6) covers offsets 1 to 7, i.e. just Object. That word is also the
        // template's initial text.
        builder.replaceElement(typeValue, TextRange.from(1, typeValue.getTextLength() - 2), typeAttribute.getValue());
        builder.run(editor, true);
    }

    /**
     * Collects every unnamespaced bundle in the hierarchy of myComponent, starting from the
     * component itself, without duplicates.
     */
    private List<ApexPsiLightningBundle> getTargets() {
        List<ApexPsiLightningBundle> targets = new ArrayList<>();
        InheritanceWalkerBase<ApexPsiLightningBundle> walker = new InheritanceWalkerBase<ApexPsiLightningBundle>(true, true) {
            @Override
            protected boolean visitType(@NotNull ApexPsiLightningBundle type) {
                // Only bundles without a namespace are kept as targets, and the contains check
                // prevents the same bundle being listed twice when it is reached by more than one
                // path.
                if (type.getNamespace() == null && !targets.contains(type)) {
                    targets.add(type);
                }

                // Returning true keeps the walk going, so targets further up the chain are still
                // collected.
                return true;
            }

            @Override
            protected List<ApexPsiLightningBundle> getSuperTypes(ApexPsiLightningBundle cur) {
                ArrayList<ApexPsiLightningBundle> result = new ArrayList<>();
                // Components and applications contribute their super type and interfaces;
                // interfaces contribute only their super-interfaces; any other bundle has no
                // parents here.
                if (cur instanceof ApexPsiAbstractLightningComponent) {
                    ApexPsiAbstractLightningComponent component = (ApexPsiAbstractLightningComponent) cur;
                    result.add(component.getSuperType());
                    result.addAll(component.getSuperInterfaces());
                } else if (cur instanceof ApexPsiLightningInterface) {
                    result.addAll(((ApexPsiLightningInterface) cur).getSuperInterfaces());
                }

                // Types already collected are not walked again, which stops repeated visits when
                // several paths meet at the same interface.
                return ContainerUtil.filter(result, (type) -> !targets.contains(type));
            }
        };
        ApexPsiLightningBundle component = this.myComponent.getElement();
        if (component != null && component.isValid()) {
            walker.walkInheritanceChain(component);
        }

        return targets;
    }

    @NotNull
    private static PsiElementListCellRenderer<ApexPsiLightningBundle> getRenderer() {
        PsiElementListCellRenderer<ApexPsiLightningBundle> renderer = new PsiElementListCellRenderer<ApexPsiLightningBundle>() {
            @Override
            public String getElementText(ApexPsiLightningBundle element) {
                return element.getName();
            }

            @Override
            @Nullable
            protected String getContainerText(ApexPsiLightningBundle element, String name) {
                // The container text labels the bundle's kind in the chooser; a bundle of another
                // kind falls back to showing its name.
                if (element instanceof ApexPsiLightningComponent) {
                    return "Component";
                } else if (element instanceof ApexPsiLightningInterface) {
                    return "Interface";
                } else {
                    return element instanceof ApexPsiLightningApplication ? "Application" : element.getName();
                }
            }

            // Zero flags means no extra icon decorations are requested for each list entry.
            protected int getIconFlags() {
                return 0;
            }
        };

        return renderer;
    }
}
