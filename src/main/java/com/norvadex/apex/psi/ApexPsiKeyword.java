/*
 * String constants for language keywords, so callers compare token text against one shared
 * spelling. Every value is lowercase except SELECT. The nested Dml interface keeps the
 * data-manipulation statement keywords apart from the general ones.
 */
package com.norvadex.apex.psi;

import org.jetbrains.annotations.NonNls;

public interface ApexPsiKeyword {
	@NonNls
	String CLASS = "class";
	@NonNls
	String INTERFACE = "interface";
	@NonNls
	String ENUM = "enum";
	@NonNls
	String EXTENDS = "extends";
	@NonNls
	String IMPLEMENTS = "implements";
	@NonNls
	String INSTANCEOF = "instanceof";
	@NonNls
	String CONTINUE = "continue";
	@NonNls
	String BREAK = "break";
	@NonNls
	String RETURN = "return";
	@NonNls
	String THIS = "this";
	@NonNls
	String THROW = "throw";
	@NonNls
	String FOR = "for";
	@NonNls
	String WHILE = "while";
	@NonNls
	String DO = "do";
	@NonNls
	String IF = "if";
	@NonNls
	String TRY = "try";
	@NonNls
	String CATCH = "catch";
	@NonNls
	String FINALLY = "finally";
	@NonNls
	String FALSE = "false";
	@NonNls
	String TRUE = "true";
	@NonNls
	String NULL = "null";
	@NonNls
	String VOID = "void";
	@NonNls
	String NEW = "new";

	/**
	 * SELECT is the only uppercase constant, so a case-sensitive comparison against it matches
	 * only the uppercase spelling.
	 */
	@NonNls
	String SELECT = "SELECT";

	interface Dml {
		@NonNls
		String INSERT = "insert";
		@NonNls
		String UPDATE = "update";
		@NonNls
		String UPSERT = "upsert";
		@NonNls
		String DELETE = "delete";
		@NonNls
		String UNDELETE = "undelete";
		@NonNls
		String MERGE = "merge";
	}
}
