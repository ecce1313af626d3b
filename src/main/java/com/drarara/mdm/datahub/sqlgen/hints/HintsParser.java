/*
 * Scans SQL once, left to right, and reports each place where a hint may follow a statement
 * keyword as a slot with its offset and text. The inner parser holds the cursor, the collected
 * slots and the first keyword of the current statement. parse skips comments, single-quoted
 * literals and double-quoted names so keywords inside them are ignored, and it clears the
 * statement keyword at each semicolon. Once a statement has started, only SELECT is recognised,
 * which gives nested selects their own slots. Where no hint comment follows a keyword, an empty
 * slot is recorded right after the keyword.
 */
package com.drarara.mdm.datahub.sqlgen.hints;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

public class HintsParser {

  private static final class SingleParser {

    private static final Iterable<HintableOperation> ALL_HINTABLE_OPERATIONS =
        ImmutableList.copyOf(HintableOperation.values());
    private static final Iterable<HintableOperation> HINTABLE_NESTED_OPERATIONS =
        ImmutableList.of(HintableOperation.SELECT);

    private final String sql;
    private int currentIndex;
    private ImmutableList.Builder<StatementHintSlot> hintsListBuilder;
    /**
     * Null at the start and after each semicolon; it is set to the first keyword consumed in a
     * statement and narrows later keyword matches to SELECT.
     */
    private HintableOperation mainOperation;

    public SingleParser(String sql) {
      this.sql = sql;
      this.currentIndex = 0;
      this.hintsListBuilder = ImmutableList.builder();
    }

    public ImmutableList<StatementHintSlot> parse() {

      // Each branch advances the cursor by at least one character, so the loop always ends; the
      // keyword test runs before the comment and quote tests.
      while (hasMoreText()) {
        if (isHintableOperationStart()) {
          consumeHintableOperationWithHints();
        } else if (curStartsWith("--")) {
          consumeSingleLineComment();
        } else if (curStartsWith("/*")) {
          consumeMultineLineComment();
        }

        else if (curStartsWith("'")) {
          consumeStringLiteral();
        }

        else if (curStartsWith("\"")) {
          consumeQuotedObjectName();
        }

        else if (curStartsWith(";")) {
          consumeString(";");
          // End of SQL statement
          mainOperation = null;
        }

        else {
          consumeChar();
        }
      }

      return hintsListBuilder.build();
    }

    /**
     * A keyword counts only when a whitespace character follows it; "select\n" matches, while
     * "selected" and a keyword at the very end of the text do not.
     */
    private boolean isHintableOperationStart() {
      for (HintableOperation op : hintableOperationsForContext()) {
        if (curStartsWithIgnoringCase(op.name())) {
          int afterOpIndex = currentIndex + op.name().length();
          if (afterOpIndex < sql.length()) {
            if (Character.isWhitespace(sql.codePointAt(afterOpIndex))) {
              return true;
            }
          }
        }
      }
      return false;
    }

    private void consumeHintableOperationWithHints() {
      HintableOperation operation = consumeHintableOperation();
      if (mainOperation == null) {
        mainOperation = operation;
      }
      // Captured before any whitespace is skipped, so an empty slot sits directly after the
      // keyword; for "SELECT a" starting at 0 the empty slot is at 6.
      int operationEnd = currentIndex;

      // If the text ends after only whitespace and ordinary comments, the method returns without
      // recording any slot.
      while (hasMoreText()) {
        if (curIsWhitespace()) {
          consumeChar();
        } else if (curStartsWith("--+")) {
          // single line hint start right after operation
          int beginIndex = currentIndex;
          // The single-line hint stops before the newline, so the slot text holds no line break.
          consumeSingleLineComment();
          int endIndex = currentIndex;
          addHintSlotForSegment(operation, beginIndex, endIndex);
          return;
        } else if (curStartsWith("/*+")) {
          // multi line hint start right after operation
          int beginIndex = currentIndex;
          consumeMultineLineComment();
          int endIndex = currentIndex;
          addHintSlotForSegment(operation, beginIndex, endIndex);
          return;
        } else {// either a regular comment, skipped, or any other text
          // Ordinary comments are consumed and the search continues; any other text ends the
          // search with an empty slot at operationEnd.
          if (curStartsWith("--")) {
            consumeSingleLineComment();
          } else if (curStartsWith("/*")) {
            consumeMultineLineComment();
          } else {
            // operation name, and no hint found
            // => create empty hint slot
            addHintSlotForSegment(operation, operationEnd, operationEnd);
            return;
          }
        }

      }
    }

