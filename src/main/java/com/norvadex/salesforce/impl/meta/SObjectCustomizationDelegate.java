package com.norvadex.salesforce.impl.meta;

/**
 * Everything that may customize the actual SObject is doing it through customization delegate. SObject itself has no
 * information about modification made by customizers. Delegates have some pretty lightweight structure to manage the
 * difference on base SObject itself.
 */
public interface SObjectCustomizationDelegate {
    /**
     * Content added by customizers, kept apart from the base SObject, which never sees it.
     */
    MetaSObjectContentImpl getCustomContent();
}
