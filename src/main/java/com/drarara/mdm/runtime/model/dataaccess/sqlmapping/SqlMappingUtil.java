package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

/**
 * A utility class to facilitate the access to view attribute sql mappings.
 *
 * @see AttributeSqlMapping
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class SqlMappingUtil {

    /**
     * @param attribute A view attribute having a SQL expression
     * @return The SQL expression of the provided attribute.
     */
    public static String sqlExpression(IViewAttribute<? extends IAttribute> attribute) {
        // Throws IllegalArgumentException unless the attribute's view has a static SQL mapping
        // that maps this attribute's name.
        Preconditions.checkArgument(hasSqlExpression(attribute));
        return sqlMapping(attribute).getSqlExpression();
    }

    /**
     * @param attribute The view attribute to check.
     * @return <code>true</code> if the provided attribute has a SQL expression <code>false</code>
     *         otherwise.
     */
    public static boolean hasSqlExpression(IViewAttribute<? extends IAttribute> attribute) {
        return hasSqlMapping(attribute);

    }

    /**
     * @param attribute A view attribute having a table/column mapping.
     * @return The table/column mapping of the provided attribute.
     */
    public static String tableColumn(IViewAttribute<? extends IAttribute> attribute) {
        Preconditions.checkArgument(hasTableColumn(attribute));
        // The precondition ensures the table column is present before get is called.
        return sqlMapping(attribute).getTableColumn().get();
    }

    /**
     * @param attribute The view attribute to check.
     * @return <code>true</code> if the provided attribute has a table/column mapping
     *         <code>false</code> otherwise.
     */
    public static boolean hasTableColumn(IViewAttribute<? extends IAttribute> attribute) {
        return hasSqlMapping(attribute) && sqlMapping(attribute).getTableColumn().isPresent();
    }

    /**
     * The view type is checked first, so the cast in viewStaticSqlMapping runs only for static SQL
     * views. Other views give false instead of a ClassCastException.
     */
    public static boolean hasSqlMapping(IViewAttribute<? extends IAttribute> attribute) {
        return hasViewStaticSql(attribute)
                && viewStaticSqlMapping(attribute).hasAttributeMapping(attribute.getName());
    }

    public static AttributeSqlMapping sqlMapping(IViewAttribute<? extends IAttribute> attribute) {
        Preconditions.checkArgument(hasSqlMapping(attribute));
        return viewStaticSqlMapping(attribute).getAttributeMapping(attribute.getName());
    }

    private static ViewSqlMapping viewSqlMapping(IViewAttribute<? extends IAttribute> attribute) {
        return attribute.getView().getSqlMapping();
    }

    private static ViewStaticSqlMapping viewStaticSqlMapping(
            IViewAttribute<? extends IAttribute> attribute) {
        // Callers must check hasViewStaticSql first; any other mapping type throws
        // ClassCastException.
        return (ViewStaticSqlMapping) viewSqlMapping(attribute);
    }

    private static boolean hasViewStaticSql(IViewAttribute<? extends IAttribute> attribute) {
        return viewSqlMapping(attribute) instanceof ViewStaticSqlMapping;
    }

    /**
     * Complex and foreign DN attributes are SemQL-resolved. Every other attribute counts as
     * SQL-resolved, so this and isSqlResolved always disagree.
     */
    public static boolean isSemqlResolved(IViewAttribute<? extends IAttribute> attribute) {
        if(attribute instanceof IComplexViewAttribute || attribute instanceof IForeignDNViewAttribute)
          return true;
        else return false;
    }
    
    public static boolean isSqlResolved(IViewAttribute<? extends IAttribute> attribute) {
    	return !isSemqlResolved(attribute);
    }

	public static boolean isStaticSqlView(IView consolidatedView) {
		return consolidatedView.getSqlMapping() instanceof ViewStaticSqlMapping;
	}
}
