/*
 * Lets an element descriptor supply its tag's namespace prefix directly.
 */
package com.norvadex.visualforce.dialect;

import org.jetbrains.annotations.NotNull;

public interface SFElementDescriptor {
    /* NS Prefix Data */
    @NotNull
    String getNSPrefix();
}
