/*
 * Holds one page of coverage query results, with its records under the "records" JSON key and the
 * paging fields written first in a fixed order. join merges another page into this one: the base
 * class merges its own fields, then this class appends the other page's records.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@JsonPropertyOrder({"size", "totalSize", "done", "nextRecordsUrl", "queryLocator", "entityTypeName", "records"})
public class AggregatedCoverageInfo extends BaseCoverageInfo<AggregatedCoverageInfo> {
    @JsonProperty("records")
    private List<BaseCoverageInfoRecord> myRecords;

    public List<BaseCoverageInfoRecord> getRecords() {
        return myRecords;
    }

    public void setRecords(List<BaseCoverageInfoRecord> records) {
        myRecords = records;
    }

    @JsonProperty
    @Override
    public void join(@NotNull AggregatedCoverageInfo info) {
        super.join(info);
        if (myRecords == null) {
            myRecords = new ArrayList<>();
        }
        // A page with null records adds nothing, and records already present are appended again,
        // since addAll does not check for duplicates.
        myRecords.addAll(info.myRecords == null ? Collections.emptyList() : info.myRecords);
    }
}
