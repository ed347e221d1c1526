package com.norvadex.apex.ide.codeStyle;

/**
 * The kinds of variable the introduce refactorings create; names are suggested and checked by
 * kind.
 */
public enum ApexVariableKind {
    LOCAL_VARIABLE,
    CONSTANT
}
