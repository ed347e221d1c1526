/*
 * Finds the method that a given Apex method overrides or implements, for the super-methods query.
 * execute reads the PSI inside a read action. For a class, it gathers the own methods of each
 * class the inheritance walker visits and prefers a matching method from another owner, falling
 * back to interfaces implemented by the class and its superclasses. For an interface, it checks
 * the interfaces it directly extends. Matching compares names and positional parameter type names
 * ignoring case, and only the first match is handed to the consumer.
 */
package com.norvadex.apex.ide.codeInsight;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.inheritanceWalker.ApexPsiInheritanceWalker;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexMethodSuperSearcher implements QueryExecutor<ApexPsiMethodDeclaration, ApexSuperMethodsSearch.SearchParameters> {
    @Override
    public boolean execute(@NotNull final ApexSuperMethodsSearch.SearchParameters queryParameters, @NotNull final Processor<? super ApexPsiMethodDeclaration> consumer) {
        final ApexPsiTypeDeclaration parentType = queryParameters.getPsiClass();

        final ApexPsiMethodDeclaration method = queryParameters.getMethod();

        return ApplicationManager.getApplication().runReadAction(new Computable<Boolean>() {
            @Override
            public Boolean compute() {
                final String methodName = method.getName();
                // Without a name nothing can be matched, so false is returned without reaching the
                // consumer.
                if (methodName == null) return false;

                final ApexPsiTypeDeclaration methodOwner = method.getOwner();
                final List<ApexPsiParameter> methodParameters = method.getFormalParameters();

                boolean allowStaticMethod = queryParameters.isAllowStaticMethod();

                List<ApexPsiMethodDeclaration> methods = new ArrayList<>();
                if (parentType instanceof ApexPsiClassDeclaration) {
                    ApexPsiClassDeclaration clazz = (ApexPsiClassDeclaration) parentType;

                    // Interfaces visited by the walker add no methods here; only class-declared
                    // methods are gathered, in walk order, and that order decides which match
                    // computeInClass meets first.
                    new ApexPsiInheritanceWalker() {
                        @Override
                        protected boolean visitClass(@NotNull ApexPsiClassDeclaration curClass) {
                            methods.addAll(curClass.getOwnMethods());
                            return true;
                        }

                        @Override
                        protected boolean visitInterface(@NotNull ApexPsiInterfaceDeclaration curInterface) {
                            return true;
                        }
                    }.walkInheritanceChain(clazz);

                    // The method must be among the gathered own methods; otherwise nothing is
                    // searched and true is returned below.
                    if (methods.contains(method)) {
                        return computeInClass(allowStaticMethod, methods, methodName, methodParameters, methodOwner, consumer, clazz);
                    }
                } else if (parentType instanceof ApexPsiInterfaceDeclaration) {
                    return computeInInterface((ApexPsiInterfaceDeclaration) parentType, methodName, methodParameters, consumer);
                }
                return true;
            }
        });
    }

    /**
     * Looks only at interfaces the parent directly extends, not at their own super-interfaces, and
     * reports the first matching declared method; the consumer's answer becomes the result, and
     * false means no match was found.
     */
    private static boolean computeInInterface(ApexPsiInterfaceDeclaration parentType, String methodName, List<ApexPsiParameter> methodParameters, @NotNull Processor<? super ApexPsiMethodDeclaration> consumer) {
        List<ApexPsiInterfaceDeclaration> extendedTypes = parentType.getExtendedTypes();
        for (ApexPsiInterfaceDeclaration type : extendedTypes) {
            List<? extends ApexPsiMethodDeclaration> declaredMethods = type.getDeclaredMethods();
            for (ApexPsiMethodDeclaration declaredMethod : declaredMethods) {
                if (isSuperCandidateForMethod(methodName, methodParameters, declaredMethod)) {
                    return consumer.process(declaredMethod);
                }
            }
        }
        return false;
    }

    /**
     * Splits matches by owner: a match whose owner is the searched method's owner (such as the
     * method itself) is only kept as a candidate, while the first match owned elsewhere is
     * reported at once. Example: for run() in B with an ancestor A also declaring run(), A's run()
     * is reported; if only B's run() matches, B's interfaces are searched instead.
     */
    private static boolean computeInClass(boolean allowStaticMethod, List<ApexPsiMethodDeclaration> methods, String methodName, List<ApexPsiParameter> methodParameters, ApexPsiTypeDeclaration methodOwner, @NotNull Processor<? super ApexPsiMethodDeclaration> consumer, ApexPsiClassDeclaration parentType) {
        List<ApexPsiMethodDeclaration> candidates = new ArrayList<>();
        for (ApexPsiMethodDeclaration next : methods) {
            // With static methods disallowed, a static method is skipped even when it is the
            // searched method itself, which can leave candidates empty.
            if (!allowStaticMethod && next.hasModifier("static")) continue;

            if (isSuperCandidateForMethod(methodName, methodParameters, next)) {
                if (methodOwner == next.getOwner()) {
                    candidates.add(next);
                } else {
                    return consumer.process(next);
                }
            }
        }
        // No candidates means no owner-level match survived the static filter, so no interface
        // lookup is done.
        if (candidates.size() < 1) return false;

        return lookForSuperInImplementedInterfaces(candidates, parentType, consumer);
    }

    /**
     * Name and each parameter type name are compared ignoring case, position by position;
     * parameter names and return types play no part, so foo(String a) matches FOO(string b). A
     * null candidate name fails the equalsIgnoreCase test.
     */
    private static boolean isSuperCandidateForMethod(String methodName, List<ApexPsiParameter> methodParameters, ApexPsiMethodDeclaration candidate) {
        String nextName = candidate.getName();
        if (!methodName.equalsIgnoreCase(nextName)) return false;

        List<ApexPsiParameter> candidateParameters = candidate.getFormalParameters();
        if (candidateParameters.size() != methodParameters.size()) {
            return false;
        }
        for (int i = 0; i < methodParameters.size(); i++) {
            ApexPsiParameter methodParam = methodParameters.get(i);
            ApexPsiParameter candidateParam = candidateParameters.get(i);

            if (!methodParam.getTypeClassName().equalsIgnoreCase(candidateParam.getTypeClassName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects declared methods of the interfaces implemented by the class and each superclass,
     * stopping at a null superclass or a class named exactly Object; super-interfaces of those
     * interfaces are not expanded. Candidates are tried in order, and the first interface method
     * matching any of them is reported.
     */
    private static boolean lookForSuperInImplementedInterfaces(List<ApexPsiMethodDeclaration> candidates, ApexPsiClassDeclaration parentType, @NotNull Processor<? super ApexPsiMethodDeclaration> consumer) {
        List<ApexPsiMethodDeclaration> allInterfacesMethods = new ArrayList<>();
        ApexPsiClassDeclaration classWithInterfaces = parentType;
        while (classWithInterfaces != null && !"Object".equals(classWithInterfaces.getName())) {
            List<ApexPsiInterfaceDeclaration> interfaces = classWithInterfaces.getInterfaces();
            for (ApexPsiInterfaceDeclaration face : interfaces) {
                List<? extends ApexPsiMethodDeclaration> declaredMethods = face.getDeclaredMethods();
                allInterfacesMethods.addAll(declaredMethods);
            }
            classWithInterfaces = classWithInterfaces.getSuperClass();
        }

        for (ApexPsiMethodDeclaration candidate : candidates) {
            for (ApexPsiMethodDeclaration interfacesMethod : allInterfacesMethods) {
                if (isSuperCandidateForMethod(candidate.getName(), candidate.getFormalParameters(), interfacesMethod)) {
                    return consumer.process(interfacesMethod);
                }
            }
        }
        return false;
    }
}
