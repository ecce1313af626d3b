/*
 * Finds the logical data type of an expression from the columns of a collection view's table. The
 * first column whose "value" property is an atomic value source bound to exactly that expression
 * gives its descriptor's data type, mapped by name to LogicalDataType. The result is null when the
 * view has no table info or no column matches.
 */
package com.drarara.mdm.dataui.infra.dataaccess;

import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.DefaultDataTypeResolver;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

public class CollectionViewDefaultDataTypeResolver implements DefaultDataTypeResolver {

    private final CollectionView col;

    public CollectionViewDefaultDataTypeResolver(CollectionView col) {
        this.col = Preconditions.checkNotNull(col);
    }

    @Override
    public LogicalDataType getDefaultDataType(String expression) {
        TableInfo tableInfo = col.getTableInfo();
        // A view without table info has no columns to inspect, so no type can be inferred.
        if (tableInfo == null) {
            return null;
        }
        // Columns are checked in table order and the first match returns, so a later column bound
        // to the same expression is never consulted.
        for (TableColumn field: tableInfo.getTableColumns()) {
            ValueSource vs = field.getComponentConfig().getProperties().get("value");
            if (vs instanceof AtomicValueSource) {
                ExpressionSet exprs = vs.getExpressions();
                if (exprs.size() == 1 && exprs.singleExpression().equals(expression)) {
                    // The type is mapped by constant name, and valueOf throws
                    // IllegalArgumentException for a name that LogicalDataType lacks.
                    return LogicalDataType.valueOf((((AtomicValueSource)vs).getValueDescriptor().getDataType().name()));
                }
            }
        }
        // not found
        return null;
    }
}
