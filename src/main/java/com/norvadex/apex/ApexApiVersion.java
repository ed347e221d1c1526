/*
 * Enumerates API versions 1 through 40 as constants wrapping an IntelliJ Version with minor and
 * patch set to zero, plus an _UNKNOWN sentinel. parseFromText turns text into a constant by
 * matching it against each constant's compact string, and lessThan orders constants by their major
 * and minor parts.
 */
package com.norvadex.apex;

import com.intellij.openapi.util.Version;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum ApexApiVersion
{
	_40(40, 0),
	_39(39, 0),
	_38(38, 0),
	_37(37, 0),
	_36(36, 0),
	_35(35, 0),
	_34(34, 0),
	_33(33, 0),
	_32(32, 0),
	_31(31, 0),
	_30(30, 0),
	_29(29, 0),
	_28(28, 0),
	_27(27, 0),
	_26(26, 0),
	_25(25, 0),
	_24(24, 0),
	_23(23, 0),
	_22(22, 0),
	_21(21, 0),
	_20(20, 0),
	_19(19, 0),
	_18(18, 0),
	_17(17, 0),
	_16(16, 0),
	_15(15, 0),
	_14(14, 0),
	_13(13, 0),
	_12(12, 0),
	_11(11, 0),
	_10(10, 0),
	_9(9, 0),
	_8(8, 0),
	_7(7, 0),
	_6(6, 0),
	_5(5, 0),
	_4(4, 0),
	_3(3, 0),
	_2(2, 0),
	_1(1, 0),
	/**
	 * Both parts are Integer.MAX_VALUE, so in lessThan _UNKNOWN ranks above every numbered
	 * constant.
	 */
	_UNKNOWN(Integer.MAX_VALUE, Integer.MAX_VALUE);

	private final Version myVersion;

	ApexApiVersion(int major, int minor)
	{
		myVersion = new Version(major, minor, 0);
	}

	@NotNull
	public Version getVersion()
	{
		return myVersion;
	}

	@NotNull
	public String toCompactString()
	{
		return myVersion.toCompactString();
	}

	/**
	 * Compares two api versions by their major and minor parts.
	 * @return true if this comes before the given version
	 */
	public boolean lessThan(@NotNull ApexApiVersion version)
	{
		Version other = version.getVersion();
		return myVersion.lessThan(other.major, other.minor);
	}

	@NotNull
	public static ApexApiVersion parseFromText(@Nullable String text)
	{
		for(ApexApiVersion next : values())
		{
			if(next.toCompactString().equals(text))
			{
				return next;
			}
		}
		// Null text or text that matches no constant's compact string lands here.
		return _UNKNOWN;
	}
}
