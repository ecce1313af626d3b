/*
 * Acts as a FunctionProviderFactory that forwards each of its three methods to an inner factory
 * built by setGroovyEvaluatorService. That setter therefore has to run before any lookup; until
 * then the inner field is null and a call fails with NullPointerException. The inner chain is a
 * caching factory wrapped around a default factory, which is wrapped around the builtin factory
 * that uses the Groovy evaluator.
 */
package com.drarara.mdm.appbuilder.backend.infra;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.mdm.runtime.model.factory.CachingFunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.DefaultFunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.functions.BuiltinFunctionProviderFactory;
import com.drarara.platform.language.semql.parsing.functions.ICategoryProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

public class FunctionProviderComponent implements FunctionProviderFactory {
	
	private FunctionProviderFactory functionProviderFactory;

	/**
	 * Builds the caching function provider factory backed by the given Groovy evaluator.
	 * @param groovyEvaluatorService
	 */
	public void setGroovyEvaluatorService(GroovyEvaluatorService groovyEvaluatorService) {
		// Each call builds a new chain, so anything cached by the previous caching factory is
		// discarded.
		functionProviderFactory = new CachingFunctionProviderFactory(new DefaultFunctionProviderFactory(new BuiltinFunctionProviderFactory(groovyEvaluatorService)));
	}

	@Override
	public IFunctionProvider createFunctionProvider(IModel pModel, boolean pProcedures) {
			return functionProviderFactory.createFunctionProvider(pModel, pProcedures);
	}

	@Override
	public IFunctionProvider getBuiltinFunctionProvider(DBType pType) {
		return functionProviderFactory.getBuiltinFunctionProvider(pType);
	}

	@Override
	public ICategoryProvider getCategoryProvider() {
		return functionProviderFactory.getCategoryProvider();
	}
	
}
