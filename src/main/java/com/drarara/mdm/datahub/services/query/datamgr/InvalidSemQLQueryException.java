/*
 * Reports SemQL text that failed validation and keeps the ParsingResult so callers can inspect it.
 * The message joins the parser's detail text and an optional extra note, and the message key
 * depends on whether an expression, a condition or another element was parsed. The constructor
 * builds the message in the default locale, while getMessage(Locale) rebuilds it for any requested
 * locale from the same stored parts.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.drarara.commons.util.i18n.ILocalizedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessResourceUsageException;
import com.drarara.platform.data.core.i18n.Messages;
import com.drarara.platform.language.semql.parsing.ParsingResult;

import java.util.Locale;

/**
 * SemQL Query validation failed
 */
public class InvalidSemQLQueryException
  extends
    InvalidDataAccessResourceUsageException
  implements
    ILocalizedException
{

  private final ParsingResult<?> parsingResult;
  /**
   * Kept so getMessage(Locale) can rebuild the same text later; null means there is no extra note.
   */
  private final String additionalMessage;

  public InvalidSemQLQueryException(ParsingResult<?> pParsingResult, String additionalMessage)
  {
    super(buildMessage(additionalMessage, pParsingResult, Locale.getDefault()));
    this.parsingResult = pParsingResult;
    this.additionalMessage = additionalMessage;
  }

  public InvalidSemQLQueryException(ParsingResult<?> pParsingResult)
  {
    this(pParsingResult, null);
  }

  private static String buildMessage(String additionalMessage, ParsingResult<?> pParsingResult, Locale pLocale)
  {
    String msgDetail = pParsingResult.messagesDetail();

    // A null note adds nothing; otherwise the note follows the detail on a new line, e.g. detail
    // "X" and note "Y" give "X\nY".
    if (additionalMessage != null)
    {
      msgDetail += "\n" + additionalMessage;
    }

    switch (pParsingResult.getElementType())
    {
      case EXPRESSION:
        return Messages.getString("InvalidSemQLQueryException_InvalidQuery_InvalidExpression", pLocale,
          pParsingResult.getParsedText(),
          msgDetail);
      case CONDITION:
        return Messages.getString("InvalidSemQLQueryException_InvalidQuery_InvalidCondition", pLocale,
          pParsingResult.getParsedText(),
          msgDetail);
      // Any element type other than expression or condition falls back to the generic
      // invalid-query message.
      default:
        return Messages.getString("InvalidSemQLQueryException_InvalidQuery", pLocale, pParsingResult.getParsedText(),
          msgDetail);
    }
  }

  public ParsingResult<?> getParsingResult()
  {
    return parsingResult;
  }

  @Override
  public String getMessage(Locale pLocale)
  {
    return buildMessage(additionalMessage, parsingResult, pLocale);
  }

}
