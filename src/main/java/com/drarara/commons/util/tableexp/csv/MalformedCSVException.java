package com.drarara.commons.util.tableexp.csv;

/**
 * A CSV text that cannot be read.
 */
public class MalformedCSVException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Where in the text a problem was found: a record and a field, both counted from 0. */
    public static final class Position {

        private final long rowIndex;
        private final int columnIndex;

        public Position(final long pRowIndex, final int pColumnIndex) {
            this.rowIndex = pRowIndex;
            this.columnIndex = pColumnIndex;
        }

        public long getRowIndex() {
            return rowIndex;
        }

        public int getColumnIndex() {
            return columnIndex;
        }

        @Override
        public String toString() {
            return "row " + rowIndex + ", field " + columnIndex;
        }
    }

    private final Position position;

    public MalformedCSVException(final Position pPosition, final String pMessage) {
        super(pMessage);
        this.position = pPosition;
    }

    public Position getPosition() {
        return position;
    }
}
