/*
 * Dispatches an IntelliJ PSI element from the Apex language tree to a handler for its kind and
 * returns that handler's result, in the style of a visitor driven by instanceof checks.
 * switchElement tests the element against expression, statement, declaration and other node kinds
 * in a fixed order, and the first match decides which protected case method runs. Expressions,
 * type declarations and member declarations each get a general handler first, and only its null
 * result lets dispatch go on to the concrete subtype. Typed elements also get a general handler,
 * and its null result falls through to the later checks. Every case method returns null unless a
 * subclass overrides it, and null from switchElement means no handler produced a result. The
 * nested VoidSwitch turns many cases into void hooks that return null, so the general and specific
 * hooks for one element can both run.
 */
package com.norvadex.apex.psi.impl.util;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiComponent;
import com.norvadex.apex.psi.ApexPsiComponentScope;
import com.norvadex.apex.psi.ApexPsiComponentType;
import com.norvadex.apex.psi.ApexPsiLightningAttribute;
import com.norvadex.apex.psi.ApexPsiLightningComponent;
import com.norvadex.apex.psi.ApexPsiLightningInterface;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiTriggerDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.gen.apex.psi.ApexAdditiveExpression;
import com.norvadex.gen.apex.psi.ApexArrayAccessExpression;
import com.norvadex.gen.apex.psi.ApexAssignmentExpression;
import com.norvadex.gen.apex.psi.ApexBitAndExpression;
import com.norvadex.gen.apex.psi.ApexBitOrExpression;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexCatchBlock;
import com.norvadex.gen.apex.psi.ApexClassObjectAccessExpression;
import com.norvadex.gen.apex.psi.ApexConditionalExpression;
import com.norvadex.gen.apex.psi.ApexDmlObject;
import com.norvadex.gen.apex.psi.ApexDoWhileStatement;
import com.norvadex.gen.apex.psi.ApexEqualityExpression;
import com.norvadex.gen.apex.psi.ApexExactEqualityExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexForInitDeclarators;
import com.norvadex.gen.apex.psi.ApexForStatement;
import com.norvadex.gen.apex.psi.ApexForeachForControl;
import com.norvadex.gen.apex.psi.ApexIfStatement;
import com.norvadex.gen.apex.psi.ApexInstanceofExpression;
import com.norvadex.gen.apex.psi.ApexLiteralExpression;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.gen.apex.psi.ApexLogicalAndExpression;
import com.norvadex.gen.apex.psi.ApexLogicalOrExpression;
import com.norvadex.gen.apex.psi.ApexMultiplicativeExpression;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;
import com.norvadex.gen.apex.psi.ApexNormalForControl;
import com.norvadex.gen.apex.psi.ApexParenthesizedExpression;
import com.norvadex.gen.apex.psi.ApexPostfixExpression;
import com.norvadex.gen.apex.psi.ApexPrefixExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexReturnStatement;
import com.norvadex.gen.apex.psi.ApexShiftExpression;
import com.norvadex.gen.apex.psi.ApexSoqlExpression;
import com.norvadex.gen.apex.psi.ApexSuperExpression;
import com.norvadex.gen.apex.psi.ApexSystemRunAsStatement;
import com.norvadex.gen.apex.psi.ApexTernaryIfExpression;
import com.norvadex.gen.apex.psi.ApexThisExpression;
import com.norvadex.gen.apex.psi.ApexTryStatement;
import com.norvadex.gen.apex.psi.ApexTypeCastExpression;
import com.norvadex.gen.apex.psi.ApexUnaryNotExpression;
import com.norvadex.gen.apex.psi.ApexWhileStatement;
import com.norvadex.gen.apex.psi.ApexXorExpression;
import com.norvadex.soql.psi.SoqlPsiAlias;

import org.jetbrains.annotations.Nullable;

/**
 * Generic dispatcher whose T is the handler result type; subclasses override the case methods they
 * need, and null throughout means "no result from this handler".
 */
public abstract class ApexPsiSwitch<T> {
    public ApexPsiSwitch() {
    }

