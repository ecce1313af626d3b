package com.drarara.platform.language.semql.parsing;

/** A grammar error at an offset of the text; the parser turns it into a SYNTAX message. */
class SemQLSyntaxException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	final int start;
	final int end;

	SemQLSyntaxException(final String message, final int start, final int end) {
		super(message);
		this.start = start;
		this.end = end;
	}
}