    private boolean curIsWhitespace() {
      return Character.isWhitespace(sql.codePointAt(currentIndex));
    }

    /**
     * Returns the first name in enum order that matches; null only when none matches, which parse
     * avoids by testing isHintableOperationStart first.
     */
    private HintableOperation consumeHintableOperation() {
      for (HintableOperation op : hintableOperationsForContext()) {
        if (curStartsWithIgnoringCase(op.name())) {
          currentIndex += op.name().length();
          return op;
        }
      }

      return null;
    }

    /**
     * In "INSERT INTO t SELECT ...", both INSERT and SELECT get slots, while an UPDATE inside an
     * open statement is treated as plain text.
     */
    private Iterable<HintableOperation> hintableOperationsForContext() {
      if (mainOperation != null) {
        return HINTABLE_NESTED_OPERATIONS;
      } else {
        return ALL_HINTABLE_OPERATIONS;
      }
    }

    private void consumeSingleLineComment() {
      // Stops at the newline without consuming it; an unterminated comment runs to the end of the
      // text.
      int endIndex = sql.indexOf("\n", currentIndex);
      if (endIndex == -1) {
        endIndex = sql.length();
      }
      currentIndex = endIndex;
    }

    private void consumeMultineLineComment() {
      int endIndex = sql.indexOf("*/", currentIndex);

      if (endIndex != -1) {
        endIndex += 2;
      } else {
        endIndex = sql.length();
      }

      currentIndex = endIndex;
    }

    private void consumeQuotedObjectName() {
      // Steps past the opening quote so the search finds the closing one.
      currentIndex++;
      int endIndex = sql.indexOf("\"", currentIndex);
      if (endIndex != -1) {
        endIndex++;
      } else {
        endIndex = sql.length();
      }

      currentIndex = endIndex;
    }

    /**
     * A doubled quote counts as an escaped quote, so 'it''s' is consumed whole; a missing closing
     * quote consumes to the end.
     */
    private void consumeStringLiteral() {
      consumeString("'");
      while (hasMoreText() && (!curStartsWith("'") || curStartsWith("''"))) {
        if (curStartsWith("''")) { // Escaped '
          consumeString("''");
        } else {
          consumeChar();
        }
      }

      if (hasMoreText() && curStartsWith("'")) {
        consumeString("'");
      }
    }


    private void consumeString(String string) {
      currentIndex += string.length();
    }

    private boolean hasMoreText() {
      if (currentIndex < sql.length()) {
        return true;
      }

      return false;
    }

    private void consumeChar() {
      // Advances by a whole code point so surrogate pairs are never split, matching the
      // codePointAt checks.
      int newIndex = sql.offsetByCodePoints(currentIndex, 1);
      currentIndex = newIndex;
    }

    private void addHintSlotForSegment(HintableOperation operation, int beginIndex, int endIndex) {
      // Equal begin and end indexes produce an empty slot text.
      hintsListBuilder
          .add(StatementHintSlot.create(operation, beginIndex, sql.substring(beginIndex, endIndex)));
    }

    private boolean curStartsWith(String string) {
      return sql.startsWith(string, currentIndex);
    }

    private boolean curStartsWithIgnoringCase(String string) {
      // This bound check stops substring from reading past the end of the text.
      if (currentIndex + string.length() > sql.length()) {
        return false;
      }
      return sql.substring(currentIndex, currentIndex + string.length()).equalsIgnoreCase(string);
    }

  }

  /**
   * Each call builds a fresh SingleParser, so no state carries over between calls; null SQL is
   * rejected with a NullPointerException.
   */
  public ImmutableList<StatementHintSlot> parse(String sql) {
    Preconditions.checkNotNull(sql);
    SingleParser parser = new SingleParser(sql);
    return parser.parse();
  }

}
