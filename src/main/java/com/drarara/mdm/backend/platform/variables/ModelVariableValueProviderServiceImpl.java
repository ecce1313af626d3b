/*
 * Evaluates model variables for a user by finding each variable's provider in the repository and
 * running a new provider plugin instance on the variable's query. A batch call builds user profile
 * bindings from the username and roles and opens one read-only repository work unit. It then
 * evaluates each variable through the static getValue and wraps each result with the variable's
 * logical type. setMDADomainManager must be called before any evaluation, since the domain manager
 * supplies the work unit. A failing variable goes to the optional callback and falls back to its
 * on-error value; it does not stop the batch.
 */
package com.drarara.mdm.backend.platform.variables;

import com.google.common.base.Preconditions;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.mdm.backend.userprofile.UserProfileBindingSupport;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.secrets.SecretsManagementService;
import com.drarara.semql.variableprovider.DefaultVariableProviderSecretManager;
import com.drarara.semql.variableprovider.IVariableProvider;
import com.drarara.semql.variableprovider.VariableProviderDataSourceProvider;
import com.drarara.semql.variableprovider.VariableProviderRegistry;
import com.drarara.semql.variableprovider.VariableProviderSecretsManager;
import com.drarara.semql.variableprovider.VariableProviderSetupInfo;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelVariableValueProviderServiceImpl implements ModelVariableValueProviderService {
	
	private static final Logger sLogger = LoggerFactory.getLogger(ModelVariableValueProviderService.class);

	private MDADomainManager mMDADomainManager;


	private PlatformDataSourceProvider platformDataSourceProvider;
	private final UserProfileRepository  userProfileRepository;
	private final SecretsManagementService secretsManagementService;


	 public ModelVariableValueProviderServiceImpl( 
			 final UserProfileRepository userProfileRepository, 
		 final SecretsManagementService secretsManagementService) {
			this.userProfileRepository = Preconditions.checkNotNull(userProfileRepository);
			this.secretsManagementService = Preconditions.checkNotNull(secretsManagementService);
		
	}
	 
	/**
	 * Keeps only the domain manager taken from the provider; every batch evaluation reads it.
	 */
	public void setMDADomainManager(IRepositoryConfiguredMDAProvider pMDADomainManager) {
		mMDADomainManager = pMDADomainManager.getMDADomainManager();
	}
	
	public void setPlatformDataSourceProvider(PlatformDataSourceProvider platformDataSourceProvider) {
		this.platformDataSourceProvider = platformDataSourceProvider;
	}
	
	@Override
	public Map<String, TypedData> getTypedModelVariableValues(
			Collection<IModelVariable> pVariables, String username, Set<String> roleNames, IVariableErrorCallback pOnErrorCallback) {
		Preconditions.checkNotNull(pVariables, "variables");
		Preconditions.checkNotNull(username, "username");
		Preconditions.checkNotNull(roleNames, "userRoleNames");

		// A new binding map is built on every call from the profile repository, the username and
		// the roles.
		return getModelVariableValues(mMDADomainManager, pVariables, UserProfileBindingSupport.createUserBindingMap(userProfileRepository, username, roleNames), pOnErrorCallback );
	}
	
	@Override
	public TypedData getTypedValue(
			IModelVariable pVariable, String username, Set<String> roleNames, IVariableErrorCallback pOnErrorCallback) {
		// Evaluates a one-element batch and reads the result by variable name; the result is null
		// when the batch returns an empty map after a failure outside per-variable evaluation.
		Map<String, TypedData> values = getTypedModelVariableValues(
				Collections.singletonList(pVariable), username, roleNames, pOnErrorCallback);
		return values.get(pVariable.getName());
	}
	
	public static Object getValue(IModelVariable pVariable,  Map<String, Object> pPlatformBindings, IWorkUnit pRepositoryWU,  IVariableErrorCallback pOnErrorCallback,  PlatformDataSourceProvider platformDataSourceProvider,
			 SecretsManagementService secretsManagementService) {
	
		try {
			// Providers are matched on their Name property; when several match, the first one the
			// iterator yields is used.
			Collection<VariableValueProvider> prov =  pRepositoryWU.getObjects(VariableValueProvider.class, new PropFilter("Name", pVariable.getProviderName()));
			if (prov.isEmpty()) {
				// Thrown here only to reach the catch below, which turns it into a callback
				// notification and the on-error value.
				throw new RuntimeException(MessageFormat.format("Variable Provider not found {0}", pVariable.getProviderName()));
			}
			VariableValueProvider provider = prov.iterator().next();
			String pluginID = provider.getProviderPluginID();
			// A new plugin instance is set up and torn down for each variable; the finally runs
			// tearDown whether getValue returns or throws.
			IVariableProvider lookup = VariableProviderRegistry.getNewVariableProviderInstance(pluginID);
			VariableProviderSecretsManager variableProviderSecretsManager = new DefaultVariableProviderSecretManager(secretsManagementService, pluginID);
			lookup.setUp(new VariableProviderSetupInfo(provider.getVariableProviderConfig(), pPlatformBindings, new VariableProviderDataSourceProvider(platformDataSourceProvider), variableProviderSecretsManager));
			try {
				return lookup.getValue(pVariable.getQueryString(), pVariable.getType().getJavaType());
			} finally {
				lookup.tearDown();
			}

		} catch (Throwable e) {
			// The catch takes Throwable, so errors as well as exceptions, whether from lookup,
			// setUp, the query or tearDown, and the method still returns a value.
			sLogger.warn("Error while retrieving variable {} value", pVariable.getName(), e);
			if (pOnErrorCallback != null) {
				try {
					// An exception thrown by the callback is logged and dropped, so it cannot
					// replace the on-error value.
					pOnErrorCallback.notifyError(pVariable, e);
				} catch (Throwable cbError) {
					sLogger.warn("Exception while executing IOnErrorCallback.error", cbError);
				}
			}
			// The batch stores this fallback for the failed variable.
			return pVariable.getOnErrorValue();
		}
	}

	private Map<String, TypedData> getModelVariableValues(MDADomainManager domainManager, Collection<IModelVariable> modelVariables, Map<String, Object> platformBindings,
			 IVariableErrorCallback onErrorCallback ) {

		WorkUnitMgr repowumgr = domainManager.createWorkUnitMgr(RepositoryRealm.REALM_ID);
		
		// One read-only work unit serves the whole batch, and the finally closes it however the
		// method exits.
		WorkUnit wuRepo = repowumgr.createWorkUnit("READONLY", null);
	
		try {
			Map<String, TypedData> variableValues = new HashMap<>();
			for (IModelVariable modelVariable : modelVariables) {
				long start = System.currentTimeMillis();
				Object value = getValue(modelVariable, platformBindings, wuRepo, onErrorCallback, platformDataSourceProvider, secretsManagementService);
				// Keyed by name, so a later variable with a duplicate name overwrites the earlier
				// value.
				variableValues.put(modelVariable.getName(), TypedData.create(value, LogicalDataType.of(modelVariable.getType())));
				sLogger.debug("Computation of ModelVariable {} took {} ms", modelVariable.getName(), System.currentTimeMillis() - start);
			}
			if (sLogger.isTraceEnabled()) {
				sLogger.trace("ModelVariableValues are {}", variableValues);
			}
			return variableValues;
		}
		catch (Exception e) {
			// Reached only for exceptions that escape per-variable handling, such as one from
			// building the typed value; values already computed are dropped and an empty map is
			// returned.
			sLogger.warn("Error while retrieving variablesvalue", e);
		}
		finally {
			wuRepo.close();
		}
			return Collections.emptyMap();
		
	}

}