    /**
     * Runs a fixed sequence of instanceof tests and returns the result of the first handler that
     * claims e, or null when none applies. For the grouped kinds, a null from the general handler
     * sends e on to the concrete one. Example: an ApexCallMethodExpression goes to caseExpression
     * first. If that returns null and the element is not also a SOQL or reference expression, it
     * lands in caseCallMethodExpression, whose result is returned as is.
     */
    @Nullable
    public T switchElement(PsiElement e) {
        // Holds the answer of a general handler so it can be tested for null before the concrete
        // handler is tried; the expression, type-declaration, typed-element and member-declaration
        // blocks all reuse it.
        T result;
        // Expressions get caseExpression first; a non-null answer there is final for every
        // expression kind and no subtype handler runs.
        if (e instanceof ApexExpression) {
            result = this.caseExpression((ApexExpression)e);
            if (result != null) {
                return result;
            }

            // From here on, the first matching subtype wins, and its handler's result is returned
            // even when it is null, with no fallback to later checks. If a node implements two of
            // these interfaces, moving a test up or down changes which handler sees it.
            if (e instanceof ApexSoqlExpression) {
                return this.caseSoqlExpression((ApexSoqlExpression)e);
            }

            if (e instanceof ApexReferenceExpression) {
                return this.caseReferenceExpression((ApexReferenceExpression)e);
            }

            if (e instanceof ApexCallMethodExpression) {
                return this.caseCallMethodExpression((ApexCallMethodExpression)e);
            }

            if (e instanceof ApexAssignmentExpression) {
                return this.caseAssignmentExpression((ApexAssignmentExpression) e);
            }

            if (e instanceof ApexNewInstanceExpression) {
                return this.caseNewInstanceExpression((ApexNewInstanceExpression) e);
            }

            if (e instanceof ApexPostfixExpression) {
                return this.casePostfixExpression((ApexPostfixExpression) e);
            }

            if (e instanceof ApexAdditiveExpression) {
                return this.caseAdditiveExpression((ApexAdditiveExpression) e);
            }

            if (e instanceof ApexMultiplicativeExpression) {
                return this.caseMultiplicativeExpression((ApexMultiplicativeExpression) e);
            }

            if (e instanceof ApexLogicalAndExpression) {
                return this.caseLogicalAndExpression((ApexLogicalAndExpression) e);
            }

            if (e instanceof ApexLogicalOrExpression) {
                return this.caseLogicalOrExpression((ApexLogicalOrExpression) e);
            }

            if (e instanceof ApexPrefixExpression) {
                return this.casePrefixExpression((ApexPrefixExpression) e);
            }

            if (e instanceof ApexUnaryNotExpression) {
                return this.caseUnaryNotExpression((ApexUnaryNotExpression) e);
            }

            if (e instanceof ApexConditionalExpression) {
                return this.caseConditionalExpression((ApexConditionalExpression) e);
            }

            if (e instanceof ApexEqualityExpression) {
                return this.caseEqualityExpression((ApexEqualityExpression) e);
            }

            if (e instanceof ApexExactEqualityExpression) {
                return this.caseExactEqualityExpression((ApexExactEqualityExpression) e);
            }

            if (e instanceof ApexBitOrExpression) {
                return this.caseBitOrExpression((ApexBitOrExpression) e);
            }

            if (e instanceof ApexBitAndExpression) {
                return this.caseBitAndExpression((ApexBitAndExpression) e);
            }

            if (e instanceof ApexXorExpression) {
                return this.caseXorExpression((ApexXorExpression) e);
            }

            if (e instanceof ApexShiftExpression) {
                return this.caseShiftExpression((ApexShiftExpression) e);
            }

            if (e instanceof ApexTernaryIfExpression) {
                return this.caseTernaryIfExpression((ApexTernaryIfExpression) e);
            }

            if (e instanceof ApexInstanceofExpression) {
                return this.caseInstanceOfExpression((ApexInstanceofExpression) e);
            }

            if (e instanceof ApexTypeCastExpression) {
                return this.caseTypeCastExpression((ApexTypeCastExpression) e);
            }

            if (e instanceof ApexParenthesizedExpression) {
                return this.caseParenthesizedExpression((ApexParenthesizedExpression) e);
            }

            if (e instanceof ApexThisExpression) {
                return this.caseThisExpression((ApexThisExpression) e);
            }

            if (e instanceof ApexSuperExpression) {
                return this.caseSuperExpression((ApexSuperExpression) e);
            }

            if (e instanceof ApexClassObjectAccessExpression) {
                return this.caseClassObjectAccessExpression((ApexClassObjectAccessExpression) e);
            }

            if (e instanceof ApexArrayAccessExpression) {
                return this.caseArrayAccessExpression((ApexArrayAccessExpression) e);
            }
        }

        // Reached by every element that is not an ApexExpression. It is also reached by an
        // ApexExpression for which caseExpression returned null and none of the subtypes above
        // matched. Statement kinds are tested next.
        if (e instanceof ApexIfStatement) {
            return caseIfStatement((ApexIfStatement) e);
        }

        if (e instanceof ApexWhileStatement) {
            return caseWhileStatement((ApexWhileStatement) e);
        }

        if (e instanceof ApexDoWhileStatement) {
            return caseDoWhileStatement((ApexDoWhileStatement) e);
        }

        if (e instanceof ApexReturnStatement) {
            return caseReturnStatement((ApexReturnStatement) e);
        }

        if (e instanceof ApexTryStatement) {
            return caseTryStatement((ApexTryStatement) e);
        }

        // A catch block is tested on its own, after try statements; an element that is both an
        // ApexTryStatement and an ApexCatchBlock goes to caseTryStatement only.
        if (e instanceof ApexCatchBlock) {
            return caseCatchBlock((ApexCatchBlock) e);
        }

        if (e instanceof ApexForStatement) {
            return caseForStatement((ApexForStatement) e);
        }

        if (e instanceof ApexSystemRunAsStatement) {
            return caseRunAsStatement((ApexSystemRunAsStatement) e);
        }

        if (e instanceof ApexDmlObject) {
            return caseDmlObject((ApexDmlObject) e);
        }

        // ApexLiteralExpression is tested outside the expression block. If a literal node is also
        // an ApexExpression, it arrives here only after caseExpression returned null and no
        // expression subtype above claimed it.
        if (e instanceof ApexLiteralExpression) {
            return caseLiteralExpression((ApexLiteralExpression) e);
        }

        if (e instanceof ApexBlock) {
            return caseBlock((ApexBlock) e);
        }

        // Type declarations follow the same two-step pattern as expressions: caseTypeDeclaration
        // may answer for all of them, and only its null result sends the element on to the
        // concrete kind.
        if (e instanceof ApexPsiTypeDeclaration) {
            result = this.caseTypeDeclaration(((ApexPsiTypeDeclaration)e));
            if (result != null) {
                return result;
            }

            // SObject is tested before class, interface and the other kinds. An element that is
            // both an ApexPsiSObject and an ApexPsiClassDeclaration goes to caseSObject and never
            // to caseClassDeclaration.
            if (e instanceof ApexPsiSObject) {
                return caseSObject(((ApexPsiSObject) e));
            }

            if (e instanceof ApexPsiClassDeclaration) {
                return this.caseClassDeclaration(((ApexPsiClassDeclaration)e));
            }

            if(e instanceof ApexPsiInterfaceDeclaration) {
                return this.caseInterfaceDeclaration((ApexPsiInterfaceDeclaration) e);
            }

            if(e instanceof ApexPsiEnumDeclaration) {
                return this.caseEnumDeclaration((ApexPsiEnumDeclaration) e);
            }

            if(e instanceof ApexPsiTriggerDeclaration) {
                return this.caseTriggerDeclaration((ApexPsiTriggerDeclaration) e);
            }

            if(e instanceof ApexPsiLightningInterface) {
                return this.caseLightningInterface((ApexPsiLightningInterface) e);
            }

            if(e instanceof ApexPsiLightningComponent) {
                return this.caseLightningComponent((ApexPsiLightningComponent) e);
            }

            // Unlike the expression block, a type declaration that matches no concrete kind stops
            // here with null. It never reaches caseTypedElement, caseComponent or any other check
            // below.
            return null;
        }

        // Namespace, component type and component scope each get one direct handler with no
        // general step before it; whichever of them matches first returns.
        if (e instanceof ApexPsiNamespace) {
            return this.caseNamespace((ApexPsiNamespace)e);
        }

        if (e instanceof ApexPsiComponentType) {
            return this.caseComponentType((ApexPsiComponentType)e);
        }

        if (e instanceof ApexPsiComponentScope) {
            return this.caseComponentScope((ApexPsiComponentScope)e);
        }

        // Variable declarators and field declarations return here unconditionally. They never
        // reach caseTypedElement or caseMemberDeclaration below, even if they also implement those
        // types.
        if (e instanceof ApexPsiVariableDeclarator) {
            return this.caseVariableDeclarator((ApexPsiVariableDeclarator)e);
        }

        if (e instanceof ApexFieldDeclaration) {
            return this.caseFieldDeclaration((ApexFieldDeclaration)e);
        }

        // Block elements are tested before local variables and the for-loop parts, so an element
        // of several of these kinds gets only the first matching handler.
        if (e instanceof ApexBlockElement) {
            return this.caseBlockElement((ApexBlockElement)e);
        }

        if (e instanceof ApexLocalVariable) {
            return this.caseLocalVariable((ApexLocalVariable)e);
        }

        if (e instanceof ApexForInitDeclarators) {
            return this.caseForInitDeclarators((ApexForInitDeclarators)e);
        }

        if (e instanceof ApexNormalForControl) {
            return this.caseNormalForControl((ApexNormalForControl)e);
        }

        if (e instanceof ApexForeachForControl) {
            return this.caseForEachForControl((ApexForeachForControl)e);
        }

        // A non-null result from caseTypedElement ends dispatch. A null result lets the element
        // continue to the component, parameter, SOQL alias and member-declaration checks, so one
        // element can be offered to two handlers.
        if (e instanceof ApexPsiTypedElement) {
            result = this.caseTypedElement((ApexPsiTypedElement)e);
            if (result != null) {
                return result;
            }
        }

        // Components, parameters and SOQL aliases return unconditionally, so an element of one of
        // these kinds never reaches the member-declaration block.
        if (e instanceof ApexPsiComponent) {
            return this.caseComponent((ApexPsiComponent)e);
        }

        if (e instanceof ApexPsiParameter) {
            return this.caseParameter((ApexPsiParameter)e);
        }

        if (e instanceof SoqlPsiAlias) {
            return this.caseSoqlAlias((SoqlPsiAlias)e);
        }

        // Member declarations use the general-then-specific pattern again: caseMemberDeclaration
        // runs first, and the concrete member kind is tried only if it returned null.
        if (e instanceof ApexPsiMemberDeclaration) {
            result = this.caseMemberDeclaration((ApexPsiMemberDeclaration)e);
            if (result != null) {
                return result;
            }

            // A matched member kind returns at once. A member declaration matching none of the six
            // kinds below does not return null here; it drops to the implicit-member check.
            if (e instanceof ApexPsiMethodDeclaration) {
                return this.caseMethodDeclaration((ApexPsiMethodDeclaration)e);
            }

            if (e instanceof ApexPsiConstructorDeclaration) {
                return this.caseConstructorDeclaration((ApexPsiConstructorDeclaration)e);
            }

            if (e instanceof ApexPsiSobjectField) {
                return this.caseSObjectField((ApexPsiSobjectField)e);
            }

            if (e instanceof ApexPsiPropertyDeclaration) {
                return this.casePropertyDeclaration((ApexPsiPropertyDeclaration)e);
            }

            if (e instanceof ApexPsiEnumLiteral) {
                return this.caseEnumLiteral((ApexPsiEnumLiteral)e);
            }

            if (e instanceof ApexPsiLightningAttribute) {
                return this.caseLightningAttribute((ApexPsiLightningAttribute) e);
            }
        }

        // This is the last specific check. It can also receive a member declaration left unclaimed
        // by the block above, if that object is also an ImplicitMembersProvider.Member.
        if (e instanceof ImplicitMembersProvider.Member) {
            return this.caseImplicitMember((ImplicitMembersProvider.Member) e);
        }

        // Nothing matched. A null element lands here too, since instanceof is false for null.
        return null;
    }

