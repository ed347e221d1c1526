/*
 * Turns problems in Apex inheritance into editor error annotations, working from visits to extends
 * and implements clauses. A class's extends clause is checked for several parents, a parent that
 * is not a class or is neither abstract nor virtual, inheritance cycles, abstract or interface
 * methods left unimplemented, and constructors that cannot reach a parameterless parent
 * constructor. An interface's extends clause is checked for non-interface parents and cycles, and
 * a class's implements clause for non-interface types, cycles and its interfaces' missing methods.
 * The missing-method checks gather candidate classes and every interface reached through extends,
 * then look for a concrete, compatible and accessible method in any candidate, reporting only the
 * first gap. Many fixes are attached to the annotations.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.codeInsight.util.ApexHighlightNamesUtil;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateConstructorMatchingSuperFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexImplementMethodFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexInsertSuperFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexModifierFix;
import com.norvadex.apex.ide.util.ApexErrorUtil;
import com.norvadex.apex.psi.ApexPsiParentClause;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.apex.psi.impl.inheritanceWalker.CyclicInheritanceSearcher;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;
import com.norvadex.gen.apex.psi.ApexExtendsClause;
import com.norvadex.gen.apex.psi.ApexImplementsClause;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;
import com.norvadex.gen.apex.psi.ApexSuperExpression;
import com.norvadex.gen.apex.psi.ApexThisExpression;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ApexExtendsImplementsAnnotator extends ApexAnnotatingVisitor {
    @Override
    public void visitExtendsClause(@NotNull ApexExtendsClause extendsClause) {
        super.visitExtendsClause(extendsClause);
        PsiElement declaration = extendsClause.getParent();
        List<ApexQualifiedTypeRef> refs = extendsClause.getQualifiedTypeRefList();
        // Both branches below resolve the references, and the class branch calls get(0), so the
        // checks need at least one reference and resolvable types; otherwise nothing is reported
        // here.
        if (refs.isEmpty() || ApexErrorUtil.containsUnresolvedReferences(extendsClause)) {
            return;
        }
        // The parent element decides the rules: class and interface declarations get different
        // checks, and an extends clause under any other element is ignored.
        if (isClassDeclaration(declaration)) {
            checkClassExtendsClause((ApexClassDeclaration) declaration, refs, extendsClause);
        } else if (isInterfaceDeclaration(declaration)) {
            checkInterfaceExtendsClause((ApexPsiInterfaceDeclaration) declaration, refs);
        }
    }

    @Override
    public void visitImplementsClause(@NotNull ApexImplementsClause implementsClause) {
        super.visitImplementsClause(implementsClause);
        if (ApexErrorUtil.containsUnresolvedReferences(implementsClause)) {
            return;
        }
        List<ApexQualifiedTypeRef> refs = implementsClause.getQualifiedTypeRefList();
        PsiElement owner = implementsClause.getParent();
        // Only classes are checked here; an implements clause under any other declaration produces
        // no annotation.
        if (!isClassDeclaration(owner)) {
            return;
        }
        ApexPsiClassDeclaration declaration = (ApexPsiClassDeclaration) owner;
        // A non-interface type is reported, but the cycle and method checks still run afterwards.
        checkOnlyInterfaceRefs(refs);
        // This searcher is built with explicit arguments, while the extends checks use the
        // no-argument constructor.
        CyclicInheritanceSearcher searcher = new CyclicInheritanceSearcher(false, false, true);
        if (searcher.involvedInCyclicInheritance(declaration)) {
            createErrorAnnotation(ApexHighlightNamesUtil.getTypeDeclarationTextRange((ApexPsiTypeDeclarationImpl) declaration),
                    ApexErrorMessages.getText("ApexExtendsImplementsAnnotator.cycle.inheritance",
                            searcher.getInvolvedInCyclicInheritanceType()));

            // Once a cycle is reported the method checks are skipped, so the cycle error is the
            // only one shown for this clause.
            return;
        }
        checkInterfacesImplemented(declaration);
    }

    private void checkInterfacesImplemented(ApexPsiClassDeclaration declaration) {
        // An abstract class may leave interface methods for its subclasses, so nothing is checked
        // for it.
        if (isAbstract(declaration)) {
            //means that all methods can be not implemented
            return;
        }
        // The candidate implementers are the class itself plus its whole superclass chain, while
        // the interfaces come only from this class's own implements list and what those interfaces
        // extend; interfaces of superclasses are handled by checkAllMethodsImplemented.
        Set<ApexPsiClassDeclaration> classes = collectSuperClasses(declaration);
        classes.add(declaration);
        checkInterfacesMethodsImplemented(collectAllImplementedInterfaces(declaration), classes, declaration);
    }


    /**
     * Walks getSuperClass upward and stops at null or at the first class already in the set, so a
     * cyclic chain still ends. For C extends B and B extends C, the set gets B, then C, then stops
     * when B repeats; the starting class is included only in such a cycle.
     */
    private static Set<ApexPsiClassDeclaration> collectSuperClasses(ApexPsiClassDeclaration clazz) {
        Set<ApexPsiClassDeclaration> result = new HashSet<>();
        ApexPsiClassDeclaration superClass = clazz.getSuperClass();
        while (superClass != null && result.add(superClass)) {
            superClass = superClass.getSuperClass();
        }
        return result;
    }


    /**
     * Stops after the first non-interface type, so a clause gets at most one such error however
     * many bad types it lists.
     */
    private void checkOnlyInterfaceRefs(List<ApexQualifiedTypeRef> refs) {
        for (ApexQualifiedTypeRef next : refs) {
            ApexPsiTypeDeclaration type = next.resolveType();
            if (!isInterfaceDeclaration(type)) {
                createErrorAnnotation(next, ApexErrorMessages.getText("ApexExtendsImplementsAnnotator.interface.expected"));
                return;
            }
        }
    }

    /**
     * The cycle check runs even when a non-interface parent was just reported.
     */
    private void checkInterfaceExtendsClause(ApexPsiInterfaceDeclaration declaration, List<ApexQualifiedTypeRef> refs) {
        checkOnlyInterfaceRefs(refs);
        checkInterfaceHasCyclicInheritance(declaration);
    }

    private void checkInterfaceHasCyclicInheritance(ApexPsiInterfaceDeclaration declaration) {
        CyclicInheritanceSearcher searcher = new CyclicInheritanceSearcher();
        if (searcher.involvedInCyclicInheritance(declaration)) {
            createErrorAnnotation(ApexHighlightNamesUtil.getTypeDeclarationTextRange((ApexPsiTypeDeclarationImpl) declaration),
                    ApexErrorMessages.getText("ApexExtendsImplementsAnnotator.cycle.inheritance",
                            searcher.getInvolvedInCyclicInheritanceType()));
        }
    }

    private void checkClassExtendsClause(ApexClassDeclaration declaration, List<ApexQualifiedTypeRef> extendedTypes, ApexPsiParentClause extendsClause) {
        // Extending more than one type is flagged on the whole clause, but checking continues with
        // the first type only.
        if (extendedTypes.size() > 1) {
            createErrorAnnotation(extendsClause,
                    ApexErrorMessages.getText("ApexExtendsImplementsAnnotator.cannot.extend.multiple.classes"));
        }
        ApexQualifiedTypeRef ref = extendedTypes.get(0);

        ApexPsiTypeDeclaration extendedType = ref.resolveType();
        if (!isClassDeclaration(extendedType)) {
            createErrorAnnotation(ref, ApexErrorMessages.getText("ApexExtendsImplementsAnnotator.class.expected"));
        } else if (isNotAbstractOrVirtual(extendedType)) {
            Annotation error = createErrorAnnotation(ref,
                    ApexErrorMessages.getText("ApexExtendsImplementsAnnotator.cant.be.extended",
                            extendedType.getName()));

            if (extendedType instanceof ApexClassDeclaration) {
                ApexClassDeclaration clazz = (ApexClassDeclaration) extendedType;
                error.registerFix(new ApexModifierFix(clazz.getModifierList(), "abstract", true));
                error.registerFix(new ApexModifierFix(clazz.getModifierList(), "virtual", true));
            }
        } else {
            // The cycle search starts from the superclass and is given this declaration as well;
            // getSuperClass may return null, in which case no cycle is looked for.
            CyclicInheritanceSearcher searcher = new CyclicInheritanceSearcher();
            ApexPsiClassDeclaration superClass = declaration.getSuperClass();
            if (superClass != null && searcher.involvedInCyclicInheritance(superClass, declaration)) {
                createErrorAnnotation(ApexHighlightNamesUtil.getTypeDeclarationTextRange((ApexPsiTypeDeclarationImpl) declaration),
                        ApexErrorMessages.getText("ApexExtendsImplementsAnnotator.cycle.inheritance",
                                searcher.getInvolvedInCyclicInheritanceType()));
            } else {
                // Method and constructor checks walk the superclass chain, so they run only when
                // no cycle was found.
                checkAllMethodsImplemented(declaration);
                if (extendedType instanceof ApexClassDeclaration) {
                    checkParentConstructors(declaration, (ApexClassDeclaration) extendedType);
                }
            }
        }
    }

    private void checkParentConstructors(ApexClassDeclaration child, ApexClassDeclaration parent) {
        // A parent that declares no constructors is treated as having an implicit default one, so
        // the child needs nothing.
        List<ApexPsiConstructorDeclaration> parentConstructors = parent.getConstructors();
        if (parentConstructors.isEmpty()) {
            return;
        }
        for (ApexPsiConstructorDeclaration constructor : parentConstructors) {
            // One parameterless parent constructor is enough for implicit super calls to work, and
            // the return ends the whole check.
            if (!constructor.hasParameters()) {
                return;
            }
        }
        checkChildFromParentConstructors(child, parent);
    }

    /**
     * So we're going to assume that if the class's parent has *any* constructors declared, then, if the class does not
     * have *any* constructors, we're going to report an error.
     * <p/>
     * We're going to try to be smart about it too.  If the super class has no args constructors, then everything's
     * peachy.  If it doesn't, we're going to check all of the children constructors to make sure that the call super()
     * (We only check the *first* block element, as anything further has no relevance.
     */
    private void checkChildFromParentConstructors(ApexClassDeclaration child, ApexClassDeclaration parent) {
        // A child with no constructors at all is flagged on its type name, since its implicit
        // constructor would need a parameterless parent constructor.
        List<ApexPsiConstructorDeclaration> childConstructors = child.getConstructors();
        if (childConstructors.isEmpty()) {
            hasNoDefaultConstructorError((ApexPsiTypeDeclarationImpl) child, parent);
            return;
        }
        List<ApexConstructorDeclaration> errorConstructors = getChildConstructorsWithError(childConstructors);
        for (ApexConstructorDeclaration errorConstructor : errorConstructors) {
            hasNoDefaultConstructorError(errorConstructor, parent);
        }
    }

    /**
     * Returns the child constructors whose body does not start with a super or this call. For
     * example, a body beginning with super(x) is accepted, while an empty body or one beginning
     * with Integer a = 1 is returned. Constructors without a body are skipped, and if any
     * constructor is not the generated element the whole result is empty, so nothing is reported.
     */
    @NotNull
    private List<ApexConstructorDeclaration> getChildConstructorsWithError(List<ApexPsiConstructorDeclaration> childConstructors) {
        List<ApexConstructorDeclaration> result = new ArrayList<>();
        for (ApexPsiConstructorDeclaration constructorAsPsi : childConstructors) {
            if (!(constructorAsPsi instanceof ApexConstructorDeclaration)) {
                //This implies a broken psi tree.
                return Collections.emptyList();
            }
            ApexConstructorDeclaration constructor = (ApexConstructorDeclaration) constructorAsPsi;

            ApexBlock block = constructor.getBlock();
            if (block == null) {
                //Means that it is a prototype, and should not be trusted.
                continue;
            }

            List<ApexBlockElement> blockElementList = block.getBlockElementList();
            if (!blockElementList.isEmpty()) {
                ApexBlockElement firstBlockElement = ContainerUtil.getFirstItem(blockElementList);
                // A first block element that is not an expression statement, such as a local
                // declaration, leaves statement null and the constructor is reported.
                ApexExpressionStatement statement = firstBlockElement == null ? null : firstBlockElement.getExpressionStatement();
                if (statement != null) {
                    // Only the leading child of the expression is inspected, so only an expression
                    // that begins with a super or this expression counts as delegating.
                    PsiElement element = statement.getExpression().getFirstChild();
                    //If this block doesn't contain a 'super' or 'this' statement, then we're going to add this to the
                    //result list.
                    if (element instanceof ApexSuperExpression || element instanceof ApexThisExpression) {
                        continue;
                    }
                }
            }
            result.add(constructor);
        }
        return result;
    }


    /**
     * Used when the child has no constructors: the error sits on the class name.
     */
    private void hasNoDefaultConstructorError(ApexPsiTypeDeclarationImpl typeDeclaration, ApexClassDeclaration clazz) {
        TextRange textRange = ApexHighlightNamesUtil.getTypeDeclarationTextRange(typeDeclaration);
        hasNoDefaultConstructorError(textRange, clazz);
    }

    /**
     * Used for a single child constructor: the error sits on its signature and also offers
     * inserting a super call.
     */
    private void hasNoDefaultConstructorError(ApexConstructorDeclaration constructor, ApexClassDeclaration clazz) {
        TextRange textRange = ApexHighlightNamesUtil.getConstructorSignatureTextRange(constructor);
        Annotation annotation = hasNoDefaultConstructorError(textRange, clazz);
        annotation.registerFix(new ApexInsertSuperFix(constructor));
    }

    /**
     * Shared by both overloads, so every constructor error carries the same message naming the
     * parent and the fix that creates a constructor matching the parent.
     */
    private Annotation hasNoDefaultConstructorError(TextRange textRange, ApexClassDeclaration clazz) {
        Annotation annotation = createErrorAnnotation(textRange,
                ApexErrorMessages.getText("parent.class.has.no.default.constructor", clazz.getName()));
        annotation.registerFix(new ApexCreateConstructorMatchingSuperFix());
        return annotation;
    }

    /**
     * Walks up from the class, adding each superclass to visitedClasses before checking it, so an
     * abstract method of a superclass S is looked for in the original class, the classes between,
     * and S itself. For C extends B extends abstract A with abstract m(), the check of m() at A
     * uses C, B and A. The walk also ends on a cycle, when add returns false.
     */
    private void checkAllMethodsImplemented(ApexPsiClassDeclaration originalClass) {
        if (isAbstract(originalClass)) {
            //means that all methods can be not implemented
            return;
        }
        Set<ApexPsiClassDeclaration> visitedClasses = new HashSet<>();
        visitedClasses.add(originalClass);
        Set<ApexPsiInterfaceDeclaration> allImplementedInterfaces = new HashSet<>();
        ApexPsiClassDeclaration superClass = originalClass.getSuperClass();
        while (superClass != null && visitedClasses.add(superClass)) {
            allImplementedInterfaces.addAll(collectAllImplementedInterfaces(superClass));
            // Only abstract superclasses can declare abstract methods that need implementing, so
            // concrete superclasses contribute only their interfaces.
            if (isAbstract(superClass)) {
                //Look for abstract methods that no visited class implements
                for (ApexPsiMethodDeclaration next : superClass.getOwnMethods()) {
                    if (isAbstract(next) && methodIsNotImplementedInOneOfClasses(visitedClasses, next, originalClass)) {
                        if (originalClass instanceof ApexClassDeclaration) {
                            createAnnotationAndAppendQuickFix((ApexClassDeclaration) originalClass, superClass.getName(), next);
                        }
                        //Only the first missing method is reported.
                        return;
                    }
                }
            }
            //go up
            superClass = superClass.getSuperClass();
        }
        // The interfaces checked here come from superclasses only; the class's own implements list
        // is checked when its implements clause is visited.
        checkInterfacesMethodsImplemented(allImplementedInterfaces, visitedClasses, originalClass);
    }


    /**
     * The error sits on the class name and names the class, the missing method and the type that
     * declares it; the fixes either implement the method or make the class abstract.
     */
    private void createAnnotationAndAppendQuickFix(ApexClassDeclaration clazz, String methodOwner, ApexPsiMethodDeclaration method) {
        Annotation annotation =
                createErrorAnnotation(ApexHighlightNamesUtil.getTypeDeclarationTextRange((ApexPsiTypeDeclarationImpl) clazz),
                        ApexErrorMessages.getText("ApexExtendsImplementsAnnotator.method.not.implemented",
                                clazz.getName(), method.getName(), methodOwner));
        annotation.registerFix(new ApexImplementMethodFix(clazz));
        annotation.registerFix(new ApexModifierFix(clazz.getModifierList(), "abstract", true));
    }

    /**
     * Interfaces are read from a hash set, so which missing method is reported first does not
     * follow source order.
     */
    private void checkInterfacesMethodsImplemented(Set<ApexPsiInterfaceDeclaration> interfaces,
                                                   Set<ApexPsiClassDeclaration> classes, ApexPsiClassDeclaration clazz) {
        for (ApexPsiInterfaceDeclaration nextInterface : interfaces) {
            for (ApexPsiMethodDeclaration nextMethod : nextInterface.getDeclaredMethods()) {
                if (methodIsNotImplementedInOneOfClasses(classes, nextMethod, clazz)) {
                    if (clazz instanceof ApexClassDeclaration) {
                        createAnnotationAndAppendQuickFix((ApexClassDeclaration) clazz, nextInterface.getName(), nextMethod);
                    }
                    //Only the first missing method is reported.
                    return;
                }
            }
        }
    }


    /**
     * Collects the class's own interfaces plus, transitively, everything they extend.
     */
    private static Set<ApexPsiInterfaceDeclaration> collectAllImplementedInterfaces(ApexPsiClassDeclaration clazz) {
        Set<ApexPsiInterfaceDeclaration> result = new HashSet<>();
        collectAllInterfaces(clazz.getInterfaces(), result);
        return result;
    }

    private static void collectAllInterfaces(List<ApexPsiInterfaceDeclaration> interfaces,
                                             Set<ApexPsiInterfaceDeclaration> result) {
        for (ApexPsiInterfaceDeclaration next : interfaces) {
            // Recursing only when the interface is new keeps shared parents from being walked
            // twice and makes cyclic interface extends terminate.
            if (result.add(next)) {
                collectAllInterfaces(next.getExtendedTypes(), result);
            }
        }
    }

    /**
     * Returns true only when no class in the set provides a usable implementation; an empty set
     * always yields true.
     */
    private static boolean methodIsNotImplementedInOneOfClasses(Set<ApexPsiClassDeclaration> classes,
                                                                ApexPsiMethodDeclaration method, ApexPsiClassDeclaration originalClass) {
        for (ApexPsiClassDeclaration next : classes) {
            if (isImplementedIn(next, method, originalClass)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A candidate method counts only if it is not abstract, passes the static rule below, is
     * compatible for overriding according to the meta adapter, and is accessible from the original
     * class.
     */
    private static boolean isImplementedIn(ApexPsiClassDeclaration currentClass, ApexPsiMethodDeclaration method,
                                           ApexPsiClassDeclaration originalClass) {
        boolean methodFromInterface = method.getOwner() instanceof ApexPsiInterfaceDeclaration;
        ApexPsiMetaAdapterManager adapterManager = getPsiMetaAdapter(method);
        MetaApexMethod metaMethod = adapterManager.adoptMethod(method);
        for (ApexPsiMethodDeclaration next : currentClass.getOwnMethods()) {
            // Static methods are never accepted as implementations of a class's abstract methods;
            // for interface methods, static candidates pass this test.
            boolean staticCheckOk = methodFromInterface || !isStatic(next);
            if (!isAbstract(next) && staticCheckOk &&
                    metaMethod.isCompatibleForOverriding(adapterManager.adoptMethod(next)) &&
                    methodIsAccessibleIfInSuperClass(currentClass, next, originalClass)) {
                return true;
            }
        }
        return false;
    }


    private static boolean methodIsAccessibleIfInSuperClass(ApexPsiClassDeclaration currentClass,
                                                            ApexPsiMethodDeclaration method,
                                                            ApexPsiClassDeclaration originalClass) {
        // Methods declared in the class being checked always count; those in a superclass must
        // pass isAvailableForSubClass for the original class.
        return currentClass.equals(originalClass) || isAvailableForSubClass(method, originalClass, currentClass);
    }

}
