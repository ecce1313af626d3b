package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.dataaccess.ReferenceNavigation;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.attributes.AliasSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.SemQLMatchRule;
import com.drarara.platform.md.domain.model.SemQLMatchRuleBinningExpression;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.md.domain.model.SplitDuplicatePropagationType;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Suggest setting the split duplicate propagation mode to RESET_MATCHING if the SemQL Fuzzy filter of the From Entity is
 * using a foreign attribute of this reference - only if the propagation mode selected is NONE.  
 *  
 *
 */
public class ReferenceSplitDuplicatePropagationSuggestUsageValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();
		final Reference ref = (Reference) object;
		// The suggestion is raised only when propagation is NONE and both entities are fuzzy
		// matched. The null checks guard the entity lookups and the matcher cast below.
		if (ref.getSplitDuplicatePropagation() == SplitDuplicatePropagationType.NONE 
				&& ref.getToEntity() != null && ref.getToEntity().isFuzzyMatched()
				&& ref.getFromEntity() != null && ref.getFromEntity().isFuzzyMatched()
				&& ref.getFromEntity().getMatcher() != null) {
			
			// The foreign attribute is taken from the runtime logical model, looked up by
			// reference name, because parsed SemQL paths resolve to runtime attributes and are
			// compared against it.
			final IReference rtReference = ModelValidationContextFactory.getLogicalModel(validationContext).getReference(ref.getName());
			final IForeignAttribute foreignAttribute = rtReference.getForeignAttribute();
			
			// This cast assumes that the matcher of a fuzzy-matched From entity is a SemQLMatcher.
			// Any other matcher type throws ClassCastException here.
			if (isUsingForeignAttribute( validationContext, (SemQLMatcher)ref.getFromEntity().getMatcher(), foreignAttribute)) {
				report.addMessage(ModelValidationMessage.referenceSplitDuplicatePropagationResetMatchingRecomendedBecauseOfMatcher(ref));
			}
		}
		return report;
	}

	private boolean isUsingForeignAttribute(IValidationContext validationContext, SemQLMatcher matcher,
			IForeignAttribute foreignAttribute) {
		// Returns true as soon as one match rule uses the foreign attribute. A matcher with no
		// rules never produces the message.
		return matcher.getMatchRules().stream()
				.anyMatch(r->isMatchRuleUsingForeignAttribute(validationContext, r, foreignAttribute));
	}

	private boolean isMatchRuleUsingForeignAttribute(IValidationContext validationContext, SemQLMatchRule r,
			IForeignAttribute foreignAttribute) {
		final SemQLMetadataRegistry semQLMeta = SemQLMetadataRegistry.instance();
		final MetaModel metaModel = ModelValidationContextFactory.getMetaModelMetadata(validationContext).getMetaModel();
		// The condition is checked first, so binning expressions are parsed only when the
		// condition does not already use the attribute.
		if (isForeignAttributeUsedInMatchCondition(validationContext, r, foreignAttribute, semQLMeta, metaModel)) {
			return true;
		}
		
		final PropDef binningExpressionPropDef  = metaModel.getPropDef(SemQLMatchRuleBinningExpression.class, "Expression");
		return r.getBinningExpressions().stream().anyMatch(binningExpression ->
		{
			// Each binning expression is parsed with the binning expression's own PropDef and
			// owner, not the condition's.
			ParsingResult<?> parsingResult = SemQLValidator.parseSemQL(validationContext, binningExpression, binningExpressionPropDef, binningExpression.getExpression(), semQLMeta);							
			return isUsingForeignAttribute(parsingResult, foreignAttribute);
		});
	}

	private boolean isForeignAttributeUsedInMatchCondition(IValidationContext validationContext, SemQLMatchRule r,
			IForeignAttribute foreignAttribute, final SemQLMetadataRegistry semQLMeta, final MetaModel metaModel) {
		final PropDef matchRuleConditionPropDef  = metaModel.getPropDef(SemQLMatchRule.class, "Condition");			
		ParsingResult<?> parsingResult = SemQLValidator.parseSemQL(validationContext, r, matchRuleConditionPropDef, r.getCondition(), semQLMeta);
		return isUsingForeignAttribute(parsingResult, foreignAttribute);
	}
	
	private boolean isUsingForeignAttribute(ParsingResult<?> parsingResult,
			IForeignAttribute foreignAttribute) {
		// Every attribute found by the parser is inspected. An expression that references no
		// attributes never matches.
		final Set<SemQLAttributeExpression> attrs = parsingResult.getSemQLAttributes();
		return attrs.stream().anyMatch(attr -> isSemQLAttrUsingForeignAttribute(attr, foreignAttribute));
	}

	private boolean isSemQLAttrUsingForeignAttribute(SemQLAttributeExpression qualifiedAttr,
			IForeignAttribute foreignAttribute) {
		final List<SemQLAttributeExpression> path = qualifiedAttr.getParentExpressionsList();
		// check each attribute in the path to handle case when fs_ref_attribute like term is used. This case is not possible in Fuzzy filter
		// but it's safer to also do this check here.
		return path.stream().anyMatch(pathAttr -> {
			if (pathAttr instanceof AliasSemQLAttributeExpression) {
				return false; // not using the foreign attribute (unless the alias name is one of the foreign attribute name, not dealt with here)
			}
			// Wrappers are stripped so the underlying data-access expression can be tested.
			// Anything that is neither a view attribute nor a node path falls through to false.
			final SemQLDataAccessAttributeExpression semQLDataAccessAttr = unwapDataAccessAttr( pathAttr);
			if (semQLDataAccessAttr instanceof SemQLDataAccessViewAttributeExpression) {
				// This is a direct use of the foreign attribute column in the expression.
				return ((SemQLDataAccessViewAttributeExpression)semQLDataAccessAttr).getViewAttribute().getAttribute().equals(foreignAttribute);
			}
			if (semQLDataAccessAttr instanceof SemQLDataAccessNodePath) {
				// can't be link attr or embedded attr or downlink or aggregate since they are disallowed in fuzzy filter semql metadata
				final IViewNavigation node = ((SemQLDataAccessNodePath)semQLDataAccessAttr).getNavigationNode();
				// A navigation counts only when it goes through a reference whose foreign
				// attribute is this one. Objects.equals keeps a null foreign attribute from
				// throwing.
				if (node instanceof ReferenceNavigation) {
					// if the foreign attribute is the one used then it's definitely bad because it's sure it will be a FK that will try to match 
					// another FK which is obviously always different than the current FK and then no constraint related to "match" will be applied.
					return Objects.equals(((ReferenceNavigation) node).getReference().getForeignAttribute(), foreignAttribute);
				}
				// either a handmade reference or a link attr navigation
				return false;
			}
			return false;
		});
	}

	private SemQLDataAccessAttributeExpression unwapDataAccessAttr(SemQLAttributeExpression attr) {
		return SemQLAttrExpressionUtil.unwrap(attr, SemQLDataAccessAttributeExpression.class);
	}
}
