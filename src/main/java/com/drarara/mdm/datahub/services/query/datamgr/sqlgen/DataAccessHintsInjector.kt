package com.drarara.mdm.datahub.services.query.datamgr.sqlgen

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.lang.SystemProperties

/**
 * Simple class to inject hints in generated data access queries. It needs to be refactored to a
 * more extensible design: At this stage, we simply try to read SQL Server hints in system
 * properties and inject them.
 */
class DataAccessHintsInjector(val dbType: DBType) {

	fun injectHints(sqlQuery: ISQLQuery, context: HintingContext): ISQLQuery {
		if (dbType == DBType.SQLSERVER) {
			return injectSqlServerHints(sqlQuery, context)
		}
		return sqlQuery
	}

	private fun injectSqlServerHints(sqlQuery: ISQLQuery, context: HintingContext): ISQLQuery {
		val queryHints = mutableListOf<String>()
		
		// TODO We need to figure out a more generic and more useable design to set database hints.
		SystemProperties.stringProp("xdm.sqlgen.dataAccess.hints.sqlserver.useAlways", null)?.let {
			queryHints += it
		}

		// A hint specific to the root entity and view type takes precedence over the default one.
		val defaultHint = SystemProperties.stringProp("xdm.sqlgen.dataAccess.hints.sqlserver.useAsDefault", null)
		// The key combines entity name and view type. The default applies only when that key is
		// unset, so at most one of the two follows the useAlways hint.
		val queryHint = SystemProperties.stringProp(
				"xdm.sqlgen.dataAccess.hints.sqlserver.useForRoot.${context.rootEntity.nameString()}.${context.rootViewType.name}",
				null)
			?: defaultHint

		queryHint?.let {
			queryHints += it
		}
		
		if (queryHints.isNotEmpty()) {
			// For example, hints "A" and "B" append "\nOPTION (A, B)" after the statement.
			// Bindings and metadata are passed through unchanged.
			val sqlWithHints =
				sqlQuery.getSelectStatement() + "\nOPTION (${queryHints.joinToString(", ")})"
			
			return SQLQuery(sqlWithHints, sqlQuery.getBindings(), sqlQuery.getMetaData())
		}
		
		return sqlQuery
	}
}
