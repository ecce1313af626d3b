/*
 * Turns a logical model into a physical model. For each base entity it picks table types from the
 * entity's flags and builds a Table definition for each one. Each definition is made from the
 * primary-key attribute, built-in attributes looked up by name through the registry factory, the
 * data attribute columns and the reference columns. The definitions are copied into a
 * PhysicalModel with their columns, keys and indexes, and the entity's ID sequences are added.
 * Database views are then added with their generated query text and a hash of that text. The
 * values set through setIdSequenceCache and setForceOrdered are read while sequences are created,
 * so they only affect models built after they are set.
 */
package com.drarara.mdm.runtime.model.factory.physical.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.MD5Util;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.LDatabaseView;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.physical.ISequence;
import com.drarara.mdm.runtime.model.physical.TableType;
import com.drarara.mdm.runtime.model.physical.impl.EntityTableMapping;
import com.drarara.mdm.runtime.model.physical.impl.PhysicalModel;
import com.drarara.mdm.runtime.model.physical.impl.Sequence;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-model state: every call to createPhysicalModel starts a new PhysicalModel. Only the
 * two sequence settings carry over from one call to the next.
 */
public class DefaultPhysicalModelFactory implements PhysicalModelFactory {
	
	/**
	 * Prefixes for the per-reference columns built by fColumn, fpColumn, fsColumn and fdColumn. A
	 * role physical name ACCOUNT gives F_ACCOUNT, FP_ACCOUNT, FS_ACCOUNT and FD_ACCOUNT.
	 */
	private static final String F_ = "F_";
	private static final String FP_ = "FP_";
	private static final String FS_ = "FS_";
	private static final String FD_ = "FD_";
	
	/**
	 * Type of every flag column in the SF table: one per data attribute and one per foreign
	 * reference.
	 */
	private static final ColumnTypeDescriptor SF_ATTR_COLUMN_TYPE = ColumnTypeDescriptor.varchar(3);
	/**
	 * Every sequence created here steps by one.
	 */
	private static final BigInteger SEQUENCE_INCREMENT = BigInteger.valueOf(1L);

	/**
	 * Prefixes of foreign-key index names in the MI, MD, GD, GA and GI tables. Each prefix is
	 * followed by the referenced entity's physical name, not the role name.
	 */
	private static final String FKMI = "FKMI_";
	private static final String FKMD = "FKMD_";
	private static final String FKGD = "FKGD_";
	private static final String FKGA = "FKGA_";
	public static final String FKGI = "FKGI_";


	/**
	 * Cache value handed to every sequence this factory adds. A null value is passed on to
	 * addSequence as it is.
	 */
	@Nullable
	private BigInteger idSequenceCache = null;
	
	/**
	 * When true, every sequence created is marked ordered through a cast to Sequence.
	 */
	private boolean forceOrdered = false;
	
	/**
	 * Produces the query text and physical name of each database view.
	 */
	private final LDatabaseViewSupport databaseViewSupport = new LDatabaseViewSupport();

	
	/**
	 * Asked for a registry whenever a built-in column attribute such as BatchID or PublisherID is
	 * looked up by name.
	 */
	private final BuiltInMetadataRegistryFactory builtinMetadataRegistryFactory;
	
	private final Logger logger;

	
	public DefaultPhysicalModelFactory(BuiltInMetadataRegistryFactory builtinMetadataRegistryFactory) {
		this.logger = LoggerFactory.getLogger(this.getClass());
		this.builtinMetadataRegistryFactory = builtinMetadataRegistryFactory;
	}
	
	@Override
	public IPhysicalModel createPhysicalModel(IModel model) {
		// Start time for the debug line logged at the end, which reports the elapsed milliseconds.
		long start = System.currentTimeMillis();
		
		PhysicalModel physicalModel = new PhysicalModel(model);

		// Only base entities get tables here. For each one the tables are built first, then
		// registered under the entity, then its sequences are added.
		for (IEntity entity : model.getBaseEntities()) {
			Map<TableType, Table> tablesForEntity = createEntityTables(entity);
			
			addEntityTableMappingToPhysicalModel(physicalModel, entity, tablesForEntity);
			createEntitySequences(physicalModel, entity);
		}

		// Each view is stored with its generated query and MD5Util.hash of that query, so the
		// stored hash changes whenever the generated text changes.
		for (LDatabaseView databaseView : model.getDatabaseViews()) {
			String code = this.databaseViewSupport.buildQuery(model, databaseView);
			physicalModel.addView(databaseViewSupport.physicalName(databaseView), code, MD5Util.hash(code));
		}

		this.logger.debug("Creating PhysicalModel [{}] took {}ms", model.getName(), System.currentTimeMillis() - start);
		return physicalModel;
	}

	/**
	 * Adds up to two sequences per entity. The first is for the primary key, added when the PK
	 * attribute's ID generation descriptor is a sequence. The second is for the fuzzy-matched
	 * source ID, added when the entity is fuzzy matched and that second descriptor is also a
	 * sequence. Both use their descriptor's name and start value, an increment of one and the
	 * shared cache value.
	 */
	private void createEntitySequences(PhysicalModel physicalModel, IEntity entity) {
		IdGenerationDescriptor idGenerationDescriptor = entity.getPKAttribute().getIdGenerationDescriptor();
		if(idGenerationDescriptor.isSequence()){
			// The start value is widened to BigInteger. A descriptor start of 1000 gives a
			// sequence that yields 1000, 1001, 1002 and so on.
			ISequence sequence = physicalModel.addSequence(
				entity, 
				idGenerationDescriptor.sequenceName(), 
				BigInteger.valueOf(idGenerationDescriptor.sequenceStartsWith()), 
				SEQUENCE_INCREMENT,
				this.idSequenceCache
			);
			// The cast assumes addSequence returns a Sequence. Any other ISequence would raise
			// ClassCastException here.
			if(this.forceOrdered){
				((Sequence)sequence).setOrdered(true);
			}
		}
	
		if(entity.isFuzzyMatched()){
			// Fuzzy-matched entities carry a second descriptor on the PK attribute, used for the
			// source ID sequence.
			IdGenerationDescriptor goldenIdGenDesc = entity.getPKAttribute().getFuzzyMatchedSourceIdGenerationDescriptor();
			if(goldenIdGenDesc.isSequence()){
				ISequence sequence = physicalModel.addSequence(
					entity, 
					goldenIdGenDesc.sequenceName(), 		
					BigInteger.valueOf(goldenIdGenDesc.sequenceStartsWith()), 
					SEQUENCE_INCREMENT,
					this.idSequenceCache
				);
				if(this.forceOrdered){
					((Sequence)sequence).setOrdered(true);
				}
			}
		}
		
	}


	/**
	 * Read when sequences are added, so it affects only models created after the call.
	 */
	public void setIdSequenceCache(@Nullable BigInteger cache) {
		this.idSequenceCache = cache;
	}

	/**
	 * Read when sequences are added, so it affects only models created after the call.
	 */
	public void setForceOrdered(boolean forceOrdered) {
		this.forceOrdered = forceOrdered;
	}

