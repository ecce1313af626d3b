/*
 * Runtime exception for SemQL that cannot be turned into SQL; it keeps the parse result so callers
 * can read its messages.
 */
package com.drarara.platform.language.semql.sqlgen;

import com.drarara.platform.language.semql.parsing.ParsingResult;

/** SemQL with errors, where SQL had to be generated from it. */
public class InvalidSemQLException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so after Java deserialization getParsingResult returns null.
	 */
	private final transient ParsingResult<?> parsingResult;

	public InvalidSemQLException(final ParsingResult<?> parsingResult) {
		this("Invalid SemQL", parsingResult);
	}

	public InvalidSemQLException(final String message, final ParsingResult<?> parsingResult) {
		// The message is the given text, a colon, the parsed text, and then the parser's messages
		// on a new line.
		super(message + ": " + parsingResult.getParsedText() + "\n" + parsingResult.messagesDetail());
		this.parsingResult = parsingResult;
	}

	public ParsingResult<?> getParsingResult() {
		return parsingResult;
	}
}