    /**
     * Each case method below is a default that returns null, meaning no result. A subclass
     * overrides only the kinds it handles, and the dispatch order in switchElement decides which
     * override sees a given node.
     */
    @Nullable
    protected T caseSoqlExpression(ApexSoqlExpression soqlExpr) {
        return null;
    }

    @Nullable
    protected T caseFieldDeclaration(ApexFieldDeclaration fieldDeclaration) {
        return null;
    }

    @Nullable
    protected T caseBlockElement(ApexBlockElement blockElement) {
        return null;
    }

    @Nullable
    protected T caseLocalVariable(ApexLocalVariable localVariable) {
        return null;
    }

    @Nullable
    protected T caseForInitDeclarators(ApexForInitDeclarators forInitDeclarators) {
        return null;
    }

    @Nullable
    protected T caseNormalForControl(ApexNormalForControl normalForControl) {
        return null;
    }

    @Nullable
    protected T caseForEachForControl(ApexForeachForControl forControl) {
        return null;
    }

    @Nullable
    protected T casePostfixExpression(ApexPostfixExpression expression) {
        return null;
    }

    @Nullable
    protected T caseAdditiveExpression(ApexAdditiveExpression expression) {
        return null;
    }

    @Nullable
    protected T caseMultiplicativeExpression(ApexMultiplicativeExpression expression) {
        return null;
    }

