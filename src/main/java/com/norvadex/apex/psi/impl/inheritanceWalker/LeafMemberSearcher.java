/*
 * Walks a class or interface and its supertypes, collecting the fields, methods and properties
 * that are not overridden lower in the hierarchy. The root is visited first and the superclass
 * chain before interfaces. Each collector keeps the first member seen per key, so a subclass
 * member hides a supertype member with the same key. Methods are keyed by name plus resolved
 * parameter types, and properties and fields by name alone, all lowercased. Read the results
 * through the getters after walkInheritanceChain.
 */
package com.norvadex.apex.psi.impl.inheritanceWalker;

import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LeafMemberSearcher extends ApexPsiInheritanceWalker {

    protected static final String KEY_PREFIX_METHOD = "M:";
    protected static final String KEY_PREFIX_PROPERTY = "P:";
    protected static final String KEY_PREFIX_FIELD = "F:";

    private final LeafMemberCollector<ApexPsiFieldDeclarator> myLeafFieldCollector =
            new LeafMemberCollector<>(FIELD_KEY_FACTORY);
    private final LeafMemberCollector<ApexPsiMethodDeclaration> myLeafMethodCollector =
            new LeafMemberCollector<>(METHOD_KEY_FACTORY);
    private final LeafMemberCollector<ApexPsiPropertyDeclaration> myLeafPropertyCollector =
            new LeafMemberCollector<>(PROP_KEY_FACTORY);

    /**
     * Each flag skips one collector during visits, leaving that collector empty.
     */
    private final boolean myCollectFields, myCollectMethods, myCollectProperties;

    public LeafMemberSearcher() {
        this(true, true, true);
    }

    /**
     * Relies on the inherited no-argument walker setup: root visited, both kinds of supertypes
     * followed, no cycle detection.
     */
    public LeafMemberSearcher(boolean collectFields, boolean collectMethods, boolean collectProperties) {
        myCollectFields = collectFields;
        myCollectMethods = collectMethods;
        myCollectProperties = collectProperties;
    }

    /**
     * Fields are collected per declarator, so one field declaration naming two variables
     * contributes two entries. Always returns true, so the walk covers the full hierarchy.
     */
    @Override
    protected boolean visitClass(@NotNull ApexPsiClassDeclaration curClass) {
        if (myCollectFields) {

            curClass.getOwnFields().forEach(f-> ContainerUtil.process(f.getAllDeclarators(), myLeafFieldCollector));
        }
        if (myCollectMethods) {
            ContainerUtil.process(curClass.getOwnMethods(), myLeafMethodCollector);
        }
        if (myCollectProperties) {
            ContainerUtil.process(curClass.getOwnProperties(), myLeafPropertyCollector);
        }
        return true;
    }

    /**
     * Interfaces contribute only their declared methods.
     */
    @Override
    protected boolean visitInterface(@NotNull ApexPsiInterfaceDeclaration curInterface) {
        if (myCollectMethods) {
            ContainerUtil.process(curInterface.getDeclaredMethods(), myLeafMethodCollector);
        }
        return true;
    }

    /**
     * Each getter copies the collected values into a new list in first-seen order.
     */
    public List<ApexPsiPropertyDeclaration> getNotOverriddenProperties() {
        return new ArrayList<>(myLeafPropertyCollector.getResult());
    }

    public List<ApexPsiMethodDeclaration> getNotOverriddenMethods() {
        return new ArrayList<>(myLeafMethodCollector.getResult());
    }

    public List<ApexPsiFieldDeclarator> getNotOverriddenFields() {
        return new ArrayList<>(myLeafFieldCollector.getResult());
    }

    /**
     * Order is methods, then properties, then fields. Declarators are mapped back to their
     * containing field declaration and deduplicated, so a field with several surviving declarators
     * appears once.
     */
    public List<ApexPsiMemberDeclaration> getAllNotOverridden() {
        List<ApexPsiMemberDeclaration> result = new LinkedList<>();
        result.addAll(getNotOverriddenMethods());
        result.addAll(getNotOverriddenProperties());
        LinkedHashSet<ApexPsiFieldDeclaration> fields = new LinkedHashSet<>();
        for (ApexPsiFieldDeclarator next : getNotOverriddenFields()) {
            fields.add(next.getContainingField());
        }
        result.addAll(fields);
        return result;
    }

    /**
     * A method run taking one parameter whose type resolves to a declaration with qualified name
     * Foo gives "m:run", a NUL separator, then "foo"; a parameterless run gives just "m:run".
     * Parameter types that fail to resolve, or whose resolution throws IllegalStateException, are
     * written as "null", so such overloads can share a key.
     */
    private static final LeafMemberCollector.KeyFactory<ApexPsiMethodDeclaration> METHOD_KEY_FACTORY = method -> {
        StringBuilder result = new StringBuilder();
        result.append(KEY_PREFIX_METHOD);
        result.append(method.getName());

        for (ApexPsiParameter next : method.getFormalParameters()) {
            result.append('\0');

            ApexPsiTypeDeclaration nextType;

            try {
                nextType = next.getTypeRef().resolveType();
            } catch (IllegalStateException exception) {
                exception.printStackTrace();
                nextType = null;
            }

            result.append(nextType == null ? "null" : nextType.getQualifiedName());
        }
        return result.toString().toLowerCase();
    };

    /**
     * Properties and fields are keyed by lowercased name only, with distinct prefixes, so a
     * property and a field of the same name never collide.
     */
    private static final LeafMemberCollector.KeyFactory<ApexPsiPropertyDeclaration> PROP_KEY_FACTORY =
            property -> (KEY_PREFIX_PROPERTY + property.getName()).toLowerCase();

    private static final LeafMemberCollector.KeyFactory<ApexPsiFieldDeclarator> FIELD_KEY_FACTORY =
            field -> (KEY_PREFIX_FIELD + field.getName()).toLowerCase();
}
