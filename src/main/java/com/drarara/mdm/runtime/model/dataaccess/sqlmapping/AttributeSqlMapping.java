package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import com.google.auto.value.AutoValue;

import java.util.Optional;

/**
 * Maps an attribute to its SQL representation
 */
@AutoValue
abstract public class AttributeSqlMapping {
    
    /**
     * Get the table alias used for this attribute in the mapping.
     * @return The table alias of this attribute.
     */
    public abstract Optional<String> getTableAlias();
    
    /**
     * Get the column name equivalent to this mapping.
     * <ul>
     * <li>Defined if the mapping targets a column from a table</li>
     * <li>not defined if the mapping is a plain SQL expression</li>
     * </ul>
     * @return  The name of the column this attribute is mapped to.
     */
    public abstract Optional<String> getTableColumn();
    
    /**
     * Get the SQL expression used to generate this attribute
     * @return The SQL expression used to generate this attribute 
     */
    public abstract String getSqlExpression();
    
    /**
     * Return a {@link AttributeSqlMapping} for the given SQL expression
     * @param sqlExpression The SQL expression to use
     * @return The {@link AttributeSqlMapping} for the given SQL expression 
     */
    public static AttributeSqlMapping expression(String sqlExpression) {
        // A plain expression has neither alias nor column; both are empty Optionals, never null.
        return new AutoValue_AttributeSqlMapping(Optional.empty(), Optional.empty(), sqlExpression);
    }
    
    /**
     * Return a {@link AttributeSqlMapping} for the given mapping to a column from a table
     * @param tableAlias The targeted table of the mapped column
     * @param columnName The targeted column of the mapped column in the targeted table
     * @return The {@link AttributeSqlMapping} for the given mapping
     */
    public static AttributeSqlMapping column(String tableAlias, String columnName) {
        // The expression is the alias and column joined by a dot, without quoting, so alias "t"
        // and column "ID" give "t.ID".
        String sqlExpression = tableAlias+"."+columnName;
        return new AutoValue_AttributeSqlMapping(Optional.of(tableAlias), Optional.of(columnName), sqlExpression);
    }
    
    /**
     * Return a {@link AttributeSqlMapping} for the given mapping to a column from a table, but define a custom SQL for the sql expression.
     * 
     * @param tableAlias The alias of the table
     * @param columnName The name of the column
     * @param sqlExpression The custom SQL expression
     * @return The {@link AttributeSqlMapping} for the given mapping
     */
    public static AttributeSqlMapping columnWithCustomExpression(String tableAlias, String columnName, String sqlExpression) {
        // Alias and column are kept for callers that need them. The SQL expression is used as
        // given and need not reference them.
        return new AutoValue_AttributeSqlMapping(Optional.of(tableAlias), Optional.of(columnName), sqlExpression);
    }

}
