/*
 * Collects candidate names for a new Apex constant or local variable from three sources: the
 * extracted expression's literal or call text, its type name, and the parameter name at the call
 * site where it is passed. Each add method converts the raw text into the form the variable kind
 * needs. addIfValid then keeps the name only if it is an identifier, and appends a tail if the
 * name is reserved. Names go into a set ordered by length, and getAddedSuggestions returns that
 * order, or a fixed default when nothing was added.
 */
package com.norvadex.apex.ide.refactoring;

import com.intellij.lang.LanguageNamesValidation;
import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.codeInsight.ReservedName;
import com.norvadex.apex.ide.codeStyle.ApexVariableKind;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexLiteralExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexNameSuggester {
    private static final Logger LOG = Logger.getInstance("#" + ApexNameSuggester.class.getName());

    private static final NamesValidator NAMES_VALIDATOR = LanguageNamesValidation.INSTANCE.forLanguage(ApexLanguage.INSTANCE);

    /**
     * Appended to type names and to reserved names when suggesting constants; for example, the
     * type Account becomes ACCOUNT_CONST.
     */
    public static final String CONSTANT_TAIL_FOR_RESERVED_AND_TYPE_NAMES = "_CONST";
    /**
     * Local-variable counterpart of the tail above; the type Account becomes accountVar, plus any
     * prefix and suffix from the code style.
     */
    public static final String LOCAL_VAR_TAIL_FOR_RESERVED_AND_TYPE_NAMES = "Var";

    /**
     * Ordered by the constructor's length comparator; names of equal length compare as equal, so
     * only the first name added at a given length is kept.
     */
    private final TreeSet<String> mySuggestedNames;
    private final ApexVariableKind myVariableKind;
    private final Project myProject;

    public ApexNameSuggester(ApexVariableKind variableField, Project project) {
        myVariableKind = variableField;
        myProject = project;
        // The comparator reads PREFER_LONGER_NAMES on every comparison, giving longest first when
        // it is set and shortest first otherwise; with it off, foo sorts before fooBar.
        mySuggestedNames = new TreeSet<>(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return CodeStyleSettingsManager.getSettings(myProject).PREFER_LONGER_NAMES ?
                        s2.length() - s1.length() :
                        s1.length() - s2.length();
            }
        });
    }

    /**
     * @return Suggested names found by 'add' methods or default variants (in case we have nothing)
     */
    public String[] getAddedSuggestions() {
        // The array follows the set's length order, so the first entry is the shortest name or,
        // with PREFER_LONGER_NAMES, the longest.
        return mySuggestedNames.isEmpty() ? getDefaultSuggestion() : ArrayUtil.toStringArray(mySuggestedNames);
    }

    /**
     * Try to suggest variable name by to be extracted expression.
     * Now it is either literal or method call.
     *
     * @param expr Target expression to obtain name from.
     */
    public void addSuggestionsByExpr(@Nullable final ApexExpression expr) {
        // Both kinds draw on the same literal or call text and differ only in conversion: a string
        // literal holding hello world becomes HELLO_WORLD for a constant, while a local variable
        // gets a decapitalised form with the code-style prefix and suffix.
        new VariableKindSwitch.VoidSwitch() {
            @Override
            protected void voidCaseConstant() {
                String suggestForLiteral = tryGetSuggestForLiteral(expr);
                if (suggestForLiteral != null) {
                    addIfValid(convertIntoConstantName(suggestForLiteral));
                }
            }

            @Override
            protected void voidCaseLocalVariable() {
                String suggestForLiteral = tryGetSuggestForLiteral(expr);
                if (suggestForLiteral != null) {
                    addIfValid(convertIntoVariableName(suggestForLiteral));
                }
            }
        }.switchKind(myVariableKind);
    }

    /**
     * Try to suggest variable name by the type of the to be extracted expression.
     *
     * @param type Type of expression
     */
    public void addSuggestionsByType(@Nullable MetaApexType type) {
        // Nothing is added without a type or a type name.
        if (type == null) {
            return;
        }
        String typeName = type.getName();
        if (typeName == null) {
            return;
        }
        new VariableKindSwitch.VoidSwitch() {
            @Override
            protected void voidCaseConstant() {
                // The tail is appended before conversion, so it is upper-cased together with the
                // type name.
                addIfValid(convertIntoConstantName(typeName + CONSTANT_TAIL_FOR_RESERVED_AND_TYPE_NAMES));
            }

            @Override
            protected void voidCaseLocalVariable() {
                addIfValid(convertIntoVariableName(typeName + LOCAL_VAR_TAIL_FOR_RESERVED_AND_TYPE_NAMES));
            }
        }.switchKind(myVariableKind);
    }

    /**
     * Try to suggest variable name by where it is extracted from
     *
     * @param expr Target expression to obtain name from
     */
    public void addSuggestionsByPlace(@Nullable final ApexExpression expr) {
        // Only expressions inside the argument list of a method call are considered; any missing
        // link returns without adding anything.
        ApexArguments argumentsParent = PsiTreeUtil.getParentOfType(expr, ApexArguments.class);
        if (argumentsParent == null) {
            return;
        }
        ApexCallMethodExpression call = PsiTreeUtil.getParentOfType(expr, ApexCallMethodExpression.class);
        if (call == null) {
            return;
        }
        ApexPsiEntityReference entityRef = call.getEntityRef();
        if (entityRef == null) {
            return;
        }
        ResolveResult[] resolveResults = entityRef.multiResolve(false);
        List<ApexPsiMethodDeclaration> resolvedMethods = new ArrayList<>();
        for (ResolveResult resolveResult : resolveResults) {
            PsiElement resolvedElement = resolveResult.getElement();
            // Only valid resolutions to method declarations count, so references that resolve to
            // other elements or resolve invalidly are ignored.
            if (resolveResult.isValidResult() && resolvedElement instanceof ApexPsiMethodDeclaration) {
                resolvedMethods.add((ApexPsiMethodDeclaration) resolvedElement);
            }
        }

        // With overloads or no match, the parameter cannot be pinned down, so a name is suggested
        // only when exactly one method resolves.
        if (resolvedMethods.size() == 1) {
            List<ApexExpression> argumentsList = argumentsParent.getExpressionList();
            int index = -1;
            for (int i = 0; i < argumentsList.size(); i++) {
                // Matching is by text containment and the first hit wins; in foo(x, y + 1),
                // extracting y gives index 1, so the second parameter's name is used.
                if (argumentsList.get(i).getText().contains(expr.getText())) {
                    index = i;
                    break;
                }
            }

            ApexPsiMethodDeclaration resultMethod = resolvedMethods.get(0);
            List<ApexPsiParameter> parameters = resultMethod.getFormalParameters();
            // An argument position beyond the declared parameter count adds nothing.
            if (index < parameters.size()) {
                String name = parameters.get(index).getName();
                if (name != null) {
                    new VariableKindSwitch.VoidSwitch() {
                        @Override
                        protected void voidCaseConstant() {
                            addIfValid(convertIntoConstantName(name));
                        }

                        @Override
                        protected void voidCaseLocalVariable() {
                            addIfValid(convertIntoVariableName(name));
                        }
                    }.switchKind(myVariableKind);
                }

            }
        }
    }

    private void addIfValid(@NotNull String name) {
        // Names the Apex validator rejects are dropped silently.
        if (NAMES_VALIDATOR.isIdentifier(name, myProject)) {
            final boolean isReserved = ReservedName.isNameReserved(name);

            // A reserved name gets the kind's tail: a reserved constant name N becomes N_CONST and
            // a local variable becomes NVar, while other kinds keep the name as it is.
            String result = new VariableKindSwitch<String>() {
                @Override
                protected String caseConstant() {
                    return isReserved ? name + CONSTANT_TAIL_FOR_RESERVED_AND_TYPE_NAMES : name;
                }

                @Override
                protected String caseLocalVariable() {
                    return isReserved ? name + LOCAL_VAR_TAIL_FOR_RESERVED_AND_TYPE_NAMES : name;
                }

                @Override
                protected String caseDefault() {
                    return name;
                }
            }.switchKind(myVariableKind);

            mySuggestedNames.add(result);
        }
    }

    /**
     * Fallback for when no add method produced a name; the array depends only on the variable
     * kind.
     */
    private String[] getDefaultSuggestion() {
        return new VariableKindSwitch<String[]>() {
            @Override
            protected String[] caseConstant() {
                return new String[]{"DEFAULT_CONSTANT_NAME"};
            }

            @Override
            protected String[] caseLocalVariable() {
                return new String[]{"defaultVarName"};
            }

            @Override
            protected String[] caseDefault() {
                return new String[]{"defaultName"};
            }
        }.switchKind(myVariableKind);
    }

    @Nullable
    private static String tryGetSuggestForLiteral(ApexExpression expr) {
        // A string literal yields its text without the surrounding quotes and a null literal its
        // own text; other literal types give nothing.
        if (expr instanceof ApexLiteralExpression) {
            if (((ApexLiteralExpression) expr).getStringLiteral() != null) {
                return StringUtil.unquoteString(expr.getText());
            }
            if (((ApexLiteralExpression) expr).getNullLiteral() != null) {
                return expr.getText();
            }
        }
        // For a call, the text up to the first opening parenthesis is used, so getName() yields
        // getName.
        if (expr instanceof ApexCallMethodExpression && expr.getText() != null) {
            return expr.getText().substring(0, expr.getText().indexOf("("));
        }
        return null;
    }

    @NotNull
    private String convertIntoVariableName(@NotNull String currentName) {
        // The settings are read on each call, so the prefix and suffix follow the current code
        // style; Account with an empty prefix and suffix gives account.
        return CodeStyleSettingsManager.getSettings(myProject).LOCAL_VARIABLE_NAME_PREFIX + StringUtil.decapitalize(currentName) + CodeStyleSettingsManager.getSettings(myProject).LOCAL_VARIABLE_NAME_SUFFIX;
    }

    // Apex specific names convention
    @NotNull
    private String convertIntoConstantName(@NotNull String currentName) {
        // Unquotes again, then splits on spaces and joins the upper-cased words with underscores:
        // hello world becomes HELLO_WORLD, and Account_CONST becomes ACCOUNT_CONST.
        StringBuilder buffer = new StringBuilder();
        currentName = StringUtil.unquoteString(currentName);
        for (String next : StringUtil.split(currentName, " ")) {
            if (buffer.length() != 0) {
                buffer.append("_");
            }
            buffer.append(next.toUpperCase());
        }

        return buffer.toString();
    }
}
