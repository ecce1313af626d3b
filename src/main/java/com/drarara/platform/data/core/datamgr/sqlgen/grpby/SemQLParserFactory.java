/*
 * Supplies a SemQL parser for a view that also accepts the given bind variable names.
 */
package com.drarara.platform.data.core.datamgr.sqlgen.grpby;

import com.drarara.platform.language.semql.parsing.SemQLParser;

import java.util.Set;

public interface SemQLParserFactory {
    SemQLParser createSemQLParser(String viewName, Set<String> queryBindingNames);

}
