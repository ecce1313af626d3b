/*
 * Runs a list of SemQL trigger expressions as SQL against a data location for one load. execute
 * resolves the location's logical model and builds a function provider, SQL generator and parser
 * from it. It then fills one parameter map from the load ID, the signed-in user, the user profile,
 * the model variables, the server base URL and the location name. Every trigger is parsed, turned
 * into SQL and passed with that same map to a stored procedure executor made for the location.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.datahub.infra.jdbc.StoredProcedureExecutor;
import com.drarara.mdm.datahub.infra.jdbc.StoredProcedureExecutorFactory;
import com.drarara.mdm.datahub.sqlgen.DbTypeToSemQlDialectKt;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperTrigger;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.userprofile.ProfileData;
import com.drarara.mdm.platform.userprofile.UserProfile;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.infra.data.PreferenceStoreProvider;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.sqlgen.SemQLtoSQLSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepperTriggerExecutor {
	private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;
	private final FunctionProviderFactory functionProviderFactory;
	private final DataLocationVariablesProvider dataLocationVariablesProvider;
	private final UserProfileRepository userProfileRepository;
	private final PreferenceStoreProvider prefProvider;
	private final StoredProcedureExecutorFactory storedProcedureExecutorFactory;

	/**
	 * Each dependency goes through checkNotNull, so a null argument fails construction with a
	 * NullPointerException instead of failing later in execute.
	 */
	public StepperTriggerExecutor(
			DataLocationLogicalModelProvider dataLocationLogicalModelProvider,
			FunctionProviderFactory functionProvider,
			DataLocationVariablesProvider dataSecurityContextHolder,
			UserProfileRepository userProfileRepository,
			PreferenceStoreProvider prefProvider,
			StoredProcedureExecutorFactory storedProcedureExecutorFactory
	) {
		this.dataLocationLogicalModelProvider = checkNotNull(dataLocationLogicalModelProvider);
		this.functionProviderFactory = checkNotNull(functionProvider);
		this.dataLocationVariablesProvider = checkNotNull(dataSecurityContextHolder);
		this.userProfileRepository = checkNotNull(userProfileRepository);
		this.prefProvider = checkNotNull(prefProvider);
		this.storedProcedureExecutorFactory = checkNotNull(storedProcedureExecutorFactory);
	}

    public void execute(
            DataLocationName dataLocation,
            LoadId loadId,
            List<StepperTrigger> triggers
    ) {
		// The logical model drives everything below: the function provider, the SQL dialect taken
		// from the model's target database type, and the load bind variables the parser resolves.
		IModel logicalModel = dataLocationLogicalModelProvider.getLogicalModel(dataLocation);
		IFunctionProvider functionProvider = functionProviderFactory.createFunctionProvider(logicalModel, false);
		SemQLtoSQLSupport semqlSupport = new SemQLtoSQLSupport(functionProvider, DbTypeToSemQlDialectKt.toSemQlDialect(logicalModel.getTargetDatabaseType()));
		SemQLParser parser = new SemQLParser(null, functionProvider, BindVariableProviderFactory.createLoadBindVariableProvider(logicalModel));
		// User name and roles come from the current security context and feed both the V_USER
		// parameters and the model variable lookup.
		UserAuth userAuth = SecurityContextHolder.getSecurityContext().getUserAuth();
		
		Map<String,Object> params = new HashMap<>();
		params.put("V_LOADID", loadId.longValue());

		params.put("V_USERNAME", userAuth.userName());
		params.put("V_USER_ROLES", userAuth.roles());
		// Model variables are added after V_LOADID, V_USERNAME and V_USER_ROLES, so a model
		// variable with one of those names replaces the earlier value. For example, a returned
		// V_USERNAME entry would win over the signed-in user name.
		params.putAll(dataLocationVariablesProvider.getModelVariables(dataLocation, userAuth.userName(), userAuth.roles()));

		UserProfile profile = this.userProfileRepository.selectProfile(userAuth.userName());
		// With no profile for the user (a user source without personal information), the V_USER_*
		// profile parameters are left out, as the integration loads leave them out.
		if (profile != null) {
			ProfileData data = profile.getProfileData();
			params.put("V_USER_FIRSTNAME", data.getFirstName());
			params.put("V_USER_LASTNAME", data.getLastName());
			params.put("V_USER_EMAIL", data.getEmail());
			params.put("V_USER_PRIMARY_PHONE", data.getPrimaryPhone());
			params.put("V_USER_SECONDARY_PHONE", data.getSecondaryPhone());
			params.put("V_USER_JOB_TITLE", data.getJobTitle());
			params.put("V_USER_DEPARTMENT", data.getDepartment());
			// The department is published under both key spellings, so expressions using either
			// key get the same value.
			params.put("V_USER_DEPARTEMENT", data.getDepartment());
			params.put("V_USER_COMPANY_NAME", data.getCompanyName());
			params.put("V_USER_ADDRESS", data.getAddress());
			params.put("V_USER_CITY", data.getCity());
			params.put("V_USER_COUNTRY", data.getCountry());
			params.put("V_USER_POSTAL_CODE", data.getPostalCode());
			params.put("V_USER_LANGUAGE", data.getLanguage());
			params.put("V_USER_TIMEZONE", data.getTimezone());
			params.put("V_USER_DECIMAL_SEPARATOR", data.getDecimalSeparator());
			params.put("V_USER_THOUSAND_SEPARATOR", data.getThousandSeparator());
		}

		// These two entries are added last, so they override any model variable or profile entry
		// with the same key.
		params.put("V_SERVER_BASE_URL", prefProvider.preferences().getServerBaseUrl());
		params.put("V_DATALOCATION", dataLocation.nameString());

        // One executor is created per call, even for an empty trigger list, and it runs every
        // trigger in list order. If parsing or executing one trigger throws, forEach stops and the
        // remaining triggers do not run.
        StoredProcedureExecutor storedProcedureExecutor = this.storedProcedureExecutorFactory.createStoredProcedureExecutor(dataLocation);
        triggers.forEach(t -> {
            // Each expression is parsed with the shared parser and converted to SQL in the model's
            // dialect, then run with the shared parameter map.
            String sql = semqlSupport.buildSQLExpression(parser.parseExpression(t.getSemQLExpression()), null);
            storedProcedureExecutor.execute(sql, params);
        });
        
    }
}