	/**
	 * Chooses the table types for an entity from its flags. Every entity gets SA, AE, GX and GD.
	 * Multi-pub adds SF, SD, SE, GA, GF, GP, MI, GI, MD, MX and GE. Fuzzy matching adds UM, and
	 * with multi-pub also DU and XG. The history flags add GH and MH. ImmutableMap keeps insertion
	 * order, so the put order below is the order in which tables are later registered. For
	 * example, a multi-pub, fuzzy-matched entity with both history flags gets 20 tables.
	 */
	private Map<TableType, Table> createEntityTables(IEntity entity) {

		ImmutableMap.Builder<TableType, Table> tables = ImmutableMap.builder();
		
		tables.put(TableType.SA, createSaTable(entity));

		if(entity.isMultiPub()){
			tables.put(TableType.SF, createSfTable(entity));
		}
		
		tables.put(TableType.AE, createAeTable(entity));
		
		// createSeTable rejects entity types other than ID_MATCHED and FUZZY_MATCHED, as does
		// createMxTable below. A multi-pub entity of any other type therefore fails here with
		// IllegalArgumentException.
		if(entity.isMultiPub()){
			tables.put(TableType.SD, createSdTable(entity));
			tables.put(TableType.SE, createSeTable(entity));
		}
		
		// UM depends only on fuzzy matching, not on multi-pub.
		if(entity.isFuzzyMatched()){
			 tables.put(TableType.UM, createUmTable(entity));
		}
		 
		if(entity.isMultiPub()){
			tables.put(TableType.GA, createGaTable(entity));
			tables.put(TableType.GF, createGfTable(entity));
			tables.put(TableType.GP, createGpTable(entity));
			
			// DU and XG need both multi-pub and fuzzy matching.
			if(entity.isFuzzyMatched()){
				 tables.put(TableType.DU, createDuTable(entity));
				 tables.put(TableType.XG, createXgTable(entity));
			}

			tables.put(TableType.MI, createMiTable(entity));
			tables.put(TableType.GI, createGiTable(entity));
			tables.put(TableType.MD, createMdTable(entity));
			
		}
		
		tables.put(TableType.GX, createGxTable(entity));
		
		if(entity.isMultiPub()){
			tables.put(TableType.MX, createMxTable(entity));	
		}
		
		if(entity.isHistorizeGolden()){
			tables.put(TableType.GH, createGhTable(entity));
		}
		
		// createMhTable accepts only ID_MATCHED and FUZZY_MATCHED entities. Any other entity type
		// with master history throws IllegalArgumentException.
		if(entity.isHistorizeMaster()){
			tables.put(TableType.MH, createMhTable(entity));
		}
		
		tables.put(TableType.GD, createGdTable(entity));
		
		if(entity.isMultiPub()){
			tables.put(TableType.GE, createGeTable(entity));
		}



		// Each TableType key is put at most once on every path above, so build does not hit
		// Guava's duplicate-key failure.
		return tables.build();
	}

	/**
	 * Master history table. Its key is the record's identity plus FromBatchID, with ToBatchID as a
	 * nullable non-key column, and the shape of the identity depends on the entity type.
	 */
	private Table createMhTable(IEntity entity) {
		String pkAttrPhysName = entity.getPKAttribute().getPhysicalName();
		
		Table.Builder table = Table.builder()
			.tableName(TableType.MH.tableName(entity))
			.pkName(TableType.MH.pkName(entity));
		
		// FromBatchID is mandatory because it is part of the key. ToBatchID is built without
		// withMandatory.
		Column fromBatchIdColumn = mandatoryBuiltinColum("FromBatchID");
		Column toBatchIdColumn = builtinColum("ToBatchID");
		Column publisherIdColumn = mandatoryBuiltinColum("PublisherID");
		
		switch (entity.getEntityType()) {
		// For ID-matched entities the key is PublisherID, then the PK attribute under its physical
		// name, then FromBatchID.
		case ID_MATCHED:
			table.addPkColumn(publisherIdColumn);
			Column pkAttributeColumn = Column.fromColumnAttribute(entity.getPKAttribute())
					.withColumnName(pkAttrPhysName)
					.withMandatory();
			table.addPkColumn(pkAttributeColumn);
			table.addPkColumn(fromBatchIdColumn);
			table.addColumn(toBatchIdColumn);
			// The index covers the three key columns followed by ToBatchID. For an entity whose
			// physical name is CUSTOMER it is named I1MH_CUSTOMER.
			table.addIndex(Index.createIndex("I1MH_" + entity.getPhysicalName(),
				ImmutableList.of(
					publisherIdColumn.columnName(),
					pkAttributeColumn.columnName(),
					fromBatchIdColumn.columnName(),
					toBatchIdColumn.columnName()
				)
			));
			break;
		// For fuzzy-matched entities SourceID takes the place of the PK attribute in the key. The
		// PK attribute is added further down as a mandatory non-key column.
		case FUZZY_MATCHED:
			table.addPkColumn(publisherIdColumn);
			Column sourceIdColumn = mandatoryBuiltinColum("SourceID");
			table.addPkColumn(sourceIdColumn);
			table.addPkColumn(fromBatchIdColumn);
			table.addColumn(toBatchIdColumn);
			table.addIndex(Index.createIndex("I1MH_" + entity.getPhysicalName(),
				ImmutableList.of(
					publisherIdColumn.columnName(),
					sourceIdColumn.columnName(),
					fromBatchIdColumn.columnName(),
					toBatchIdColumn.columnName()
				)
			));
			break;
		default:
			throw new IllegalArgumentException("Unsupported entity type for " + entity.getEntityType());
		}

		table.addColumn(mandatoryBuiltinColum("ClassName"));
		table.addColumns(auditingColums());

		if(entity.isFuzzyMatched()) {
			table.addColumns(builtinColums(
				"MatchGroupID", 
				"ExclusionGroupID", 
				"ConfirmationStatus", 
				"ConfidenceScore", 
				"ConfidenceScoreType", 
				"HasSuggestedMerge", 
				"SuggestedMergeID", 
				"SuggestedMergeConfidenceScore", 
				"SuggestedMergeConfidenceScoreType",
				"SuggestedMergeMastersCount") 
			);
		
			// The PK attribute's type is used three times: once for its own mandatory column, and
			// twice renamed to B_OLDSDPK and B_CONFIRMEDSDPK.
			table.addColumn(
				Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory(),
				Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName("B_OLDSDPK"),
				Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName("B_CONFIRMEDSDPK")
			);
		}
		
		// Data columns come after the built-in ones. References follow, grouped by the type of
		// entity they point to: basic first, then ID-matched, then fuzzy-matched.
		table.addColumns(dataAttributesColumns(entity));

		for (IForeignAttribute toBasic : toBasic(entity)) {
			Column fColumn = fColumn(toBasic);
			table.addColumn(fColumn);
		}

		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			Column fColumn = fColumn(toIdMatched);
			table.addColumn(fColumn);
		}

