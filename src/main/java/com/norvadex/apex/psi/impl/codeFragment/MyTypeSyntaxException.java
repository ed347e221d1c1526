package com.norvadex.apex.psi.impl.codeFragment;

// Carries a parse error out of the tree walk in ApexTypeCodeFragment.getType
class MyTypeSyntaxException extends RuntimeException {
    final ApexTypeCodeFragment outer;

    MyTypeSyntaxException(ApexTypeCodeFragment outer, String message) {
        super(message);
        this.outer = outer;
    }
}
