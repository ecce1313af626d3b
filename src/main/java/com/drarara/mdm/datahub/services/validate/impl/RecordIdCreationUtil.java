/*
 * Builds typed record identifiers for the rows of a data-access view, either from the leading
 * columns of a JDBC result set or from a map of attribute values. The result-set path reads one
 * column per id attribute of the view, in the order the view lists them. It converts each database
 * value to its logical form and passes the resulting name-to-value map to createRecordId. That
 * method picks a golden-record id for SA4L views and a master-record id for SD4L views, and the
 * entity type then chooses the concrete id class.
 */
package com.drarara.mdm.datahub.services.validate.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.datahub.domain.ids.BasicGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId;
import com.drarara.mdm.datahub.domain.ids.GoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.IdMatchedGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.IdMatchedMasterRecordId;
import com.drarara.mdm.datahub.domain.ids.MasterRecordId;
import com.drarara.mdm.datahub.domain.ids.RecordId;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

class RecordIdCreationUtil {

	/**
	 * Column positions are 1-based and advance once per id attribute, so the id columns must come
	 * first in the row and in the same order as getIdViewAttributes; a SQLException is rethrown
	 * unchecked.
	 */
	public static RecordId createRecordIdFromResultSetFirstColumns(IView view, ResultSet resultSet,
			DBType dbType) {
		int columnIndex = 1;
		// Insertion order follows column order, but later steps only look values up by attribute
		// name.
		Map<String, Object> attributeValues = new LinkedHashMap<>();
		for (IViewAttribute<? extends IAttribute> idAttr : view.getIdViewAttributes()) {

			try {
				Object dbValue = resultSet.getObject(columnIndex++);
				Object value = convertDbValue(dbValue, idAttr.getDataTypeInfo(), dbType);
				attributeValues.put(idAttr.getName(), value);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return createRecordId(view, attributeValues);
	}

	/**
	 * Any view type other than SA4L or SD4L raises a RuntimeException.
	 */
	public static RecordId createRecordId(IView view, Map<String, Object> attributeValues) {
		EntityType entityType = view.getEntity().getEntityType();
		switch (view.getDataAccessViewType()) {
		case SA4L:
			return createGoldenRecordId(view, attributeValues, entityType);
		case SD4L:
			return createMasterRecordId(view, attributeValues, entityType);
		default:
			throw new RuntimeException("View type not Supported " + view.getDataAccessViewType());
		}
	}

	/**
	 * Publisher id and source id are looked up by their view-specific names, so a missing key
	 * yields null; fuzzy-matched entities need a String source id or the cast fails, and BASIC or
	 * any other entity type is rejected.
	 */
	public static MasterRecordId createMasterRecordId(IView view, Map<String, Object> attributeValues,
			EntityType entityType) {
		String pubId = (String) attributeValues.get(AttributeNames.publisherIdName(view));
		Object sourceId = attributeValues.get(AttributeNames.sourceIdName(view));

		switch (entityType) {
		case ID_MATCHED:
			return IdMatchedMasterRecordId.create(pubId, sourceId);
		case FUZZY_MATCHED:
			return FuzzyMatchedMasterRecordId.create(pubId, (String) sourceId);
		default:
			throw new RuntimeException("Entity type not Supported  + " + entityType);

		}
	}

	/**
	 * Only the golden id attribute is read from the map; other attributes are ignored.
	 */
	private static GoldenRecordId createGoldenRecordId(IView view, Map<String, Object> attributeValues,
			EntityType entityType) {
		Object logicalId = attributeValues.get(AttributeNames.goldenIdName(view));
		return createGoldenId(entityType, logicalId);
	}

	/**
	 * The logical id is passed on without a cast for all three supported entity types; any other
	 * type raises a RuntimeException.
	 */
	private static GoldenRecordId createGoldenId(EntityType entityType, Object logicalId) {
		switch (entityType) {
		case BASIC:
			return BasicGoldenRecordId.create(logicalId);
		case ID_MATCHED:
			return IdMatchedGoldenRecordId.create(logicalId);
		case FUZZY_MATCHED:
			return FuzzyMatchedGoldenRecordId.create(logicalId);
		default:
			throw new RuntimeException("Entity type not Supported  + " + entityType);
		}
	}

	/**
	 * Uses the database type so that vendor-specific column values become the attribute's logical
	 * type.
	 */
	private static Object convertDbValue(Object dbValue, DataTypeInfo dataTypeInfo, DBType dbType) {
		return DataConversionUtil.dbToLogical(dbValue, dataTypeInfo, dbType);
	}
}
