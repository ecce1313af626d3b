package com.drarara.commons.sql.parsing;

/**
 * Gives the text that replaces one named parameter occurrence in a statement.
 */
public interface SqlParameterOccurenceRewriter {

    /**
     * @param occurence the occurrence to replace
     * @param occurenceIndex its position among all the occurrences of the statement, from 0
     */
    String rewrite(SqlParametersParser.ParameterOccurence occurence, int occurenceIndex);
}
