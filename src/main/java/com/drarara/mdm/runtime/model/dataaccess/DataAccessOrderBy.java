/*
 * Wraps a non-null parsed SemQL order-by list and exposes its validity, source text and parse
 * result.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.base.Preconditions;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ast.OrderByList;

public class DataAccessOrderBy {

	private final ParsingResult<OrderByList> parsingResult;

	public DataAccessOrderBy(final ParsingResult<OrderByList> parsingResult) {
		this.parsingResult = Preconditions.checkNotNull(parsingResult,"parsingResult");
	}

	public boolean isValid() {
		// Valid exactly when the parse reported no errors, and this is re-read on each call.
		return !parsingResult.hasErrors();
	}

	public String getOrderByAsString() {
		return this.parsingResult.getParsedText();
	}

	public ParsingResult<OrderByList> getParsingResult() {
		return this.parsingResult;
	}
}
