/*
 * Execution exception that carries only a message, giving Apex runs their own failure type.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.execution.ExecutionException;

public class ApexCantRunException extends ExecutionException {
    public ApexCantRunException(String message) {
        super(message);
    }
}
