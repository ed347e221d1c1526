/*
 * Binds DomPackage as the DOM model for XML files whose root tag is Package.
 */
package com.norvadex.apex.ide.deploy.dom;

import com.intellij.util.xml.DomFileDescription;

public class DomPackageFileDescription extends DomFileDescription<DomPackage> {

    public DomPackageFileDescription() {
        super(DomPackage.class, "Package");
    }

}