    @Nullable
    protected T caseLogicalAndExpression(ApexLogicalAndExpression expression) {
        return null;
    }

    @Nullable
    protected T caseLogicalOrExpression(ApexLogicalOrExpression expression) {
        return null;
    }

    @Nullable
    protected T caseNewInstanceExpression(ApexNewInstanceExpression expression) {
        return null;
    }

    @Nullable
    protected T caseAssignmentExpression(ApexAssignmentExpression expression) {
        return null;
    }

    @Nullable
    protected T caseCallMethodExpression(ApexCallMethodExpression expression) {
        return null;
    }

    @Nullable
    protected T caseReferenceExpression(ApexReferenceExpression expression) {
        return null;
    }

    /**
     * Returning non-null here answers for every expression and skips all expression subtype
     * handlers, including caseSoqlExpression and caseReferenceExpression. Returning null lets the
     * subtype handlers run.
     */
    @Nullable
    protected T caseExpression(ApexExpression expression) {
        return null;
    }

    @Nullable
    protected T caseClassDeclaration(ApexPsiClassDeclaration classDeclaration) {
        return null;
    }

    @Nullable
    protected T caseInterfaceDeclaration(ApexPsiInterfaceDeclaration interfaceDeclaration) {
        return null;
    }

    @Nullable
    protected T caseEnumDeclaration(ApexPsiEnumDeclaration enumDeclaration) {
        return null;
    }

    @Nullable
    protected T caseTriggerDeclaration(ApexPsiTriggerDeclaration triggerDeclaration) {
        return null;
    }

    /**
     * Reached only inside the type-declaration block, after caseTypeDeclaration returned null and
     * the element matched none of SObject, class, interface, enum or trigger.
     */
    protected T caseLightningInterface(ApexPsiLightningInterface lightningInterface) {
        return null;
    }

    /**
     * Tested last among the type declarations, so any earlier concrete match, including
     * caseLightningInterface, takes priority.
     */
    protected T caseLightningComponent(ApexPsiLightningComponent lightningComponent) {
        return null;
    }

