package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import java.util.Set;

/**
 * Create a unique column alias for the provided SQL expression.
 *
 * <p>This object is stateful: returns always unique alias depending on the transition state of the object.
 * To obtain a columns alias the state must be in-sync with the sql generator state.</p>
 */
public interface SqlColumnAliasProvider  {

	/**
	 * Create a unique column alias from the SQL expression and the state of the provider.
	 * @param pSQLExpression a SQL expression
	 * @return the column alias; any unquoted alias is a valid Java identifier
	 */
	public String createColumnAlias(String pSQLExpression);

    /**
     * Create a unique column alias from the SQL expression, the reserved aliases
     * and the state of the provider.
     *
     * The default implementation ignores the provided column aliases.
     *
     * @param pSQLExpression a SQL expression
     * @param columnAliases the column alias list
     * @return the column alias; any unquoted alias is a valid Java identifier
     */
    public default String createColumnAlias(String pSQLExpression, Set<String> columnAliases) {
        // Implementations that do not override this method may return an alias already in
        // columnAliases.
        return createColumnAlias(pSQLExpression);
    }


	/**
     * Create a column alias for a global count.
     * @return the column alias; any unquoted alias is a valid Java identifier
	 */
	public default String createGlobalCountColumnAlias() {
		// Goes through the normal alias creation, so it consumes provider state like any other
		// alias.
		return createColumnAlias("COUNT");
	}
}
