/*
 * Resolves model variable values by looking up each variable's provider definition in the
 * repository, creating a provider plugin instance and running the variable's query string through
 * it. The public methods open a read-only repository work unit from the MDA domain manager,
 * resolve each variable and close the work unit. A failing variable is logged, reported to the
 * optional callback and replaced by its on-error value, so one bad variable does not stop the
 * others. The domain manager must be set through bindMDAProvider or setMDADomainManager before any
 * public call.
 */
package com.drarara.platform.md.core.runtime.generation;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.platform.data.core.datamgr.IModelVariableValueProviderService;
import com.drarara.platform.data.core.datamgr.IVariableErrorCallback;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.semql.variableprovider.IVariableProvider;
import com.drarara.semql.variableprovider.VariableProviderRegistry;
import com.drarara.semql.variableprovider.impl.VariableProviderSetupInfoImpl;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelVariableValueProviderServiceImpl
	implements IModelVariableValueProviderService
{

	/**
	 * The logger is named after the interface, not this class.
	 */
	private static final Logger sLogger =
		LoggerFactory.getLogger(IModelVariableValueProviderService.class);

	private MDADomainManager mMDADomainManager;

	public void bindMDAProvider(IRepositoryConfiguredMDAProvider pMDAProvider)
	{
		mMDADomainManager = pMDAProvider.getMDADomainManager();
	}
	
	public void setMDADomainManager(MDADomainManager pMDADomainManager)
	{
		mMDADomainManager = pMDADomainManager;
	}

	public Map<String, Object> getModelVariableValues(IModel pModel,
		Map<String, Object> pPlatformBindings, IVariableErrorCallback pOnErrorCallback)
	{
		return getModelVariableValues(this.mMDADomainManager, pModel.getVariables(), 
			pPlatformBindings, pOnErrorCallback);
	}

	/**
	 * Resolves a single variable by the same path as a whole model; the result is looked up by
	 * name, so null comes back if the map is empty.
	 */
	public Object getValue(IModelVariable pVariable, Map<String, Object> pPlatformBindings,
		IVariableErrorCallback pOnErrorCallback)
	{
		return getModelVariableValues(this.mMDADomainManager, Collections.singletonList(pVariable), 
			pPlatformBindings, pOnErrorCallback).get(pVariable.getName());
	}

	
	/**
	 * Resolution needs an open repository work unit; every Throwable, including a missing
	 * provider, ends in the catch below.
	 */
	static Object getValue(IModelVariable pVariable, Map<String, Object> pPlatformBindings,
		IWorkUnit pRepositoryWU, IVariableErrorCallback pOnErrorCallback)
	{
		try
		{
			Collection<VariableValueProvider> prov = pRepositoryWU.getObjects(
				VariableValueProvider.class,
				new PropFilter("Name", pVariable.getProviderName()));

			// An unknown provider name is turned into an exception so that it follows the same
			// logging, callback and on-error value path.
			if(prov.isEmpty())
			{
				throw new RuntimeException( MessageFormat.format("Variable Provider not found {0}", pVariable.getProviderName()) );
			}
			// If several providers share the name, the first one the collection's iterator returns
			// is used.
			VariableValueProvider p = prov.iterator().next();
			IVariableProvider lookup =
				VariableProviderRegistry.getNewVariableProviderInstance(p.getProviderPluginID());

			// The provider is set up with its stored configuration and the platform bindings
			// before the query runs, and tearDown in the finally runs whether getValue returns or
			// throws.
			lookup.setUp(new VariableProviderSetupInfoImpl(p.getConfiguration(),
				pPlatformBindings));
			try
			{
			return lookup.getValue(pVariable.getQueryString(), pVariable.getType().getJavaType());
			}
			finally
			{
				lookup.tearDown();
			}
		} catch (Throwable e)
		{
			// The error is logged and then reported; a callback exception is caught and logged so
			// the on-error value is still returned.
			sLogger.error("Error while retrieving variable {} value", pVariable.getName(), e);
			if(pOnErrorCallback != null)
			{
				try
				{
					pOnErrorCallback.notifyError(pVariable, e);
				} catch(Throwable cbError)
				{
					sLogger.error("Exception while executing IOnErrorCallback.error", cbError);	
				}
			}
			// Example: a variable whose provider name matches no VariableValueProvider yields its
			// getOnErrorValue() result, and the callback receives the exception.
			return pVariable.getOnErrorValue();
		}
	}

	/**
	 * Builds a name-to-value map; variables with the same name overwrite each other, so the last
	 * one in the list wins.
	 */
	private Map<String, Object> getModelVariableValues(MDADomainManager pDomainManager, 
		List<IModelVariable> modelVariables, Map<String, Object> pPlatformBindings, IVariableErrorCallback pOnErrorCallback)
	{

		WorkUnitMgr repowumgr = pDomainManager.createWorkUnitMgr(RepositoryDomain.REALM_ID);
		// The work unit is created before the try, so a failure here propagates to the caller and
		// no close is attempted.
		WorkUnit wuRepo = repowumgr.createWorkUnit("READONLY", null);
		try
		{


			Map<String, Object> map = new HashMap<>();
			for(IModelVariable modelVariable : modelVariables)
			{

				map.put(modelVariable.getName(),
					getValue(modelVariable, pPlatformBindings, wuRepo, pOnErrorCallback));
			}
			return map;
		} catch(Exception e)
		{
			// Per-variable failures are handled inside getValue, so this catch sees only errors
			// thrown outside it, and then an empty map is returned instead of a partial one.
			sLogger.error("Error while retrieving variablesvalue", e);
		} finally
		{
			// The work unit is closed on both the success and the failure path.
			repowumgr.closeWorkUnit(wuRepo);
		}
		
		
		return Collections.emptyMap();
	}

}
