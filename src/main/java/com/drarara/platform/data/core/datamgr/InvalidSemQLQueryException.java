/*
 * Exception raised for a SemQL text that failed to parse. It keeps the ParsingResult and builds a
 * localized message from the parsed text and the parser's message detail, picking the message key
 * by the kind of element that was parsed.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.commons.util.i18n.ILocalizedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessResourceUsageException;
import com.drarara.platform.data.core.i18n.Messages;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;

import java.util.Locale;

public class InvalidSemQLQueryException extends InvalidDataAccessResourceUsageException implements ILocalizedException {

    private ParsingResult<?> mParsingResult;

    /**
     * The message is built once with the default locale for the superclass; getMessage(Locale)
     * rebuilds it on demand for other locales.
     */
    public InvalidSemQLQueryException( ParsingResult<?> pParsingResult ) {
        super( buildMessage(pParsingResult, Locale.getDefault()));
        mParsingResult = pParsingResult;
    }

    private static String buildMessage( ParsingResult<?> pParsingResult, Locale pLocale ) {
        String msgDetail = pParsingResult.messagesDetail();
        // Expressions and conditions get their own message keys; any other element type uses the
        // generic invalid query key with the same two arguments.
        switch( pParsingResult.getElementType() ){
          case EXPRESSION:
              return Messages.getString("InvalidSemQLQueryException_InvalidQuery_InvalidExpression", pLocale, pParsingResult.getParsedText(), msgDetail);
          case CONDITION:
              return Messages.getString("InvalidSemQLQueryException_InvalidQuery_InvalidCondition", pLocale, pParsingResult.getParsedText(), msgDetail);
          default:
              return Messages.getString("InvalidSemQLQueryException_InvalidQuery", pLocale, pParsingResult.getParsedText(), msgDetail);
      }
    }

    public ParsingResult<?> getParsingResult(){
        return mParsingResult;
    }

    @Override
    public String getMessage(Locale pLocale) {
        return buildMessage(mParsingResult, pLocale);
    }


}
