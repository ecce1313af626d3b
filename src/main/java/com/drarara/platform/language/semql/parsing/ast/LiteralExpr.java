package com.drarara.platform.language.semql.parsing.ast;

/** A string literal ({@code 'it''s'}), a number or {@code null}. */
public class LiteralExpr extends AbstractLanguageElement implements IExpression {

	public enum Kind {
		STRING, NUMBER, NULL
	}

	private final Kind kind;
	private final String value;

	public LiteralExpr(final Position position, final Kind kind, final String value) {
		super(position);
		this.kind = kind;
		this.value = value;
	}

	public Kind getKind() {
		return kind;
	}

	/** @return the unquoted string value, the number text, or null */
	public String getValue() {
		return value;
	}

	/** @return the literal as written in SemQL and SQL */
	public String getText() {
		switch (kind) {
		case STRING:
			return "'" + value.replace("'", "''") + "'";
		case NUMBER:
			return value;
		default:
			return "null";
		}
	}
}
