/*
 * Holds a name filter made of a range mode, a prefix and a regex, and turns it into a predicate
 * over names. The constructor builds one condition for each of the three ranges, and getFilter
 * picks the one for the current range. The prefix and pattern conditions read the fields each time
 * they are tested. So a condition that getFilter has already returned follows later calls to
 * setNamePrefix or setNamePattern.
 */
package com.norvadex.apex.ide.project;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PatternUtil;
import com.intellij.util.containers.hash.HashMap;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;

import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class SFNameFilterModel {
    /**
     * Built once in the constructor with keys ALL, PREFIX and PATTERN; never changed after.
     */
    private final Map<SFComponentSetModel.NameRange, Condition<String>> myRangeToConditionMap;
    private SFComponentSetModel.NameRange myNameRange = SFComponentSetModel.NameRange.ALL;
    private String myNamePrefix;
    private Pattern myNamePattern;

    public SFNameFilterModel() {
        myRangeToConditionMap = new HashMap<>();
        myRangeToConditionMap.put(SFComponentSetModel.NameRange.ALL, Conditions.alwaysTrue());
        // A null prefix is treated as "", and every name starts with "", so an unset prefix lets
        // every name through.
        myRangeToConditionMap.put(SFComponentSetModel.NameRange.PREFIX, name -> StringUtil.startsWith(name, StringUtil.notNullize(getNamePrefix())));
        // A null pattern falls back to PatternUtil.NOTHING; matches() needs the whole name to
        // match, so with pattern "Acc.*" the name "Account" passes and "MyAccount" does not.
        myRangeToConditionMap.put(SFComponentSetModel.NameRange.PATTERN, name -> ObjectUtils.notNull(getNamePattern(), PatternUtil.NOTHING).matcher(name).matches());
    }

    public SFComponentSetModel.NameRange getNameRange() {
        return myNameRange;
    }

    public void setNameRange(SFComponentSetModel.NameRange nameRange) {
        myNameRange = nameRange;
    }

    @Nullable
    public String getNamePrefix() {
        return myNamePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        myNamePrefix = namePrefix;
    }

    @Nullable
    public Pattern getNamePattern() {
        return myNamePattern;
    }

    public void setNamePattern(Pattern namePattern) {
        myNamePattern = namePattern;
    }

    public Condition<String> getFilter() {
        // Returns null for a range that has no entry in the map, including a null range.
        return myRangeToConditionMap.get(getNameRange());
    }
}
