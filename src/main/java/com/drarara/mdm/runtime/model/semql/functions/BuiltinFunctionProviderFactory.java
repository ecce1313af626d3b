/*
 * Builds and caches SemQL function providers per database type, plus one category provider shared
 * by all of them. Each function provider is loaded on first request from an XML registry resource
 * and a message bundle whose names embed the DBType name. It is then filled with functions, their
 * arguments and their category memberships. One JAXB context, warmed up in a static initializer
 * and reused, unmarshals every registry, and later requests for the same DBType return the cached
 * provider.
 */
package com.drarara.mdm.runtime.model.semql.functions;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.platform.infra.config.SystemProps;
import com.drarara.platform.language.semql.parsing.functions.ICategoryProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.parsing.functions.impl.CategoryProvider;
import com.drarara.platform.language.semql.parsing.functions.impl.FunctionProvider;
import com.drarara.platform.language.semql.parsing.functions.xmlimpl.Function;
import com.drarara.platform.language.semql.parsing.functions.xmlimpl.FunctionRegistry;
import com.drarara.platform.language.semql.parsing.functions.xmlimpl.ObjectFactory;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * Factory that produces IFunctionProvider and ICategoryProvider.
 * 
 *
 */
public class BuiltinFunctionProviderFactory {

	/** Category cache. */
	private final CategoryProvider     categoryProvider;
	
	/** Functions may depend on the DBType of the data Location. We want to compute the function Provider Once. */
	private final Map<DBType, FunctionProvider> functionProviders;

	/**
	 * Passed through to every FunctionProvider this factory creates.
	 */
	private final GroovyEvaluatorService groovyEvaluatorService;

	/**
	 * Token replaced by DBType.name() in the bundle and XML names; for a DBType named X the XML
	 * resource becomes xml/functions-X.xml and the bundle base ends in functions_X.
	 */
	private static final String PLACE_HOLDER = "<DB_TYPE>";
	private static final String CATEGORY_BUNDLE_BASE_NAME = "com.drarara.mdm.runtime.model.semql.functions.res.categories";
	private static final String FUNCTION_BUNDLE_BASE_NAME = "com.drarara.mdm.runtime.model.semql.functions.res.functions_" + PLACE_HOLDER;
	private static final String XML_BUILTIN_FUNCTIONS     = "xml/functions-" + PLACE_HOLDER + ".xml";

	/**
	 * Built lazily by getJaxbContext and reused for every unmarshalling; it stays null if creation
	 * fails, so the next call tries again.
	 */
	private static JAXBContext sJaxbContext;

	// Warm-up JaxbContext
	static {
		try {
			getJaxbContext();
		} catch (final JAXBException e) {
			// A failure here is only logged; getFunctionProvider retries the context creation and
			// then surfaces the JAXBException wrapped in a RuntimeException.
			LoggerFactory.getLogger(BuiltinFunctionProviderFactory.class).warn("Exception while initialization", e);
		}
	}

	public BuiltinFunctionProviderFactory(final GroovyEvaluatorService groovyEvaluatorService) {
		this.groovyEvaluatorService = groovyEvaluatorService;
		// Categories are loaded once and shared, so category registrations from every DB type's
		// functions land in this single provider.
		categoryProvider = new CategoryProvider(
				CATEGORY_BUNDLE_BASE_NAME,
				this.getClass().getClassLoader()
		);

		functionProviders = new EnumMap<>(DBType.class);
	}

    private static JAXBContext getJaxbContext() throws JAXBException {

        if (sJaxbContext == null) {
            sJaxbContext = JAXBContext.newInstance(new Class[] { ObjectFactory.class });
        }
        return sJaxbContext;
    }

	// Get the IFunctionProvider of the DB type, created once from the XML configuration file and the bundle.
	public IFunctionProvider getFunctionProvider(final DBType dbType) {
		
		// The loader runs only when no provider is cached for dbType; if it throws, no mapping is
		// stored and the next call retries the whole load.
		return functionProviders.computeIfAbsent(dbType, dbt -> {

			final String xmlFile = XML_BUILTIN_FUNCTIONS.replace(PLACE_HOLDER, dbType.name());
			final String bundleBase = FUNCTION_BUNDLE_BASE_NAME.replace(PLACE_HOLDER, dbType.name());

			// The path has no leading slash, so it resolves relative to this class's package.
			try (InputStream is = this.getClass().getResourceAsStream(xmlFile)) {
				final Unmarshaller unmarshaller = getJaxbContext().createUnmarshaller();
				final FunctionRegistry funcReg = (FunctionRegistry) unmarshaller.unmarshal(is);

				return createFunctionProvider(funcReg, bundleBase, dbType.supportCaseSensitivity());

			} catch (IOException | JAXBException e) {
				// Checked failures are wrapped because the computeIfAbsent lambda cannot throw
				// them.
				throw new RuntimeException(e);
			}
		});
	}
	
	public ICategoryProvider getCategoryProvider() {
		return categoryProvider;
	}

	private FunctionProvider createFunctionProvider(
			final FunctionRegistry pFuncReg, 
			final String           bundleBase,
			final boolean          caseSensitive) {

		// Lookup is case sensitive only when the DB type supports it and the
		// CASE_INSENSITIVE_FUNCTION_LOOKUP property is off; for example, supportCaseSensitivity
		// true with the property true gives false.
		final FunctionProvider functionProvider = new FunctionProvider(
				bundleBase, 
				this.getClass().getClassLoader(), 
				groovyEvaluatorService,
				categoryProvider, 
				caseSensitive && !SystemProps.getBooleanValue(SystemProps.Prop.CASE_INSENSITIVE_FUNCTION_LOOKUP));

		// Each function is registered first, then gets its arguments in XML order, then is linked
		// to its categories by the name the provider holds for it.
		for (final Function xfunc : pFuncReg.getFunctions()) {
			final com.drarara.platform.language.semql.parsing.functions.impl.Function func = functionProvider.addFunction(
					xfunc.getName(), 
					xfunc.isAggregateFunction(), 
					xfunc.getSQLRewrite()
			);

			xfunc.getArguments().forEach(argument -> {
				func.addArgument(
						argument.getName(),
						argument.isOptional(),
						argument.isVarArray()
				);
			});
			
			xfunc.getCategories().forEach(category -> {
				functionProvider.addFunctionToCategory(
						category.value(), 
						func.getName()
				);
			});
		}

		return functionProvider;
	}
}
