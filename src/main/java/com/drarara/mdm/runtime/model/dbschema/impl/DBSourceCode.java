package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;

import java.util.ArrayList;
import java.util.List;

public class DBSourceCode implements IDBSourceCode {
	private String mCode;
	private final String mSourceCodeName;
	private final SourceCodeType mType;
	private boolean mPublic;
	private String physicalName;

	/**
	 * Whitespace next to these characters is dropped during standardization, so "a = b" and "a=b"
	 * compare equal. The literal also includes the backslash.
	 */
	private final static String SEPARATORS=";():=,*\\+-";
	
	public DBSourceCode(final String pSourceCodeName, final SourceCodeType pType) {
		mSourceCodeName = pSourceCodeName;
		// The physical name equals the source code name until setPhysicalName changes it.
		physicalName=pSourceCodeName;
		mType = pType;
	}

	/* (non-Javadoc)
	 * @see com.drarara.mdm.runtime.model.dbschema.IDBSourceCode#getSourceCodeName()
	 */
	@Override
	public String getSourceCodeName() {
		return mSourceCodeName;
	}

	/* (non-Javadoc)
	 * @see com.drarara.mdm.runtime.model.dbschema.IDBSourceCode#getCode()
	 */
	@Override
	public String getCode() {
		return mCode;
	}

	/* (non-Javadoc)
	 * @see com.drarara.mdm.runtime.model.dbschema.IDBSourceCode#getType()
	 */
	@Override
	public SourceCodeType getType() {
		return mType;
	}

	/**
	 * @param pCode the code to set
	 */
	public void setCode(final String pCode) {
		mCode = pCode;
	}

	@Override
	public String toString() {
		return mSourceCodeName + " " + mType;
	}

	/* (non-Javadoc)
	 * @see com.drarara.mdm.runtime.model.dbschema.IDBSourceCode#isPublic()
	 */
	@Override
	public boolean isPublic() {
		// Les corps de package ne sont jamais accessible depuis l'exterieur du
		// package.
		if (getType() != IDBSourceCode.SourceCodeType.PACKAGE_BODY) {
			// Package bodies always report false, whatever was passed to setPublic.
			return mPublic;
		} else
			return false;
	}

	/**
	 * @param pPublic the public to set
	 */
	public void setPublic(final boolean pPublic) {
		// Les corps de package ne sont jamais accessible depuis l'exterieur du
		// package.
		if (getType() != IDBSourceCode.SourceCodeType.PACKAGE_BODY) {
			mPublic = pPublic;
		}
	}

	/**
	 * Compare deux code SQL en supprimant les commentaires, les espaces et les
	 * retours à la ligne.
	 * 
	 * Setting the system property DBSourceCode.oldCompareMethod to a value
	 * other than false selects the older line-based comparison.
	 * 
	 * @param pCode
	 * @param pCode2
	 * @return boolean
	 */
	public static boolean codeEquivalent(String pCode, String pCode2) {
		// Two nulls are equivalent, and one null never matches a non-null value.
		if (pCode == null && pCode2 == null) {
			return true;
		}
		if (pCode == null || pCode2 == null) {
			return false;
		}

		// Any value other than exactly "false" selects line-based comparison. That comparison
		// keeps case and inner spacing.
		final String oldStd = SystemProperties.stringProp(
				"DBSourceCode.oldCompareMethod", "false");
		if (!"false".equals(oldStd)) {
			return getStandardizedLines(pCode).equals(
					getStandardizedLines(pCode2));
		}
		return standardizeCode(pCode).equals(standardizeCode(pCode2));
	}