		// A reference to a fuzzy-matched entity is stored as three columns: the referenced PK in
		// the F_ column, plus FP_ and FS_ columns typed like the PublisherID and SourceID
		// built-ins.
		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			Column fColumn = fColumn(toFuzzyMatched);
			Column fpColumn = fpColumn(toFuzzyMatched);
			Column fsColumn = fsColumn(toFuzzyMatched);
			table.addColumn(fColumn, fpColumn, fsColumn);
		}


		return table.build();
	}



	/**
	 * Golden history table keyed by the golden PK attribute and FromBatchID, with ToBatchID
	 * nullable. After the key, the flag-driven columns follow the same sequence as GX, without
	 * GX's delete columns.
	 */
	private Table createGhTable(IEntity entity) {
		Table.Builder table = Table.builder()
			.tableName(TableType.GH.tableName(entity))
			.pkName(TableType.GH.pkName(entity));

		Column pkAttributeColumn = Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory();
		Column fromBatchIdColumn = mandatoryBuiltinColum("FromBatchID");
		Column toBatchIdColumn = builtinColum("ToBatchID");

		table.addPkColumn(pkAttributeColumn);
		table.addPkColumn(fromBatchIdColumn);
		table.addColumn(toBatchIdColumn);
		// The index covers the two key columns followed by ToBatchID, the same pattern as I1MH.
		table.addIndex(Index.createIndex("I1GH_" + entity.getPhysicalName(),
			ImmutableList.of(
				pkAttributeColumn.columnName(),
				fromBatchIdColumn.columnName(),
				toBatchIdColumn.columnName()
			)
		));
		table.addColumn(mandatoryBuiltinColum("ClassName"));
		
		if(entity.isFuzzyMatched()) {
			table.addColumns(builtinColums("PublisherID", "SourceID"));
		}

		if(entity.isMultiPub()) {
			table.addColumns(builtinColums("GoldenType", "MastersCount", "HasOverride"));
		}
		// ErrorStatus is added in its own block after GoldenType, MastersCount and HasOverride,
		// and the table's column order follows the order of these calls.
		if(entity.isMultiPub()) {
			table.addColumns(builtinColums("ErrorStatus"));	
		}
		if(entity.isFuzzyMatched()) {
			table.addColumns(builtinColums(
				"IsConfirmed",
				"ConfidenceScore", 
				"ConfidenceScoreType", 
				"ConfirmationStatus", 
				"HasSuggestedMerge", 
				"SuggestedMergeID", 
				"SuggestedMergeConfidenceScore", 
				"SuggestedMergeConfidenceScoreType",
				"SuggestedMergeMastersCount")
			);
		}
		
		table.addColumns(auditingColums());

		table.addColumns(dataAttributesColumns(entity));

		for (IForeignAttribute toBasic : toBasic(entity)) {
			Column fColumn = fColumn(toBasic);
			table.addColumn(fColumn);
		}

		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			Column fColumn = fColumn(toIdMatched);
			table.addColumn(fColumn);
		}

		// Each fuzzy reference adds the F_, FP_ and FS_ columns in the same order as the tables
		// that add all three in one call.
		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			Column fColumn = fColumn(toFuzzyMatched);
			table.addColumn(fColumn);
			table.addColumn(fpColumn(toFuzzyMatched));
			table.addColumn(fsColumn(toFuzzyMatched));
		}

		return table.build();
	}

	/**
	 * Errors table keyed by the PK attribute, ConstraintName and ConstraintType, so it holds at
	 * most one row per record per constraint name and type. It is indexed on the PK attribute and
	 * on B_BATCHID.
	 */
	private Table createAeTable(IEntity entity) {
		String entityPhysName = entity.getPhysicalName();
		String pkAttrPhysName = entity.getPKAttribute().getPhysicalName();
		
		Table.Builder table = Table.builder()
				.tableName(TableType.AE.tableName(entity))
				.pkName(TableType.AE.pkName(entity));
		
		table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory());
		table.addPkColumn(mandatoryBuiltinColum("ConstraintName"));
		table.addPkColumn(mandatoryBuiltinColum("ConstraintType"));
		table.addIndex(Index.createIndex("I1AE_" + entity.getPhysicalName(), ImmutableList.of(pkAttrPhysName)));
		
		table.addColumn(mandatoryBuiltinColum("ClassName"));
		table.addColumn(mandatoryBuiltinColum("BatchID"));
		table.addColumn(mandatoryBuiltinColum("LoadID"));
		
		// Index columns are named directly as strings. B_BATCHID must match the column name the
		// BatchID built-in produces, or the index refers to no column of this table.
		table.addIndex(Index.createIndex("I2AE_" + entityPhysName, "B_BATCHID"));
		
		return table.build();
	}

	/**
	 * The key is LoadID followed by the record identity for the entity type: the PK attribute for
	 * BASIC, PublisherID and the PK attribute for ID_MATCHED, and PublisherID and SourceID for
	 * FUZZY_MATCHED. The I1SD index repeats that identity without LoadID.
	 */
	private Table createSdTable(IEntity entity) {
		String pkAttrPhysName = entity.getPKAttribute().getPhysicalName();
		
		Table.Builder table = Table.builder()
				.tableName(TableType.SD.tableName(entity))
				.pkName(TableType.SD.pkName(entity));

		table.addPkColumn(mandatoryBuiltinColum("LoadID"));

		String i1SdIndexName = "I1SD_" + entity.getPhysicalName();
		
		switch (entity.getEntityType()) {
		case BASIC:
			table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName(pkAttrPhysName).withMandatory());
			table.addIndex(Index.createIndex(i1SdIndexName, ImmutableList.of(pkAttrPhysName)));
			break;
		case ID_MATCHED:
			table.addPkColumn(mandatoryBuiltinColum("PublisherID"));
			table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName(pkAttrPhysName).withMandatory());
			table.addIndex(Index.createIndex(i1SdIndexName, ImmutableList.of("B_PUBID", pkAttrPhysName)));
			break;
		case FUZZY_MATCHED:
			table.addPkColumn(mandatoryBuiltinColum("PublisherID"));
			table.addPkColumn(mandatoryBuiltinColum("SourceID"));
			table.addIndex(Index.createIndex(i1SdIndexName, ImmutableList.of("B_PUBID", "B_SOURCEID")));
			break;
		}

		table.addColumn(mandatoryBuiltinColum("ClassName"));
		table.addColumn(builtinColum("ErrorStatus"));
		table.addColumn(builtinColum("OriginalBatchID"));
		table.addColumn(builtinColum("OperationID"));
		// Delete columns come from AttributeNames.DELETE_ATTRIBUTES and are built without
		// withMandatory. GX and MX instead use deleteColumsWithMandatoryType.
		table.addColumns(deleteColums());
		table.addColumns(auditingColums());

		table.addColumns(dataAttributesColumns(entity));

		// Each reference gets an FKSD_ index named after the referenced entity, and an FD_
		// VARCHAR(128) column after its value columns.
		String fkindexPrefix = "FKSD_";
		for (IForeignAttribute toBasic : toBasic(entity)) {
			Column fColumn = fColumn(toBasic);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(fkindexPrefix + toBasic.getReference().getPhysicalName(), fColumn.columnName()));
			table.addColumn(fdColumn(toBasic));
		}

		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			Column fColumn = fColumn(toIdMatched);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(fkindexPrefix + toIdMatched.getReference().getPhysicalName(), fColumn.columnName()));
			table.addColumn(fdColumn(toIdMatched));
		}

		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			Column fColumn = fColumn(toFuzzyMatched);
			Column fpColumn = fpColumn(toFuzzyMatched);
			Column fsColumn = fsColumn(toFuzzyMatched);
			table.addColumn(fColumn, fpColumn, fsColumn);
			// For fuzzy references this index covers FP_ and FS_ rather than F_.
			table.addIndex(Index.createIndex(fkindexPrefix + toFuzzyMatched.getReference().getPhysicalName(), fpColumn.columnName(), fsColumn.columnName()));
			table.addColumn(fdColumn(toFuzzyMatched));
		}

		return table.build();
	}

	

	/**
	 * Source errors table. Its key is the record identity (PublisherID plus the PK attribute, or
	 * PublisherID plus SourceID) followed by ConstraintName and ConstraintType, so a record can
	 * hold one row per constraint.
	 */
	private Table createSeTable(IEntity entity) {
		String entityPhysName = entity.getPhysicalName();
		String pkAttrPhysName = entity.getPKAttribute().getPhysicalName();
		
		Table.Builder table = Table.builder()
				.tableName(TableType.SE.tableName(entity))
				.pkName(TableType.SE.pkName(entity));
		
		String i1SeIndexName = "I1SE_" + entity.getPhysicalName();
		switch (entity.getEntityType()) {
		
		case ID_MATCHED:
			table.addPkColumn(mandatoryBuiltinColum("PublisherID"));
			table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory());
			table.addPkColumn(mandatoryBuiltinColum("ConstraintName"));
			table.addPkColumn(mandatoryBuiltinColum("ConstraintType"));
			table.addIndex(Index.createIndex(i1SeIndexName, ImmutableList.of("B_PUBID", pkAttrPhysName)));
			break;
		case FUZZY_MATCHED:
			table.addPkColumn(mandatoryBuiltinColum("PublisherID"));
			table.addPkColumn(mandatoryBuiltinColum("SourceID"));
			table.addPkColumn(mandatoryBuiltinColum("ConstraintName"));
			table.addPkColumn(mandatoryBuiltinColum("ConstraintType"));
			// The I1SE index covers only the identity columns, not the constraint columns, so it
			// finds all error rows of one record.
			table.addIndex(Index.createIndex(i1SeIndexName, ImmutableList.of("B_PUBID", "B_SOURCEID")));
			break;
		default:
			throw new IllegalArgumentException("Unsupport entity type " + entity.getEntityType());
		}
		
		
		table.addColumn(mandatoryBuiltinColum("ClassName"));
		table.addColumn(mandatoryBuiltinColum("BatchID"));
		table.addColumn(mandatoryBuiltinColum("LoadID"));
		
		table.addIndex(Index.createIndex("I2SE_" + entityPhysName, "B_BATCHID"));
	
		return table.build();
	}

	/**
	 * Keyed by BatchID and MatchGroupID, so there is at most one row per match group per batch.
	 * The PK attribute is added as a plain column without withMandatory.
	 */
	private Table createXgTable(IEntity entity) {
		String entityPhysName = entity.getPhysicalName();
		String pkAttrPhysName = entity.getPKAttribute().getPhysicalName();
		
		Table.Builder table = Table.builder()
				.tableName(TableType.XG.tableName(entity))
				.pkName(TableType.XG.pkName(entity));
		
		table.addPkColumn(mandatoryBuiltinColum("BatchID"));
		table.addPkColumn(mandatoryBuiltinColum("MatchGroupID"));
		
		table.addColumn(mandatoryBuiltinColum("ClassName"));
		table.addColumn(Column.fromColumnAttribute(entity.getPKAttribute()));
		
		table.addColumns(builtinColums(
			"ConfidenceScore", 
			"NewMastersCount", 
			"MastersCount", 
			"MergedConfirmedCount", 
			"MergedUnconfirmedCount", 
			"ExclusionGroupID", 
			"XgStatus")
		);
		
		// Both indexes lead with B_BATCHID and end with B_CLASSNAME. B_STATUS is named directly
		// and must be among the column names this table builds.
		table.addIndex(Index.createIndex("I1XG_" + entityPhysName, "B_BATCHID", pkAttrPhysName, "B_CLASSNAME"));
		table.addIndex(Index.createIndex("I2XG_" + entityPhysName, "B_BATCHID", "B_STATUS", "B_CLASSNAME"));

		return table.build();
	}

	/**
	 * Each row pairs two source records, each identified by a publisher ID and a source ID, and
	 * all four columns form the key. The two indexes each lead with one side of the pair, so
	 * either record can be looked up on its own.
	 */
	private Table createDuTable(IEntity entity) {
		String entityPhysName = entity.getPhysicalName();
		
		Table.Builder table = Table.builder()
				.tableName(TableType.DU.tableName(entity))
				.pkName(TableType.DU.pkName(entity));
		
		table.addPkColumn(mandatoryBuiltinColum("PublisherID"));
		table.addPkColumn(mandatoryBuiltinColum("SourceID"));
		table.addPkColumn(mandatoryBuiltinColum("PublisherID2"));
		table.addPkColumn(mandatoryBuiltinColum("SourceID2"));

		table.addColumns(builtinColums(
			"MatchRule",
			"MatchScore", 
			"CreationDate", 
			"UpdateDate", 
			"Creator", 
			"Updator")
		);
		
		table.addIndex(Index.createIndex("I1DU_" + entityPhysName, "B_PUBID", "B_SOURCEID"));
		table.addIndex(Index.createIndex("I2DU_" + entityPhysName, "B_PUBID2", "B_SOURCEID2"));

		return table.build();
	}

	/**
	 * Keyed by LoadID, PublisherID and SourceID. It holds the match-state built-ins twice, once
	 * plain and once as the Original* set. It also holds the PK attribute's type four times under
	 * different column names.
	 */
	private Table createUmTable(IEntity entity) {
		String entityPhysName = entity.getPhysicalName();
		String pkAttrPhysName = entity.getPKAttribute().getPhysicalName();
		
		Table.Builder table = Table.builder()
			.tableName(TableType.UM.tableName(entity))
			.pkName(TableType.UM.pkName(entity));

		table.addPkColumn(mandatoryBuiltinColum("LoadID"));
		table.addPkColumn(mandatoryBuiltinColum("PublisherID"));
		table.addPkColumn(mandatoryBuiltinColum("SourceID"));

		table.addColumn(mandatoryBuiltinColum("ClassName"));

		table.addColumns(builtinColums(
				"CreationDate", 
				"UpdateDate", 
				"Creator", 
				"Updator", 
				"OriginalBatchID", 
				"OperationID", 
				"DupsOperationID", 
				"DupsCheckoutCause", 
				"DupsComments", 
				"DupsProgress",

				"ConfirmationStatus",
				"ExclusionGroupID",
				"MastersCount",
				"ConfidenceScore", 
				"ConfidenceScoreType", 

				"OriginalConfirmationStatus",
				"OriginalExclusionGroupID",
				"OriginalMastersCount",
				"OriginalConfidenceScore", 
				"OriginalConfidenceScoreType", 

				"HasSuggestedMerge", 
				"SuggestedMergeID", 
				"SuggestedMergeConfidenceScore", 
				"SuggestedMergeConfidenceScoreType",
				"SuggestedMergeMastersCount")
		);

		// Only the first PK-typed column keeps the attribute's own column name. The others are
		// renamed, and one of them, B_ORIGINALSDPK, is used by I2UM below.
		table.addColumn(
			Column.fromColumnAttribute(entity.getPKAttribute()),
			Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName("B_CONFIRMEDSDPK"),
			Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName("B_ORIGINALSDPK"),
			Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName("B_ORIGINALCONFIRMEDSDPK")
		);

		// Every UM index leads with B_LOADID descending, so rows with the highest load ID come
		// first, followed by one ascending lookup column. For example, I2UM_<entity> orders by
		// B_LOADID descending, then by B_ORIGINALSDPK.
		table.addIndex(Index.createIndex("I1UM_" + entityPhysName, IndexColumn.descending("B_LOADID"), IndexColumn.ascending(pkAttrPhysName)));
		table.addIndex(Index.createIndex("I2UM_" + entityPhysName, IndexColumn.descending("B_LOADID"), IndexColumn.ascending("B_ORIGINALSDPK")));
		table.addIndex(Index.createIndex("I3UM_" + entityPhysName, IndexColumn.descending("B_LOADID"), IndexColumn.ascending("B_ORIGINALXGRP")));
		table.addIndex(Index.createIndex("I4UM_" + entityPhysName, IndexColumn.descending("B_LOADID"), IndexColumn.ascending("B_SUGGMERGEID")));
		table.addIndex(Index.createIndex("I5UM_" + entityPhysName, IndexColumn.descending("B_LOADID"), IndexColumn.ascending("B_DUPSOPERATIONID")));
		table.addIndex(Index.createIndex("I6UM_" + entityPhysName, IndexColumn.descending("B_LOADID"), IndexColumn.ascending("B_OPERATIONID")));

		return table.build();
	}
	
	/**
	 * The key is PublisherID with the PK attribute for ID_MATCHED, or PublisherID with SourceID
	 * for FUZZY_MATCHED. For BASIC no key column is added. The table is built only for multi-pub
	 * entities.
	 */
	private Table createMiTable(IEntity entity) {
		String entityPhysName = entity.getPhysicalName();
		String pkAttrPhysName = entity.getPKAttribute().getPhysicalName();
		
		Table.Builder table = Table.builder()
				.tableName(TableType.MI.tableName(entity))
				.pkName(TableType.MI.pkName(entity));

		switch (entity.getEntityType()) {
		case BASIC:
			break;
		case ID_MATCHED:
			table.addPkColumn(mandatoryBuiltinColum("PublisherID"));
			table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName(pkAttrPhysName).withMandatory());
			break;
		case FUZZY_MATCHED:
			table.addPkColumn(mandatoryBuiltinColum("PublisherID"));
			table.addPkColumn(mandatoryBuiltinColum("SourceID"));
			break;
		}
		
		table.addColumn(mandatoryBuiltinColum("ClassName"), mandatoryBuiltinColum("BatchID"));
		table.addColumns(builtinColums("CreationDate", "UpdateDate", "Creator", "Updator", "PendingActions"));
		
		if(entity.isFuzzyMatched()) {
			table.addColumns(builtinColums(
					"MatchGroupID", 
					"OldMatchGroupID", 
					"ExclusionGroupID", 
					"ConfirmationStatus", 
					"ConfidenceScore", 
					"ConfidenceScoreType", 
					"HasSuggestedMerge", 
					"SuggestedMergeID", 
					"SuggestedMergeConfidenceScore", 
					"SuggestedMergeConfidenceScoreType",
					"SuggestedMergeMastersCount")
				);
			
			// Adds the PK attribute, B_OLDSDPK and B_CONFIRMEDSDPK, all typed like the PK
			// attribute. Unlike in MD and MX, the first of these is not made mandatory here.
			table.addColumn(Column.fromColumnAttribute(entity.getPKAttribute()),
				Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName("B_OLDSDPK"),
				Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName("B_CONFIRMEDSDPK"));
		}
		table.addColumns(dataAttributesColumns(entity));

		for (IForeignAttribute toBasic : toBasic(entity)) {
			Column fColumn = fColumn(toBasic);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(FKMI + toBasic.getReference().getPhysicalName(), fColumn.columnName()));
		}

		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			Column fColumn = fColumn(toIdMatched);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(FKMI + toIdMatched.getReference().getPhysicalName(), fColumn.columnName()));
		}

		// For fuzzy references the FKMI index covers FP_ and FS_, so lookups go by the referenced
		// publisher and source rather than by the F_ value.
		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			Column fColumn = fColumn(toFuzzyMatched);
			Column fpColumn = fpColumn(toFuzzyMatched);
			Column fsColumn = fsColumn(toFuzzyMatched);
			
			table.addColumn(fColumn, fpColumn, fsColumn);
			table.addIndex(Index.createIndex(FKMI + toFuzzyMatched.getReference().getPhysicalName(), fpColumn.columnName(), fsColumn.columnName()));
		}
		
		// I1MI is over the PK attribute's physical name and I2MI over B_BATCHID. Fuzzy-matched
		// entities get three more single-column indexes, whose column names must match the
		// built-ins added above.
		table.addIndex(Index.createIndex("I1MI_" + entityPhysName, pkAttrPhysName));
		table.addIndex(Index.createIndex("I2MI_" + entityPhysName, "B_BATCHID"));
		
		if(entity.isFuzzyMatched()) {
			table.addIndex(Index.createIndex("I3MI_" + entityPhysName, "B_MATCHGRP"));
			table.addIndex(Index.createIndex("I4MI_" + entityPhysName, "B_SUGGMERGEID"));
			table.addIndex(Index.createIndex("I5MI_" + entityPhysName, "B_XGRP"));
		}
		
		
		return table.build();
	}
	
	/**
	 * Keyed by the golden PK attribute alone. Fuzzy-matched entities add publisher, source and
	 * confirmation built-ins after MastersCount.
	 */
	private Table createGiTable(IEntity entity) {
		String entityPhysName = entity.getPhysicalName();
		
		Table.Builder table = Table.builder()
				.tableName(TableType.GI.tableName(entity))
				.pkName(TableType.GI.pkName(entity));

		table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory());
		table.addColumn(mandatoryBuiltinColum("ClassName"), mandatoryBuiltinColum("BatchID"));
		table.addColumns(builtinColums("CreationDate", "UpdateDate", "Creator", "Updator", "MastersCount"));

		if(entity.isFuzzyMatched()) {
			table.addColumns(builtinColums(
				"PublisherID", 
				"SourceID", 
				"IsConfirmed",
				"ConfidenceScore", 
				"ConfidenceScoreType", 
				"ConfirmationStatus", 
				"HasSuggestedMerge", 
				"SuggestedMergeID", 
				"SuggestedMergeConfidenceScore", 
				"SuggestedMergeConfidenceScoreType",
				"SuggestedMergeMastersCount")
			);
		}
	
		table.addColumns(dataAttributesColumns(entity));

		for (IForeignAttribute toBasic : toBasic(entity)) {
			Column fColumn = fColumn(toBasic);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(FKGI + toBasic.getReference().getPhysicalName(), fColumn.columnName()));
		}

		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			Column fColumn = fColumn(toIdMatched);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(FKGI + toIdMatched.getReference().getPhysicalName(), fColumn.columnName()));
		}

		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			Column fColumn = fColumn(toFuzzyMatched);
			Column fpColumn = fpColumn(toFuzzyMatched);
			Column fsColumn = fsColumn(toFuzzyMatched);
			table.addColumn(fColumn, fpColumn, fsColumn);
			// For fuzzy references the FKGI index covers only the F_ column, whereas MI and MD
			// index FP_ and FS_.
			table.addIndex(Index.createIndex(FKGI + toFuzzyMatched.getReference().getPhysicalName(), fColumn.columnName()));
		}
		
		table.addIndex(Index.createIndex("I1GI_" + entityPhysName, "B_BATCHID"));
		return table.build();
	}	
	
	/**
	 * Keyed like AE, by PK attribute, ConstraintName and ConstraintType. It has separate indexes
	 * on B_BATCHID and on the PK attribute.
	 */
	private Table createGeTable(IEntity entity) {
		String entityPhysName = entity.getPhysicalName();
		String pkAttrPhysName = entity.getPKAttribute().getPhysicalName();
		
		Table.Builder table = Table.builder()
				.tableName(TableType.GE.tableName(entity))
				.pkName(TableType.GE.pkName(entity));
		
		table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory());
		table.addPkColumn(mandatoryBuiltinColum("ConstraintName"));
		table.addPkColumn(mandatoryBuiltinColum("ConstraintType"));
		table.addColumn(mandatoryBuiltinColum("ClassName"));
		table.addColumn(mandatoryBuiltinColum("BatchID"));
		
		table.addIndex(Index.createIndex("I1GE_" + entity.getPhysicalName(), "B_BATCHID"));
		table.addIndex(Index.createIndex("I2GE_" + entityPhysName, pkAttrPhysName));
		
		
		return table.build();
	}

	/**
	 * Same key rules per entity type as MI. It takes its audit columns from
	 * AttributeNames.AUDITING_ATTRIBUTES, where MI names its audit columns and PendingActions
	 * explicitly.
	 */
	private Table createMdTable(IEntity entity) {
		String entityPhysName = entity.getPhysicalName();
		String pkAttrPhysName = entity.getPKAttribute().getPhysicalName();
		
		Table.Builder table = Table.builder()
				.tableName(TableType.MD.tableName(entity))
				.pkName(TableType.MD.pkName(entity));

		switch (entity.getEntityType()) {
		case BASIC:
			break;
		case ID_MATCHED:
			table.addPkColumn(mandatoryBuiltinColum("PublisherID"));
			table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName(pkAttrPhysName).withMandatory());
			break;
		case FUZZY_MATCHED:
			table.addPkColumn(mandatoryBuiltinColum("PublisherID"));
			table.addPkColumn(mandatoryBuiltinColum("SourceID"));
			break;
		}
		
		table.addColumn(mandatoryBuiltinColum("ClassName"), mandatoryBuiltinColum("BatchID"));
		table.addColumns(auditingColums());
		
		if(entity.isFuzzyMatched()) {
			table.addColumns(builtinColums(
					"MatchGroupID", 
					"ExclusionGroupID", 
					"ConfirmationStatus", 
					"ConfidenceScore", 
					"ConfidenceScoreType", 
					"HasSuggestedMerge", 
					"SuggestedMergeID", 
					"SuggestedMergeConfidenceScore", 
					"SuggestedMergeConfidenceScoreType",
					"SuggestedMergeMastersCount")
				);
			
			// Unlike in MI, the PK attribute column is made mandatory here. The two renamed copies
			// are built without withMandatory.
			table.addColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory(),
				Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName("B_OLDSDPK"),
				Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName("B_CONFIRMEDSDPK"));
		}
		table.addColumns(dataAttributesColumns(entity));

		for (IForeignAttribute toBasic : toBasic(entity)) {
			Column fColumn = fColumn(toBasic);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(FKMD + toBasic.getReference().getPhysicalName(), fColumn.columnName()));
		}

		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			Column fColumn = fColumn(toIdMatched);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(FKMD + toIdMatched.getReference().getPhysicalName(), fColumn.columnName()));
		}

		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			Column fColumn = fColumn(toFuzzyMatched);
			Column fpColumn = fpColumn(toFuzzyMatched);
			Column fsColumn = fsColumn(toFuzzyMatched);
			
			table.addColumn(fColumn, fpColumn, fsColumn);
			table.addIndex(Index.createIndex(FKMD + toFuzzyMatched.getReference().getPhysicalName(), fpColumn.columnName(), fsColumn.columnName()));
		}
		
		// I1MD is over the PK attribute's physical name. Fuzzy-matched entities add I2MD over
		// B_SUGGMERGEID, which must match the SuggestedMergeID built-in's column name.
		table.addIndex(Index.createIndex("I1MD_" + entityPhysName, pkAttrPhysName));
		
		if(entity.isFuzzyMatched()) {
			table.addIndex(Index.createIndex("I2MD_" + entityPhysName, "B_SUGGMERGEID"));
		}
		
		
		return table.build();
	}
	
	/**
	 * Keyed by BatchID and the golden PK, so there is at most one row per golden record per batch.
	 * Its delete columns include a mandatory DeleteType.
	 */
	private Table createGxTable(IEntity entity) {
		
		Table.Builder table = Table.builder()
				.tableName(TableType.GX.tableName(entity))
				.pkName(TableType.GX.pkName(entity));
		
		table.addPkColumn(mandatoryBuiltinColum("BatchID"));
		table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory());

		// Uses the fixed delete list with DeleteType mandatory, not
		// AttributeNames.DELETE_ATTRIBUTES as SA and SD do.
		table.addColumns(deleteColumsWithMandatoryType());
		
		table.addColumn(mandatoryBuiltinColum("ClassName"));

		if(entity.isFuzzyMatched()) {
			table.addColumns(builtinColums("PublisherID", "SourceID"));
		}

		if(entity.isMultiPub()) {
			table.addColumns(builtinColums("GoldenType", "MastersCount", "HasOverride"));
		} 
		
		if(entity.isMultiPub()) {
			table.addColumns(builtinColums("ErrorStatus"));
		}

		if(entity.isFuzzyMatched()) {
			table.addColumns(builtinColums(
					"IsConfirmed",
					"ConfidenceScore", 
					"ConfidenceScoreType", 
					"ConfirmationStatus", 
					"HasSuggestedMerge", 
					"SuggestedMergeID", 
					"SuggestedMergeConfidenceScore", 
					"SuggestedMergeConfidenceScoreType",
					"SuggestedMergeMastersCount")
			);
		}
		
		table.addColumns(auditingColums());

		table.addColumns(dataAttributesColumns(entity));

		for (IForeignAttribute toBasic : toBasic(entity)) {
			Column fColumn = fColumn(toBasic);
			table.addColumn(fColumn);
		}

		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			Column fColumn = fColumn(toIdMatched);
			table.addColumn(fColumn);
		}

		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			Column fColumn = fColumn(toFuzzyMatched);
			table.addColumn(fColumn);
			table.addColumn(fpColumn(toFuzzyMatched));
			table.addColumn(fsColumn(toFuzzyMatched));
		}

		return table.build();
	}
	
	/**
	 * Like GX, but keyed by BatchID plus the master record identity. Entity types other than
	 * ID_MATCHED and FUZZY_MATCHED raise IllegalArgumentException.
	 */
	private Table createMxTable(IEntity entity) {
		String pkAttrPhysName = entity.getPKAttribute().getPhysicalName();
		
		Table.Builder table = Table.builder()
			.tableName(TableType.MX.tableName(entity))
			.pkName(TableType.MX.pkName(entity));

		switch (entity.getEntityType()) {
		case ID_MATCHED:
			table.addPkColumn(mandatoryBuiltinColum("BatchID"));
			table.addPkColumn(mandatoryBuiltinColum("PublisherID"));
			table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName(pkAttrPhysName).withMandatory());
			break;
		case FUZZY_MATCHED:
			table.addPkColumn(mandatoryBuiltinColum("BatchID"));
			table.addPkColumn(mandatoryBuiltinColum("PublisherID"));
			table.addPkColumn(mandatoryBuiltinColum("SourceID"));
			break;
		default:
			throw new IllegalArgumentException("Unsupported entity type for " + entity.getEntityType());
		}

		table.addColumns(deleteColumsWithMandatoryType());
		table.addColumn(mandatoryBuiltinColum("ClassName"));
		table.addColumns(auditingColums());

		if(entity.isFuzzyMatched()) {
			table.addColumns(builtinColums(
				"MatchGroupID", 
				"ExclusionGroupID", 
				"ConfirmationStatus", 
				"ConfidenceScore", 
				"ConfidenceScoreType", 
				"HasSuggestedMerge", 
				"SuggestedMergeID", 
				"SuggestedMergeConfidenceScore", 
				"SuggestedMergeConfidenceScoreType",
				"SuggestedMergeMastersCount") 
			);
		
			// The PK attribute is mandatory, and the two renamed copies follow, matching the MH
			// and MD layout.
			table.addColumn(
				Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory(),
				Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName("B_OLDSDPK"),
				Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName("B_CONFIRMEDSDPK")
			);
		}
		
		table.addColumns(dataAttributesColumns(entity));

		for (IForeignAttribute toBasic : toBasic(entity)) {
			Column fColumn = fColumn(toBasic);
			table.addColumn(fColumn);
		}

		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			Column fColumn = fColumn(toIdMatched);
			table.addColumn(fColumn);
		}

		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			Column fColumn = fColumn(toFuzzyMatched);
			Column fpColumn = fpColumn(toFuzzyMatched);
			Column fsColumn = fsColumn(toFuzzyMatched);
			table.addColumn(fColumn, fpColumn, fsColumn);
		}


		return table.build();
	}

	/**
	 * Golden data keyed by the PK attribute alone, with a mandatory BatchID. Its FKGD indexes
	 * cover the F_ column for every kind of reference.
	 */
	private Table createGdTable(IEntity entity) {
		
		Table.Builder table = Table.builder()
				.tableName(TableType.GD.tableName(entity))
				.pkName(TableType.GD.pkName(entity));
		
		table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory());
		table.addColumn(mandatoryBuiltinColum("ClassName"));
		
		if(entity.isFuzzyMatched()) {
			table.addColumns(builtinColums("PublisherID", "SourceID"));
		}

		table.addColumn(mandatoryBuiltinColum("BatchID"));

		if(entity.isMultiPub()) {
			table.addColumns(builtinColums("GoldenType", "MastersCount", "HasOverride"));
		} 
		

		if(entity.isMultiPub()) {
			table.addColumns(builtinColums("ErrorStatus"));
		}

		// Here ConfirmationStatus comes before ConfidenceScoreType, whereas GX and GH list them
		// the other way round, so GD's column order differs from theirs at this point.
		if(entity.isFuzzyMatched()) {
			table.addColumns(builtinColums(
					"IsConfirmed",
					"ConfidenceScore", 
					"ConfirmationStatus",
					"ConfidenceScoreType", 
					"HasSuggestedMerge", 
					"SuggestedMergeID", 
					"SuggestedMergeConfidenceScore", 
					"SuggestedMergeConfidenceScoreType",
					"SuggestedMergeMastersCount")
			);
		}
		
		table.addColumns(auditingColums());

		table.addColumns(dataAttributesColumns(entity));

		for (IForeignAttribute toBasic : toBasic(entity)) {
			Column fColumn = fColumn(toBasic);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(FKGD + toBasic.getReference().getPhysicalName(), fColumn.columnName()));
		}

		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			Column fColumn = fColumn(toIdMatched);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(FKGD + toIdMatched.getReference().getPhysicalName(), fColumn.columnName()));
		}

		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			Column fColumn = fColumn(toFuzzyMatched);
			Column fpColumn = fpColumn(toFuzzyMatched);
			Column fsColumn = fsColumn(toFuzzyMatched);
			table.addColumn(fColumn, fpColumn, fsColumn);
			table.addIndex(Index.createIndex(FKGD + toFuzzyMatched.getReference().getPhysicalName(), fColumn.columnName()));
		}

		return table.build();
	}

	/**
	 * Keyed by LoadID plus the PK attribute for every entity type. Multi-pub entities add
	 * AuthoringType before the other built-ins.
	 */
	private Table createSaTable(IEntity entity) {
		String pkAttrPhysName = entity.getPKAttribute().getPhysicalName();
		
		Table.Builder table = Table.builder()
				.tableName(TableType.SA.tableName(entity))
				.pkName(TableType.SA.pkName(entity));
		
		table.addPkColumn(mandatoryBuiltinColum("LoadID"));
		table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory());

		String i1SfIndexName = "I1SA_" + entity.getPhysicalName();
		
		table.addIndex(Index.createIndex(i1SfIndexName, ImmutableList.of(pkAttrPhysName)));
		if(entity.isMultiPub()){
			table.addColumn(builtinColum("AuthoringType"));
		}
		
		table.addColumn(mandatoryBuiltinColum("ClassName"));
		table.addColumn(builtinColum("ErrorStatus"));
		table.addColumns(builtinColums("OriginalBatchID", "OperationID"));
		// B_DUPSMERGETARGET, and B_COPIEDFROM below, reuse the PK attribute's type under fixed
		// names.
		table.addColumn(builtinColum("DupsOperationID"), Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName("B_DUPSMERGETARGET"));

		table.addColumns(deleteColums());
		table.addColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName("B_COPIEDFROM"));
		table.addColumns(auditingColums());

		table.addColumns(dataAttributesColumns(entity));

		// As in SD, each reference gets an FKSA_ index and an FD_ column. For fuzzy references the
		// index covers only F_.
		String fkindexPrefix = "FKSA_";
		
		for (IForeignAttribute toBasic : toBasic(entity)) {
			Column fColumn = fColumn(toBasic);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(fkindexPrefix + toBasic.getReference().getPhysicalName(), fColumn.columnName()));
			table.addColumn(fdColumn(toBasic));
		}

		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			Column fColumn = fColumn(toIdMatched);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(fkindexPrefix + toIdMatched.getReference().getPhysicalName(), fColumn.columnName()));
			table.addColumn(fdColumn(toIdMatched));
		}

		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			Column fColumn = fColumn(toFuzzyMatched);
			Column fpColumn = fpColumn(toFuzzyMatched);
			Column fsColumn = fsColumn(toFuzzyMatched);
			table.addColumn(fColumn, fpColumn, fsColumn);
			table.addIndex(Index.createIndex(fkindexPrefix + toFuzzyMatched.getReference().getPhysicalName(), fColumn.columnName()));
			table.addColumn(fdColumn(toFuzzyMatched));
		}

		return table.build();
	}

	/**
	 * Flag table keyed like SA by LoadID and the PK attribute. It has one VARCHAR(3) column per
	 * data attribute and one per foreign reference.
	 */
	private Table createSfTable(IEntity entity) {
		String pkAttrPhysName = entity.getPKAttribute().getPhysicalName();

		Table.Builder table = Table.builder()
			.tableName(TableType.SF.tableName(entity))
			.pkName(TableType.SF.pkName(entity));
		
		table.addPkColumn(mandatoryBuiltinColum("LoadID"));
		table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withColumnName(pkAttrPhysName).withMandatory());

		String i1SfIndexName = "I1SF_" + entity.getPhysicalName();
		
		table.addIndex(Index.createIndex(i1SfIndexName, ImmutableList.of(pkAttrPhysName)));
		
		table.addColumn(mandatoryBuiltinColum("ClassName"));
		
		// DATAATTR, FK
		ImmutableList<Column> dataAttrFlagCols = dataAttributesColumns(entity).stream()
			.map(col -> col.withColumnType(SF_ATTR_COLUMN_TYPE))
			.collect(GuavaCollectors.toImmutableList());
		table.addColumns(dataAttrFlagCols);

		// Reference flag columns are named by the role physical name with no prefix, unlike the
		// F_, FP_ and FS_ columns in other tables. Role ACCOUNT gives a column named ACCOUNT.
		ImmutableList<Column> fAttrColumns = foreignAttributes(entity)
				.map(foreignAttr -> Column.builder()
					.attribute(foreignAttr)
					.columnName(foreignAttr.getToRolePhysicalName())
					.columnType(SF_ATTR_COLUMN_TYPE)
					.build()
				)
				.collect(GuavaCollectors.toImmutableList());
		table.addColumns(fAttrColumns);

		return table.build();
	}

	
	/**
	 * Keyed by the golden PK. AuthoringType, ClassName and BatchID are mandatory; PendingActions
	 * is not.
	 */
	private Table createGaTable(IEntity entity) {
		
		Table.Builder table = Table.builder()
				.tableName(TableType.GA.tableName(entity))
				.pkName(TableType.GA.pkName(entity));
		
		table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory());

		
		table.addColumn(
			mandatoryBuiltinColum("AuthoringType"), 
			mandatoryBuiltinColum("ClassName"),
			mandatoryBuiltinColum("BatchID"),
			builtinColum("PendingActions")
		);
		
		table.addColumns(auditingColums());

		table.addColumns(dataAttributesColumns(entity));

		for (IForeignAttribute toBasic : toBasic(entity)) {
			Column fColumn = fColumn(toBasic);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(FKGA + toBasic.getReference().getPhysicalName(), fColumn.columnName()));
		}

		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			Column fColumn = fColumn(toIdMatched);
			table.addColumn(fColumn);
			table.addIndex(Index.createIndex(FKGA + toIdMatched.getReference().getPhysicalName(), fColumn.columnName()));
		}

		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			Column fColumn = fColumn(toFuzzyMatched);
			Column fpColumn = fpColumn(toFuzzyMatched);
			Column fsColumn = fsColumn(toFuzzyMatched);
			table.addColumn(fColumn, fpColumn, fsColumn);
			table.addIndex(Index.createIndex(FKGA + toFuzzyMatched.getReference().getPhysicalName(), fColumn.columnName()));
		}

		return table.build();
	}

	/**
	 * Flag table keyed by the golden PK, with one column per data attribute and per reference.
	 * Each flag column is typed like the BatchID column.
	 */
	private Table createGfTable(IEntity entity) {
		
		Table.Builder table = Table.builder()
				.tableName(TableType.GF.tableName(entity))
				.pkName(TableType.GF.pkName(entity));
		
		table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory());

		table.addColumn(mandatoryBuiltinColum("ClassName"));
		
		// DATAATTR
		Column batchIdColumn = builtinColum("BatchID");
		table.addColumn(batchIdColumn);
		
		// Taking the type from the built BatchID column keeps every flag column in step with
		// whatever type the BatchID built-in has in the registry.
		ColumnTypeDescriptor batchidDataType = batchIdColumn.columnType();
		ImmutableList<Column> dataAttrFlagCols = dataAttributesColumns(entity).stream()
			.map(col -> col.withColumnType(batchidDataType))
			.collect(GuavaCollectors.toImmutableList());
		table.addColumns(dataAttrFlagCols);

		ImmutableList<Column> refFlagColumns = foreignAttributes(entity)
				.map(foreignAttr -> Column.builder()
					.attribute(foreignAttr)
					.columnName(foreignAttr.getToRolePhysicalName())
					.columnType(batchidDataType)
					.build()
				)
				.collect(GuavaCollectors.toImmutableList());
		table.addColumns(refFlagColumns);

		return table.build();
	}


	/**
	 * Holds the same data and reference columns as GA, but without audit columns or indexes.
	 * BatchID is built without withMandatory.
	 */
	private Table createGpTable(IEntity entity) {
		
		Table.Builder table = Table.builder()
				.tableName(TableType.GP.tableName(entity))
				.pkName(TableType.GP.pkName(entity));
		
		table.addPkColumn(Column.fromColumnAttribute(entity.getPKAttribute()).withMandatory());

		table.addColumn(mandatoryBuiltinColum("ClassName"), builtinColum("BatchID"));
		table.addColumns(dataAttributesColumns(entity));

		for (IForeignAttribute toBasic : toBasic(entity)) {
			Column fColumn = fColumn(toBasic);
			table.addColumn(fColumn);
		}

		for (IForeignAttribute toIdMatched : toIdMatched(entity)) {
			Column fColumn = fColumn(toIdMatched);
			table.addColumn(fColumn);
		}

		for (IForeignAttribute toFuzzyMatched : toFuzzyMatched(entity)) {
			Column fColumn = fColumn(toFuzzyMatched);
			Column fpColumn = fpColumn(toFuzzyMatched);
			Column fsColumn = fsColumn(toFuzzyMatched);
			table.addColumn(fColumn, fpColumn, fsColumn);
		}

		return table.build();
	}

	

	
	/**
	 * Publisher part of a fuzzy reference: named FP_ plus the role physical name, typed like the
	 * PublisherID built-in, and linked to the foreign attribute.
	 */
	private Column fpColumn(IForeignAttribute toFuzzyMatched) {
		String fpColumnName = FP_ + toFuzzyMatched.getToRolePhysicalName();
		return Column.builder()
		.columnName(fpColumnName)
		.attribute(toFuzzyMatched)
		.columnTypeFromColumnAttribute(btAttribute("PublisherID"))
		.build();
	}

	/**
	 * Source part of a fuzzy reference: named FS_ plus the role physical name, typed like the
	 * SourceID built-in.
	 */
	private Column fsColumn(IForeignAttribute toFuzzyMatched) {
		String fsColumnName = FS_ + toFuzzyMatched.getToRolePhysicalName();
		return Column.builder()
		.columnName(fsColumnName)
		.attribute(toFuzzyMatched)
		.columnTypeFromColumnAttribute(btAttribute("SourceID"))
		.build();
	}


	/**
	 * Typed like the referenced entity's PK attribute, so the F_ column takes the same type,
	 * length, precision and scale as the key it points to.
	 */
	private Column fColumn(IForeignAttribute foreignAttribute) {
		String columnName = F_ + foreignAttribute.getToRolePhysicalName();
		return Column.builder()
			.columnName(columnName)
			.attribute(foreignAttribute)
			.columnTypeFromColumnAttribute(foreignAttribute.getReferencedPKAttribute())
			.build();
	}
	
	/**
	 * A fixed VARCHAR(128) column, whatever the type of the referenced key.
	 */
	private Column fdColumn(IForeignAttribute foreignAttribute) {
		String columnName = FD_ + foreignAttribute.getToRolePhysicalName();
		return Column.builder()
			.columnName(columnName)
			.attribute(foreignAttribute)
			.columnType(
				ColumnTypeDescriptor.builder()
					.physicalDataType(PhysicalDataType.VARCHAR)
					.length(128)
					.build())
			.build();
	}
	
	
	private ImmutableList<IForeignAttribute> toFuzzyMatched(IEntity entity) {
		return this.foreignAttributes(entity, EntityType.FUZZY_MATCHED);
	}

	private ImmutableList<IForeignAttribute> toIdMatched(IEntity entity) {
		return this.foreignAttributes(entity, EntityType.ID_MATCHED);
	}

	private ImmutableList<IForeignAttribute> toBasic(IEntity entity) {
		return this.foreignAttributes(entity, EntityType.BASIC);
	}

	/**
	 * Keeps the references whose target entity has exactly the given type, in their original
	 * order. The three wrappers above split references into separate groups, and a reference to a
	 * type outside those three falls in none of them.
	 */
	private ImmutableList<IForeignAttribute> foreignAttributes(IEntity entity, EntityType targetEntityType) {
		return this.foreignAttributes(entity)
			.filter(foreignAttr -> foreignAttr.getToEntity().getEntityType() == targetEntityType)
			.collect(GuavaCollectors.toImmutableList());
	}

	/**
	 * Filters the entity's storage attributes down to the foreign ones. Each call builds a new
	 * stream, so callers can call it as often as they need.
	 */
	private Stream<IForeignAttribute> foreignAttributes(IEntity entity) {
		return entity.getAllAttributesForPhysicalStorage()
			.stream()
			.filter(IForeignAttribute.class::isInstance)
			.map(IForeignAttribute.class::cast);
	}
	

	/**
	 * Builds the data columns: first one per atomic attribute, then one per atomic part of each
	 * complex attribute, named by ColumnNames.columnName. Attributes of other kinds, such as
	 * foreign ones, are skipped. Both passes follow getAllAttributesForPhysicalStorage order, so
	 * every table that calls this gets its data columns in the same order.
	 */
	private ImmutableList<Column> dataAttributesColumns(IEntity entity) {
		Stream<Column> atomicAttributesColumns = entity.getAllAttributesForPhysicalStorage()
				.stream()
				.filter(IAtomicAttribute.class::isInstance)
				.map(IAtomicAttribute.class::cast)
				.map(Column::fromColumnAttribute);
		

		 Stream<Column> complexAtomicAttributesColumns = entity.getAllAttributesForPhysicalStorage()
					.stream()
					.filter(IComplexAttribute.class::isInstance)
					.map(IComplexAttribute.class::cast)
					.flatMap(complexAttribute -> complexAttribute.getComplexAtomicAttributes().stream())
					.map(attribute -> {
						String columnName = ColumnNames.columnName(attribute);
						return Column.builder()
								.columnName(columnName)
								.attribute(attribute)
								.columnTypeFromColumnAttribute(attribute)
									.build();				
						
					});
		
		
		// Both streams are consumed only here, and atomic columns always come before the complex
		// parts.
		return ImmutableList.<Column>builder()
			.addAll(atomicAttributesColumns.collect(Collectors.toList()))
			.addAll(complexAtomicAttributesColumns.collect(Collectors.toList()))
			.build();
	}


	/**
	 * Built without withMandatory; the column's name and type come from the registry attribute.
	 */
	private Column builtinColum(String builtinAttributeName) {
		return Column.fromColumnAttribute(btAttribute(builtinAttributeName));
	}

	private List<Column> auditingColums() {
		return builtinColums(AttributeNames.AUDITING_ATTRIBUTES.stream());
	}
	
	private List<Column> deleteColums() {
		return builtinColums(AttributeNames.DELETE_ATTRIBUTES.stream());
	}

	/**
	 * DeleteType is mandatory and the other four are not. The list is fixed here rather than read
	 * from AttributeNames.
	 */
	private Iterable<Column> deleteColumsWithMandatoryType() {
		return ImmutableList.of(
			mandatoryBuiltinColum("DeleteType"), 
			builtinColum("DeleteDate"),
			builtinColum("DeleteAuthor"),
			builtinColum("DeleteOperation"),
			builtinColum("DeletePath")
		);
	}

	/**
	 * Returns an immutable list in the order the names were given, as each name is mapped through
	 * builtinColum.
	 */
	private List<Column> builtinColums(Stream<String> builtinAttributeNames) {
		return builtinAttributeNames
			.map(this::builtinColum)
			.collect(GuavaCollectors.toImmutableList());
	}

	private List<Column> builtinColums(String ... builtinAttributeNames) {
		return builtinColums(Stream.of(builtinAttributeNames));
	}

	/**
	 * Same as builtinColum but marked mandatory. Used for key columns and for fields every row
	 * must carry.
	 */
	private Column mandatoryBuiltinColum(String btAttributeName) {
		IBuiltInColumnAttribute btAttribute = this.btAttribute(btAttributeName);
		return Column.fromColumnAttribute(btAttribute).withMandatory();
	}
	
	/**
	 * Asks the factory for a registry on every lookup, then fetches the attribute by name.
	 * Whatever the registry does with an unknown name is what every column helper above receives.
	 */
	private IBuiltInColumnAttribute btAttribute(String attributeName) {
		return this.builtinMetadataRegistryFactory
						.createBuiltinMetadataRegistry()
						.getBuiltInColumnAttribute(attributeName);
	}
	
	/**
	 * Copies one entity's table definitions into the physical model in the map's iteration order.
	 * Each table is registered by name with its TableType name. Then come its columns, with type,
	 * length, precision, scale, mandatory flag and attribute, then the primary key, and then the
	 * indexes with each column's descending flag.
	 */
	private void addEntityTableMappingToPhysicalModel(PhysicalModel physicalModel, IEntity entity, Map<TableType, Table> tablesForEntity) {
		EntityTableMapping tableMapping = physicalModel.registerEntityTableMapping(entity);

		for (Map.Entry<TableType, Table> entry : tablesForEntity.entrySet()) {
			TableType tableType = entry.getKey();
			Table table = entry.getValue();
			
			com.drarara.mdm.runtime.model.physical.impl.Table physModelTable = 
				tableMapping.registerTable(table.tableName(), tableType.name());
			
			for (Column column : table.columns()) {
				ColumnTypeDescriptor columnType = column.columnType();
				physModelTable.addColumn(column.columnName(), columnType.physicalDataType(), 
						columnType.length(), columnType.precision(), columnType.scale(), column.mandatory(), 
						column.attribute());
			}

			// The key and indexes are set after all columns are added, so the column names they
			// list are already on the table.
			physModelTable.setPrimaryKey(table.pkName(), table.pkColumns());
			
			for (Index idx : table.indexes()) {
				com.drarara.mdm.runtime.model.physical.impl.Index physModelIdx = physModelTable.addIndex(idx.indexName(), idx.unique());
				for (IndexColumn idxCol : idx.indexColumns()) {
					physModelIdx.addIndexColumn(idxCol.columnName(), idxCol.descending());
				}
			}
			
		}
	}	

}