    @Nullable
    protected T caseMethodDeclaration(ApexPsiMethodDeclaration methodDeclaration) {
        return null;
    }

    @Nullable
    protected T caseConstructorDeclaration(ApexPsiConstructorDeclaration constructorDeclaration) {
        return null;
    }

    @Nullable
    protected T caseSObjectField(ApexPsiSobjectField field) {
        return null;
    }

    @Nullable
    protected T casePropertyDeclaration(ApexPsiPropertyDeclaration propertyDeclaration) {
        return null;
    }

    @Nullable
    protected T caseEnumLiteral(ApexPsiEnumLiteral enumLiteral) {
        return null;
    }

    @Nullable
    protected T caseLightningAttribute(ApexPsiLightningAttribute lightningAttribute) {
        return null;
    }

    @Nullable
    protected T caseParameter(ApexPsiParameter parameter) {
        return null;
    }

    @Nullable
    protected T caseSoqlAlias(SoqlPsiAlias alias) {
        return null;
    }

    @Nullable
    protected T caseVariableDeclarator(ApexPsiVariableDeclarator varDeclarator) {
        return null;
    }

    @Nullable
    protected T caseLiteralExpression(ApexLiteralExpression literal) {
        return null;
    }

    /**
     * A non-null value here is returned for every type declaration before caseSObject,
     * caseClassDeclaration or any other concrete type handler is tried.
     */
    @Nullable
    protected T caseTypeDeclaration(ApexPsiTypeDeclaration typeDeclaration) {
        return null;
    }

    /**
     * A non-null value here short-circuits caseMethodDeclaration, caseConstructorDeclaration and
     * the other member-kind handlers for each member declaration that reaches the member block.
     */
    @Nullable
    protected T caseMemberDeclaration(ApexPsiMemberDeclaration memberDeclaration) {
        return null;
    }

    /**
     * Called for typed elements that no earlier check claimed. A non-null value ends dispatch,
     * while null lets later handlers such as caseComponent or caseMemberDeclaration run.
     */
    @Nullable
    protected T caseTypedElement(ApexPsiTypedElement typedElement) {
        return null;
    }

    @Nullable
    protected T caseNamespace(ApexPsiNamespace namespace) {
        return null;
    }

    @Nullable
    protected T caseComponentType(ApexPsiComponentType componentType) {
        return null;
    }

    @Nullable
    protected T caseComponentScope(ApexPsiComponentScope scope) {
        return null;
    }


    /**
     * Reached only by components that no earlier check claimed, for example when caseTypedElement
     * returned null for an element that is both typed and a component.
     */
    @Nullable
    protected T caseComponent(ApexPsiComponent component) {
        return null;
    }

    @Nullable
    protected T casePrefixExpression(ApexPrefixExpression expression) {
        return null;
    }

    @Nullable
    protected T caseUnaryNotExpression(ApexUnaryNotExpression expression) {
        return null;
    }

    @Nullable
    protected T caseConditionalExpression(ApexConditionalExpression expression) {
        return null;
    }

    @Nullable
    protected T caseEqualityExpression(ApexEqualityExpression expression) {
        return null;
    }

    @Nullable
    protected T caseExactEqualityExpression(ApexExactEqualityExpression expression) {
        return null;
    }

    @Nullable
    protected T caseBitOrExpression(ApexBitOrExpression expression) {
        return null;
    }

    @Nullable
    protected T caseBitAndExpression(ApexBitAndExpression expression) {
        return null;
    }

    @Nullable
    protected T caseXorExpression(ApexXorExpression expression) {
        return null;
    }

    @Nullable
    protected T caseShiftExpression(ApexShiftExpression expression) {
        return null;
    }

    @Nullable
    protected T caseTernaryIfExpression(ApexTernaryIfExpression expression) {
        return null;
    }

    @Nullable
    protected T caseInstanceOfExpression(ApexInstanceofExpression expression) {
        return null;
    }

    @Nullable
    protected T caseTypeCastExpression(ApexTypeCastExpression expression) {
        return null;
    }

    @Nullable
    protected T caseIfStatement(ApexIfStatement ifStatement) {
        return null;
    }

    @Nullable
    protected T caseWhileStatement(ApexWhileStatement whileStatement) {
        return null;
    }

    @Nullable
    protected T caseReturnStatement(ApexReturnStatement statement) {
        return null;
    }

    @Nullable
    protected T caseParenthesizedExpression(ApexParenthesizedExpression expression) {
        return null;
    }

    @Nullable
    protected T caseDoWhileStatement(ApexDoWhileStatement doWhile) {
        return null;
    }

    @Nullable
    protected T caseTryStatement(ApexTryStatement tryStatement) {
        return null;
    }

    protected T caseCatchBlock(ApexCatchBlock catchBlock) {
        return null;
    }

    @Nullable
    protected T caseForStatement(ApexForStatement forStatement) {
        return null;
    }

    @Nullable
    protected T caseThisExpression(ApexThisExpression expression) {
        return null;
    }

    @Nullable
    protected T caseSuperExpression(ApexSuperExpression expression) {
        return null;
    }

