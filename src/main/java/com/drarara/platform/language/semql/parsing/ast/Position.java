package com.drarara.platform.language.semql.parsing.ast;

import java.util.Objects;

/**
 * Place of a node or message in the parsed text: offsets of the first character and one past the
 * last, and the 1-based line and 0-based column of the first character.
 */
public final class Position implements Comparable<Position> {

	private final int start;
	private final int end;
	private final int line;
	private final int charPosInLine;

	public Position(final int start, final int end, final int line, final int charPosInLine) {
		this.start = start;
		this.end = end;
		this.line = line;
		this.charPosInLine = charPosInLine;
	}

	/** Computes line and column of {@code start} in {@code text}. */
	public static Position of(final String text, final int start, final int end) {
		int line = 1;
		int col = 0;
		for (int i = 0; i < start && i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				line++;
				col = 0;
			} else {
				col++;
			}
		}
		return new Position(start, end, line, col);
	}

	public int getStart() {
		return start;
	}

	public int getStartIndex() {
		return start;
	}

	/** @return the index of the last character covered (inclusive) */
	public int getStopIndex() {
		return end - 1;
	}

	public int getLength() {
		return end - start;
	}

	public int getEnd() {
		return end;
	}

	public int getLine() {
		return line;
	}

	public int getCharPosInLine() {
		return charPosInLine;
	}

	/** @return the part of the parsed text that this position covers */
	public String substring(final String parsedText) {
		return parsedText.substring(start, Math.min(end, parsedText.length()));
	}

	@Override
	public int compareTo(final Position o) {
		final int c = Integer.compare(start, o.start);
		return c != 0 ? c : Integer.compare(o.end, end);
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof Position && ((Position) o).start == start && ((Position) o).end == end;
	}

	@Override
	public int hashCode() {
		return Objects.hash(start, end);
	}

	@Override
	public String toString() {
		return "line " + line + ", char " + charPosInLine;
	}
}
