/*
 * Checks an enricher's SemQL and collects the attribute names it reads and writes. Each call
 * builds fresh parsers for the enricher's declaring entity. Condition and input expressions go
 * through an input parser that uses the enricher attribute provider configured by the enrichment
 * location. Output attribute names go through an output parser. Both parsers share the function
 * provider and the bind variable provider fixed at construction. Every compute method throws
 * InvalidSemQLException on the first parse error. That exception must be unchecked, since it is
 * thrown from undeclared methods and from Guava Function lambdas. Results come back as
 * de-duplicated ImmutableSets.
 */
package com.drarara.mdm.datahub.sqlgen.enrich;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.datahub.services.enrich.EnrichmentLocation;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.ast.LanguageElement;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.sqlgen.InvalidSemQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnricherParsingSupport {


	private final Logger logger = LoggerFactory.getLogger(EnricherParsingSupport.class);

	private final IDataAccessModel dataAccessModel;
	private final SemQLAttributeProviderRegistry semQlModel;
	private final IFunctionProvider functionProvider;
	private final BindVariableProvider bindVariableProvider;
	private final EnrichmentLocation enrichmentLocation;

	/**
	 * All collaborators except model are null-checked here. The model is only handed to the bind
	 * variable factory.
	 */
	public EnricherParsingSupport(IModel model, IDataAccessModel dataAccessModel, SemQLAttributeProviderRegistry semQlModel, IFunctionProvider functionProvider, boolean executedInJob, EnrichmentLocation enrichmentLocation) {
		super();
		this.dataAccessModel = Preconditions.checkNotNull(dataAccessModel);
		this.semQlModel = Preconditions.checkNotNull(semQlModel);
		this.functionProvider = Preconditions.checkNotNull(functionProvider);
		this.enrichmentLocation = Preconditions.checkNotNull(enrichmentLocation);

		// executedInJob picks the integration-job bind variables; otherwise load bind variables
		// are used. The choice is fixed for every parser this instance builds.
		this.bindVariableProvider = executedInJob ? BindVariableProviderFactory.createIntegrationJobVariableProvider(model) : BindVariableProviderFactory.createLoadBindVariableProvider(model);
	}

	public BindVariableProvider getBindVariableProvider() {
		return bindVariableProvider;
	}

	/**
	 * Parser for the enricher's condition and input expressions. Attributes resolve through the
	 * entity's enricher attribute provider, with both flags false and the location's
	 * integration-job config. A new parser is built on every call.
	 */
	public SemQLParser inputParser(final IEnricher enricher) {
		final SemQLAttrMapping attrMapping = semQlModel.getSemQLAttrMapping(enricher.getDeclaringEntity());
		SemQLAttributeExpressionProvider attrProvider = attrMapping.getEnricherAttrProvider(false, false, enrichmentLocation.toIntegrationJobEnricherConfig());
		return new SemQLParser(attrProvider, functionProvider, bindVariableProvider);
	}

	/**
	 * Parser for output attribute specs, resolved through the entity's enricher output attribute
	 * provider rather than the input provider.
	 */
	public SemQLParser outputParser(final IEnricher enricher) {
		final SemQLAttrMapping attrMapping = semQlModel.getSemQLAttrMapping(enricher.getDeclaringEntity());
		return new SemQLParser(attrMapping.getEnricherOutputAttrProvider(), functionProvider, bindVariableProvider);
	}

	/**
	 * Check that the enricher SemQL is valid
	 *
	 * @param enricher
	 * @throws InvalidSemQLException
	 */
	public void checkEnricherForIntegrationLocation(final IEnricher enricher) throws InvalidSemQLException{

		// Runs purely as validation, and the returned sets are discarded. The condition is checked
		// first, then inputs, then outputs, and the first invalid element stops the check with an
		// exception.
		computeConditionAttributes(enricher);
		computeInputAttributes(enricher);
		computeOutputAttributes(enricher);
	}

	/**
	 * IPluginEnricher is tested before ISemQLEnricher, so an object implementing both is handled
	 * as a plugin. Any other enricher type raises a plain RuntimeException.
	 */
	public ImmutableSet<String> computeOutputAttributes(final IEnricher enricher) throws InvalidSemQLException {
		if(enricher instanceof IPluginEnricher){
			return computePluginEnricherOutputAttributes((IPluginEnricher) enricher);
		}
		else if(enricher instanceof ISemQLEnricher){
			return computeSemqlEnricherOutputAttributes((ISemQLEnricher) enricher);
		}
		else{
			throw new RuntimeException("Enricher Not Supported " + enricher);
		}
	}

	/**
	 * Parses the name as an attribute spec and looks up the entity's view for the location's view
	 * type. It finds the view attribute by the parsed qualified name, not by the raw string, and
	 * returns that attribute's data type info.
	 */
	public DataTypeInfo computeOutputAttributeDataTypeInfo(final IEnricher enricher, final String attributeName){
		final SemQLParser outputParser = outputParser(enricher);
  	final ParsingResult<AttributeSpecExpr> parsed = outputParser.parseAttributeSpec(attributeName);
		if(parsed.hasErrors()){
			throw invalidEnricherSemqlElementException(enricher, " attributeName", parsed);
		}
		final IView dataAccessModelView = dataAccessModel.getView(enricher.getDeclaringEntity().getEntityName(), enrichmentLocation.getDataAccessViewType());
		final IViewAttribute<? extends IAttribute> viewAttribute = dataAccessModelView.getAttribute(parsed.getSemQLElement().getQualifiedName());
		return viewAttribute.getDataTypeInfo();
	}

	private ImmutableSet<String> computeSemqlEnricherOutputAttributes(final ISemQLEnricher enricher) throws InvalidSemQLException {
		final SemQLParser outputParser = outputParser(enricher);
		// Validates each mapping's target and returns the raw attribute name, not the parsed
		// qualified name.
		final Function<ISemQLEnricherExpression, String> toSemqlValidatedAttribute = enricherMapping -> {
			final String attributeName = enricherMapping.getAttributeName();
    	final ParsingResult<AttributeSpecExpr> parsed = outputParser.parseAttributeSpec(attributeName);
			if(parsed.hasErrors()){
				throw invalidEnricherSemqlElementException(enricher, " attributeName for one of mapping expressions", parsed);
			}
			return attributeName;
		};
		// toSet de-duplicates, so two expressions targeting the same attribute yield a single
		// entry. Iteration, and therefore any parse exception, happens only here.
		return FluentIterable.from(enricher.getExpressions()).transform(toSemqlValidatedAttribute).toSet();
	}

	private ImmutableSet<String> computePluginEnricherOutputAttributes(final IPluginEnricher enricher) {
		final SemQLParser outputParser = outputParser(enricher);
		final Function<IPluginEnricherOutput, String> toSemqlValidatedAttribute = pluginEnricherOutput -> {
			final String attributeName = pluginEnricherOutput.getAttributeName();
	  	final ParsingResult<AttributeSpecExpr> parsed = outputParser.parseAttributeSpec(attributeName);
			if(parsed.hasErrors()){
				throw invalidEnricherSemqlElementException(enricher, " attributeName for output " + pluginEnricherOutput.getOutputName(), parsed);
			}
			return attributeName;
		};
		return FluentIterable.from(enricher.getOutputs()).transform(toSemqlValidatedAttribute).toSet();
	}

	/**
	 * A null condition means no attributes are read. A non-null condition, even empty text, is
	 * parsed and must be valid.
	 */
	public ImmutableSet<String> computeConditionAttributes(final IEnricher enricher) {
		if(enricher.getCondition() == null){
			return ImmutableSet.of();
		}
		final ParsingResult<ICondition> parsedCondition = inputParser(enricher).parseCondition(enricher.getCondition());
		if(parsedCondition.hasErrors()){
			throw invalidEnricherSemqlElementException(enricher, " condition", parsedCondition);
		}
		return ImmutableSet.copyOf(parsedCondition.getAttributeNames());
	}

	public ImmutableSet<String> computeInputAttributes(final IEnricher enricher) {
		if(enricher instanceof IPluginEnricher){
			return computePluginEnricherInputAttributes((IPluginEnricher) enricher);
		}
		else if(enricher instanceof ISemQLEnricher){
			return computeSemQlEnricherInputAttributes((ISemQLEnricher) enricher);
		}
		else{
			throw new RuntimeException("Enricher Not Supported " + enricher);
		}
	}

	/**
	 * The local variable named outputParser holds the input parser, because these are input
	 * expressions.
	 */
	private ImmutableSet<String> computeSemQlEnricherInputAttributes(final ISemQLEnricher enricher) {
		final SemQLParser outputParser = inputParser(enricher);
		final Function<ISemQLEnricherExpression, Iterable<String>> toSemqlValidatedAttributes = enricherMapping -> {
			final String inputExpression = enricherMapping.getExpression();
			final ParsingResult<IExpression> parsedExpression = outputParser.parseExpression(inputExpression);
			if(parsedExpression.hasErrors()){
				throw invalidEnricherSemqlElementException(enricher, " expression for one of mapping expressions", parsedExpression);
			}
			return parsedExpression.getAttributeNames();
		};
		// transformAndConcat flattens the per-expression name lists before de-duplicating. For
		// example, expressions reading {A,B} and {B,C} give {A,B,C}.
		return FluentIterable.from(enricher.getExpressions()).transformAndConcat(toSemqlValidatedAttributes).toSet();
	}

	/**
	 * Same flow as the SemQL case, but over plugin inputs, with the input name included in any
	 * error message.
	 */
	private ImmutableSet<String> computePluginEnricherInputAttributes(final IPluginEnricher enricher) {
		final SemQLParser outputParser = inputParser(enricher);
		final Function<IPluginInput, Iterable<String>> toSemqlValidatedAttributes = enricherInput -> {
			final String inputExpression = enricherInput.getExpression();
			final ParsingResult<IExpression> parsedExpression = outputParser.parseExpression(inputExpression);
			if(parsedExpression.hasErrors()){
				throw invalidEnricherSemqlElementException(enricher, " expression for input " + enricherInput.getInputName() + " of mapping expressions", parsedExpression);
			}
			return parsedExpression.getAttributeNames();
		};
		return FluentIterable.from(enricher.getInputs()).transformAndConcat(toSemqlValidatedAttributes).toSet();
	}

	/**
	 * An invalid SemQL element has been found.
	 *
	 * @param enricher
	 * @param enricherElementBeingParsed
	 * @param parsingResult
	 * @return InvalidSemQLException that I need to throw with the parsingResult containing the errors.
	 */
	protected InvalidSemQLException invalidEnricherSemqlElementException(final IEnricher enricher,
			final String enricherElementBeingParsed,
			final ParsingResult<? extends LanguageElement> parsingResult) {

		// Produces a message of the form "Invalid Semql was found in enricher [Entity.Enricher] "
		// followed by the element description. The parse errors travel inside the exception's
		// parsing result.
		String message=
				"Invalid Semql was found in enricher [" + enricher.getDeclaringEntity().getName() + "." + enricher.getName() + "] "
				+ enricherElementBeingParsed;


		return new InvalidSemQLException(message, parsingResult);
	}



}
