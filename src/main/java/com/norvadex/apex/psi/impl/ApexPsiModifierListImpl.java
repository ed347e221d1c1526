/*
 * Implements an Apex modifier list element that answers questions about its modifiers and
 * annotations and edits them in the tree. Queries read the stub's bit masks when a stub is
 * attached, and otherwise walk the parsed children, which subclasses supply as per-kind lists
 * through the abstract getters. Edits build new nodes with ApexElementsFactory and insert them
 * with whitespace so the text stays separated. The static classifiers at the bottom decide which
 * kind a modifier name belongs to.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.ApexPsiModifierList;
import com.norvadex.apex.stubs.ApexAnnotationFlags;
import com.norvadex.apex.stubs.ApexModifierFlags;
import com.norvadex.apex.stubs.ApexStubBasedPsiElementBase;
import com.norvadex.apex.stubs.impl.ApexModifierListStub;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexAccessModifier;
import com.norvadex.gen.apex.psi.ApexAnnotation;
import com.norvadex.gen.apex.psi.ApexOptionalModifier;
import com.norvadex.gen.apex.psi.ApexSharingModifier;
import com.norvadex.gen.apex.psi.ApexTestmethodModifier;
import com.norvadex.gen.apex.psi.ApexWebserviceModifier;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiModifierListImpl extends ApexStubBasedPsiElementBase<ApexModifierListStub> implements ApexPsiModifierList {
    /**
     * Looked up with an exact-case contains, so isAccessModifier matches only the spelling stored
     * in ApexPsiModifier.ACCESS_MODIFIERS.
     */
    private static final List<String> ACCESS_MODIFIERS = ContainerUtil.newArrayList(ApexPsiModifier.ACCESS_MODIFIERS);
    /**
     * Exact-case list: isOptionalModifier("static") is true but "Static" is false, unlike the
     * testmethod and webservice checks, which ignore case.
     */
    private static final List<String> OPTIONAL_MODIFIERS = ContainerUtil.newArrayList(
            "static",
            "virtual",
            "final",
            "abstract",
            "override",
            "transient"
    );

    /**
     * Each entry is two words, so a caller must pass the full phrase, such as "with sharing", for
     * isSharingModifier to match.
     */
    private static final List<String> SHARING_MODIFIERS = ContainerUtil.newArrayList(
            "with sharing",
            "without sharing"
    );

    // Mapper for nodeName -> nodeType
    private static final Map<String, IElementType> MODIFIER_NAME_TO_MODIFIER_TYPE_MAP = new THashMap<String, IElementType>() {
        {
            // Access modifiers
            put("global", ApexElementTypeHolder.GLOBAL);
            put("public", ApexElementTypeHolder.PUBLIC);
            put("protected", ApexElementTypeHolder.PROTECTED);
            put("private", ApexElementTypeHolder.PRIVATE);

            // Optional and sharing modifiers
            put("static", ApexElementTypeHolder.STATIC);
            put("final", ApexElementTypeHolder.FINAL);
            put("virtual", ApexElementTypeHolder.VIRTUAL);
            put("abstract", ApexElementTypeHolder.ABSTRACT);
            put("override", ApexElementTypeHolder.OVERRIDE);
            put("transient", ApexElementTypeHolder.TRANSIENT);
            put("with sharing", ApexElementTypeHolder.WITH_SHARING);
            put("without sharing", ApexElementTypeHolder.WITHOUT_SHARING);

            // The testMethod and webservice keywords
            put("testmethod", ApexElementTypeHolder.TESTMETHOD);
            put("webservice", ApexElementTypeHolder.WEBSERVICE);
        }
    };


    private static final Logger LOG = Logger.getInstance(ApexPsiModifierListImpl.class);


    /**
     * Stub-backed constructor; while a stub is attached, hasModifier and hasAnnotation answer from
     * its masks without touching the AST.
     */
    public ApexPsiModifierListImpl(ApexModifierListStub stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }

    public ApexPsiModifierListImpl(final ASTNode node) {
        super(node);
    }

    /**
     * The stub path tests the modifier's bit in the mask. The AST path lowercases the name, maps
     * it to its keyword token type and looks for that type among getExistentModifiers. For
     * example, "Static" becomes "static" and maps to STATIC, which is true when an optional
     * modifier's first child is a STATIC token. A name missing from the map gives a null candidate
     * and so false.
     */
    @Override
    public boolean hasModifier(@NotNull final String modifierName) {
        final ApexModifierListStub stub = getStub();
        if (stub != null) {
            return ApexModifierFlags.hasModifier(modifierName, stub.getModifiersMask());
        }
        final IElementType candidate = MODIFIER_NAME_TO_MODIFIER_TYPE_MAP.get(StringUtil.toLowerCase(modifierName));
        return ContainerUtil.exists(getExistentModifiers(), type -> type == candidate);
    }

    /**
     * Optional names are checked first, then access names; any other name, including sharing,
     * testmethod and webservice, falls through, so nothing is added and nothing is thrown.
     */
    @Override
    public void addModifier(@ApexPsiModifier.ModifierConstant @NotNull @NonNls String modifierName) throws IncorrectOperationException {
        if (isOptionalModifier(modifierName)) {
            addOptionalModifier(modifierName);
        } else if (isAccessModifier(modifierName)) {
            addAccessModifier(modifierName);
        }
    }

    private void addAccessModifier(@ApexPsiModifier.ModifierConstant @NotNull @NonNls String modifierName) {
        // Deletes every existing access modifier first, so the list ends up holding just the new
        // one.
        removeModifiersByCondition(getAccessModifierList(), Conditions.alwaysTrue());
        ApexAccessModifier accessModifier = ApexElementsFactory.createAccessModifierFromText(modifierName, getProject());
        PsiElement whiteSpace = ApexElementsFactory.createWhitespace(getProject());
        if (accessModifier != null && whiteSpace != null) {
            PsiElement anchor = null;
            // The anchor is the first item of this concatenation. It is the first optional
            // modifier if any exist, else the first sharing modifier, then testmethod, then
            // webservice.
            List<PsiElement> modifiers = ContainerUtil.newArrayList(ContainerUtil.concat(
                    getOptionalModifierList(),
                    getSharingModifierList(),
                    getTestmethodModifierList(),
                    getWebserviceModifierList()
            ));

            if (!modifiers.isEmpty()) {
                anchor = ContainerUtil.getFirstItem(modifiers);
            }

            if (anchor != null) {
                // Putting the modifier and then whitespace before the anchor turns "static" into
                // "public static".
                addBefore(accessModifier, anchor);
                addBefore(whiteSpace, anchor);
            } else if (getTextLength() > 0) {
                // after the annotations, which the white space after the list already parts from the type
                add(whiteSpace);
                add(accessModifier);
            } else {
                // For an empty list, the trailing space keeps the new modifier apart from whatever
                // follows the list, giving "public ".
                add(accessModifier);
                add(whiteSpace);
            }
        }
    }

    private void addOptionalModifier(@ApexPsiModifier.ModifierConstant @NotNull @NonNls String modifierName) {
        ApexOptionalModifier optionalModifier = ApexElementsFactory.createOptionalModifierFromText(modifierName, getProject());
        PsiElement whiteSpace = ApexElementsFactory.createWhitespace(getProject());
        if (optionalModifier != null && whiteSpace != null) {
            // The new modifier is appended after every existing child with whitespace on both
            // sides, so it lands at the end of the list whatever kinds come before it.
            add(whiteSpace);
            add(optionalModifier);
            add(whiteSpace);
        }
    }

    @Override
    public void removeModifier(@ApexPsiModifier.ModifierConstant @NotNull @NonNls String modifierName) throws IncorrectOperationException {
        List<? extends PsiElement> list;
        // Kinds are tried in this order. Optional, access and sharing names match only in exact
        // case, while testmethod and webservice match ignoring case.
        if (isOptionalModifier(modifierName)) {
            list = getOptionalModifierList();
        } else if (isTestMethodModifier(modifierName)) {
            list = getTestmethodModifierList();
        } else if (isAccessModifier(modifierName)) {
            list = getAccessModifierList();
        } else if (isWebServiceModifier(modifierName)) {
            list = getWebserviceModifierList();
        } else if (isSharingModifier(modifierName)) {
            list = getSharingModifierList();
        } else {
            // Thrown for any name that no classifier accepts, for example "Static", since the
            // optional check is exact-case.
            throw new IncorrectOperationException("Unknown modifier: " + modifierName);
        }
        // Deletes every element of the chosen kind whose text equals the name ignoring case, so
        // duplicates are all removed.
        removeModifiersByCondition(
                list,
                modifier -> StringUtil.equalsIgnoreCase(modifier.getText(), modifierName)
        );
    }

    /**
     * Applies toRemove to each element of the list the caller passed in and deletes those that
     * match.
     */
    protected void removeModifiersByCondition(List<? extends PsiElement> modifiers, Condition<PsiElement> toRemove) {
        modifiers.forEach(modifier -> {
            if (toRemove.value(modifier)) {
                modifier.delete();
            }
        });
    }


    @Override
    @NotNull
    public List<ApexAnnotation> getApplicableAnnotations() {
        // Always empty, whatever annotations are present in the tree.
        return ContainerUtil.emptyList();
    }

    @Override
    public boolean hasAnnotation(@Nullable final String annotationName) {
        // A null name returns false before any stub or AST lookup.
        if (annotationName == null) {
            return false;
        }
        ApexModifierListStub stub = getStub();
        if (stub != null) {
            return ApexAnnotationFlags.hasAnnotation(annotationName, stub.getAnnotationsMask());
        }
        // getExistentAnnotations already lowercases the names, and this comparison also ignores
        // case, so "istest" matches an annotation written as IsTest.
        return ContainerUtil.exists(getExistentAnnotations(), existentAnnotationName -> StringUtil.equalsIgnoreCase(existentAnnotationName, annotationName));
    }

    @Override
    public void addAnnotation(@NotNull @NonNls String annotationName) throws IncorrectOperationException {
        ApexAnnotation annotation = ApexElementsFactory.createAnnotationFromText(annotationName, getProject());
        PsiElement firstChild = getFirstChild();
        if (annotation != null) {
            // The annotation and a single space go in front of the current first child, so
            // annotations are prepended: "public" becomes "@IsTest public".
            addBefore(annotation, firstChild);
            addBefore(PsiParserFacade.SERVICE.getInstance(getProject()).createWhiteSpaceFromText(" "), firstChild);
        } else {
            // When the factory returns null, the error is logged and nothing is inserted.
            LOG.error("Cannot create annotation");
        }
    }

    @NotNull
    @Override
    public List<IElementType> getExistentModifiers() {
        // Types are grouped by kind in this fixed order, not in source order, so "static public"
        // yields PUBLIC before STATIC.
        List<IElementType> result = new ArrayList<>();
        result.addAll(mapToElementTypes(getAccessModifierList()));
        result.addAll(mapToElementTypes(getOptionalModifierList()));
        result.addAll(mapToElementTypes(getSharingModifierList()));
        result.addAll(mapToElementTypes(getTestmethodModifierList()));
        result.addAll(mapToElementTypes(getWebserviceModifierList()));
        return result;
    }

    @Override
    @NotNull
    public List<String> getExistentAnnotations() {
        List<String> result = new ArrayList<>();
        List<ApexAnnotation> annotations = getAnnotationList();
        for (ApexAnnotation annotation : annotations) {
            final PsiElement annotationNameIdentifier = annotation.getNameIdentifier();
            // Annotations with no name identifier are skipped, so the result can be shorter than
            // getAnnotationList.
            if (annotationNameIdentifier == null) {
                continue;
            }
            // Lowercased so that callers can compare names however they are written in source.
            result.add(annotationNameIdentifier.getText().toLowerCase());
        }
        return result;
    }

    @Override
    public String toString() {
        return "PsiApexModifierList:" + getText();
    }

    /**
     * Subclasses return the parsed children of each kind; these lists feed every AST-side query
     * and edit above.
     */
    @NotNull
    public abstract List<ApexAnnotation> getAnnotationList();

    @NotNull
    public abstract List<ApexAccessModifier> getAccessModifierList();

    @NotNull
    public abstract List<ApexOptionalModifier> getOptionalModifierList();

    @NotNull
    public abstract List<ApexSharingModifier> getSharingModifierList();

    @NotNull
    public abstract List<ApexTestmethodModifier> getTestmethodModifierList();

    @NotNull
    protected abstract List<ApexWebserviceModifier> getWebserviceModifierList();

    @NotNull
    private static List<IElementType> mapToElementTypes(List<? extends PsiElement> modifiers) {
        // Takes the type of each element's first child node, which hasModifier compares against
        // the keyword types stored in the name-to-type map.
        return ContainerUtil.map(
                modifiers,
                modifier -> modifier.getNode().getFirstChildNode().getElementType()
        );
    }

    public static boolean isAccessModifier(@NotNull final String modifierName) {
        return ACCESS_MODIFIERS.contains(modifierName);
    }

    public static boolean isOptionalModifier(@NotNull final String modifierName) {
        return OPTIONAL_MODIFIERS.contains(modifierName);
    }

    public static boolean isSharingModifier(@NotNull final String modifierName) {
        return SHARING_MODIFIERS.contains(modifierName);
    }

    public static boolean isTestMethodModifier(@NotNull final String modifierName) {
        // Ignores case, so "testMethod" and "TESTMETHOD" both qualify.
        return StringUtil.equalsIgnoreCase("testmethod", modifierName);
    }

    public static boolean isWebServiceModifier(@NotNull final String modifierName) {
        return StringUtil.equalsIgnoreCase("webservice", modifierName);
    }
}
