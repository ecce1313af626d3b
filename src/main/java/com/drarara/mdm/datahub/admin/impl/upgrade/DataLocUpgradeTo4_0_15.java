/*
 * Collects, for each entity, the DDL and DML statements that move its error tables to version
 * 4.0.15, and returns them as one plan. prepareUpgrade walks the most recent physical information
 * of each entity. For every entity it reworks the source error tables SD_ and SE_, and for
 * multi-publisher entities it also reworks the golden tables GE_, GI_, GD_, MI_ and MD_. All
 * private methods append to one shared plan builder, so the order of calls is the order of the
 * plan, and later statements rely on columns that earlier ones add or rename. Column lists come
 * from the entity's logical model: key columns by entity type, data columns from atomic and
 * complex attributes, and foreign columns by the type of the referenced entity.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Holds no per-run state: each call to prepareUpgrade builds its statements only from the context
 * it is given.
 */
@ParametersAreNonnullByDefault
public class DataLocUpgradeTo4_0_15 implements RestartableDataLocUpgradeScript {

	/**
	 * Auditing columns copied row by row when error rows are merged into MD_ and GD_; the SE_ and
	 * GE_ column drops use ColumnNames.AUDITING_COLUMNS instead.
	 */
	public static final ImmutableList<String> AUDITING_COLUMNS = ImmutableList.of("B_CREATOR", "B_CREDATE",
			"B_UPDATOR", "B_UPDDATE");

