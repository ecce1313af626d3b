/*
 * Builds the named SQL parameters for a query against a data location. Both paths start from the
 * variables the location defines for the user and the user's role names, add V_LOADID when a load
 * id is given, then add the caller's bindings, so a caller key such as V_LOADID replaces the
 * earlier value. The untyped path converts the whole merged map for the database type at the end.
 * The typed path converts only the location variables and the load id, and puts the caller's
 * SqlTypedValue bindings in unchanged.
 */
package com.drarara.mdm.datahub.infra.jdbc;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.SqlTypedValue;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.infra.security.PlatformUserRoleRepository;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class DataLocationSqlParamsHelper {
	/**
	 * Passed by the deprecated overloads that take no bindings; putAll only reads it.
	 */
	private static final Map<String, Object> EMPTY_BINDINGS = ImmutableMap.of();

	private final PlatformUserRoleRepository platformUserRoleRepository;
	private final DataLocationVariablesProvider dataLocationVariablesProvider;

	public DataLocationSqlParamsHelper(
			PlatformUserRoleRepository platformUserRoleRepository,
			DataLocationVariablesProvider dataLocationVariablesProvider) {
		this.platformUserRoleRepository = Preconditions.checkNotNull(platformUserRoleRepository);
		this.dataLocationVariablesProvider = Preconditions.checkNotNull(dataLocationVariablesProvider);
	}
	
	@Deprecated
	public Map<String, Object> sqlParams(DataLocationName dataLocationName, String username, DBType dbType) {
		return sqlParams(dataLocationName, username, Optional.empty(), EMPTY_BINDINGS, dbType);
	}

	@Deprecated
	public Map<String, Object> sqlParams(DataLocationName dataLocationName, String username, Map<String, Object> additionalBindings, DBType dbType) {
		return sqlParams(dataLocationName, username, Optional.empty(), additionalBindings, dbType);
	}
	
	/**
	 * Optional.of makes a null loadId fail here rather than be treated as absent.
	 */
	@Deprecated
	public Map<String, Object> sqlParams(DataLocationName dataLocationName, String username, LoadId loadId, DBType dbType) {
		return sqlParams(dataLocationName, username, Optional.of(loadId), EMPTY_BINDINGS, dbType);
	}

	@Deprecated
	public Map<String, Object> sqlParams(DataLocationName dataLocationName, String username, LoadId loadId, Map<String, Object> additionalBindings, DBType dbType) {
		return sqlParams(dataLocationName, username, Optional.of(loadId), additionalBindings, dbType);
	}

	/**
	 * Untyped parameters converted to DB values.
	 * 
	 * @deprecated use {@link #sqlTypedParams} with typed bindings instead.
	 */
	@Deprecated
	public Map<String, Object> sqlParams(DataLocationName dataLocationName, String username, Optional<LoadId> loadId, Map<String, Object> additionalBindings, DBType dbType) {
		// LinkedHashMap keeps insertion order and later puts win: with base variable X=1 and
		// binding X=2, the converted map holds X=2.
		Map<String, Object> map = new LinkedHashMap<>();

		map.putAll(baseVariables(dataLocationName, username));
		if(loadId.isPresent()) {
			// Stored as the id's long value before conversion, like every other entry in this map.
			map.put("V_LOADID", loadId.get().longValue());
		}
		map.putAll(additionalBindings);
		
		return DataConversionUtil.convertMapLogicalToDB( map, dbType );
	}
	
	public Map<String, SqlTypedValue> sqlTypedParams(DataLocationName dataLocationName, String username, Optional<LoadId> optionalLoadId, Map<String, SqlTypedValue> additionalBindings, DBType dbType) {
		Map<String, SqlTypedValue> map = new LinkedHashMap<>(typedBaseVariables(dataLocationName, username, dbType));

		optionalLoadId.ifPresent(
				loadId -> map.put(
						"V_LOADID",
						DataConversionUtil.convertTypedDataLogicalToDB(TypedData.createLong(loadId.longValue()), dbType)
						)
				);

		// Caller values are added as given, without conversion for dbType, and override any base
		// variable or V_LOADID with the same key.
		map.putAll(additionalBindings);

		return map;		
	}


	private Map<String, Object> baseVariables(DataLocationName dataLocationName, String username){
		// Roles are fetched from the repository on every call; nothing here caches them.
		Set<String> roleNames = platformUserRoleRepository.getUserRoles(username);
		return dataLocationVariablesProvider.getVariables(dataLocationName, username, roleNames);
	}

	private Map<String, SqlTypedValue> typedBaseVariables(DataLocationName dataLocationName, String username, DBType dbType){
		Set<String> roleNames = platformUserRoleRepository.getUserRoles(username);
		
		return DataConversionUtil.convertTypedMapLogicalToDB(
				dataLocationVariablesProvider.getTypedVariables(dataLocationName, username, roleNames), dbType);
	}

}