    @Nullable
    protected T caseClassObjectAccessExpression(ApexClassObjectAccessExpression expression) {
        return null;
    }

    @Nullable
    protected T caseArrayAccessExpression(ApexArrayAccessExpression expression) {
        return null;
    }

    @Nullable
    protected T caseBlock(ApexBlock block) {
        return null;
    }

    @Nullable
    protected T caseRunAsStatement(ApexSystemRunAsStatement runAs) {
        return null;
    }

    @Nullable
    protected T caseDmlObject(ApexDmlObject dmlObject) {
        return null;
    }

    /**
     * Reachable only when caseTypeDeclaration returns null, because the SObject test sits inside
     * the type-declaration block.
     */
    @Nullable
    protected T caseSObject(ApexPsiSObject sObject) { return null; }

    /**
     * Tested after every other kind, so it runs only for elements that no earlier check returned
     * for.
     */
    @Nullable
    protected T caseImplicitMember(ImplicitMembersProvider.Member member) { return null; }

    /**
     * Adapts the switch to side-effect visitors: each wrapped case calls a matching voidCase hook,
     * which does nothing by default, and then returns null. Void has no instances, so
     * switchElement on a VoidSwitch yields null, and the general handlers never stop dispatch
     * before the concrete kind. Cases without a wrapper here keep the base null-returning default
     * and can still be overridden directly.
     */
    public static class VoidSwitch extends ApexPsiSwitch<Void> {

        /**
         * Final, so subclasses hook in through voidCaseTypeDeclaration. Its null return lets
         * dispatch go on: for a class declaration, voidCaseTypeDeclaration runs and then
         * voidCaseClassDeclaration runs on the same element.
         */
        @Override
        protected final Void caseTypeDeclaration(ApexPsiTypeDeclaration typeDeclaration) {
            voidCaseTypeDeclaration(typeDeclaration);
            return null;
        }

        /**
         * No-op by default. It runs before the concrete type-declaration hook for every type
         * declaration dispatched, so logic common to all type kinds can live here instead of in
         * each concrete hook.
         */
        protected void voidCaseTypeDeclaration(ApexPsiTypeDeclaration typeDeclaration) {

        }

        @Override
        protected final Void caseClassDeclaration(ApexPsiClassDeclaration classDeclaration) {
            voidCaseClassDeclaration(classDeclaration);
            return null;
        }

        /**
         * Runs after voidCaseTypeDeclaration for the same element, unless the element is also an
         * ApexPsiSObject, in which case voidCaseSObject runs instead.
         */
        protected void voidCaseClassDeclaration(ApexPsiClassDeclaration classDeclaration) {

        }

        @Override
        protected final Void caseInterfaceDeclaration(ApexPsiInterfaceDeclaration interfaceDecl) {
            voidCaseInterfaceDeclaration(interfaceDecl);
            return null;
        }

        protected void voidCaseInterfaceDeclaration(ApexPsiInterfaceDeclaration interfaceDecl) {

        }

        /**
         * caseExpression is not wrapped here, and as a Void method it can only return null. Every
         * expression therefore goes on to its subtype handler, such as this one.
         */
        @Override
        protected final Void caseNewInstanceExpression(ApexNewInstanceExpression expression) {
            voidCaseNewInstanceExpression(expression);
            return null;
        }

        protected void voidCaseNewInstanceExpression(ApexNewInstanceExpression expression) {

        }

        /**
         * Not final, unlike most wrappers: a subclass may override this method directly instead of
         * the hook. In that case voidCaseCallMethodExpression runs only if the override calls
         * super.
         */
        @Override
        @Nullable
        protected Void caseCallMethodExpression(ApexCallMethodExpression expression) {
            voidCaseCallMethodExpression(expression);
            return null;
        }

        protected void voidCaseCallMethodExpression(ApexCallMethodExpression expression) {

        }

        @Override
        protected final Void caseArrayAccessExpression(ApexArrayAccessExpression expression) {
            voidCaseArrayAccessExpression(expression);
            return null;
        }

        protected void voidCaseArrayAccessExpression(ApexArrayAccessExpression expression) {

        }

        @Override
        protected final Void caseParenthesizedExpression(ApexParenthesizedExpression expression) {
            voidCaseParenthesizedExpression(expression);
            return null;
        }

        protected void voidCaseParenthesizedExpression(ApexParenthesizedExpression expression) {

        }

        @Override
        @Nullable
        protected Void caseThisExpression(ApexThisExpression expression) {
            voidCaseThisExpression(expression);
            return null;
        }

        protected void voidCaseThisExpression(ApexThisExpression expression) {

        }

        @Override
        @Nullable
        protected Void caseSuperExpression(ApexSuperExpression expression) {
            voidCaseSuperExpression(expression);
            return null;
        }

        protected void voidCaseSuperExpression(ApexSuperExpression expression) {

        }

        @Override
        @Nullable
        protected Void caseClassObjectAccessExpression(ApexClassObjectAccessExpression expression) {
            voidCaseClassObjectAccessExpression(expression);
            return null;
        }

