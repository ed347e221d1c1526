package com.norvadex.apex.ide.vcs.index;

/**
 * The types of ApexVcsIndex records.
 */
public enum IndexRecordType
{

	/**
	 * The file is new.
	 */
	NEW("NEW"),

	/**
	 * The file was modified.
	 */
	MODIFIED("MODIFIED"),

	/**
	 * The file was moved.
	 */
	MOVED("MOVED"),

	/**
	 * The file was deleted.
	 */
	DELETED("DELETED"),

	/**
	 * The file is untouched.
	 */
	UNTOUCHED("UNTOUCHED");

	/**
	 * Enum name.
	 */
	private final String myName;

	/**
	 * Default constructor.
	 *
	 * @param name The enum name.
	 */
	IndexRecordType(final String name)
	{
		// The stored name equals the constant's own name, so getName() and name() give the same
		// text.
		myName = name;
	}

	/**
	 * Gets the enum name.
	 *
	 * @return The enum name.
	 */
	public String getName()
	{
		// Callers that persist or compare by this string depend on it matching the constant name
		// exactly.
		return myName;
	}

}
