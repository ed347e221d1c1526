/*
 * Turns resolved Apex PSI elements into completion lookup items. `fun` routes each element through
 * the `ApexPsiSwitch` cases, and each case builds a `LookupElementBuilder` with a name, type text
 * and icon. Most cases then wrap the builder with a priority taken from `PriorityTable` and
 * adjusted by `TypeAwarePriority` for the type expected at the caret. The constructor reads the
 * completion context once from the reference being completed: its left qualifier, its topmost
 * enclosing type and whether it sits in a `new` expression. The name choice and the insert
 * handlers for types depend on that context.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.ApexIconPatcher;
import com.norvadex.apex.ide.completion.ApexCompletionUtil;
import com.norvadex.apex.psi.ApexPsiComponent;
import com.norvadex.apex.psi.ApexPsiComponentScope;
import com.norvadex.apex.psi.ApexPsiLightningAttribute;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.util.ApexPsiSwitch;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;
import com.norvadex.gen.apex.psi.ApexTypeTemplate;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedType;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import icons.ApexGrammarIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LookupElementFactory extends ApexPsiSwitch<LookupElement> implements Function<PsiElement, Object> {
    private static final Logger LOG = Logger.getInstance(LookupElementFactory.class);

    /**
     * Built from the completed reference; `getWithPriority` and `appendInsertHandlerIfNeeded` both
     * use it, the latter for the expected types.
     */
    private final TypeAwarePriority myTypeAwarePriority;
    /**
     * Null when the reference is outside any type declaration; `createTypeLookup` compares it
     * case-insensitively with outer class names.
     */
    private final String myTopmostTypeFQN;
    /**
     * Non-null when the reference is qualified, as in `a.b`; a qualified reference never gets a
     * fully qualified nested type name.
     */
    @Nullable private final PsiElement myOwnerLeftRef;
    /**
     * Decides whether type items get bracket or parentheses handlers outside the templated-type
     * case.
     */
    private final boolean myInsideNewInst;

    public LookupElementFactory(@NotNull ApexPsiReference owner) {
        myOwnerLeftRef = owner.findLeftReference();
        ApexPsiTypeDeclaration topmostType = PsiTreeUtil.getTopmostParentOfType(owner, ApexPsiTypeDeclaration.class);
        myTopmostTypeFQN = topmostType != null ? topmostType.getQualifiedName() : null;
        myTypeAwarePriority = new TypeAwarePriority(owner);
        // The search stops at an argument list or type template, so for `new Foo(x)` completing
        // `x` this is false, while completing `Foo` it is true.
        myInsideNewInst = PsiTreeUtil.getParentOfType(owner, ApexNewInstanceExpression.class, true,
                                                      ApexArguments.class, ApexTypeTemplate.class) != null;
    }

    @Override
    public LookupElement fun(PsiElement element) {
        // Implicit members build their own lookup element and skip the switch.
        if (element instanceof ImplicitMembersProvider.Member) {
            return ((ImplicitMembersProvider.Member)element).getLookupElement();
        }
        // `switchElement` yields null when no case accepts the element, or when
        // `caseVariableDeclarator` finds no typed parent. The error is logged and a placeholder is
        // returned, so callers never get null.
        LookupElement switched = switchElement(element);
        if (switched == null) {
            LOG.error("Cannot create lookup element for: " + element);
        }

        return switched != null ? switched : LookupElementBuilder.create("dummy");
    }

    @Override
    protected LookupElement caseTypeDeclaration(ApexPsiTypeDeclaration type) {
        // SObject types rank at 1000, just below other types at 1100.
        double priority = type instanceof ApexPsiSObject ? PriorityTable.SOBJECT_PRIORITY : PriorityTable.TYPE_PRIORITY;
        LookupElementBuilder builder = createTypeLookup(type);
        builder = appendInsertHandlerIfNeeded(builder, type);
        return getWithPriority(builder, priority, type);
    }

    @Nullable
    @Override
    protected LookupElement caseComponent(ApexPsiComponent component) {
        return LookupElementBuilder.create(component, component.getName());
    }

    @Nullable
    @Override
    protected LookupElement caseComponentScope(ApexPsiComponentScope scope) {
        return LookupElementBuilder.create(scope, scope.getName());
    }

    /**
     * For SObjects, the qualified name is used only when they are managed. Other types get it only
     * if nested, unqualified at the caret, and owned by an outer class other than the caret's
     * topmost type. For example, unqualified in class `A`, `B.Inner` is inserted as `B.Inner`, but
     * `A.Inner` is inserted as `Inner`.
     */
    public LookupElementBuilder createTypeLookup(@NotNull ApexPsiTypeDeclaration type) {
        ApexPsiClassDeclaration outer = type.getOuterClass();
        boolean wantFQN = type instanceof ApexPsiSObject ? ((ApexPsiSObject)type).isManaged() :
         outer != null && !StringUtil.equalsIgnoreCase(myTopmostTypeFQN, outer.getQualifiedName())
          && myOwnerLeftRef == null;
        return LookupElementBuilder.create(type, wantFQN ? type.getQualifiedName() : type.getName())
                                   .withIcon(ApexIconPatcher.getTypeIconWithVisibility(type, ApexGrammarIcons.File_logo));
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    protected LookupElement caseVariableDeclarator(ApexPsiVariableDeclarator varDeclarator) {
        // The nearest typed ancestor, a field or local declaration, supplies the type text, the
        // icon choice and the type used for priority adjustment.
        ApexPsiTypedElement typed = PsiTreeUtil.getParentOfType(varDeclarator, ApexPsiTypedElement.class);
        if (typed != null) {
            boolean isField = typed instanceof ApexPsiFieldDeclaration;
            Icon icon = isField ? ApexIconPatcher.getMemberIcon((ApexPsiFieldDeclaration)typed, ApexGrammarIcons.Field_logo)
             : ApexGrammarIcons.Variable_logo;
            // Fields rank at 1400, below locals at 1700, so nearer variables come first.
            Double priority = isField ? PriorityTable.FIELD_PRIORITY : PriorityTable.LOCAL_VAR_PRIORITY;
            LookupElementBuilder builder =
             LookupElementBuilder.create(varDeclarator).withTypeText(typed.getTypeClassName()).withIcon(icon);

            return getWithPriority(builder, priority, typed.getTypeClass());
        }
        return null;
    }

    @Override
    protected LookupElement caseParameter(ApexPsiParameter parameter) {
        // Parameters rank at 1600, between locals and SObject fields.
        return getWithPriority(createParameterLookupElement(parameter), PriorityTable.PARAMETER_PRIORITY,
         parameter.getTypeClass());
    }

    @NotNull
    public static LookupElementBuilder createParameterLookupElement(@NotNull ApexPsiParameter parameter) {
        return LookupElementBuilder.create(parameter)
                                   .withTypeText(parameter.getTypeClassName())
                                   .withIcon(ApexGrammarIcons.Parameter_logo);
    }

    @Nullable
    @Override
    protected LookupElement caseNamespace(ApexPsiNamespace namespace) {
        LookupElementBuilder builder = LookupElementBuilder.create(namespace).withIcon(ApexGrammarIcons.Namespace_logo);
        // A namespace has no type, so null is passed and the base priority goes to
        // `TypeAwarePriority` with no type to compare.
        return getWithPriority(builder, PriorityTable.NAMESPACE_PRIORITY, null);
    }

    @Nullable
    @Override
    protected LookupElement caseSObjectField(@NotNull ApexPsiSobjectField field) {
        boolean isRelationship = field instanceof ApexPsiSObjectRelationship;
        // Managed fields are inserted with their prefix, and required fields are shown in bold.
        // Relationship fields get a separate icon and, through `baseSObjectFieldPriority`, their
        // own rank.
        LookupElementBuilder builder =
         LookupElementBuilder.create(field, field.isManaged() ? field.getNameWithPrefix() : field.getName())
                             .withTypeText(field.getTypeClassName())
                             .withIcon(ApexIconPatcher.getMemberIcon(field,
                                                                     isRelationship ? ApexGrammarIcons.Relationship_logo : ApexGrammarIcons.Field_logo))
                             .withBoldness(field.isRequired());
        return getWithPriority(builder, PriorityTable.baseSObjectFieldPriority(field), field.getTypeClass());
    }

    @Override
    protected LookupElement caseMethodDeclaration(@NotNull ApexPsiMethodDeclaration method) {
        // The parentheses handler is told whether the method has parameters.
        LookupElementBuilder builder =
         createMethodCommonLookupElement(method).withInsertHandler(new ApexParenthesesInsertHandler(
          method.hasParameters()));
        return getWithPriority(builder, PriorityTable.baseMethodPriority(method), method.getTypeClass());
    }

    /**
     * Holds only the shared presentation: return type, parameter list as tail text and a
     * visibility-aware icon. Insert handler and priority are left to callers.
     */
    public static LookupElementBuilder createMethodCommonLookupElement(@NotNull ApexPsiMethodDeclaration method) {
        return LookupElementBuilder.create(method).withTypeText(method.getTypeClassName())
                                   .withTailText(method.getParametersPresentableText())
                                   .withIcon(ApexIconPatcher.getMemberIcon(method, ApexGrammarIcons.Method_logo));
    }

    @Override
    protected LookupElement casePropertyDeclaration(ApexPsiPropertyDeclaration property) {
        LookupElementBuilder builder = LookupElementBuilder.create(property)
                                                           .withTypeText(property.getTypeClassName())
                                                           .withIcon(ApexIconPatcher.getMemberIcon(property,
                                                                                                   ApexGrammarIcons.Property_logo));
        return getWithPriority(builder, PriorityTable.PROPERTY_PRIORITY, property.getTypeClass());
    }

    @Nullable
    @Override
    protected LookupElement caseEnumLiteral(ApexPsiEnumLiteral enumLiteral) {
        // Enum literals, components and component scopes are returned without a priority.
        return LookupElementBuilder.create(enumLiteral)
                                   .withIcon(ApexIconPatcher.getMemberIcon(enumLiteral, ApexGrammarIcons.Field_logo));
    }

    @Override
    protected LookupElement caseLightningAttribute(ApexPsiLightningAttribute lightningAttribute) {
        return createAttributeLookupElement(lightningAttribute);
    }

    @NotNull
    public static LookupElementBuilder createAttributeLookupElement(ApexPsiLightningAttribute lightningAttribute) {
        return LookupElementBuilder.create(lightningAttribute, lightningAttribute.getName())
                                   .withTypeText(lightningAttribute.getTypeClassName())
                                   .withIcon(AllIcons.Nodes.Property)
                                   .withBoldness(lightningAttribute.isRequired());
    }

    /**
     * Every prioritized case funnels through here, so `TypeAwarePriority` can raise or lower the
     * base value according to `lookupType`.
     */
    private LookupElement getWithPriority(LookupElementBuilder lookup, double priority,
                                          @Nullable ApexPsiTypeDeclaration lookupType) {
        return PrioritizedLookupElement.withPriority(lookup,
                                                     myTypeAwarePriority.adjustPriority(lookupType, priority));
    }

    /**
     * The PSI type is first converted to its meta form. Generic types get a templated handler with
     * the expected types, except trigger classes from the System namespace. Otherwise handlers are
     * added only inside a `new` expression: brackets when a list is expected, or parentheses for
     * classes and SObjects. In any other case the builder is returned without a handler.
     */
    @Nullable
    private LookupElementBuilder appendInsertHandlerIfNeeded(@NotNull LookupElementBuilder builder,
                                                             @NotNull ApexPsiTypeDeclaration lookupType) {
        InsertHandler<LookupElement> insertHandler = null;

        ApexPsiMetaAdapterManager adapter = getAdapter(lookupType.getProject());
        MetaApexType lookupTypeAsMeta = adapter.adoptType(lookupType);
        if (lookupTypeAsMeta instanceof MetaApexTemplatedType && !ApexResolveDelegate.isTriggerClassFromSystemNamespace(lookupType)) {
            ApexTemplatedTypeInsertHandler templatedHandler =
             new ApexTemplatedTypeInsertHandler((MetaApexTemplatedType)lookupTypeAsMeta,
                                                myTypeAwarePriority.getAppropriateTypes(), myInsideNewInst,
                                                myTopmostTypeFQN);
            // When the expected types let the handler work out type bindings, their text is shown
            // after the name.
            String bindingsPresentableText = templatedHandler.getBindingsPresentableText();
            if(bindingsPresentableText != null) {
                builder = builder.appendTailText(bindingsPresentableText, false);
            }
            insertHandler = templatedHandler;

        } else if (myInsideNewInst) {
            // If any expected type is a list, the array form is offered. For example, completing
            // `Account` in `List<Account> l = new Acc` shows `Account[]` and inserts brackets
            // instead of parentheses.
            boolean wantArray = ContainerUtil.exists(myTypeAwarePriority.getAppropriateTypes(), NewBuiltinMetaManager::isList);
            if (wantArray) {
                insertHandler = new ApexBracketsInsertHandler();
                builder = builder.appendTailText("[]", false);
            } else if (lookupTypeAsMeta instanceof MetaApexClass) {
                // The parentheses handler is told whether any constructor takes parameters.
                insertHandler = new ApexParenthesesInsertHandler(ApexTemplatedTypeInsertHandler.hasConstructorWithParameters((MetaApexClass)lookupTypeAsMeta));
            } else if (lookupTypeAsMeta instanceof MetaSObject) {
                // sobject constructor is with parameters always
                insertHandler = new ApexParenthesesInsertHandler(true);
            }
        }
        return insertHandler != null ? builder.withInsertHandler(insertHandler) : builder;
    }

    @NotNull
    private static ApexPsiMetaAdapterManager getAdapter(@NotNull Project project) {
        return ApexPsiMetaAdapterManager.getInstance(project);
    }

    // Inserts "[]" unless an opening bracket already follows the caret
    private static class ApexBracketsInsertHandler extends ApexBaseInsertHandler {
        @Override
        public void handleInsert(InsertionContext context, LookupElement item) {
            final Editor editor = context.getEditor();
            final int offset = editor.getCaretModel().getOffset();
            // Whitespace after the caret is skipped, so a bracket separated by spaces also counts
            // as already present.
            final int startOffset = ApexCompletionUtil.getOffsetSkipWhiteSpaces(editor, offset);
            final char c = editor.getDocument().getCharsSequence().charAt(startOffset);
            if(c != '[') {
                startTemplate(editor, "apex_brackets_insert_handler", "apex", "[]", true);
            }
        }
    }
}
