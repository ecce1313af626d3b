package com.drarara.mdm.datahub.sqlgen.hints;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ParsedHint {

  private static final String SLOTNAME_START_DELIM = "[[HS:";
  private static final String SLOTNAME_END_DELIM = "]]";

  private static final String SINGLELINE_HINT_START = "--+";
  private static final String MULTILINE_HINT_START = "/*+";
  private static final String MULTILINE_HINT_END = "*/";

  public abstract String hintContent();

  public abstract String slotName();

  public ParsedHint withSlotName(String slotName) {
    return create(hintContent(), slotName);
  }

  public ParsedHint withHintContent(String hintContent) {
    return create(hintContent, slotName());
  }

  /**
   * Output as multiline
   */
  public String toMultiLine() {
    return MULTILINE_HINT_START + " " + hintContent() + (!hintContent().isEmpty() && !slotName().isEmpty() ? " " : "")
        + (slotName().isEmpty() ? "" : SLOTNAME_START_DELIM + slotName() + SLOTNAME_END_DELIM) + " "
        + MULTILINE_HINT_END;
  }

  public static ParsedHint parse(String text) {
    if (text.startsWith(MULTILINE_HINT_START) && text.endsWith(MULTILINE_HINT_END)) {
      String withoutDelims = text.substring(MULTILINE_HINT_START.length(),
          text.length() - MULTILINE_HINT_END.length());
      return parseWithoutDelims(withoutDelims);
    } else if (text.startsWith(SINGLELINE_HINT_START)) {
      String withoutDelims = text.substring(SINGLELINE_HINT_START.length(), text.length());
      return parseWithoutDelims(withoutDelims);
    } else {

      throw new RuntimeException("Invalid input text" + text);
    }
  }

  private static ParsedHint parseWithoutDelims(String withoutDelims) {
    String trimmed = withoutDelims.trim();

    int slotNameStart = trimmed.lastIndexOf(SLOTNAME_START_DELIM);
    int slotNameEnd = trimmed.lastIndexOf(SLOTNAME_END_DELIM);

    // A slot name is recognised only when "]]" ends the trimmed text, using the last "[[HS:";
    // "FULL(t) [[HS: SELECT.1 ]]" yields content "FULL(t)" and name "SELECT.1". Otherwise the
    // whole trimmed text is the content.
    if (slotNameStart == -1 || slotNameEnd != trimmed.length() - SLOTNAME_END_DELIM.length()) {
      return create(trimmed, "");
    } else {
      String slotName =
          trimmed.substring(slotNameStart + SLOTNAME_START_DELIM.length(), slotNameEnd).trim();
      String hintContent = trimmed.substring(0, slotNameStart).trim();
      return create(hintContent, slotName);
    }
  }


  static ParsedHint create(String hintContent, String slotName) {
    return new AutoValue_ParsedHint(hintContent, slotName);
  }

}
