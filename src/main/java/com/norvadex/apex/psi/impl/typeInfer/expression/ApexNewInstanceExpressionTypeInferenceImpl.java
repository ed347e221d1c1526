/*
 * Infers the type produced by an Apex new expression and checks that a class-creator call resolves
 * to a usable constructor. getInferredType adapts the written type reference to a meta type. For
 * array creators on a non-templated type, it wraps that type in a list type. validate runs the
 * constructor check only when a class creator is present. That check counts valid constructor
 * candidates, falls back to an implicit default constructor for empty calls, and reports missing
 * or ambiguous constructors, offering a create-constructor fix when the target is a class
 * declaration.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.hash.HashSet;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateConstructorFix;
import com.norvadex.apex.psi.ApexPsiDynamicComponent;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiTypeReference;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.resolve.helpers.ApexArgumentsTypeInferenceHelper;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexClassCreator;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class ApexNewInstanceExpressionTypeInferenceImpl
        extends ApexTypeInferenceBase<ApexNewInstanceExpression>
{
    public ApexNewInstanceExpressionTypeInferenceImpl(ApexNewInstanceExpression expression)
    {
        super(expression);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType()
    {
        final ApexNewInstanceExpression element = getElement();

        ApexQualifiedTypeRef ref = element.getQualifiedTypeRef();
        if (null == ref)
        {
            // Without a written type reference there is nothing to adapt, so no type is inferred.
            return null;
        }

        final Project project = getProject();
        final MetaApexType metaType = ApexPsiMetaAdapterManager.getInstance(project).adoptType(ref);
        //handle various creators
        if (element.getClassCreator() != null)
        {
            // For a class creator the adapted type is returned as is, even when adoptType produced
            // null.
            return metaType;
        }

        if (element.getArrayCreator() != null && metaType != null)
        {
            // A templated class is returned unchanged. Any other element type is wrapped into its
            // list type, so an Integer array creator is typed as the list type of Integer.
            if (metaType instanceof MetaApexTemplatedClass)
            {
                return metaType;
            }
            else
            {
                return NewBuiltinMetaManager.getInstance(project).getListType(metaType);
            }
        }

        // Map creators and every remaining form also return the adapted type, so the last two
        // returns give the same result.
        if (element.getMapCreator() != null)
        {
            return metaType;
        }

        return metaType;
    }

    @Override
    public void validate() throws SFTypeInferValidationEx
    {
        ApexClassCreator classCreator = getElement().getClassCreator();
        if (null != classCreator)
        {
            validateConstructorCall();
        }
    }

    /**
     * Throws when no valid constructor and no implicit default constructor matches. It also throws
     * when several constructors of one class match, unless a composite-typed argument is passed.
     */
    private void validateConstructorCall() throws SFTypeInferValidationEx
    {
        ApexPsiTypeReference constructorRef = getElement().getConstructorRef();
        if (constructorRef == null)
        {
            //nothing to check without a constructor reference
            return;
        }

        final PsiElement resolve = constructorRef.resolve();
        // Targets that resolve to an SObject or dynamic component skip constructor matching
        // entirely.
        if (resolve instanceof ApexPsiSObject || resolve instanceof ApexPsiDynamicComponent)
        {
            return; //these don't have constructors
        }

        // Candidates are split into valid and invalid constructor declarations. Results of any
        // other element kind, such as the class itself, land in neither list.
        ResolveResult[] resolveResults = constructorRef.multiResolve(false);
        List<ResolveResult> validConstructorResults = ContainerUtil.filter(resolveResults,
                new Condition<ResolveResult>()
                {
                    @Override
                    public boolean value(ResolveResult result)
                    {
                        return result.isValidResult() && result.getElement() instanceof ApexPsiConstructorDeclaration;
                    }
                });

        List<ResolveResult> invalidConstructorResults = ContainerUtil.filter(resolveResults,
                new Condition<ResolveResult>()
                {
                    @Override
                    public boolean value(ResolveResult result)
                    {
                        return !result.isValidResult() && result.getElement() instanceof ApexPsiConstructorDeclaration;
                    }
                });

        // The number of valid constructor candidates decides the outcome: 0 is an error, 1 passes,
        // and more than 1 is checked for ambiguity.
        int count = validConstructorResults.size();

        //see if we can match a default constructor
        ApexClassCreator classCreator = getElement().getClassCreator();
        // An implicit default constructor is assumed only when no constructor matched, no
        // arguments are passed and no constructor was rejected. Count then becomes the number of
        // valid class-declaration results. For example, new Foo() whose reference resolves only to
        // a valid Foo class gives count 1 and passes.
        if (count == 0 && classCreator != null &&
                classCreator.getArguments().getExpressionList().isEmpty() &&
                invalidConstructorResults.isEmpty())
        {
            count = ContainerUtil.filter(resolveResults, new Condition<ResolveResult>()
            {
                @Override
                public boolean value(ResolveResult result)
                {
                    return result.isValidResult() && result.getElement() instanceof ApexPsiClassDeclaration;
                }
            }).size();
        }

        // Arguments anchor the error and feed the quick fix. They are null only when there is no
        // class creator.
        ApexArguments arguments = classCreator != null ? classCreator.getArguments() : null;
        if (count == 0)
        {
            // The create-constructor fix is offered only when the resolved target is a class
            // declaration and arguments exist; otherwise the error carries a null fix.
            ApexClassDeclaration target = ObjectUtils.tryCast(resolve, ApexClassDeclaration.class);
            ApexCreateConstructorFix fix = null;
            if (arguments != null && target != null)
            {
                fix = new ApexCreateConstructorFix(arguments, target);
            }

            throw new SFTypeInferValidationEx("Constructor not found", arguments, fix);
        }

        // Several candidates are reported only when they all belong to one class. Candidates
        // spread over different classes pass unchecked. A composite-typed argument also suppresses
        // the ambiguity error.
        if (count > 1)
        {
            //see if they are from same class
            if (areFromSameClass(validConstructorResults))
            {
                //see if we have composite type as argument
                if (arguments != null && ApexArgumentsTypeInferenceHelper.hasCompositeTypeAsPassedArgument(arguments))
                {
                    return;
                }
                throw new SFTypeInferValidationEx("Ambiguous constructor call", arguments);
            }
        }
    }

    /**
     * Collects the owning class of each constructor result in a set. It returns true exactly when
     * one distinct owner remains, so an empty list gives false.
     */
    private static boolean areFromSameClass(List<ResolveResult> validConstructorResults)
    {
        Set<ApexPsiClassDeclaration> classes = new HashSet<ApexPsiClassDeclaration>();
        for (ResolveResult next : validConstructorResults)
        {
            PsiElement element = next.getElement();
            if (element instanceof ApexPsiConstructorDeclaration)
            {
                classes.add(((ApexPsiConstructorDeclaration) element).getOwner());
            }
        }

        return classes.size() == 1;
    }
}
