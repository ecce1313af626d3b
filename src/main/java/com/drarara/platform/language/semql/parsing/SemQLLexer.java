/*
 * Turns SemQL text into a flat list of tokens, scanning left to right and choosing the token kind
 * from the current character. Whitespace and comments produce no token. Identifiers, quoted names,
 * numbers, string literals, bind variables and symbols each record their text and their start and
 * end offsets in the original text. A scan that completes ends the list with an EOF token at the
 * text length, and malformed input stops the scan with a SemQLSyntaxException carrying the
 * offending offsets.
 */
package com.drarara.platform.language.semql.parsing;

import java.util.ArrayList;
import java.util.List;

/** Splits SemQL text into tokens. Comments: {@code -- ...} to the end of line, {@code /* ... *\/}. */
final class SemQLLexer {

	enum Kind {
		IDENT, QUOTED_IDENT, NUMBER, STRING, BIND, SYMBOL, EOF
	}

	static final class Token {
		final Kind kind;
		final String text;
		/**
		 * start is inclusive and end exclusive. For quoted names, strings and bind variables, the
		 * span includes the quotes or colon that text leaves out.
		 */
		final int start;
		final int end;

		Token(final Kind kind, final String text, final int start, final int end) {
			this.kind = kind;
			this.text = text;
			this.start = start;
			this.end = end;
		}

		/**
		 * Words arrive as IDENT tokens, so matching ignores case. Quoted names, strings and
		 * numbers never match, so a quoted "and" stays a name.
		 */
		boolean is(final String symbolOrKeyword) {
			return (kind == Kind.SYMBOL || kind == Kind.IDENT) && text.equalsIgnoreCase(symbolOrKeyword);
		}

		String describe() {
			return kind == Kind.EOF ? "end of text" : "'" + text + "'";
		}
	}

	/**
	 * Two-character symbols come before their one-character prefixes, so <= is one token rather
	 * than < followed by =.
	 */
	private static final String[] SYMBOLS = { "<>", "!=", "<=", ">=", "||", "(", ")", ",", ".", "+", "-", "*", "/", "=", "<", ">" };

	private SemQLLexer() {
	}

	static boolean isIdentStart(final char c) {
		return Character.isLetter(c) || c == '_';
	}

	static boolean isIdentPart(final char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	static List<Token> tokenize(final String text) {
		final List<Token> tokens = new ArrayList<>();
		int i = 0;
		final int n = text.length();
		while (i < n) {
			final char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (text.startsWith("--", i)) {
				// The newline itself is left for the whitespace branch. A comment on the last line
				// simply runs to n.
				while (i < n && text.charAt(i) != '\n') {
					i++;
				}
			} else if (text.startsWith("/*", i)) {
				final int close = text.indexOf("*/", i + 2);
				if (close < 0) {
					throw new SemQLSyntaxException("Unterminated comment", i, n);
				}
				i = close + 2;
			} else if (isIdentStart(c)) {
				final int s = i;
				while (i < n && isIdentPart(text.charAt(i))) {
					i++;
				}
				tokens.add(new Token(Kind.IDENT, text.substring(s, i), s, i));
			} else if (c == '"') {
				final int s = i;
				final int close = text.indexOf('"', i + 1);
				if (close < 0) {
					throw new SemQLSyntaxException("Unterminated quoted name", s, n);
				}
				i = close + 1;
				// The token text drops the quotes. A quoted name cannot contain a double quote,
				// since the first one closes it.
				tokens.add(new Token(Kind.QUOTED_IDENT, text.substring(s + 1, close), s, i));
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1)))) {
				final int s = i;
				while (i < n && Character.isDigit(text.charAt(i))) {
					i++;
				}
				if (i < n && text.charAt(i) == '.') {
					i++;
					while (i < n && Character.isDigit(text.charAt(i))) {
						i++;
					}
				}
				// The exponent is taken only when a digit follows e, after an optional sign. So
				// 1.5e+3 is one token, while 2e gives the number 2 and leaves e to start an
				// identifier.
				if (i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
					int j = i + 1;
					if (j < n && (text.charAt(j) == '+' || text.charAt(j) == '-')) {
						j++;
					}
					if (j < n && Character.isDigit(text.charAt(j))) {
						i = j;
						while (i < n && Character.isDigit(text.charAt(i))) {
							i++;
						}
					}
				}
				tokens.add(new Token(Kind.NUMBER, text.substring(s, i), s, i));
			} else if (c == '\'') {
				final int s = i;
				final StringBuilder sb = new StringBuilder();
				i++;
				while (true) {
					if (i >= n) {
						throw new SemQLSyntaxException("Unterminated string literal", s, n);
					}
					final char d = text.charAt(i);
					if (d == '\'') {
						// Two single quotes inside a literal stand for one quote, so 'it''s'
						// yields it's.
						if (i + 1 < n && text.charAt(i + 1) == '\'') {
							sb.append('\'');
							i += 2;
							continue;
						}
						i++;
						break;
					}
					sb.append(d);
					i++;
				}
				tokens.add(new Token(Kind.STRING, sb.toString(), s, i));
			} else if (c == ':' && i + 1 < n && isIdentStart(text.charAt(i + 1))) {
				final int s = i;
				i++;
				while (i < n && isIdentPart(text.charAt(i))) {
					i++;
				}
				tokens.add(new Token(Kind.BIND, text.substring(s + 1, i), s, i));
			} else {
				String symbol = null;
				for (final String sym : SYMBOLS) {
					if (text.startsWith(sym, i)) {
						symbol = sym;
						break;
					}
				}
				if (symbol == null) {
					throw new SemQLSyntaxException("Unexpected character '" + c + "'", i, i + 1);
				}
				tokens.add(new Token(Kind.SYMBOL, symbol, i, i + symbol.length()));
				i += symbol.length();
			}
		}
		// The EOF token sits at offset n with empty text, so an error at the end still has a
		// position.
		tokens.add(new Token(Kind.EOF, "", n, n));
		return tokens;
	}
}
