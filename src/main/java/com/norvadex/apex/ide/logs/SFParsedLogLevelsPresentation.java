/*
 * Parses the log-levels line of an Apex log into an API version and an ordered list of category
 * and level pairs. parsePresentationFromText checks the text with LogDataUtil and takes the
 * version from the first group of its pattern. It then removes that version text and splits the
 * rest on semicolons, passing each piece to parseLogLevelInfo. Any failure surfaces as
 * SFUnknownLogDataException.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.openapi.util.text.StringUtil;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SFParsedLogLevelsPresentation implements SFLogLevelsPresentation {

    @NotNull
    static SFLogLevelsPresentation parsePresentationFromText(@Nullable String text) throws SFUnknownLogDataException {
        if (!LogDataUtil.isLogLevelsInfo(text)) {
            throw new SFUnknownLogDataException("Cannot parse 'Log Levels' from: " + StringUtil.notNullize(text, "<empty string>"));
        }

        final Pattern pattern = LogDataUtil.LOG_LEVELS_INFO_PATTERN;
        final Matcher matcher = pattern.matcher(text);
        // Requires a match with at least three capture groups, though only group 1 is read here.
        if (matcher.find() && matcher.groupCount() >= 3) {
            final Double apiVersion = validateApiVersion(matcher.group(1));

            // The version is removed by its Double form, so for a version read as "41.0" the
            // string "41.0" is cut from the text before the pairs are split.
            final String levels = StringUtil.replace(text, String.valueOf(apiVersion), "").trim();
            final LinkedList<LogLevelInfo> infos = new LinkedList<>();
            // Pairs keep the order they have in the line, because each one is appended to the end
            // of the list.
            for (String info : StringUtil.split(levels, ";")) {
                final LogLevelInfo logLevelInfo = parseLogLevelInfo(info);
                infos.add(logLevelInfo);
            }

            return new SFParsedLogLevelsPresentation(text, apiVersion, infos);
        } else throw new SFUnknownLogDataException("Cannot parse 'Log Levels' from: " + text);
    }

    private final String myRawText;
    private final Double myApiVersion;
    private final LinkedList<LogLevelInfo> myLogLevelInfos;

    public SFParsedLogLevelsPresentation(@NotNull String rawText,
                                         @NotNull Double apiVersion,
                                         @NotNull LinkedList<LogLevelInfo> infos) {
        myRawText = rawText;
        myApiVersion = apiVersion;
        myLogLevelInfos = infos;
    }

    @NotNull
    @Override
    public String getRawText() {
        return myRawText;
    }

    @NotNull
    @Override
    public Double getApiVersion() {
        return myApiVersion;
    }

    @NotNull
    @Override
    public LinkedList<LogLevelInfo> getLogLevelInfos() {
        return myLogLevelInfos;
    }

    @NotNull
    private static Double validateApiVersion(@Nullable String apiVersionCandidate) throws SFUnknownLogDataException {
        try {
            // Accepts forms such as "41.0" or "41", and text that is not a number is reported with
            // the candidate in the message.
            return Double.valueOf(apiVersionCandidate);
        } catch (NumberFormatException e) {
            throw new SFUnknownLogDataException("Cannot parse 'Api Version' from: " + apiVersionCandidate);
        }
    }

    @NotNull
    private static LogLevelInfo parseLogLevelInfo(String candidate) throws SFUnknownLogDataException {
        final String[] parts = candidate.split(",");
        // Exactly one comma is needed: "APEX_CODE,FINEST" gives two parts, while "A,B,C" gives
        // three and "APEX_CODE," gives one, because split drops the trailing empty part; both of
        // those are rejected.
        if (parts.length != 2) {
            throw new SFUnknownLogDataException("Expected format is: APEX_CODE,FINEST, but got: " + candidate);
        }

        final String serverName = parts[0];

        final SFLogCategory category = SFLogCategory.forServerName(serverName);
        // An unknown server name fails with a message listing every known server name, one per
        // line.
        if(category == null){
            final StringBuilder buff = new StringBuilder();
            buff.append("Cannot create presentable text for: ").append(serverName).append("\n");
            buff.append("Known server names are: ").append("\n");
            for(SFLogCategory each : SFLogCategory.values()){
                buff.append(each.getServerName()).append("\n");
            }
            throw new SFUnknownLogDataException(buff.toString());
        }

        // The returned instance captures the resolved category and the second part exactly as
        // split, with no trimming.
        return new LogLevelInfo() {
            @Override
            @NotNull
            public SFLogCategory getLogCategory() {
                return category;
            }

            @NotNull
            @Override
            public String getValue() {
                return parts[1];
            }
        };
    }
}
