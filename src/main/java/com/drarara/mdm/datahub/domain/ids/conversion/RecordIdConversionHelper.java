/*
 * Translates record identifiers in both directions between the data-access form, a map from id
 * attribute name to value, and the typed record id classes. The view used is the one that an
 * entity name and view type select from the data-access model. Outbound, the record id's entity
 * family must match the view's entity type. Its kind (golden, master, source authoring or source
 * external) must then match the view's exact set of id attribute names, and only then are the
 * values put in a map, with numbers widened to BigDecimal. Inbound, values are read in the view's
 * id attribute order and BigDecimal values are narrowed by logical type; the entity type and view
 * type then choose which record id to create.
 */
package com.drarara.mdm.datahub.domain.ids.conversion;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.collections.MapBuilder;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.domain.ids.BasicEntityRecordId;
import com.drarara.mdm.datahub.domain.ids.BasicGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.BasicSourceAuthoringRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedEntityRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedSourceRecordId;
import com.drarara.mdm.datahub.domain.ids.GoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.IdMatchedEntityRecordId;
import com.drarara.mdm.datahub.domain.ids.IdMatchedGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.IdMatchedMasterRecordId;
import com.drarara.mdm.datahub.domain.ids.IdMatchedSourceRecordId;
import com.drarara.mdm.datahub.domain.ids.MasterRecordId;
import com.drarara.mdm.datahub.domain.ids.RecordId;
import com.drarara.mdm.datahub.domain.ids.SourceAuthoringRecordId;
import com.drarara.mdm.datahub.domain.ids.SourceExternalRecordId;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helper to convert RecordIDs between the dataaccess API and DataHub Core api
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class RecordIdConversionHelper {
	/**
	 * Only read; each conversion looks its view up again, so the helper keeps no other state
	 * between calls.
	 */
	private final IDataAccessModel dataAccessModel;

	public RecordIdConversionHelper(IDataAccessModel dataAccessModel) {
		this.dataAccessModel = dataAccessModel;
	}

	public RecordID toDataAccessRecordID(RecordId recordId, EntityName entityName, DataAccessViewType dataAccessViewType) {
		IView view = dataAccessModel.getView(entityName, dataAccessViewType);
	
		// check the entity type
		final EntityType expectedEntityType = expectedEntityType(recordId);
		final EntityType actualEntityType = view.getEntity().getEntityType();
		// Any record id outside the three entity families has already thrown in
		// expectedEntityType, so this compares only the family against the view's entity type.
		Preconditions.checkArgument(actualEntityType == expectedEntityType, "entity must be of type %s for this type of record id (%s) but was %s", expectedEntityType, recordId, actualEntityType);

		// check the view attributes
		if (recordId instanceof GoldenRecordId) {
			final GoldenRecordId goldenRecordId = (GoldenRecordId) recordId;
			// Set equality means the golden id must be the view's only id attribute; a view with
			// any extra id attribute is rejected with IllegalArgumentException.
			Preconditions.checkArgument(AttributeNames.hasGoldenId(view) &&
					idViewAttributeNames(view).equals(
							ImmutableSet.of(AttributeNames.goldenIdName(view))));
			return createDataAccessRecordID(
					RecordDataMapBuilder.create()
							.put(AttributeNames.goldenIdName(view), goldenRecordId.logicalId())
							.build());
		} else if (recordId instanceof MasterRecordId) {
			final MasterRecordId masterRecordId = (MasterRecordId) recordId;
			// Master ids need exactly the publisher and source id attributes; the publisher id is
			// written in its string form.
			Preconditions.checkArgument(AttributeNames.hasPublisherId(view) &&
										AttributeNames.hasSourceId(view) &&
										idViewAttributeNames(view).equals(ImmutableSet.of(
												AttributeNames.publisherIdName(view), 
												AttributeNames.sourceIdName(view))));
			return createDataAccessRecordID(
					RecordDataMapBuilder.create()
							.put(AttributeNames.publisherIdName(view), masterRecordId.publisherIdString())
							.put(AttributeNames.sourceIdName(view), masterRecordId.sourceId())
							.build());
		} else if(recordId instanceof SourceAuthoringRecordId) {
			final SourceAuthoringRecordId sourceAuthoringRecordId = (SourceAuthoringRecordId) recordId;
			// Authoring source ids pair the load id with the golden id; the load id goes in as a
			// long, which build later widens to BigDecimal.
			Preconditions.checkArgument(AttributeNames.hasGoldenId(view) &&
										AttributeNames.hasLoadId(view) &&
										idViewAttributeNames(view).equals(ImmutableSet.of(
												AttributeNames.loadId(view),
												AttributeNames.goldenIdName(view))));
			return createDataAccessRecordID(
					RecordDataMapBuilder.create()
							.put(AttributeNames.loadId(view), sourceAuthoringRecordId.loadId().longValue())
							.put(AttributeNames.goldenIdName(view), sourceAuthoringRecordId.logicalId())
							.build());
		} else if (recordId instanceof SourceExternalRecordId) {
			final SourceExternalRecordId sourceExternalRecordId = (SourceExternalRecordId) recordId;
			// External source ids need exactly the load, publisher and source attributes, and take
			// publisher and source from their embedded master record id.
			Preconditions.checkArgument(AttributeNames.hasPublisherId(view) &&
										AttributeNames.hasSourceId(view) &&
										AttributeNames.hasLoadId(view) &&
										idViewAttributeNames(view).equals(ImmutableSet.of(
												AttributeNames.loadId(view),
												AttributeNames.publisherIdName(view),
												AttributeNames.sourceIdName(view))));
			return createDataAccessRecordID(
					RecordDataMapBuilder.create()
							.put(AttributeNames.loadId(view), sourceExternalRecordId.loadId().longValue())
							.put(AttributeNames.publisherIdName(view),sourceExternalRecordId.masterRecordId().publisherIdString())
							.put(AttributeNames.sourceIdName(view), sourceExternalRecordId.masterRecordId().sourceId())
							.build());
		} else {
			// Branches are tried in order, so an id that is an instance of more than one of these
			// types takes the first matching branch.
			throw new IllegalArgumentException("Unsupported record id type" + recordId);
		}
	}

	/**
	 * @return the expected entity type for this record id
	 */
	private EntityType expectedEntityType(RecordId recordId) {
		// Only the entity family decides the result; golden, master and source ids of the same
		// family expect the same entity type.
		if (recordId instanceof BasicEntityRecordId) {
			return EntityType.BASIC;
		} else if (recordId instanceof IdMatchedEntityRecordId) {
			return EntityType.ID_MATCHED;
		} else if (recordId instanceof FuzzyMatchedEntityRecordId) {
			return EntityType.FUZZY_MATCHED;
		} else {
			throw new IllegalArgumentException("Unsupported record id type" + recordId);
		}
	}

	private ImmutableSet<String> idViewAttributeNames(IView view) {
		// Collected into a set, so the order of the view's id attributes does not affect the
		// equality checks.
		return view.getIdViewAttributes().stream().map(IViewAttribute::getName).collect(GuavaCollectors.toImmutableSet());
	}

	private RecordID createDataAccessRecordID(Map<String, Object> valueMap) {
		return RecordID.create(valueMap);
	}

	public EntityRowID createEntityRowId(EntityName entityName, DataAccessViewType dataAccessViewType,
			RecordID dataAccessRecordId) {
		IView view = dataAccessModel.getView(entityName, dataAccessViewType);
		// The record id's map goes to EntityRowID as is, with no number conversion in either
		// direction.
		return new EntityRowID(view, dataAccessRecordId.asMap());
	}

	public RecordId toDataHubCoreRecordId(EntityName entityName, DataAccessViewType dataAccessViewType,
			RecordID recordId) {
		IView view = dataAccessModel.getView(entityName, dataAccessViewType);
		// Normalising first lets the branch methods cast values such as the load id directly to
		// Long.
		final Map<String, Object> idValues = convertNumbersToDataHubCore(recordId.asMap(), view);
		// The entity type picks the family of record id; each branch then lets the view type pick
		// the kind within it.
		switch (view.getEntity().getEntityType()) {
			case BASIC:
				return toDataHubCoreRecordIdForBasicEntity(view, idValues);
			case ID_MATCHED:
				return toDataHubCoreRecordIdForIdMatchedEntity(view, idValues);
			case FUZZY_MATCHED:
				return toDataHubCoreRecordIdForFuzzyMatchedEntity(view, idValues);
			default:
				throw new IllegalArgumentException("Unexpected entity type" + view.getEntity().getEntityType());
		}
	}

	/**
	 * convert the BigDecimal values of the view's id attributes contained in the idValues map
	 * to the number types matching their logical types
	 */
	private Map<String, Object> convertNumbersToDataHubCore(Map<String, Object> idValues, IView view) {
		// The LinkedHashMap keeps the view's id attribute order; an id attribute absent from the
		// input is stored with a null value, and input keys that are not id attributes are
		// dropped.
		final Map<String, Object> newValues = new LinkedHashMap<>();
		for(IViewAttribute<? extends IAttribute> idAttr: view.getIdViewAttributes()) {
			final Object originalValue = idValues.get(idAttr.getName());
			final Object convertedValue = convertValueToDataHubCore(originalValue, idAttr.getDataTypeInfo());
			newValues.put(idAttr.getName(), convertedValue);
		}
		return newValues;
	}

	/**
	 * convert number values to BigDecimal (since Data Access API use BigDecimal to represent numbers)
	 */
	private static Object convertValueToDataAccess(Object value) {
		if(value instanceof Number) {
			return ObjectUtils.numberToBigDecimal((Number)value);
		} else {
			return value;
		}
	}

	/**
	 * convert number values from BigDecimal to other types
	 * depending on the logical type.
	 */
	private Object convertValueToDataHubCore(Object value, DataTypeInfo dataTypeInfo) {
		// Values that are not BigDecimal, or attributes without type info, pass through unchanged.
		// For example, BigDecimal 42 becomes Long 42 for LONG_INTEGER and Integer 42 for INTEGER.
		// Any fraction is dropped and out-of-range values keep only their low-order bits, so 300
		// as BYTE_INTEGER gives 44.
		if (dataTypeInfo != null && value instanceof BigDecimal) {
			final BigDecimal bigDecimal = (BigDecimal) value;
			switch (dataTypeInfo.getLogicalType()) {
				case BYTE_INTEGER:
					value = bigDecimal.byteValue();
					break;
				case INTEGER:
					value = bigDecimal.intValue();
					break;
				case LONG_INTEGER:
					value = bigDecimal.longValue();
					break;
				case SHORT_INTEGER:
					value = bigDecimal.shortValue();
					break;
				// Other logical types keep the BigDecimal.
				default:
					break;
			}
		}
		return value;
	}

	private RecordId toDataHubCoreRecordIdForBasicEntity(IView view, Map<String, Object> idValues) {
		switch(view.getDataAccessViewType()) {
			case GD:
			case SA4L:
			case SA4LK:
				// These view types yield golden ids for basic entities, read from the view's
				// single id attribute.
				return BasicGoldenRecordId.create(idValues.get(AttributeNames.idAttribute(view)));
			case SD:
			case SDWE:
				// The value stored under "LoadID" must already be a Long, which holds only when
				// its logical type was LONG_INTEGER; any other type fails the cast, and a null
				// value fails on longValue.
				return BasicSourceAuthoringRecordId.create(
						LoadId.valueOf(((Long) idValues.get("LoadID")).longValue()),
						idValues.get(AttributeNames.idAttribute(view)));
			default:
				throw new IllegalArgumentException("Unexpected view type" + view.getDataAccessViewType());
		}
	}

	private RecordId toDataHubCoreRecordIdForIdMatchedEntity(IView view, Map<String, Object> idValues) {
		switch(view.getDataAccessViewType()) {
			case GD:
			case SA4L:
			case SA4LK:
			case GDWE:
			case GI:
				return IdMatchedGoldenRecordId.create(
						idValues.get(AttributeNames.goldenIdName(view)));
			// Master views yield master ids; the publisher id is cast to String and the source id
			// is passed as stored.
			case MD:
			case MI:
				return IdMatchedMasterRecordId.create(
						(String)idValues.get("PublisherID"),
						idValues.get(AttributeNames.sourceIdName(view)));
			case SD:
			case SDWE:
				return IdMatchedSourceRecordId.create(
						LoadId.valueOf(((Long) idValues.get("LoadID")).longValue()),
						(String)idValues.get("PublisherID"),
						idValues.get(AttributeNames.sourceIdName(view)));
			// These view types also yield master ids, reading only publisher and source id and no
			// load id.
			case SD4L:
			case SD4LK:
				return IdMatchedMasterRecordId.create(
						(String)idValues.get("PublisherID"),
						idValues.get(AttributeNames.sourceIdName(view)));
			default:
				throw new IllegalArgumentException("Unexpected view type" + view.getDataAccessViewType());
		}
	}

	/**
	 * Same mapping as for id-matched entities, except that UM also yields a master id and the
	 * source id is cast to String.
	 */
	private RecordId toDataHubCoreRecordIdForFuzzyMatchedEntity(IView view, Map<String, Object> idValues) {
		switch(view.getDataAccessViewType()) {
			case GD:
			case SA4L:
			case SA4LK:
			case GDWE:
			case GI:
				return FuzzyMatchedGoldenRecordId.create(
						idValues.get(AttributeNames.goldenIdName(view)));

			case MD:
			case MI:
			case UM:
				return FuzzyMatchedMasterRecordId.create(
						(String)idValues.get("PublisherID"),
						(String)idValues.get(AttributeNames.sourceIdName(view)));
			case SD:
			case SDWE:
				return FuzzyMatchedSourceRecordId.create(
						LoadId.valueOf(((Long) idValues.get("LoadID")).longValue()),
						(String)idValues.get("PublisherID"),
						(String)idValues.get(AttributeNames.sourceIdName(view)));
			case SD4L:
			case SD4LK:
				return FuzzyMatchedMasterRecordId.create(
						(String)idValues.get("PublisherID"),
						(String)idValues.get(AttributeNames.sourceIdName(view)));
			default:
				throw new IllegalArgumentException("Unexpected view type " + view.getDataAccessViewType());
		}
	}


	/**
	 * Wraps MapBuilder so that every value put is read back through convertValueToDataAccess.
	 */
	private static class RecordDataMapBuilder {
		private final MapBuilder<String, Object> mapBuilder;

		static RecordDataMapBuilder create() {
			return new RecordDataMapBuilder();
		}

		private RecordDataMapBuilder() {
			mapBuilder = MapBuilder.create();
		}

		RecordDataMapBuilder put(String key, Object value) {
			mapBuilder.put(key, value);
			return this;
		}

		Map<String, Object> build() {
			// Maps.transformValues returns a lazy view, so the conversion runs on each read; a
			// stored Long 7 load id, for example, reads as BigDecimal 7.
			return Maps.transformValues(mapBuilder.build(), RecordIdConversionHelper::convertValueToDataAccess);
		}
	}
}
