package com.norvadex.apex.ide.completion;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown by {@link StaticContextValidator} when a member is used against its static context; the
 * flags tell which quick fixes make the use legal.
 */
public class NonApplicableInStaticContextException extends Exception {
    /**
     * The flags only choose quick fixes; the message is what the user sees.
     */
    private final boolean myCanChangeMemberModifier;
    private final boolean myStaticMemberRequired;
    private final boolean myCanChangeContextModifier;

    /**
     * The message arrives as ready-to-show text.
     */
    public NonApplicableInStaticContextException(@NotNull String message,
                                                 boolean canChangeMemberModifier,
                                                 boolean staticMemberRequired,
                                                 boolean canChangeContextModifier) {
        super(message);
        myCanChangeMemberModifier = canChangeMemberModifier;
        myStaticMemberRequired = staticMemberRequired;
        myCanChangeContextModifier = canChangeContextModifier;
    }

    /**
     * Whether adding or removing "static" on the referenced member would fix the use.
     */
    public boolean canChangeMemberModifier() {
        return myCanChangeMemberModifier;
    }

    /**
     * Whether the referenced member must be static (true) or must not be (false).
     */
    public boolean isStaticMemberRequired() {
        // True for an instance member used in a static member, in a static initializer or through
        // a type name. False for a static member used through this, super or a value.
        return myStaticMemberRequired;
    }

    /**
     * Whether removing "static" from the enclosing member or class initializer would fix the use.
     */
    public boolean canChangeContextModifier() {
        // True only for an unqualified, this or super use of an instance member in a static
        // context.
        return myCanChangeContextModifier;
    }
}
