/*
 * Adds upgrade steps for each basic entity that replace its SD table with a new SA table and its
 * SE table with a new AE table. Each step goes into one plan builder that all the entities share.
 * For each entity, the plan creates the new table, adds its primary key and indexes, copies the
 * rows with an insert-select, and then drops the old table. That order matters: the copy needs the
 * new table to exist, and the drop must come after the copy. The column lists come from the
 * entity's logical model: its primary-key attribute, its atomic and complex atomic attributes, and
 * foreign-key columns whose shape depends on the kind of entity they reference.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.stream.StreamUtils;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_2_4 implements RestartableDataLocUpgradeScript {


    @Override
    public Version getToVersion() {
        return Version.parseVersion("4.2.4");
    }

    /**
     * The database type is looked up once from the data location's metadata and passed to every
     * step, so column DDL and table drops are written for that database. Only physical information
     * of type BASIC is handled; other entity types add nothing, and with no basic entities this
     * script adds no statements to the plan.
     */
    @Override
    public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
            throws DataLocationUpgradeException {

        DataLocationUpgradePlanBuilder plan = upgradeContext.planBuilder();

        DBType dbType = DBMeta.getMeta(upgradeContext.getDataLocationDataSource()).getDBType();

        upgradeContext.getMostRecentPhysicalInformations().stream().filter(physInfo -> physInfo.getEntityType() == EntityType.BASIC).forEach(basicPhysInfo -> {
            prepareUpgrade(plan, dbType, basicPhysInfo);
        });

        return plan.buildPlan();
    }

    /**
     * Only the column types of these two constants are used: fpColumn reuses the varchar(30) type
     * and fsColumn reuses the varchar(128) type.
     */
    private static final Column B_PUBID = Column.builder().columnName("B_PUBID").columnType(ColumnTypeDescriptor.varchar(30)).build();

    private static final Column B_SOURCEID = Column.builder().columnName("B_SOURCEID").columnType(ColumnTypeDescriptor.varchar(128)).build();

    /**
     * All of one entity's statements are added together, with the SA steps before the AE steps,
     * before the next entity starts.
     */
    private void prepareUpgrade(DataLocationUpgradePlanBuilder plan, DBType dbType, DataLocUpgradeContext.PhysicalInformation basicPhysInfo) {
        // SA table for basic entity
        createSaFromSd(plan, dbType, basicPhysInfo);

        // AE table for basic entity
        renameAeFromSe(plan, dbType, basicPhysInfo);
    }

    /**
     * The CREATE TABLE text mixes fixed column definitions with entity-derived columns, which are
     * rendered by toDdl for the current database type. The five delete-tracking columns appear
     * only when the entity has deletion enabled. The data and reference columns come last, joined
     * with commas, so an entity with no such columns would leave a trailing comma after B_UPDATOR.
     */
    private void createSaFromSd(DataLocationUpgradePlanBuilder plan, DBType dbType,
            DataLocUpgradeContext.PhysicalInformation multipubPhysInfo) {
        final String tableName = "SA_" + multipubPhysInfo.getEntityPhysicalName();
        final IEntity entity = multipubPhysInfo.getEntity();
        //@formatter::off
        final String createSaTableSql =
                "create table " + tableName + " (\n"
                + "  B_LOADID  NUMBER(38, 0)  NOT NULL,\n"
                + "  " + pkAttrColumn(entity).toDdl(dbType) + ",\n"
                + "  B_CLASSNAME  VARCHAR2(128 CHAR)  NOT NULL,\n"
                + "  B_ERROR_STATUS  VARCHAR2(30 CHAR),\n"
                + "  B_ORIGINALBATCHID  NUMBER(38, 0),\n"
                + "  B_OPERATIONID  VARCHAR2(128 CHAR),\n"
                + "  B_DUPSOPERATIONID NUMBER(38, 0),\n"
                + "  " + dupsMergeTargetColumn(multipubPhysInfo).toDdl(dbType) + ",\n"
                + (entity.isEnableDelete() ? "  B_DELETETYPE VARCHAR2(30 CHAR),\n"
                + "  B_DELETEDATE TIMESTAMP(6),\n"
                + "  B_DELETEAUTHOR VARCHAR2(128 CHAR),\n"
                + "  B_DELETEOPERATION VARCHAR2(128 CHAR),\n"
                + "  B_DELETEPATH VARCHAR2(4000 CHAR),\n\n":"")
                + "  B_CREDATE  TIMESTAMP(6),\n"
                + "  B_UPDDATE  TIMESTAMP(6),\n"
                + "  B_CREATOR  VARCHAR2(128 CHAR),\n"
                + "  B_UPDATOR  VARCHAR2(128 CHAR),\n"
                + "  " + dataAndRefColumnsWithFdColumns(entity)
                        .map(column -> column.toDdl(dbType))
                        .collect(Collectors.joining(",\n  ")) + "\n)";
        //@formatter::on
        plan.ddl(createSaTableSql);
        // The primary key is composite: B_LOADID followed by the entity's primary-key column.
        // Index I1 then covers the primary-key column on its own.
        plan.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreatePk(tableName, "B_LOADID",
                multipubPhysInfo.getPkAttributePhysicalName()));
        plan.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreateTableIndex(tableName, "I1",
                multipubPhysInfo.getPkAttributePhysicalName()));
        // One foreign-key index is created for each foreign attribute that targets a basic,
        // ID-matched or fuzzy-matched entity. It is built on that attribute's F_ column and
        // receives the referenced entity's physical name.
        foreignAttributesByTypes(entity).forEach(
                fAttr -> plan.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreateFkIndex(tableName, "SA",
                        fAttr.getReference().getPhysicalName(), fColumn(fAttr).columnName())));

        // Feed in the table
        final List<String> insertSelectColumnNames = ImmutableList.<String>builder()
                .add("B_LOADID")
                .add(pkAttrColumn(entity).columnName())
                .add("B_CLASSNAME").add("B_ORIGINALBATCHID").add("B_OPERATIONID")
                .addAll(entity.isEnableDelete() ? List.of("B_DELETETYPE", "B_DELETEDATE",
                        "B_DELETEAUTHOR", "B_DELETEOPERATION", "B_DELETEPATH") : List.of())
                .add("B_CREDATE").add("B_UPDDATE").add("B_CREATOR").add("B_UPDATOR")
                .addAll(dataAndRefColumnsWithFdColumns(entity).map(Column::columnName)
                        .collect(GuavaCollectors.toImmutableList()))
                .build();

        // The copy list does not include B_ERROR_STATUS, B_DUPSOPERATIONID or B_DUPSMERGETARGET,
        // so those columns stay null in the copied rows. The list is built from the same helpers
        // as the CREATE TABLE text, so the delete columns are copied only when deletion is
        // enabled.
        final String sdTableName = "SD_" + entity.getPhysicalName();
        // The insert-select must be added before the drop of the SD table. If the drop came first,
        // the SD rows would be gone before they could be copied into SA.
        plan.add(DataLocationUpgradePlan.UpgradeStatement.dmlInsertSelect(tableName, sdTableName, insertSelectColumnNames));

        // Drop the SD table
        plan.add(DataLocationUpgradePlan.UpgradeStatement.ddlDropTable(dbType, sdTableName));
    }

    /**
     * Only the column type is taken from the primary-key column. The mandatory flag is not set
     * here, even though pkAttrColumn sets it to true.
     */
    private Column dupsMergeTargetColumn(DataLocUpgradeContext.PhysicalInformation multipubPhysInfo) {
        return Column.builder().columnName("B_DUPSMERGETARGET")
                .columnType(pkAttrColumn(multipubPhysInfo.getEntity()).columnType()).build();
    }

    /**
     * The method does not rename anything directly. It creates the AE table, copies all six
     * columns from the SE table, and then drops SE, in that order.
     */
    private void renameAeFromSe(DataLocationUpgradePlanBuilder plan, DBType dbType,
            DataLocUpgradeContext.PhysicalInformation multipubPhysInfo) {

        final String tableName = "AE_" + multipubPhysInfo.getEntityPhysicalName();
        final IEntity entity = multipubPhysInfo.getEntity();
        //@formatter::off
        final String createAeTableSql =
                "create table " + tableName + " (\n"
                + "  " + pkAttrColumn(entity).toDdl(dbType) + ",\n"
                + "  B_CONSTRAINTNAME VARCHAR2(257 CHAR) NOT NULL,\n"
                + "  B_CONSTRAINTTYPE VARCHAR2(30 CHAR) NOT NULL,\n"
                + "  B_CLASSNAME VARCHAR2(128 CHAR) NOT NULL,\n"
                + "  B_BATCHID NUMBER(38, 0) NOT NULL,\n"
                + "  B_LOADID NUMBER(38, 0) NOT NULL\n"
                + ")";
        //@formatter::on
        plan.add(DataLocationUpgradePlan.UpgradeStatement.ddl(createAeTableSql));
        // The primary key is composite: the entity's key column, the constraint name and the
        // constraint type. A record can therefore hold several constraint entries, one for each
        // name and type pair.
        plan.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreatePk(tableName,
                pkAttrColumn(entity).columnName(),
                "B_CONSTRAINTNAME", "B_CONSTRAINTTYPE"));
        plan.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreateTableIndex(tableName, "I1",
                pkAttrColumn(entity).columnName()));
        plan.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreateTableIndex(tableName, "I2", "B_BATCHID"));

        // Feed in the table
        final List<String> insertSelectColumnNames = ImmutableList.<String>builder()
                .add(pkAttrColumn(entity).columnName())
                .add("B_CONSTRAINTNAME").add("B_CONSTRAINTTYPE")
                .add("B_CLASSNAME").add("B_BATCHID").add("B_LOADID")
                .build();

        final String seTableName = "SE_" + entity.getPhysicalName();
        plan.add(DataLocationUpgradePlan.UpgradeStatement.dmlInsertSelect(tableName, seTableName, insertSelectColumnNames));

        // Drop the SE table
        plan.add(DataLocationUpgradePlan.UpgradeStatement.ddlDropTable(dbType, seTableName));
    }

    /**
     * Atomic attribute columns are returned first, followed by the atomic sub-attributes of every
     * complex attribute, flattened into one stream. That order sets the column order both in
     * CREATE TABLE and in the insert list. Attributes of any other kind add no columns.
     */
    public Stream<Column> dataColumns(IEntity entity) {
        final Stream<Column> atomicAttrColumns = entity
                .getAllAttributesForPhysicalStorage().stream()
                .filter(IAtomicAttribute.class::isInstance)
                .map(IAtomicAttribute.class::cast)
                .map(Column::fromAtomicAttribute);

        final Stream<Column> complexAtomicAttributesColumns = entity
                .getAllAttributesForPhysicalStorage().stream()
                .filter(IComplexAttribute.class::isInstance)
                .map(IComplexAttribute.class::cast)
                .flatMap(cplxAttr -> cplxAttr.getComplexAtomicAttributes().stream())
                .map(Column::fromComplexAtomicAttribute);

        return Stream.concat(atomicAttrColumns, complexAtomicAttributesColumns);
    }

    /**
     * Always passes true, so references to delete-enabled basic entities also produce their FD_
     * column.
     */
    private Stream<Column> dataAndRefColumnsWithFdColumns(IEntity entity) {
        return dataAndRefColumns(entity, true);
    }

    /**
     * Columns come out in a fixed order: data columns, then references to basic entities, then
     * ID-matched ones, then fuzzy-matched ones. The SA table and its copy list line up because
     * both are built by calling this method.
     */
    private Stream<Column> dataAndRefColumns(IEntity entity, boolean withFdColumns) {
        final Stream<Column> dataColumns = dataColumns(entity);

        // FKs to basic entities
        final Stream<Column> toBasicColumns = entity
                .getForeignAttributes(EntityType.BASIC).stream()
                .flatMap(fAttr -> {
                    // For a reference with target role name X, a basic target with deletion
                    // enabled gives F_X and FD_X, and a basic target without deletion gives only
                    // F_X.
                    if (withFdColumns && fAttr.getToEntity().isEnableDelete()) {
                        return Stream.of(fColumn(fAttr), fdColumn(fAttr));
                    } else {
                        return Stream.of(fColumn(fAttr));
                    }
                });

        // FKs to id matched entities
        final Stream<Column> toIdMatchedColumns = entity
                .getForeignAttributes(EntityType.ID_MATCHED).stream()
                .map(this::fColumn);

        // FKs to fuzzy matched entities
        final Stream<Column> toFuzzyMatchedColumns = entity
                .getForeignAttributes(EntityType.FUZZY_MATCHED).stream()
                .flatMap(fAttr -> Stream.of(fColumn(fAttr), fpColumn(fAttr), fsColumn(fAttr)));
        // A fuzzy-matched reference with role name X adds three columns, F_X, FP_X and FS_X, while
        // an ID-matched reference adds only F_X.
        return StreamUtils.concat(dataColumns, toBasicColumns, toIdMatchedColumns, toFuzzyMatchedColumns);
    }

    /**
     * The column name and type come from the entity's primary-key attribute, and the column is
     * marked mandatory. The SA and AE tables both use it as their key column.
     */
    private Column pkAttrColumn(IEntity entity) {
        return Column.builder().columnName(entity.getPKAttribute().getPhysicalName())
                .columnTypeFromColumnAttribute(entity.getPKAttribute())
                .mandatory(true)
                .build();
    }

    /**
     * The column is named FP_ plus the target role's physical name, with the varchar(30) type of
     * B_PUBID.
     */
    private Column fpColumn(IForeignAttribute toFuzzyMatched) {
        final String fpColumnName = "FP_"
                + toFuzzyMatched.getToRolePhysicalName();

        return Column.builder().columnName(fpColumnName).columnType(B_PUBID.columnType()).build();
    }

    /**
     * The column is named FS_ plus the target role's physical name, with the varchar(128) type of
     * B_SOURCEID.
     */
    private Column fsColumn(IForeignAttribute toFuzzyMatched) {
        final String fpColumnName = "FS_"
                + toFuzzyMatched.getToRolePhysicalName();

        return Column.builder().columnName(fpColumnName).columnType(B_SOURCEID.columnType()).build();
    }

    /**
     * The type comes from the referenced entity's primary-key attribute, so the F_ column matches
     * the key type it points to.
     */
    private Column fColumn(IForeignAttribute foreignAttribute) {
        final String columnName = "F_"
                + foreignAttribute.getToRolePhysicalName();

        return Column.builder().columnName(columnName)
                .columnTypeFromColumnAttribute(foreignAttribute.getReferencedPKAttribute())
                .build();
    }

    /**
     * The column has a fixed varchar(128) type, whatever the type of the referenced key.
     */
    private Column fdColumn(IForeignAttribute foreignAttribute) {
        final String columnName = "FD_"
                + foreignAttribute.getToRolePhysicalName();

        return Column.builder().columnName(columnName)
                .columnType(ColumnTypeDescriptor.varchar(128))
                .build();
    }

    /**
     * Returns the attributes in the same order as dataAndRefColumns, basic then ID-matched then
     * fuzzy-matched, so the foreign-key indexes are created in column order.
     */
    private Stream<IForeignAttribute> foreignAttributesByTypes(IEntity entity) {
        return StreamUtils.concat(
                entity.getForeignAttributes(EntityType.BASIC).stream(),
                entity.getForeignAttributes(EntityType.ID_MATCHED).stream(),
                entity.getForeignAttributes(EntityType.FUZZY_MATCHED).stream());
    }
}
