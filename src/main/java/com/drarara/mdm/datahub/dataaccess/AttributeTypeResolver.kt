/*
 * Gives raw attribute values the logical types declared by a data location's view and, for SQL
 * use, converts them to database-typed values. Each public method loads the data access model for
 * the location and looks up the view for the entity and view type. The single-value method
 * converts at once, while the map methods return wrappers that convert one key at a time on each
 * lookup. Both paths go through the companion helpers, so the typing rules are the same
 * everywhere.
 */
package com.drarara.mdm.datahub.dataaccess

import com.drarara.commons.sql.SqlTypedValue
import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil
import com.drarara.mdm.runtime.model.common.TypedData
import com.drarara.mdm.runtime.model.dataaccess.IView

class AttributeTypeResolver(private val dataAccessModelProvider: DataAccessModelProvider) {
    fun typedMap(
        dataLocationName: DataLocationName,
        entityName: EntityName,
        viewType: DataAccessViewType,
        map: Map<String, Any?>
    ): TypedMap {
        val dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName)
        val view = dataAccessModel.getView(entityName, viewType)
        // If the model has no view for this entity and view type, the !! throws a
        // NullPointerException before any wrapper is built.
        return TypedMap(map, view!!)
    }

    fun sqlTypedValue(
        dataLocationName: DataLocationName,
        entityName: EntityName,
        viewType: DataAccessViewType,
        attributeName: String,
        attributeValue: Any?
    ): SqlTypedValue {
        val dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName)
        // The target database type comes from the model and must be set, because the !! below
        // throws when it is null.
        val dbType = dataAccessModel.model.targetDatabaseType
        val view = dataAccessModel.getView(entityName, viewType)
        return sqlTypedValue(attributeName, attributeValue, view!!, dbType!!)
    }

    fun sqlTypedMap(
        dataLocationName: DataLocationName,
        entityName: EntityName,
        viewType: DataAccessViewType,
        map: Map<String, Any?>
    ): SqlTypedMap {
        val dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName)
        val dbType = dataAccessModel.model.targetDatabaseType
        val view = dataAccessModel.getView(entityName, viewType)
        return SqlTypedMap(map, view!!, dbType!!)
    }

    class TypedMap(
        private val map: Map<String, Any?>,
        private val view: IView
    ) {
        fun keys() = map.keys

        /**
         * Conversion is not cached and runs on every call; a key missing from the map is typed
         * from a null value.
         */
        operator fun get(key: String): TypedData {
            return typedValue(key, map[key], view)
        }

        val isEmpty: Boolean
            get() = map.isEmpty()
    }

    class SqlTypedMap(
        private val map: Map<String, Any?>,
        private val view: IView,
        private val dbType: DBType
    ) {
        operator fun get(key: String): SqlTypedValue {
            return sqlTypedValue(key, map[key], view, dbType)
        }
    }

    companion object {
        private fun typedValue(attributeName: String, attributeValue: Any?, view: IView): TypedData {
            val attribute = view.getAttribute(attributeName)
            // If the view has no attribute of this name, or it has no type info, a null logical
            // type is passed to TypedData.create.
            val logicalType = attribute?.dataTypeInfo?.logicalType
            return TypedData.create(attributeValue, logicalType)
        }

        private fun sqlTypedValue(attributeName: String, attributeValue: Any?, view: IView, dbType: DBType): SqlTypedValue {
            val typedData = typedValue(attributeName, attributeValue, view)
            // The SQL value is derived from the logically typed value, so the same attribute can
            // give different SQL values for different database types.
            return DataConversionUtil.convertTypedDataLogicalToDB(typedData, dbType)
        }
    }
}
