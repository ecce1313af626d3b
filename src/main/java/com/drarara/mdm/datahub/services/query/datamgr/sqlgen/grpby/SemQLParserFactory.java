package com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby;

import com.drarara.platform.language.semql.parsing.SemQLParser;

import java.util.Set;

/**
 * Creates SemQL parsers on the views of one data access model.
 */
public interface SemQLParserFactory {

	/**
	 * The parser accepts the query's bind names as bind variables.
	 */
	SemQLParser createSemQLParser(String viewName, Set<String> queryBindingNames);
}
