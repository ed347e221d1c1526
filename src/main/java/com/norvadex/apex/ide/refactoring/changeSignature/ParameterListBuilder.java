package com.norvadex.apex.ide.refactoring.changeSignature;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexParameterList;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Builds a parameter list from typed names, starting from the parameters a method already has,
 * e.g. "(Integer a, String b)".
 */
public class ParameterListBuilder {
    private final Project myProject;
    /**
     * The names and types lists run in parallel: index i of each is one parameter.
     */
    private final List<String> myNames = new ArrayList<>();
    private final List<String> myTypes = new ArrayList<>();

    private ParameterListBuilder(@NotNull Project project) {
        myProject = project;
    }

    /**
     * A builder holding the given parameters, in order, with their declared types.
     */
    @NotNull
    public static ParameterListBuilder fromPsiParameters(@NotNull Project project, @NotNull List<? extends ApexPsiParameter> parameters) {
        ParameterListBuilder builder = new ParameterListBuilder(project);
        for (ApexPsiParameter parameter : parameters) {
            // A parameter without a name contributes an empty name.
            builder.myNames.add(StringUtil.notNullize(parameter.getName()));
            // A var-arg parameter keeps its marker after the type name, so the rebuilt text
            // declares it the same way.
            builder.myTypes.add(parameter.getTypeClassName() + (parameter.isVarArg() ? ApexPsiParameter.VAR_ARG_MARKER_TEXT : ""));
        }
        return builder;
    }

    /**
     * Appends a parameter; a name already taken (ignoring case, as Apex does) gets a number, e.g.
     * "name1".
     */
    public void appendWithUniqueName(@NotNull String name, @NotNull String typeName) {
        String unique = name;
        // Names are compared ignoring case. With "name" and "name1" taken, this tries "name1" and
        // then settles on "name2".
        for (int i = 1; containsName(unique); i++) {
            unique = name + i;
        }
        myNames.add(unique);
        myTypes.add(typeName);
    }

    private boolean containsName(@NotNull String name) {
        for (String next : myNames) {
            if (next.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    @NotNull
    public ApexParameterList buildAndGetResult() {
        List<String> parameters = new ArrayList<>();
        for (int i = 0; i < myNames.size(); i++) {
            // Each parameter is written as "Type name", e.g. "Integer a".
            parameters.add(myTypes.get(i) + " " + myNames.get(i));
        }
        // With no parameters the text is "()".
        String text = "(" + StringUtil.join(parameters, ", ") + ")";
        ApexParameterList result = ApexElementsFactory.createParameterList(myProject, text);
        // Text the factory cannot turn into a parameter list fails the operation rather than
        // returning null.
        if (result == null) {
            throw new IncorrectOperationException("Incorrect parameter list: " + text);
        }
        return result;
    }
}