	@Override
	@Nonnull
	public Version getToVersion() {
		// Version the data location reaches once this plan is applied.
		return Version.parseVersion("4.0.15");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {

		// Every statement added below goes into this single builder in call order, and that order
		// becomes the execution order of the plan.
		final DataLocationUpgradePlanBuilder upgradPlanBuilder = upgradeContext.planBuilder();
		final Iterable<DataLocUpgradeContext.PhysicalInformation> physInfos = upgradeContext
				.getMostRecentPhysicalInformations();

		for (DataLocUpgradeContext.PhysicalInformation physicalInformation : physInfos) {

			upgradeSourceErrors(upgradPlanBuilder, physicalInformation);

			// Golden-side statements are added only for multi-publisher entities; other entities
			// get only their SD_ and SE_ changes here.
			if (physicalInformation.getEntity().isMultiPub()) {
				upgradeGoldenErrors(upgradPlanBuilder, physicalInformation);
			}
		}

		return upgradPlanBuilder.buildPlan();
	}

	/**
	 * Adds the source-side statements for one entity: rename SD_.B_STATUS, mark superseded errors,
	 * delete their SE_ rows, rekey SE_, add and fill SE_.B_LOADID, then drop columns from SE_. The
	 * rename must come first because the merge and the delete both read B_ERROR_STATUS.
	 */
	private void upgradeSourceErrors(DataLocationUpgradePlanBuilder upgradPlanBuilder,
			DataLocUpgradeContext.PhysicalInformation physicalInformation) {

		final String entityPhysicalName = physicalInformation.getEntityPhysicalName();

		upgradPlanBuilder
				.ddl("alter table SD_" + entityPhysicalName + " rename column B_STATUS to B_ERROR_STATUS");

		final List<String> pubIdSrcId = pubIdSrcId(physicalInformation);

		// sdIdCols identifies one SD_ row as the load id plus the entity's key columns; for an
		// ID-matched entity with key column CUST_ID it is [B_LOADID, B_PUBID, CUST_ID].
		List<String> sdIdCols = Stream.concat(ImmutableList.of("B_LOADID").stream(), pubIdSrcId.stream())
				.collect(Collectors.toList());

		// Flag source errors superseded by a more recent batch as obsolete
		String updateSdErrorStatus = "merge into SD_" + entityPhysicalName + " T\n" + "using (\n  select\n    "
				+ sdIdCols.stream().map(col -> "OBS_SD." + col).collect(Collectors.joining(",\n    "))
				+ "\n  from\n   SD_" + entityPhysicalName + " OBS_SD" + "\n   inner join DL_BATCH OBS_B \n     on (\n"
				+ "       OBS_SD.B_LOADID = OBS_B.B_LOADID\n" + "       and OBS_B.B_BATCHID is not null\n  \t )\n"
				+ "  where \n    OBS_SD.B_ERROR_STATUS is not null and OBS_SD.B_ERROR_STATUS = 'ERROR'\n" + "    and exists (\n"
				+ "      select 1\n" + "      from\n       SD_" + entityPhysicalName + " OTHER_SD"
				+ "\n       inner join DL_BATCH OTHER_B \n         on (\n"
				+ "           OTHER_SD.B_LOADID = OTHER_B.B_LOADID\n"
				+ "           and OTHER_B.B_BATCHID is not null\n" + "  \t     )\n"
				+ "      where \n        " + pubIdSrcId.stream()
						.map(col -> "OTHER_SD." + col + " = OBS_SD." + col).collect(Collectors.joining("\n        and "))
				+ "\n        and OTHER_B.B_BATCHID > OBS_B.B_BATCHID\n    )\n) S\n" + "on (\n    "
				+ sdIdCols.stream().map(col -> "S." + col + " = T." + col).collect(Collectors.joining("\n    and "))
				+ "\n)\n" + "when matched then update set\n" + "  T.B_ERROR_STATUS = 'OBSOLETE_ERROR'";

		// A row becomes OBSOLETE_ERROR only when another SD_ row with the same key columns belongs
		// to a load with a strictly greater batch id; loads without a batch id are skipped on both
		// sides, so errors in the newest batch stay ERROR.
		upgradPlanBuilder.dml(updateSdErrorStatus);

		// Deletes SE_ rows whose batch id and key columns match an SD_ row now marked
		// OBSOLETE_ERROR; DL_BATCH turns the SD_ load id into the batch id that SE_ stores.
		String deleteObsoleteSeRecords = "delete from SE_" + entityPhysicalName + " SE\n"
				+ "where\n" + "  (\n" 
				+   "    SE.B_BATCHID,\n" 
				+   "    " + pubIdSrcId.stream().map(col -> "SE." + col).collect(Collectors.joining(",\n    ")) + "\n"
				+ "  )\n"
				+ "  in \n"
				+ "  ( \n"
				+ "    select\n"
				+ "      B.B_BATCHID,\n"
				+ "      " + pubIdSrcId.stream().map(col -> "SD." + col).collect(Collectors.joining(",\n      ")) + "\n"
				+ "    from \n"
			    + "      SD_" + entityPhysicalName + " SD\n"
				+ "      inner join (DL_BATCH B)\n"
				+ "       on B.B_LOADID = SD.B_LOADID\n"
				+ "    where \n"
				+ "      SD.B_ERROR_STATUS is not null \n"
				+ "      and SD.B_ERROR_STATUS = 'OBSOLETE_ERROR'\n"
				+ "  )"; 

		upgradPlanBuilder.dml(deleteObsoleteSeRecords);
		// The old key is dropped only after the delete and is recreated on the key columns plus
		// constraint name and type, without B_BATCHID; SE_ rows still sharing those values across
		// batches would make the new key fail.
		upgradPlanBuilder.ddl("alter table SE_" + entityPhysicalName + " drop constraint PKSE_" + entityPhysicalName);
		upgradPlanBuilder.ddl("alter table SE_" + entityPhysicalName + " \n" + "  add constraint PKSE_"
				+ entityPhysicalName + " \n" + "    primary key ("
				+ pubIdSrcId.stream().collect(Collectors.joining(", ")) + ", B_CONSTRAINTNAME, B_CONSTRAINTTYPE)");

		// B_LOADID is added as nullable, filled by the merge below and only then made not null,
		// because existing rows have no value when the column is created.
		upgradPlanBuilder.ddl("alter table SE_" + entityPhysicalName + "\n  add (B_LOADID NUMBER(38, 0))");

		// Copies each SE_ row's load id from DL_BATCH by batch id; since the merge source is SE_
		// itself, the ON clause matches every row to its own values.
		upgradPlanBuilder.dml(
				"merge into SE_" + entityPhysicalName + " T\n" 
						+ "using (\n" 
						+   "  select\n" 
						+   "    SE.B_BATCHID,\n"
						+   "    SE.B_CONSTRAINTNAME,\n" 
						+   "    SE.B_CONSTRAINTTYPE,\n" 
						+   "    " + pubIdSrcId.stream().map(col -> "SE." + col).collect(Collectors.joining(",\n    ")) + ",\n" 
						+   "    B.B_LOADID\n" 
						+   "  from\n" 
						+   "    SE_"
						+ entityPhysicalName + " SE\n" 
						+   "    inner join (DL_BATCH B) on (SE.B_BATCHID = B.B_BATCHID)\n" 
						+ ") S\n" 
						+ "on (\n" 
						+   "  T.B_BATCHID = S.B_BATCHID\n" 
						+   "  and T.B_CONSTRAINTNAME = S.B_CONSTRAINTNAME\n" 
						+   "  and T.B_CONSTRAINTTYPE = S.B_CONSTRAINTTYPE\n" 
						+   "  " + pubIdSrcId.stream().map(col -> "and T." + col + " = S." + col).collect(Collectors.joining("\n  "))
						+ "\n" + ")\n" 
						+ "when matched then update set\n" 
						+   "  T.B_LOADID = S.B_LOADID");

		// Fails if any SE_ row has a batch id with no DL_BATCH row, because the inner join above
		// leaves that row's B_LOADID null.
		upgradPlanBuilder.ddl("alter table SE_" + entityPhysicalName + "\n  modify B_LOADID not null");

		// Drops from SE_ the auditing columns, every data attribute column and the foreign columns
		// that seForeignAttributeColumns selects.
		Iterable<String> columnsToDrop = Iterables.concat(ColumnNames.AUDITING_COLUMNS,
				dataAttributesColumns(physicalInformation.getEntity()),
				seForeignAttributeColumns(physicalInformation.getEntity()));

		String dropExtraColumns = "alter table SE_" + entityPhysicalName + "\n" + "  drop ("
				+ Joiner.on(", ").join(columnsToDrop) + ")";

		upgradPlanBuilder.ddl(dropExtraColumns);
	}

	/**
	 * Key columns by entity type: BASIC uses the primary key column, ID_MATCHED puts B_PUBID
	 * before it, and FUZZY_MATCHED uses B_PUBID and B_SOURCEID. Any other type throws
	 * IllegalArgumentException, which propagates out of prepareUpgrade.
	 */
	private List<String> pubIdSrcId(DataLocUpgradeContext.PhysicalInformation physicalInformation) {
		final List<String> pubIdSrcId;
		switch (physicalInformation.getEntity().getEntityType()) {
		case BASIC:
			pubIdSrcId = ImmutableList.of(physicalInformation.getPkAttributePhysicalName());
			break;
		case ID_MATCHED:
			pubIdSrcId = ImmutableList.of("B_PUBID", physicalInformation.getPkAttributePhysicalName());
			break;
		case FUZZY_MATCHED:
			pubIdSrcId = ImmutableList.of("B_PUBID", "B_SOURCEID");
			break;
		default:
			throw new IllegalArgumentException("Unhandled enttiy type");
		}
		return pubIdSrcId;
	}

	/**
	 * Adds the golden-side statements in an order later steps depend on: clean, rekey and trim
	 * GE_, rename GI_.B_STATUS, add GD_.B_ERROR_STATUS, merge GI_ and MI_ errors into GD_ and MD_,
	 * and drop MI_.B_STATUS last because the MI_ merge still filters on it.
	 */
	private void upgradeGoldenErrors(DataLocationUpgradePlanBuilder upgradPlanBuilder,
			DataLocUpgradeContext.PhysicalInformation multipubPhysicalInfo) {

		final String entityPhysicalName = multipubPhysicalInfo.getEntityPhysicalName();
		final String pkAttributePhysicalName = multipubPhysicalInfo.getPkAttributePhysicalName();

		// Removes GE rows that have no GI row with the same batch and key, or that a GI row with
		// the same key and a more recent batch supersedes, before the key is redefined without
		// B_BATCHID.
		String deleteObsolete = "delete from GE_" + entityPhysicalName + " GE\n" + "where \n" + "  not exists(\n"
				+ "    select 1\n" +

				"    from GI_" + entityPhysicalName + " GI\n" + "    where\n" + "      GI.B_BATCHID = GE.B_BATCHID\n"
				+ "      and GI." + pkAttributePhysicalName + " = GE." + pkAttributePhysicalName + "\n" + "  )\n"
				+ "  or exists(\n" + "    select 1\n" + "    from GI_" + entityPhysicalName + " NEWER_GI\n"
				+ "    where\n" + "      NEWER_GI.B_BATCHID > GE.B_BATCHID\n" + "      and NEWER_GI."
				+ pkAttributePhysicalName + " = GE." + pkAttributePhysicalName + "\n" + "  )";

		upgradPlanBuilder.dml(deleteObsolete);
		// Unlike SE_, whose key depends on the entity type, GE_ is rekeyed on the primary key
		// column plus constraint name and type.
		upgradPlanBuilder.ddl("alter table GE_" + entityPhysicalName + " drop constraint PKGE_" + entityPhysicalName);
		upgradPlanBuilder.ddl("alter table GE_" + entityPhysicalName + " \n" + "  add constraint PKGE_"
				+ entityPhysicalName + " \n" + "    primary key ("
				+ pkAttributePhysicalName + ", B_CONSTRAINTNAME, B_CONSTRAINTTYPE)");

		Iterable<String> columnsToDrop = Iterables.concat(ColumnNames.AUDITING_COLUMNS,
				dataAttributesColumns(multipubPhysicalInfo.getEntity()),
				geForeignAttributeColumns(multipubPhysicalInfo.getEntity()));

		String dropExtraColumns = "alter table GE_" + entityPhysicalName + "\n" + "  drop ("
				+ Joiner.on(", ").join(columnsToDrop) + ")";

		upgradPlanBuilder.ddl(dropExtraColumns);

		upgradPlanBuilder.ddl("alter table GI_" + entityPhysicalName + " rename column B_STATUS to B_ERROR_STATUS");
		upgradPlanBuilder.ddl("alter table GD_" + entityPhysicalName + " add (B_ERROR_STATUS VARCHAR2(30 CHAR))");

		// Every existing GD_ row starts as VALID before the GI_ merge runs.
		upgradPlanBuilder.dml("update GD_" + entityPhysicalName + " set B_ERROR_STATUS = 'VALID'");

		mergeGiIntoGd(upgradPlanBuilder, multipubPhysicalInfo);
		mergeMiIntoMd(upgradPlanBuilder, multipubPhysicalInfo);

		upgradPlanBuilder.ddl("alter table MI_" + entityPhysicalName + " drop column B_STATUS");
	}

	/**
	 * Upserts MI_ rows whose B_STATUS is ERROR into MD_, matched on the key columns from
	 * pubIdSrcId. When isFuzzy() is true, the primary key column and the match, confirmation and
	 * suggestion columns are copied as well.
	 */
	private void mergeMiIntoMd(DataLocationUpgradePlanBuilder upgradPlanBuilder,
			DataLocUpgradeContext.PhysicalInformation multipubPhysicalInfo) {

		final List<String> mergeCols = new ArrayList<>();
		mergeCols.addAll(AUDITING_COLUMNS);
		mergeCols.add("B_CLASSNAME");
		mergeCols.add("B_BATCHID");

		if (multipubPhysicalInfo.isFuzzy()) {
			mergeCols.add("B_MATCHGRP");
			mergeCols.add(multipubPhysicalInfo.getPkAttributePhysicalName());
			mergeCols.add("B_CONFIRMEDSDPK");
			mergeCols.add("B_XGRP");
			mergeCols.add("B_CONFIRMATIONSTATUS");
			mergeCols.add("B_HASSUGGMERGE");
			mergeCols.add("B_SUGGMERGEID");
			mergeCols.add("B_SUGGMERGEMASTERSCOUNT");
			mergeCols.add("B_SUGGMERGECONFSCORE");
		}

		mergeCols.addAll(dataAttributesColumns(multipubPhysicalInfo.getEntity()));
		mergeCols.addAll(mdForeingCols(multipubPhysicalInfo.getEntity()));

		final List<String> joinCols = pubIdSrcId(multipubPhysicalInfo);

		final String sourceTable = "MI_" + multipubPhysicalInfo.getEntityPhysicalName();
		final String sourceWhereClause = "B_STATUS is not null and B_STATUS = 'ERROR'";
		final String targetTable = "MD_" + multipubPhysicalInfo.getEntityPhysicalName();

		final String mergeMiIntoMd = simpleMerge(sourceTable, sourceWhereClause, targetTable, joinCols, mergeCols);

		upgradPlanBuilder.dml(mergeMiIntoMd);
	}

	/**
	 * Builds a MERGE that selects join and merge columns from the rows of sourceTable that pass
	 * sourceWhereClause. It inserts all of them when no target row has equal join columns;
	 * otherwise it updates only the merge columns, as the join columns already match. With
	 * joinCols [ID] and mergeCols [B_BATCHID] it selects SRC.ID and SRC.B_BATCHID, joins on T.ID =
	 * S.ID, inserts both columns and sets T.B_BATCHID = S.B_BATCHID.
	 */
	private String simpleMerge(String sourceTable, String sourceWhereClause, String targetTable, List<String> joinCols,
			List<String> mergeCols) {

		// allCols drives the select list, the insert column list and the values list, so all three
		// stay in the same order.
		List<String> allCols = Stream.concat(joinCols.stream(), mergeCols.stream()).collect(Collectors.toList());

		return "merge into " + targetTable + " T\n" + "using (\n  select\n    "
				+ allCols.stream().map(col -> "SRC." + col).collect(Collectors.joining(",\n    "))
				+ "\n  from\n    " + sourceTable + " SRC\n" + "  where\n    " + sourceWhereClause + "\n" + ") S\n"
				+ "on (\n    "
				+ joinCols.stream().map(col -> "T." + col + " = S." + col).collect(Collectors.joining("\n    and "))
				+ "\n)\n" + "when not matched then \n" + "insert ("
				+ "\n  " + allCols.stream().map(col -> "T." + col).collect(Collectors.joining(",\n  ")) + "\n" + ") values (\n  "
				+ allCols.stream().map(col -> "S." + col).collect(Collectors.joining(",\n  ")) + "\n" + ")\n"
				+ "when matched then \n" + "update set\n  "
				+ mergeCols.stream().map(col -> "T." + col + " = S." + col).collect(Collectors.joining(",\n  ")) + "\n";
	}

	/**
	 * Upserts GI_ rows whose B_ERROR_STATUS is ERROR into GD_, joined on the primary key column
	 * alone. B_ERROR_STATUS is among the copied columns, so matched GD_ rows turn from VALID to
	 * ERROR; this reads the renamed GI_ column and so must follow the rename.
	 */
	private void mergeGiIntoGd(DataLocationUpgradePlanBuilder upgradPlanBuilder,
			DataLocUpgradeContext.PhysicalInformation multipubPhysicalInfo) {

		final List<String> mergeCols = new ArrayList<>();
		mergeCols.addAll(AUDITING_COLUMNS);
		mergeCols.add("B_CLASSNAME");
		mergeCols.add("B_BATCHID");
		mergeCols.add("B_ERROR_STATUS");

		mergeCols.add("B_MASTERSCOUNT");

		if (multipubPhysicalInfo.isFuzzy()) {
			mergeCols.add("B_ISCONFIRMED");
			mergeCols.add("B_CONFSCORE");
			mergeCols.add("B_CONFIRMATIONSTATUS");
			mergeCols.add("B_HASSUGGMERGE");
			mergeCols.add("B_SUGGMERGEID");
			mergeCols.add("B_SUGGMERGEMASTERSCOUNT");
			mergeCols.add("B_SUGGMERGECONFSCORE");
		}

		mergeCols.addAll(dataAttributesColumns(multipubPhysicalInfo.getEntity()));
		mergeCols.addAll(gdForeingCols(multipubPhysicalInfo.getEntity()));

		final List<String> joinCols = ImmutableList.of(multipubPhysicalInfo.getPkAttributePhysicalName());

		final String sourceTable = "GI_" + multipubPhysicalInfo.getEntityPhysicalName();
		final String sourceWhereClause = "B_ERROR_STATUS is not null and B_ERROR_STATUS = 'ERROR'";
		final String targetTable = "GD_" + multipubPhysicalInfo.getEntityPhysicalName();

		final String mergeMiIntoMd = simpleMerge(sourceTable, sourceWhereClause, targetTable, joinCols, mergeCols);

		upgradPlanBuilder.dml(mergeMiIntoMd);
	}

	/**
	 * Foreign columns copied into MD_: F_ plus the role name for references to basic and
	 * ID-matched entities, and FP_ and FS_ for references to fuzzy-matched ones, so role OWNER to
	 * a fuzzy entity yields FP_OWNER and FS_OWNER.
	 */
	private List<String> mdForeingCols(IEntity entity) {
		final List<String> cols = new ArrayList<>();
		for (IForeignAttribute toBasic : toBasic(entity)) {
			cols.add("F_" + toBasic.getToRolePhysicalName());
		}
		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			cols.add("F_" + toIdMatched.getToRolePhysicalName());
		}
		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			cols.add("FP_" + toFuzzyMatched.getToRolePhysicalName());
			cols.add("FS_" + toFuzzyMatched.getToRolePhysicalName());
		}
		return cols;
	}

	/**
	 * Same as mdForeingCols, except that a reference to a fuzzy-matched entity yields F_ plus the
	 * role name, and FP_ and FS_ only when this entity is basic.
	 */
	private List<String> gdForeingCols(IEntity entity) {
		final List<String> cols = new ArrayList<>();
		for (IForeignAttribute toBasic : toBasic(entity)) {
			cols.add("F_" + toBasic.getToRolePhysicalName());
		}
		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			cols.add("F_" + toIdMatched.getToRolePhysicalName());
		}
		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			cols.add("F_" + toFuzzyMatched.getToRolePhysicalName());

			if (entity.isBasic()) {
				cols.add("FP_" + toFuzzyMatched.getToRolePhysicalName());
				cols.add("FS_" + toFuzzyMatched.getToRolePhysicalName());
			}

		}
		return cols;
	}

	/**
	 * Foreign columns dropped from GE_: every reference yields F_, and references to fuzzy-matched
	 * entities also yield FP_ and FS_.
	 */
	private Iterable<String> geForeignAttributeColumns(IEntity entity) {
		final List<String> cols = new ArrayList<>();
		for (IForeignAttribute toBasic : toBasic(entity)) {
			cols.add("F_" + toBasic.getToRolePhysicalName());
		}
		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			cols.add("F_" + toIdMatched.getToRolePhysicalName());
		}
		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			cols.add("F_" + toFuzzyMatched.getToRolePhysicalName());
			cols.add("FP_" + toFuzzyMatched.getToRolePhysicalName());
			cols.add("FS_" + toFuzzyMatched.getToRolePhysicalName());
		}
		return cols;
	}

	/**
	 * Foreign columns dropped from SE_: references to fuzzy-matched entities yield FP_ and FS_,
	 * plus F_ only when this entity is basic.
	 */
	private Iterable<String> seForeignAttributeColumns(IEntity entity) {
		final List<String> cols = new ArrayList<>();
		for (IForeignAttribute toBasic : toBasic(entity)) {
			cols.add("F_" + toBasic.getToRolePhysicalName());
		}
		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			cols.add("F_" + toIdMatched.getToRolePhysicalName());
		}
		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			if (entity.isBasic()) {
				cols.add("F_" + toFuzzyMatched.getToRolePhysicalName());
			}

			cols.add("FP_" + toFuzzyMatched.getToRolePhysicalName());
			cols.add("FS_" + toFuzzyMatched.getToRolePhysicalName());
		}
		return cols;
	}

	private Iterable<IForeignAttribute> toFuzzyMatched(IEntity entity) {
		return foreignAttributes(entity, EntityType.FUZZY_MATCHED);
	}

	private Iterable<IForeignAttribute> toIdMatched(IEntity entity) {
		return foreignAttributes(entity, EntityType.ID_MATCHED);
	}

	private Iterable<IForeignAttribute> toBasic(IEntity entity) {
		return foreignAttributes(entity, EntityType.BASIC);
	}

	/**
	 * Keeps the stored attributes that are foreign attributes pointing at an entity of
	 * targetEntityType; the FluentIterable is lazy, so the filter runs again each time a caller
	 * iterates it.
	 */
	private Iterable<IForeignAttribute> foreignAttributes(IEntity entity, final EntityType targetEntityType) {
		return FluentIterable.from(entity.getAllAttributesForPhysicalStorage()).filter(IForeignAttribute.class).filter(
				new Predicate<IForeignAttribute>() {
					@Override
					public boolean apply(IForeignAttribute foreignAttribute) {
						if (foreignAttribute.getToEntity().getEntityType() == targetEntityType) {
							return true;
						} else {
							return false;
						}
					}
				});
	}

	/**
	 * Data columns in storage-attribute order: atomic attribute names first, then each complex
	 * attribute's atomic parts prefixed with its physical prefix, so prefix ADR_ and part CITY
	 * give ADR_CITY.
	 */
	private List<String> dataAttributesColumns(IEntity entity) {
		FluentIterable<String> atomicAttributesColumns = FluentIterable
				.from(entity.getAllAttributesForPhysicalStorage()).filter(IAtomicAttribute.class)
				.transform(attr -> attr.getPhysicalName());

		FluentIterable<String> complexAtomicAttributesColumns = FluentIterable
				.from(entity.getAllAttributesForPhysicalStorage()).filter(IComplexAttribute.class)
				.transformAndConcat(cplx -> cplx.getComplexAtomicAttributes()).transform(attribute -> {
					String physPrefix = attribute.getComplexAttribute().getPhysicalPrefix();
					return physPrefix + attribute.getPhysicalName();
				});

		return atomicAttributesColumns.append(complexAtomicAttributesColumns).toList();
	}

}
