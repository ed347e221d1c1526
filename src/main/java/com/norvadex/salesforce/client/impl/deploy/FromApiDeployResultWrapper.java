/*
 * Turns a finished API deploy result into an ApexDeployResult. Every component failure, whether
 * error or warning, becomes a compilation problem with a zero-based line and column from
 * LineAndColumnInfoExtractor. Component successes are then added unless rollback undid them or the
 * same file also failed. Errors must be collected first, since the success filter checks them.
 */
package com.norvadex.salesforce.client.impl.deploy;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.salesforce.cloud.ApexCompilationError;
import com.norvadex.salesforce.cloud.ApexCompilationErrorSeverity;
import com.sforce.soap.metadata.DeployDetails;
import com.sforce.soap.metadata.DeployMessage;
import com.sforce.soap.metadata.DeployProblemType;
import com.sforce.soap.metadata.DeployResult;

import org.jetbrains.annotations.NotNull;

public class FromApiDeployResultWrapper extends ApexDeployResult{

    public FromApiDeployResultWrapper(@NotNull DeployResult fromApiResult) {
        DeployDetails deployDetails = fromApiResult.getDetails();
        // No details means an empty result, with no errors and no successes.
        if (deployDetails == null) {
            return;
        }
        DeployMessage[] componentFailures = deployDetails.getComponentFailures();
        boolean hasErrors = false;
        for (DeployMessage message : componentFailures
                ) {
            boolean errorNotWarning = DeployProblemType.Error == message.getProblemType();
            // Only problems of type Error count toward rollback; warnings are still recorded, with
            // their severity chosen from this flag.
            hasErrors |= errorNotWarning;
            LineAndColumnInfoExtractor infoExtractor = new LineAndColumnInfoExtractor(message);
            addCompilationError(new ApexCompilationError(
                    message.getFileName(),
                    message.getFullName(),
                    message.getProblem(),
                    infoExtractor.getLineNumber(),
                    infoExtractor.getColumnNumber(),
                    ApexCompilationErrorSeverity.get(errorNotWarning)
            ));
        }
        // Under rollback-on-error a single error undoes the whole deploy, so none of the
        // reported successes took effect.
        if (fromApiResult.isRollbackOnError() && hasErrors) {
            return; //no success because everything was rolled back
        }
        for (DeployMessage succeed : deployDetails.getComponentSuccesses()) {
            String name = succeed.getFileName();
            // The package.xml manifest itself is never reported as a success. A file is also
            // skipped when any recorded error's file name begins with its name.
            if (!componentPartHasError(name) && !StringUtil.equals("package.xml", succeed.getFullName())) {
                addSucceedFile(name);
            }
            else{
                ApexVcs.debugMessage("A successful message is skipped for " + name);
            }
        }
    }

    private boolean componentPartHasError(String component){
        // This is a prefix match, so a success for "classes/A.cls" is dropped when an error is on
        // "classes/A.cls-meta.xml".
        return ContainerUtil.find(this.getCompilationErrors(),
                error -> error.getFileName().startsWith(component)) != null;
    }
}
