/*
 * Builds the DDL plan that moves each entity's tables to 4.3.7. prepareUpgrade walks the most
 * recent physical information one entity at a time. For every entity it may add delete-tracking
 * and FD_ columns to the SA_ table, and also to the SD_ table for multi-pub entities. When an
 * entity's isEnableDelete is false, it also creates a GX_ table and, for multi-pub entities, an
 * MX_ table, each with a primary key. The static column constants are shared by all the helper
 * methods. Statements go into the single builder from the context in entity order, then SD_, SA_,
 * GX_, MX_ within each entity.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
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

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_3_7 implements RestartableDataLocUpgradeScript {


	/**
	 * Target version of the plan built by prepareUpgrade, parsed from the literal on each call.
	 */
	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.3.7");
	}

	/**
	 * Fixed column definitions shared by the SA_, SD_, GX_ and MX_ builders. fpColumn and fsColumn
	 * reuse the types of B_PUBID (varchar 30) and B_SOURCEID (varchar 128), so FP_/FS_ columns
	 * always match these sizes.
	 */
	private static final Column B_BATCHID = Column.builder().columnName("B_BATCHID").columnType(ColumnTypeDescriptor.number(38, 0)).build();
	private static final Column B_PUBID = Column.builder().columnName("B_PUBID").columnType(ColumnTypeDescriptor.varchar(30)).build();
	private static final Column B_SOURCEID = Column.builder().columnName("B_SOURCEID").columnType(ColumnTypeDescriptor.varchar(128)).build();
	/**
	 * The five B_DELETE* columns always travel together into SA_, SD_, GX_ and MX_. Only GX_ and
	 * MX_ call withMandatory on B_DELETETYPE; everywhere else the constant is added as is.
	 */
	private static final Column B_DELETETYPE = Column.builder()
			.columnName("B_DELETETYPE")
			.columnType(ColumnTypeDescriptor.varchar(30))
			.build();
	private static final Column B_DELETEAUTHOR = Column.builder()
			.columnName("B_DELETEAUTHOR")
			.columnType(ColumnTypeDescriptor.varchar(128))
			.build();
	private static final Column B_DELETEDATE = Column.builder()
			.columnName("B_DELETEDATE")
			.columnType(ColumnTypeDescriptor.timestamp())
			.build();
	private static final Column B_DELETEOPERATION = Column.builder()
			.columnName("B_DELETEOPERATION")
			.columnType(ColumnTypeDescriptor.varchar(128))
			.build();
	private static final Column B_DELETEPATH = Column.builder()
			.columnName("B_DELETEPATH")
			.columnType(ColumnTypeDescriptor.varchar(4000))
			.build();
	/**
	 * Used only in GX_ and MX_, and always through withMandatory there.
	 */
	private static final Column B_CLASSNAME = Column.builder()
			.columnName("B_CLASSNAME")
			.columnType(ColumnTypeDescriptor.varchar(128))
			.build();
	/**
	 * B_HASOVERRIDE, B_MASTERSCOUNT, B_GOLDENTYPE and B_ERROR_STATUS appear only in GX_ tables of
	 * multi-pub entities.
	 */
	private static final Column B_HASOVERRIDE = Column.builder().columnName("B_HASOVERRIDE").columnType(ColumnTypeDescriptor.booleanType()).build();
	private static final Column B_MASTERSCOUNT = Column.builder()
			.columnName("B_MASTERSCOUNT")
			.columnType(ColumnTypeDescriptor.number(38, 0))
			.build();
	private static final Column B_GOLDENTYPE = Column.builder().columnName("B_GOLDENTYPE").columnType(ColumnTypeDescriptor.varchar(30)).build();
	private static final Column B_ERROR_STATUS = Column.builder()
			.columnName("B_ERROR_STATUS")
			.columnType(ColumnTypeDescriptor.varchar(30))
			.build();
	/**
	 * B_ISCONFIRMED and B_CONFSCORE go only into GX_. B_CONFIRMATIONSTATUS through
	 * B_SUGGMERGEMASTERSCOUNT go into both GX_ and MX_ of fuzzy-matched entities.
	 */
	private static final Column B_ISCONFIRMED = Column.builder()
			.columnName("B_ISCONFIRMED")
			.columnType(ColumnTypeDescriptor.booleanType())
			.build();
	private static final Column B_CONFSCORE = Column.builder()
			.columnName("B_CONFSCORE")
			.columnType(ColumnTypeDescriptor.number(38, 0))
			.build();
	private static final Column B_CONFIRMATIONSTATUS = Column.builder()
			.columnName("B_CONFIRMATIONSTATUS")
			.columnType(ColumnTypeDescriptor.varchar(30))
			.build();
	private static final Column B_HASSUGGMERGE = Column.builder()
			.columnName("B_HASSUGGMERGE")
			.columnType(ColumnTypeDescriptor.booleanType())
			.build();
	private static final Column B_SUGGMERGEID = Column.builder()
			.columnName("B_SUGGMERGEID")
			.columnType(ColumnTypeDescriptor.number(38, 0))
			.build();
	private static final Column B_SUGGMERGECONFSCORE = Column.builder()
			.columnName("B_SUGGMERGECONFSCORE")
			.columnType(ColumnTypeDescriptor.number(38, 0))
			.build();
	private static final Column B_SUGGMERGEMASTERSCOUNT = Column.builder()
			.columnName("B_SUGGMERGEMASTERSCOUNT")
			.columnType(ColumnTypeDescriptor.number(38, 0))
			.build();
	/**
	 * Audit columns added without withMandatory to both GX_ and MX_, after the flag columns and
	 * before the data columns.
	 */
	private static final Column B_CREDATE = Column.builder().columnName("B_CREDATE").columnType(ColumnTypeDescriptor.timestamp()).build();
	private static final Column B_UPDDATE = Column.builder().columnName("B_UPDDATE").columnType(ColumnTypeDescriptor.timestamp()).build();
	private static final Column B_CREATOR = Column.builder().columnName("B_CREATOR").columnType(ColumnTypeDescriptor.varchar(128)).build();
	private static final Column B_UPDATOR = Column.builder().columnName("B_UPDATOR").columnType(ColumnTypeDescriptor.varchar(128)).build();
	/**
	 * Added only to MX_ tables of fuzzy-matched entities.
	 */
	private static final Column B_MATCHGRP = Column.builder().columnName("B_MATCHGRP").columnType(ColumnTypeDescriptor.number(38, 0)).build();
	private static final Column B_XGRP = Column.builder().columnName("B_XGRP").columnType(ColumnTypeDescriptor.uuid()).build();



	/**
	 * One plan covers all entities, and buildPlan is called once after the loop. If the context
	 * returns no physical information, no statements are added here before the plan is built.
	 */
	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException {

		final DataLocationUpgradePlanBuilder upgradPlanBuilder = upgradeContext.planBuilder();

		for (final DataLocUpgradeContext.PhysicalInformation physInfo : upgradeContext.getMostRecentPhysicalInformations()) {

			final IEntity entity = physInfo.getEntity();


			// SD_ is touched only for multi-pub entities. SA_ is checked for every entity,
			// although updateSaTable may add nothing.
			if (entity.isMultiPub()) {
				updateSdTable(upgradeContext, upgradPlanBuilder, physInfo, entity);
			}

			updateSaTable(upgradeContext, upgradPlanBuilder, physInfo, entity);

			// GX_ and MX_ are created only when delete is not enabled. MX_ also needs multi-pub,
			// so a multi-pub entity with delete enabled gets neither table.
			if (!entity.isEnableDelete()) {
				createGxTable(upgradeContext, upgradPlanBuilder, physInfo, entity);

				if (entity.isMultiPub()) {
					createMxTable(upgradeContext, upgradPlanBuilder, physInfo, entity);
				}

			}

		}

		return upgradPlanBuilder.buildPlan();
	}

	/**
	 * Same column selection as updateSaTable, but aimed at the SD_ table. Example: an entity with
	 * delete disabled and two foreign attributes, only one pointing to a delete-disabled entity,
	 * gets six columns: the five B_DELETE* plus one FD_.
	 */
	private void updateSdTable(RestartableDataLocUpgradeContext upgradeContext, DataLocationUpgradePlanBuilder upgradPlanBuilder,
			DataLocUpgradeContext.PhysicalInformation physInfo, IEntity entity) {

		List<Column> columnsToAdd = new ArrayList<>();
		if (!entity.isEnableDelete()) {
			columnsToAdd.add(B_DELETETYPE);
			columnsToAdd.add(B_DELETEAUTHOR);
			columnsToAdd.add(B_DELETEDATE);
			columnsToAdd.add(B_DELETEOPERATION);
			columnsToAdd.add(B_DELETEPATH);
		}
		// The FD_ column depends only on the referenced entity's setting. An entity with delete
		// enabled can still gain FD_ columns here.
		for (final IForeignAttribute fAttr : entity.getForeignAttributes()) {
			if (!fAttr.getToEntity().isEnableDelete()) {
				columnsToAdd.add(fdColumn(fAttr));
			}
		}
		// Skipping an empty list means no ALTER statement with zero columns reaches the plan.
		if (!columnsToAdd.isEmpty()) {
			upgradPlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddlAddColumns(upgradeContext.getDBType(), "SD_" + physInfo.getEntityPhysicalName(),
					columnsToAdd));
		}
	}

	/**
	 * Adds the B_DELETE* columns when the entity's own delete is disabled, and an FD_ column for
	 * each foreign attribute whose target has delete disabled. The statement is emitted only if at
	 * least one column was collected.
	 */
	private void updateSaTable(RestartableDataLocUpgradeContext upgradeContext, DataLocationUpgradePlanBuilder upgradPlanBuilder,
			DataLocUpgradeContext.PhysicalInformation physInfo, IEntity entity) {

		List<Column> columnsToAdd = new ArrayList<>();

		if (!entity.isEnableDelete()) {
			columnsToAdd.add(B_DELETETYPE);
			columnsToAdd.add(B_DELETEAUTHOR);
			columnsToAdd.add(B_DELETEDATE);
			columnsToAdd.add(B_DELETEOPERATION);
			columnsToAdd.add(B_DELETEPATH);
		}

		for (final IForeignAttribute fAttr : entity.getForeignAttributes()) {
			if (!fAttr.getToEntity().isEnableDelete()) {
				columnsToAdd.add(fdColumn(fAttr));
			}
		}

		if (!columnsToAdd.isEmpty()) {
			upgradPlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddlAddColumns(upgradeContext.getDBType(), "SA_" + physInfo.getEntityPhysicalName(),
					columnsToAdd));
		}
	}

	/**
	 * Column order is the table's column order: batch id and PK attribute, delete columns, class
	 * name, fuzzy and multi-pub flags, audit columns, data columns, then foreign-key columns. The
	 * key (B_BATCHID, PK attribute) uses two columns that are both made mandatory.
	 */
	private void createGxTable(RestartableDataLocUpgradeContext upgradeContext, DataLocationUpgradePlanBuilder upgradPlanBuilder,
			DataLocUpgradeContext.PhysicalInformation physInfo, IEntity entity) {

		final List<Column> gxColumns = new ArrayList<>();
		gxColumns.add(B_BATCHID.withMandatory());
		gxColumns.add(pkAttrColumn(entity));
		gxColumns.add(B_DELETETYPE.withMandatory());
		gxColumns.add(B_DELETEAUTHOR);
		gxColumns.add(B_DELETEDATE);
		gxColumns.add(B_DELETEOPERATION);
		gxColumns.add(B_DELETEPATH);
		gxColumns.add(B_CLASSNAME.withMandatory());

		// In GX_ these two are nullable extras. MX_ instead makes them part of its key.
		if (entity.isFuzzyMatched()) {
			gxColumns.add(B_PUBID);
			gxColumns.add(B_SOURCEID);
		}


		if (entity.isMultiPub()) {
			gxColumns.add(B_GOLDENTYPE);
			gxColumns.add(B_MASTERSCOUNT);
			gxColumns.add(B_HASOVERRIDE);
		}

		if (entity.isMultiPub()) {
			gxColumns.add(B_ERROR_STATUS);
		}

		if (entity.isFuzzyMatched()) {
			gxColumns.add(B_ISCONFIRMED);
			gxColumns.add(B_CONFSCORE);
			gxColumns.add(B_CONFIRMATIONSTATUS);
			gxColumns.add(B_HASSUGGMERGE);
			gxColumns.add(B_SUGGMERGEID);
			gxColumns.add(B_SUGGMERGECONFSCORE);
			gxColumns.add(B_SUGGMERGEMASTERSCOUNT);

		}

		gxColumns.add(B_CREDATE);
		gxColumns.add(B_UPDDATE);
		gxColumns.add(B_CREATOR);
		gxColumns.add(B_UPDATOR);


		// The data columns are collected into an immutable list and then copied into the mutable
		// gxColumns. This consumes the one-shot stream returned by dataColumns.
		gxColumns.addAll(dataColumns(entity).collect(GuavaCollectors.toImmutableList()));


		// Foreign attributes are grouped by target type. BASIC and ID_MATCHED targets get only an
		// F_ column. FUZZY_MATCHED targets also get FP_ and FS_; for a role named CUST that gives
		// F_CUST, FP_CUST and FS_CUST.
		for (final IForeignAttribute toBasic : entity.getForeignAttributes(EntityType.BASIC)) {
			gxColumns.add(fColumn(toBasic));
		}

		for (final IForeignAttribute toIdMatched : entity.getForeignAttributes(EntityType.ID_MATCHED)) {
			gxColumns.add(fColumn(toIdMatched));
		}

		for (final IForeignAttribute toFuzzyMatched : entity.getForeignAttributes(EntityType.FUZZY_MATCHED)) {
			gxColumns.add(fColumn(toFuzzyMatched));
			gxColumns.add(fpColumn(toFuzzyMatched));
			gxColumns.add(fsColumn(toFuzzyMatched));
		}

		// The create-table statement is added before the primary-key statement because the key
		// refers to the new table.
		upgradPlanBuilder.add(
				DataLocationUpgradePlan.UpgradeStatement.ddlCreateTable(upgradeContext.getDBType(), "GX_" + physInfo.getEntityPhysicalName(), gxColumns));
		// pkAttrColumn builds a fresh Column and is called here only to read the PK attribute's
		// physical name.
		upgradPlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreatePk("GX_" + physInfo.getEntityPhysicalName(), B_BATCHID.columnName(), pkAttrColumn(entity).columnName()));

	}


	/**
	 * Mirrors createGxTable for multi-pub entities. The key is (B_BATCHID, B_PUBID, B_SOURCEID)
	 * for fuzzy-matched entities and (B_BATCHID, B_PUBID, PK attribute) otherwise, so the third
	 * column depends on the match type.
	 */
	private void createMxTable(RestartableDataLocUpgradeContext upgradeContext, DataLocationUpgradePlanBuilder upgradPlanBuilder,
			DataLocUpgradeContext.PhysicalInformation physInfo, IEntity entity) {

		final List<Column> mxColumns = new ArrayList<>();
		mxColumns.add(B_BATCHID.withMandatory());
		mxColumns.add(B_PUBID.withMandatory());
		// The third leading column is the one that ends up in the primary key, chosen by the same
		// isFuzzyMatched test used below.
		if (entity.isFuzzyMatched()) {
			mxColumns.add(B_SOURCEID.withMandatory());
		} else {
			mxColumns.add(pkAttrColumn(entity));
		}

		mxColumns.add(B_DELETETYPE.withMandatory());
		mxColumns.add(B_DELETEAUTHOR);
		mxColumns.add(B_DELETEDATE);
		mxColumns.add(B_DELETEOPERATION);
		mxColumns.add(B_DELETEPATH);
		mxColumns.add(B_CLASSNAME.withMandatory());


		mxColumns.add(B_CREDATE);
		mxColumns.add(B_UPDDATE);
		mxColumns.add(B_CREATOR);
		mxColumns.add(B_UPDATOR);


		// For fuzzy-matched entities the PK attribute appears later, as a mandatory column, rather
		// than among the leading key columns. B_OLDSDPK and B_CONFIRMEDSDPK take the PK
		// attribute's type, so they can hold values of that key.
		if (entity.isFuzzyMatched()) {
			mxColumns.add(B_MATCHGRP);
			mxColumns.add(B_XGRP);
			mxColumns.add(B_CONFIRMATIONSTATUS);
			mxColumns.add(B_HASSUGGMERGE);
			mxColumns.add(B_SUGGMERGEID);
			mxColumns.add(B_SUGGMERGECONFSCORE);
			mxColumns.add(B_SUGGMERGEMASTERSCOUNT);
			mxColumns.add(Column.column(entity.getPKAttribute().getPhysicalName(), ColumnTypeDescriptor.typeFrom(entity.getPKAttribute())).withMandatory());
			mxColumns.add(Column.column("B_OLDSDPK", ColumnTypeDescriptor.typeFrom(entity.getPKAttribute())));
			mxColumns.add(Column.column("B_CONFIRMEDSDPK", ColumnTypeDescriptor.typeFrom(entity.getPKAttribute())));

		}



		mxColumns.addAll(dataColumns(entity).collect(GuavaCollectors.toImmutableList()));


		for (final IForeignAttribute toBasic : entity.getForeignAttributes(EntityType.BASIC)) {
			mxColumns.add(fColumn(toBasic));
		}

		for (final IForeignAttribute toIdMatched : entity.getForeignAttributes(EntityType.ID_MATCHED)) {
			mxColumns.add(fColumn(toIdMatched));
		}

		for (final IForeignAttribute toFuzzyMatched : entity.getForeignAttributes(EntityType.FUZZY_MATCHED)) {
			mxColumns.add(fColumn(toFuzzyMatched));
			mxColumns.add(fpColumn(toFuzzyMatched));
			mxColumns.add(fsColumn(toFuzzyMatched));
		}

		// As in GX_, the create-table statement must come before the primary-key statement.
		upgradPlanBuilder.add(
				DataLocationUpgradePlan.UpgradeStatement.ddlCreateTable(upgradeContext.getDBType(), "MX_" + physInfo.getEntityPhysicalName(), mxColumns));

		// Key columns are passed by name, matching the leading columns picked at the top of the
		// method for the same isFuzzyMatched branch.
		if (entity.isFuzzyMatched()) {
			upgradPlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreatePk("MX_" + physInfo.getEntityPhysicalName(), B_BATCHID.columnName(),
					B_PUBID.columnName(), B_SOURCEID.columnName()));

		} else {
			mxColumns.add(pkAttrColumn(entity));
			upgradPlanBuilder.add(DataLocationUpgradePlan.UpgradeStatement.ddlCreatePk("MX_" + physInfo.getEntityPhysicalName(), B_BATCHID.columnName(),
					B_PUBID.columnName(), pkAttrColumn(entity).columnName()));

		}


	}



	/**
	 * Returns one column per atomic attribute, followed by one column per atomic part of each
	 * complex attribute. Attributes of any other kind are filtered out.
	 * getAllAttributesForPhysicalStorage is read twice, once per stream. The result is a lazy
	 * single-use stream, so each caller must consume a fresh call.
	 */
	public Stream<Column> dataColumns(IEntity entity) {

		final Stream<Column> atomicAttrColumns = entity.getAllAttributesForPhysicalStorage().stream().filter(IAtomicAttribute.class::isInstance)
				.map(IAtomicAttribute.class::cast).map(attr -> Column.fromAtomicAttribute(attr));
		final Stream<Column> complexAtomicAttributesColumns = entity.getAllAttributesForPhysicalStorage().stream().filter(IComplexAttribute.class::isInstance)
				.map(IComplexAttribute.class::cast).flatMap(cplxAttr -> cplxAttr.getComplexAtomicAttributes().stream())
				.map(attribute -> Column.fromComplexAtomicAttribute(attribute));

		return Stream.concat(atomicAttrColumns, complexAtomicAttributesColumns);
	}

	/**
	 * Mandatory column named after the PK attribute's physical name and typed from that attribute.
	 * It is rebuilt on every call.
	 */
	private Column pkAttrColumn(IEntity entity) {
		return Column.builder()
				.columnName(entity.getPKAttribute().getPhysicalName())
				.columnTypeFromColumnAttribute(entity.getPKAttribute())
				.mandatory(true)
				.build();
	}

	/**
	 * FP_ plus the role's physical name, typed like B_PUBID.
	 */
	private Column fpColumn(IForeignAttribute toFuzzyMatched) {
		final String fpColumnName = "FP_" + toFuzzyMatched.getToRolePhysicalName();
		return Column.builder()
				.columnName(fpColumnName)
				.columnType(B_PUBID.columnType())
				.build();

	}

	/**
	 * FS_ plus the role's physical name, typed like B_SOURCEID.
	 */
	private Column fsColumn(IForeignAttribute toFuzzyMatched) {
		final String fpColumnName = "FS_" + toFuzzyMatched.getToRolePhysicalName();
		return Column.builder()
				.columnName(fpColumnName)
				.columnType(B_SOURCEID.columnType())
				.build();
	}

	/**
	 * F_ column typed from the referenced entity's PK attribute, so the stored reference has the
	 * same type as the key it points to.
	 */
	private Column fColumn(IForeignAttribute foreignAttribute) {
		final String columnName = "F_" + foreignAttribute.getToRolePhysicalName();
		final Column fColumn = Column.builder()
				.columnName(columnName)
				.columnTypeFromColumnAttribute(foreignAttribute.getReferencedPKAttribute()).build();
		return fColumn;
	}

	/**
	 * FD_ column with a fixed varchar(128) type, whatever the referenced key's type is.
	 */
	private Column fdColumn(IForeignAttribute foreignAttribute) {
		final String columnName = "FD_" + foreignAttribute.getToRolePhysicalName();
		final Column fColumn = Column.builder()
				.columnName(columnName)
				.columnType(ColumnTypeDescriptor.varchar(128)).build();
		return fColumn;
	}


}
