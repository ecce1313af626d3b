package com.drarara.platform.language.semql.parsing;

import com.drarara.platform.language.semql.parsing.ast.Position;

/** An error, warning or note about a parsed SemQL text, with the place it concerns. */
public class SemQLParsingMessage {

	public enum Severity {
		ERROR, WARNING, INFO
	}

	/** What a message is about. */
	public enum MessageType {
		/** The text does not follow the grammar. */
		SYNTAX,
		/** An attribute path that does not resolve, or is misused. */
		ATTRIBUTE,
		/** An unknown function, or a call with a wrong number of arguments. */
		FUNCTION,
		/** An unknown bind variable. */
		BIND_VARIABLE,
		/** A construct used where it does not belong. */
		SEMANTIC
	}

	private final Severity severity;
	private final MessageType messageType;
	private final String messageText;
	private final Position position;

	public SemQLParsingMessage(final Severity severity, final MessageType messageType, final String messageText, final Position position) {
		this.severity = severity;
		this.messageType = messageType;
		this.messageText = messageText;
		this.position = position;
	}

	public Severity getSeverity() {
		return severity;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public String getMessageText() {
		return messageText;
	}

	/** @return the place in the text: offsets, 1-based line and 0-based column */
	public Position getLineCharPosition() {
		return position;
	}

	public Position getPosition() {
		return position;
	}

	public boolean isError() {
		return severity == Severity.ERROR;
	}

	@Override
	public String toString() {
		return severity + " (line " + position.getLine() + ", char " + position.getCharPosInLine() + "): " + messageText;
	}
}
