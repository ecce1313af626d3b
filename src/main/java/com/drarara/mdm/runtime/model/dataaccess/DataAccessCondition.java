/*
 * Wraps an already parsed SemQL condition together with the view it is evaluated against. It
 * exposes the condition's text, whether it parsed without errors, and whether a given
 * authorization model allows reading it.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.ICondition;

import java.io.Serializable;

import javax.annotation.Nonnull;

/**
 * Representation of a condition
 * Contains a SemQL expression
 *
 */
public class DataAccessCondition implements Serializable {

  private final ParsingResult<ICondition> parsingResult;

  private final IView evaluatedView;

  public DataAccessCondition(@Nonnull IView evaluatedView, @Nonnull ParsingResult<ICondition> parsingResult) {
    super();
    this.evaluatedView = checkNotNull(evaluatedView);
    this.parsingResult = checkNotNull(parsingResult);

    // Only results parsed as a condition are accepted; any other element type raises
    // IllegalArgumentException, and a null argument fails in checkNotNull before this check.
    checkArgument(parsingResult.getElementType() == SemQLParser.ElementType.CONDITION);
  }

  public String getConditionAsString() {
    return parsingResult.getParsedText();
  }

  public boolean isValidCondition() {
    return !parsingResult.hasErrors();
  }

  public boolean isAuthorized(DataAccessModelAuthorizations secuProvider) {
    // A condition with parse errors counts as unauthorized without consulting the authorization
    // model.
    if (parsingResult.hasErrors()) {
      return false;
    }
    return secuProvider.isReadAuthorized(evaluatedView, parsingResult);
  }

  public ParsingResult<ICondition> getParsingResult() {
    return parsingResult;
  }

}