        protected void voidCaseClassObjectAccessExpression(ApexClassObjectAccessExpression expression) {

        }

        /**
         * Reached only for expressions, since the SOQL test sits in the expression block and comes
         * first among the subtypes there.
         */
        @Override
        protected final Void caseSoqlExpression(ApexSoqlExpression soqlExpr) {
            voidCaseSoqlExpression(soqlExpr);
            return null;
        }

        protected void voidCaseSoqlExpression(ApexSoqlExpression soqlExpr) {

        }

        @Override
        protected final Void caseEnumDeclaration(ApexPsiEnumDeclaration enumDeclaration) {
            voidCaseEnumDeclaration(enumDeclaration);
            return null;
        }

        protected void voidCaseEnumDeclaration(ApexPsiEnumDeclaration enumDeclaration) {

        }

        /**
         * Its null return keeps dispatch going, so a method declaration triggers
         * voidCaseMemberDeclaration and then voidCaseMethodDeclaration. A member kind whose case
         * is not wrapped here, such as ApexPsiSobjectField, reaches only voidCaseMemberDeclaration
         * unless the subclass overrides caseSObjectField directly.
         */
        @Override
        protected final Void caseMemberDeclaration(ApexPsiMemberDeclaration memberDeclaration) {
            voidCaseMemberDeclaration(memberDeclaration);
            return null;
        }

        protected void voidCaseMemberDeclaration(ApexPsiMemberDeclaration memberDeclaration) {

        }

        /**
         * Because this returns null, dispatch continues. An element that is both typed and a
         * member declaration, and not also a component, parameter or SOQL alias, gets
         * voidCaseTypedElement, then voidCaseMemberDeclaration, then its concrete member hook, in
         * that order.
         */
        @Override
        protected final Void caseTypedElement(ApexPsiTypedElement typedElement) {
            voidCaseTypedElement(typedElement);
            return null;
        }

        protected void voidCaseTypedElement(ApexPsiTypedElement typedElement) {

        }

        /**
         * Runs after voidCaseMemberDeclaration for the same element, since enum literals are
         * dispatched inside the member block.
         */
        @Override
        protected final Void caseEnumLiteral(ApexPsiEnumLiteral enumLiteral) {
            voidCaseEnumLiteral(enumLiteral);
            return null;
        }

        protected void voidCaseEnumLiteral(ApexPsiEnumLiteral enumLiteral) {

        }

        /**
         * Namespaces have no general step before them, so this is the only hook a namespace
         * element triggers.
         */
        @Override
        protected final Void caseNamespace(ApexPsiNamespace namespace) {
            voidCaseNamespace(namespace);
            return null;
        }

        protected void voidCaseNamespace(ApexPsiNamespace namespace) {

        }

        @Override
        protected final Void caseComponentType(ApexPsiComponentType componentType) {
            voidCaseComponentType(componentType);
            return null;
        }

        protected void voidCaseComponentType(ApexPsiComponentType componentType) {

        }

        @Override
        protected final Void caseComponentScope(ApexPsiComponentScope scope) {
            voidCaseComponentScope(scope);
            return null;
        }

        protected void voidCaseComponentScope(ApexPsiComponentScope scope) {

        }

        /**
         * Runs after voidCaseTypeDeclaration. It replaces voidCaseClassDeclaration for an element
         * that is both an SObject and a class declaration.
         */
        @Override
        protected final Void caseSObject(ApexPsiSObject sObject) {
            voidCaseSObject(sObject);
            return null;
        }

        protected void voidCaseSObject(ApexPsiSObject sObject) {

        }

        @Override
        protected final Void caseCatchBlock(ApexCatchBlock catchBlock) {
            voidCaseCatchBlock(catchBlock);
            return null;
        }

        protected void voidCaseCatchBlock(ApexCatchBlock catchBlock) {

        }

        /**
         * Variable declarators return before the typed-element test, so voidCaseTypedElement never
         * fires for them even when they are typed elements.
         */
        @Override
        protected final Void caseVariableDeclarator(ApexPsiVariableDeclarator varDeclarator) {
            voidCaseVariableDeclarator(varDeclarator);
            return null;
        }

        protected void voidCaseVariableDeclarator(ApexPsiVariableDeclarator varDeclarator) {

        }

        /**
         * A field declaration that reaches its test returns there, so it is never also offered to
         * voidCaseTypedElement or voidCaseMemberDeclaration.
         */
        @Override
        @Nullable
        protected Void caseFieldDeclaration(ApexFieldDeclaration fieldDeclaration) {
            voidCaseFieldDeclaration(fieldDeclaration);
            return null;
        }

        protected void voidCaseFieldDeclaration(ApexFieldDeclaration fieldDeclaration) {

        }

        /**
         * Final; runs after voidCaseMemberDeclaration for the same constructor element.
         */
        @Override
        @Nullable
        protected final Void caseConstructorDeclaration(ApexPsiConstructorDeclaration constructor) {
            voidCaseConstructorDeclaration(constructor);
            return null;
        }

