package com.norvadex.apex.ide.refactoring;

import com.norvadex.apex.ide.codeStyle.ApexVariableKind;

import org.jetbrains.annotations.NotNull;

/**
 * A switch over the variable kinds that yields a value: one case per kind, and a default case for
 * a kind without its own.
 */
public abstract class VariableKindSwitch<T> {
    protected abstract T caseConstant();

    protected abstract T caseLocalVariable();

    protected abstract T caseDefault();

    public T switchKind(@NotNull ApexVariableKind kind) {
        // A null kind throws NullPointerException, as any switch on a null enum does.
        switch (kind) {
            case CONSTANT:
                return caseConstant();
            case LOCAL_VARIABLE:
                return caseLocalVariable();
            default:
                return caseDefault();
        }
    }

    /**
     * A switch run for its effect only; a kind without a case does nothing.
     */
    public abstract static class VoidSwitch extends VariableKindSwitch<Void> {
        protected abstract void voidCaseConstant();

        protected abstract void voidCaseLocalVariable();

        @Override
        protected final Void caseConstant() {
            voidCaseConstant();
            // Void has no instance, so null is the only value to return.
            return null;
        }

        @Override
        protected final Void caseLocalVariable() {
            voidCaseLocalVariable();
            return null;
        }

        @Override
        protected final Void caseDefault() {
            return null;
        }
    }
}
