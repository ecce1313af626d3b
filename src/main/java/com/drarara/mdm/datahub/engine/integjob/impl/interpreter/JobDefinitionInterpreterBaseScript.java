package com.drarara.mdm.datahub.engine.integjob.impl.interpreter;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.physical.IColumn;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.physical.ITable;

import groovy.lang.Script;

import java.util.List;

/**
 * Groovy script base class providing additional methods available inside the
 * Job's definition interpreted scripts.
 */
public abstract class JobDefinitionInterpreterBaseScript extends Script {

    /**
     * Gets the {@link ITable} named {@code tableType} for the entity named
     * {@code entityName}.
     * <p>
     * E.g : {@code table("Customers", "muid")}
     * </p>
     */
    public ITable table(final String entityName, final String tableType) {
        // Looks up the entity in the logical model of the "model" binding, then its table mapping,
        // then the table of the requested type.
        return physicalModel().getEntityTableMapping(physicalModel().getModel().getEntity(entityName)).getTable(tableType);
    }

    /**
     * Shortcut to get the {@link ITable} named {@code tableType} for the
     * current "entity" context.
     *
     * @see #table(String, String)
     */
    public ITable table(final String tableType) {
        // Needs the "entity" binding, which only the entity bindings from
        // JobDefinitionInterpreterBindings.createEntityBaseBindings define.
        return table(entity().getName(), tableType);
    }

    /**
     * Gets the source id physical column name of the current entity.
     */
    public String sourceIdColumnName() {
        // Must stay in step with the sourceIdColumnName binding rule. Fuzzy-matched entities use
        // B_SOURCEID, and all others use the physical name of their PK attribute.
        return entity().isFuzzyMatched() ? "B_SOURCEID" : entity().getPKAttribute().getPhysicalName();
    }

    /**
     * Shortcut method to get the name of the physical table of the type
     * {@code tableType} for the {@code entity}.
     */
    public String tableName(final IEntity entity, final String tableType) {
        return tableName(entity.getName(), tableType);
    }

    /**
     * Shortcut method to get the name of the physical table of the type
     * {@code tableType} for the entity named {@code entityName}.
     */
    public String tableName(final String entityName, final String tableType) {
        return table(entityName, tableType).getTableName();
    }

    /**
     * Shortcut method to get the name of the physical table of the type
     * {@code tableType} for the current entity contextual bound
     * <code>entity</code> variable.
     */
    public String tableName(final String tableType) {
        return table(tableType).getTableName();
    }

    /**
     * Shortcut method to get the columns of the physical table of
     * the type {@code tableType} for the entity named {@code entityName}.
     */
    public List<IColumn> tableColumns(final String entityName, final String tableType) {
        // Columns are filtered by getApplicableColumns for the entity looked up by name, not for
        // the bound "entity".
        return table(entityName, tableType).getApplicableColumns(entity(entityName));
    }

    /**
     * Shortcut method to get the columns of the physical table of
     * the type {@code tableType}.
     */
    public List<IColumn> tableColumns(final String tableType) {
        return tableColumns(entity().getName(), tableType);
    }

    /**
     * Returns a null safe equal comparison SQL condition.
     */
    public String nullSafeEqualCondition(final String expression1, final String expression2, final boolean lobExpressions) {
        // A new taskgen SqlHelper is built on each call for the model's target database type, so
        // the SQL syntax follows that dialect.
        return new com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper(dbType())
                .nullSafeEqualCondition(expression1, expression2, lobExpressions);
    }

    /**
     * Returns a null safe differ comparison SQL condition.
     */
    public String nullSafeDifferCondition(final String expression1, final String expression2, final boolean lobExpressions) {
        return new com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper(dbType())
                .nullSafeDifferCondition(expression1, expression2, lobExpressions);
    }

    private IEntity entity() {
        // The key must match JobDefinitionInterpreterBindings.ENTITY_BINDING. Groovy's Binding
        // throws MissingPropertyException when the variable is not bound.
        return (IEntity) getBinding().getVariable("entity");
    }

    private IEntity entity(final String entityName) {
        return physicalModel().getModel().getEntity(entityName);
    }

    private IPhysicalModel physicalModel() {
        // The key must match JobDefinitionInterpreterBindings.PHYSICAL_MODEL.
        return (IPhysicalModel) getBinding().getVariable("model");
    }

    private DBType dbType() {
        return physicalModel().getModel().getTargetDatabaseType();
    }


}
