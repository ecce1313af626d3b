package com.drarara.mdm.datahub.sqlgen.hints;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multiset;

import java.util.HashMap;
import java.util.Map;

/**
 * Standardize hints slot format for hint slots found in statements.
 *
 * Each slot without a name gets one in the form <b>OPERATION.N</b> where:
 * <ul>
 * <li><b>OPERATION</b> is one of SELECT, INSERT, UPDATE, DELETE, MERGE</li>
 * <li><b>N</b> is an increasing number per operation</li>
 * </ul>
 */
public class HintsSlotStandardizer {

  private HintsParser parser;

  public HintsSlotStandardizer() {
    super();
    this.parser = new HintsParser();
  }


  public String standardizeHints(String originalSql) {
    ImmutableList<StatementHintSlot> statementHints = parser.parse(originalSql);
    Map<StatementHintSlot, String> hintsReplacements = computeReplacementTexts(statementHints);
    return HintSlotsReplaceUtil.replaceHintSlots(originalSql, hintsReplacements);
  }

  /**
   * The per-operation count grows for every slot, named or not. For two SELECT slots where the
   * first is already named, the second becomes SELECT.2.
   */
  private Map<StatementHintSlot, String> computeReplacementTexts(
      ImmutableList<StatementHintSlot> statementHints) {

    Multiset<HintableOperation> counts = HashMultiset.create();
    Map<StatementHintSlot, String> replacements = new HashMap<>();

    for (StatementHintSlot statementHintSlot : statementHints) {
      HintableOperation hintedOp = statementHintSlot.hintedOperation();
      counts.add(hintedOp);
      ParsedHint hint;

      // Empty slots cannot go through ParsedHint.parse, which throws on text without hint
      // delimiters.
      if (statementHintSlot.text().isEmpty()) {
        hint = ParsedHint.create("", "");
      } else {
        hint = ParsedHint.parse(statementHintSlot.text());
      }

      if (hint.slotName().isEmpty()) {
        hint = hint.withSlotName(hintedOp.name() + "." + counts.count(hintedOp));
      }

      // Every hint, single-line ones included, is rewritten in multi-line form.
      String newHintText = hint.toMultiLine();

      if (statementHintSlot.text().isEmpty()) {
        // Add space before hint
        newHintText = " " + newHintText;
      }

      replacements.put(statementHintSlot, newHintText);
    }

    return replacements;

  }

}
