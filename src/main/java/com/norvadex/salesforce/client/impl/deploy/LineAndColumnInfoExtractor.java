/*
 * Derives a zero-based line and column for a deploy message. The API's one-based numbers are used
 * when positive; otherwise both are parsed from the first "digits,digits" pair in the problem
 * text, and -1 means unknown.
 */
package com.norvadex.salesforce.client.impl.deploy;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.sforce.soap.metadata.DeployMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LineAndColumnInfoExtractor {

    private static final Pattern LINE_COLUMN_PATTERN = Pattern.compile("(\\d{1,2}),(\\d{1,2})");

    private DeployMessage myMessage;

    public LineAndColumnInfoExtractor(DeployMessage message) {
        myMessage = message;
    }

    public int getLineNumber(){
        int deployLineNumber = myMessage.getLineNumber();
        if (deployLineNumber <= 0){
            // Each getter parses the problem text on its own and takes one half of the pair.
            return parseLineNumber(myMessage.getProblem()).first;
        }
        return deployLineNumber - 1;
    }

    public int getColumnNumber() {
        int deployColumnNumber = myMessage.getColumnNumber();
        if (deployColumnNumber <= 0){
            return parseLineNumber(myMessage.getProblem()).second;
        }
        return deployColumnNumber - 1;
    }

    private static Pair<Integer, Integer> parseLineNumber(String problem) {
        if (StringUtil.isEmpty(problem)){
            return Pair.create(-1, -1);
        }
        Matcher m = LINE_COLUMN_PATTERN.matcher(problem);
        if (m.find()) {
            return Pair.create(Integer.valueOf(m.group(1)) - 1, Integer.valueOf(m.group(2)) - 1);
        }
        return Pair.create(-1, -1);
    }
}