        protected void voidCaseConstructorDeclaration(ApexPsiConstructorDeclaration constructor) {

        }

        /**
         * Block elements are tested after field declarations and before local variables, so an
         * element of several of these kinds gets only the first matching hook.
         */
        @Override
        @Nullable
        protected final Void caseBlockElement(ApexBlockElement blockElement) {
            voidCaseBlockElement(blockElement);
            return null;
        }

        protected void voidCaseBlockElement(ApexBlockElement blockElement) {

        }

        @Override
        @Nullable
        protected Void caseLocalVariable(ApexLocalVariable localVariable) {
            voidCaseLocalVariable(localVariable);
            return null;
        }

        protected void voidCaseLocalVariable(ApexLocalVariable localVariable) {

        }

        @Override
        @Nullable
        protected Void caseForInitDeclarators(ApexForInitDeclarators forInitDeclarators) {
            voidCaseForInitDeclarators(forInitDeclarators);
            return null;
        }

        protected void voidCaseForInitDeclarators(ApexForInitDeclarators forInitDeclarators) {

        }

        @Override
        @Nullable
        protected Void caseNormalForControl(ApexNormalForControl forControl) {
            voidCaseNormalForControl(forControl);
            return null;
        }

        protected void voidCaseNormalForControl(ApexNormalForControl forControl) {

        }

        @Override
        @Nullable
        protected Void caseForEachForControl(ApexForeachForControl forControl) {
            voidCaseForEachForControl(forControl);
            return null;
        }

        protected void voidCaseForEachForControl(ApexForeachForControl forControl) {

        }

        /**
         * Final. A literal reaches this hook only when no expression subtype hook claimed it
         * first, because caseExpression never stops expression dispatch in this class.
         */
        @Override
        protected final Void caseLiteralExpression(ApexLiteralExpression literal) {
            voidCaseLiteralExpression(literal);
            return null;
        }

        protected void voidCaseLiteralExpression(ApexLiteralExpression literal) {

        }

        /**
         * The for statement as a whole gets this hook. Its control part is a separate element that
         * gets voidCaseNormalForControl or voidCaseForEachForControl when switchElement is called
         * on it.
         */
        @Override
        @Nullable
        protected Void caseForStatement(ApexForStatement forStatement) {
            voidCaseForStatement(forStatement);
            return null;
        }

        protected void voidCaseForStatement(ApexForStatement forStatement) {

        }

        @Override
        @Nullable
        protected Void caseWhileStatement(ApexWhileStatement whileStatement) {
            voidCaseWhileStatement(whileStatement);
            return null;
        }

        protected void voidCaseWhileStatement(ApexWhileStatement whileStatement) {

        }

        @Override
        @Nullable
        protected Void caseDoWhileStatement(ApexDoWhileStatement doWhile) {
            voidCaseDoWhileStatement(doWhile);
            return null;
        }

        protected void voidCaseDoWhileStatement(ApexDoWhileStatement doWhile) {

        }

        @Override
        @Nullable
        protected Void caseIfStatement(ApexIfStatement ifStatement) {
            voidCaseIfStatement(ifStatement);
            return null;
        }

        protected void voidCaseIfStatement(ApexIfStatement ifStatement) {

        }

        /**
         * Blocks are tested after the statement kinds, DML objects and literals, so only elements
         * that match none of those land here.
         */
        @Override
        @Nullable
        protected Void caseBlock(ApexBlock block) {
            voidCaseBlock(block);
            return null;
        }

        protected void voidCaseBlock(ApexBlock block) {

        }

        @Override
        @Nullable
        protected Void caseTryStatement(ApexTryStatement tryStatement) {
            voidCaseTryStatement(tryStatement);
            return null;
        }

        protected void voidCaseTryStatement(ApexTryStatement tryStatement) {

        }

        @Override
        @Nullable
        protected Void caseRunAsStatement(ApexSystemRunAsStatement runAs) {
            voidCaseRunAsStatement(runAs);
            return null;
        }

        protected void voidCaseRunAsStatement(ApexSystemRunAsStatement runAs) {

        }

        /**
         * Runs after voidCaseMemberDeclaration. It also runs after voidCaseTypedElement if a
         * method declaration is a typed element that is not a component, parameter or SOQL alias.
         */
        @Override
        @Nullable
        protected Void caseMethodDeclaration(ApexPsiMethodDeclaration method) {
            voidCaseMethodDeclaration(method);
            return null;
        }

        protected void voidCaseMethodDeclaration(ApexPsiMethodDeclaration method) {

        }

        /**
         * Property declarations are tested after methods, constructors and SObject fields, so an
         * element matching one of those never reaches this hook.
         */
        @Override
        @Nullable
        protected Void casePropertyDeclaration(ApexPsiPropertyDeclaration property) {
            voidCasePropertyDeclaration(property);
            return null;
        }

        protected void voidCasePropertyDeclaration(ApexPsiPropertyDeclaration property) {

        }
    }

}