	private static List<String> getStandardizedLines(String pCode) {

		// Converts all lines breaks to \n
		pCode = pCode.replace("\r\n", "\n");

		final String[] lineArray = pCode.split("\n");
		final List<String> cleanedUp = new ArrayList<String>();
		for (String line : lineArray) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("--")) {
				cleanedUp.add(line);
			}
		}
		return cleanedUp;
	}

	

	/**
	 * Two passes. The first strips comments and copies quoted text verbatim. The second collapses
	 * whitespace and uppercases everything outside quotes. Example: "select  a -- x\n from t"
	 * becomes "SELECT A FROM T".
	 */
	public static String standardizeCode(String code) {

		//***** Remove comments
		final StringBuilder bldr = new StringBuilder(code.length());
		int index = 0;
		while (index < code.length()) {

			// The line break that ends a "--" comment is removed along with the comment.
			if (code.startsWith("--", index)) {
				do {
					index++;
				} while (index < code.length() && !code.startsWith("\r\n", index) && !code.startsWith("\n", index));
				if (index < code.length()) {
					if (code.startsWith("\r\n", index)) {
						index += 2;
					} else if (code.startsWith("\n", index)) {
						index += 1;
					}

				}
			} else if (code.startsWith("/*", index)) {
				final int commentEndIndex = code.indexOf("*/", index + 2);
				if (commentEndIndex == -1) {
					index = code.length();
				} else {
					index = commentEndIndex + "*/".length();
				}
			} else if (code.charAt(index) == '"') {
				index = rewriteQuotedIdentifier(code, bldr, index, true);
			} else if (code.charAt(index) == '\'') {
				index = rewriteLiteral(code, bldr, index);
			} else {
				bldr.append(code.charAt(index));
				index++;
			}
		}

		//***** Standardize white space (mainly collapse all whitespace to a single space)
		code = bldr.toString();
		index = 0;
		bldr.setLength(0);
		while (index < code.length()) {
			if (Character.isWhitespace(code.charAt(index))) {
				// Whitespace next to a separator, or at either end of the code, is dropped.
				// Otherwise it collapses to one space, so "a = ( b )" becomes "A=(B)".
				final boolean isSepBefore = isSeparator(code, index - 1);
				while (index < code.length() && Character.isWhitespace(code.charAt(index)))
					index++;
				final boolean isSepAfter = isSeparator(code, index);
				if (!isSepBefore && !isSepAfter) {
					bldr.append(" ");
				}
			} else if (code.charAt(index) == '"') {
				// Quotes are dropped from identifiers that do not need them, so "ABC" and abc
				// compare equal, while "abc" keeps its quotes.
				index = rewriteQuotedIdentifier(code, bldr, index, false);
			} else if (code.charAt(index) == '\'') {
				index = rewriteLiteral(code, bldr, index);
			} else {
				bldr.append(Character.toUpperCase(code.charAt(index)));
				index++;
			}
		}
		return bldr.toString();
	}

	/**
	 * 
	 * @param code
	 * @param bldr
	 * @param index
	 *            will be on pointing to the " character
	 * @return index after the quoted identifier
	 */
	private static int rewriteQuotedIdentifier(final String code, final StringBuilder bldr, int index,
			final boolean keepQuotes) {
		// Skips the opening quote. A missing closing quote makes the identifier run to the end of
		// the code.
		index++;
		final StringBuilder bldrIdentifer = new StringBuilder();
		boolean requiresQuotes = false;
		boolean endOfIdentifier = false;
		while (index < code.length() && !endOfIdentifier) {
			if (code.startsWith("\"\"", index)) {
				bldrIdentifer.append("\"\"");
				requiresQuotes = true;
				index += 2;
			} else if (code.charAt(index) == '"') {
				endOfIdentifier = true;
				index++;
			} else {
				final char c = code.charAt(index);
				// Unquoted text is uppercased, so lowercase or non-identifier characters need
				// their quotes to stay distinct. A doubled quote also forces them.
				if (!isIdentifierChar(c) || Character.isLowerCase(c)) {
					requiresQuotes = true;
				}
				bldrIdentifer.append(c);
				index++;
			}
		}
		if (requiresQuotes || keepQuotes) {
			bldr.append("\"").append(bldrIdentifer).append("\"");
		} else {
			bldr.append(bldrIdentifer);
		}
		return index;
	}

	/**
	 * Copy a String literal and return the first character after the String
	 * literal.
	 * 
	 * @param code
	 * @param bldr
	 * @param index
	 *            location of the starting '. This function will copy the
	 *            String until another ' is reached that is not escaped by a
	 *            preceding ' on either side.
	 * @return index of next character after the literal
	 */
	private static int rewriteLiteral(final String code, final StringBuilder bldr, int index) {
		// Literal content keeps its case and spacing, and a doubled quote stays inside the
		// literal. A missing closing quote makes the literal run to the end.
		index++;
		bldr.append("'");
		boolean endOfLiteral = false;
		while (index < code.length() && !endOfLiteral) {
			if (code.startsWith("''", index)) {
				bldr.append("''");
				index += 2;
			} else if (code.startsWith("'", index)) {
				endOfLiteral = true;
				bldr.append("'");
				index++;
			} else {
				bldr.append(code.charAt(index));
				index++;
			}
		}
		return index;

	}

	private static boolean isSeparator(final String pCode, final int index) {
		// Positions outside the string count as separators, so leading and trailing whitespace is
		// removed.
		if (index < 0 || index >= pCode.length()) {
			return true;
		}
		final char c = pCode.charAt(index);
		if (SEPARATORS.indexOf(c) != -1) {
			return true;
		}
		return false;
	}

	private static boolean isIdentifierChar(final char pChar) {
		// Letters and digits are tested over all of Unicode, so non-ASCII letters count as
		// identifier characters.
		if (Character.isLetter(pChar) || Character.isDigit(pChar) || pChar == '_') {
			return true;
		}
		return false;
	}

	@Override
	public String getPhysicalName() {
		return physicalName;
	}

	public void setPhysicalName(String physicalName) {
		this.physicalName = physicalName;
	}
}
