/*
 * Reports error annotations on references inside Lightning markup: interface and
 * component/application extends values and handler event values. annotate picks one check by
 * pattern. Each check takes the element's references that resolve to something other than a
 * namespace and chooses at most one message per reference. addError then moves the reference's
 * in-element range into file coordinates. When a target component is not extensible, a quick fix
 * is offered. It sets extensible="true" on the root tag of the target's template markup, which
 * findExtensibleTag locates. No state is kept between calls.
 */
package com.norvadex.lightning.annotators;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.apex.ide.codeInsight.quickfix.SetAttributeValueQuickFix;
import com.norvadex.apex.psi.ApexPsiAbstractLightningComponent;
import com.norvadex.apex.psi.ApexPsiLightningApplication;
import com.norvadex.apex.psi.ApexPsiLightningComponent;
import com.norvadex.apex.psi.ApexPsiLightningEvent;
import com.norvadex.apex.psi.ApexPsiLightningInterface;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.lightning.LightningPatterns;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningEvent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LightningReferenceAnnotator implements Annotator {

    /**
     * Attribute name that the quick fix writes, also shown in the fix's message.
     */
    public static final String EXTENSIBLE = "extensible";

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // The patterns are tried in this order and the first match wins, so an element is checked
        // by at most one of the three checks.
        if (LightningPatterns.INTERFACE_EXTENDS.accepts(element)) {
            annotateInterfaceExtends(element, holder);
        } else if (LightningPatterns.COMPONENT_EXTENDS.accepts(element)) {
            annotateComponentExtends(element,holder, ApexPsiLightningComponent.class);
        } else if (LightningPatterns.APPLICATION_EXTENDS.accepts(element)) {
            annotateComponentExtends(element, holder, ApexPsiLightningApplication.class);
        } else if (LightningPatterns.HANDLER_EVENT.accepts(element)) {
            annotateHandlerEvent(element, holder);
        }
    }

    /**
     * Reports an error when the target is not a Lightning event, when the event's type is UNDEF,
     * or when it is a COMPONENT event and the enclosing tag lacks a name attribute. Any other
     * event type passes.
     */
    private static void annotateHandlerEvent(PsiElement element, AnnotationHolder holder) {
        getReferences(element).forEach(reference -> {
            PsiElement e = reference.resolve();
            ApexPsiLightningEvent resolved = ObjectUtils.tryCast(e, ApexPsiLightningEvent.class);

            String message = null;
            // getReferences has already dropped unresolved references, so null here means the
            // target resolved to something that is not an event.
            if (resolved == null) {
                message = ApexBundle.getText("LightningReferenceAnnotator.error.bundle", getAnnotatedText(element, reference));
            } else if (resolved.getType() == MetaLightningEvent.MetaLightningEventType.UNDEF) {
                message = ApexBundle.getText("LightningReferenceAnnotator.error.handler.event.type");
            } else if (resolved.getType() == MetaLightningEvent.MetaLightningEventType.COMPONENT) {
                if (!hasNameAttribute(element)) {
                    message = ApexBundle.getText("LightningReferenceAnnotator.error.handler.name");
                }
            }

            if (message != null) {
                addError(element, reference, holder, message);
            }
        });
    }

    /**
     * componentPsiClass limits the accepted targets: a component must extend a component and an
     * application must extend an application. Self-extension is tested first, so a bundle naming
     * itself gets that message rather than a type error.
     */
    private static void annotateComponentExtends(PsiElement element, AnnotationHolder holder, Class<? extends ApexPsiAbstractLightningComponent> componentPsiClass) {
        getReferences(element).forEach(reference -> {
            PsiElement e = reference.resolve();
            ApexPsiAbstractLightningComponent comp = ObjectUtils.tryCast(e, componentPsiClass);

            String message = null;
            LocalQuickFix fix = null;

            if (isSelfExtended(element, reference)) {
                message = ApexBundle.getText("LightningReferenceAnnotator.error.selfExtends");
            } else if (comp == null) {
                 message = ApexBundle.getText("LightningReferenceAnnotator.error.bundle", getAnnotatedText(element, reference));
            } else if (!comp.isExtensible()) {
                message = ApexBundle.getText("LightningReferenceAnnotator.error.component.notExtensible", getAnnotatedText(element, reference));

                // The fix is offered only when the target's template root tag is found; otherwise
                // the error is reported without a fix.
                XmlTag extensibleTag = findExtensibleTag(comp);
                if (extensibleTag != null) {
                    String quickFixMessage = ApexBundle.getText("set.attribute.value", EXTENSIBLE, "true", comp.getName());
                    fix = new SetAttributeValueQuickFix(extensibleTag, EXTENSIBLE, "true", quickFixMessage);
                }
            }

            if (message != null) {
                addError(element, reference, holder, message, fix);
            }
        });
    }


    /**
     * The range is relative to the element's start, so slicing the element's text yields only the
     * referenced part; for example, range 2..5 of "c:foo" gives "foo".
     */
    private static String getAnnotatedText(PsiElement element, PsiReference reference) {
        return reference.getRangeInElement().substring(element.getText());
    }

    /**
     * Reports self-extension, or a target that does not resolve to a Lightning interface; other
     * targets pass.
     */
    private static void annotateInterfaceExtends(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        getReferences(element).forEach(reference -> {
            String message = null;

            if(isSelfExtended(element, reference)) {
                message = ApexBundle.getText("LightningReferenceAnnotator.error.selfExtends");
            } else if (!(reference.resolve() instanceof ApexPsiLightningInterface)) {
                message = ApexBundle.getText("LightningReferenceAnnotator.error.bundle", getAnnotatedText(element, reference));
            }

            if (message != null) {
                addError(element, reference, holder, message);
            }
        });
    }

    /**
     * Overload for errors that carry no quick fix.
     */
    private static void addError(PsiElement element, PsiReference reference, AnnotationHolder holder, String message) {
        addError(element, reference, holder, message, null);
    }

    private static void addError(PsiElement element, PsiReference reference, AnnotationHolder holder, String message, LocalQuickFix fix) {
        // Subtracts the manipulator's value offset from the element's text offset to get the base
        // for the range. For example, a text offset of 100, a value offset of 1 and a range of
        // 2..5 give an annotation over 101..104.
        int offset = element.getTextOffset() - ElementManipulators.getOffsetInElement(element);

        TextRange range = reference.getRangeInElement().shiftRight(offset);

        Annotation annotation = holder.createErrorAnnotation(range, message);
        if (fix != null) {
            InspectionManager manager = InspectionManager.getInstance(element.getProject());
            // The descriptor spans the whole element and copies the annotation's highlight type;
            // it is handed to registerFix together with the fix.
            ProblemDescriptor descriptor = manager.createProblemDescriptor(element, element, message, annotation.getHighlightType(), true);
            annotation.registerFix(fix, range, null, descriptor);
        }
    }

    /**
     * Compares the referenced text, ignoring case, with the containing file's name without its
     * extension, so "Foo" inside foo.cmp counts as self-extension.
     */
    private static boolean isSelfExtended(PsiElement host, PsiReference reference) {
        String text = reference.getRangeInElement().substring(host.getText());
        return text.equalsIgnoreCase(FileUtilRt.getNameWithoutExtension(host.getContainingFile().getName()));
    }

    // Skips unresolved references and those resolving to a namespace
    private static List<PsiReference> getReferences(PsiElement element) {
        List<PsiReference> result = new ArrayList<>(2);
        for (PsiReference reference : element.getReferences()) {
            PsiElement resolvedElement = reference.resolve();
            if (resolvedElement != null && resolvedElement instanceof ApexPsiNamespace == false) {
                result.add(reference);
            }
        }

        return result;
    }

    /**
     * Uses the navigation element so the lookup happens in the target's source file. Only
     * component and application bundle parts yield a tag; any other part type, or a missing
     * template tree, returns null.
     */
    protected static XmlTag findExtensibleTag(@NotNull PsiElement referencedElement) {
        referencedElement = referencedElement.getNavigationElement();
        PsiFile file = referencedElement.getContainingFile();

        LightningBundlePartType partType = LightningBundlePartType.get(file);
        if (partType == LightningBundlePartType.COMPONENT || partType == LightningBundlePartType.APPLICATION) {
            XmlFile templateXmlFile = LightningUtil.getTemplateLangPsiTree(file.getVirtualFile(), referencedElement.getProject());
            if (templateXmlFile != null) {
                return templateXmlFile.getRootTag();
            }
        }

        return null;
    }

    /**
     * Walks up from the given element to the nearest XmlTag. If no tag is found, the result is
     * false and the handler is treated as unnamed.
     */
    private static boolean hasNameAttribute(PsiElement handlerChild) {
        XmlTag handlerTag = (XmlTag) PsiTreeUtil.findFirstParent(handlerChild, parent -> parent instanceof XmlTag);
        return handlerTag != null && handlerTag.getAttribute("name") != null;
    }
}
