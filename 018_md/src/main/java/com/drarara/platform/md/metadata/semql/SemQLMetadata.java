/*
 * Maps each SemQL-bearing property of a model object to the kind of SemQL element it holds, to the
 * attribute provider used to resolve names in it, and to the model object an editor should focus
 * on. The constructor fills one table with one anonymous SemQLMeta per supported property. The
 * table is keyed by the object's class and the property name. Each public method builds the same
 * key from its arguments and delegates to the matching entry. A provider is found by walking from
 * the object to its entity, looking that entity up by name in the logical model, and asking that
 * entity's SemQL mapping for one provider kind.
 */
package com.drarara.platform.md.metadata.semql;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.language.semql.SemQLParser.ElementType;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.MatcherBinningExpression;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.PluginMatcherInput;
import com.drarara.platform.md.domain.model.ReferenceAttributeEditionConfig;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.md.domain.model.TableAttribute;

import java.util.HashMap;
import java.util.Map;

public class SemQLMetadata {

	/**
	 * One table entry. The element type is fixed at construction, the provider is computed on each
	 * call from the object passed in, and the focus subject defaults to that same object unless an
	 * entry overrides it.
	 */
	private abstract class SemQLMeta {
		private ElementType mElementType;

		public SemQLMeta(ElementType pElementType) {
			mElementType = pElementType;
		}

		public ElementType getElementType() {
			return mElementType;
		}

		/**
		 * Entries cast pObject to a model type. The public lookup reaches an entry only through a
		 * key built from pObject's own class name.
		 */
		public abstract ISemQLAttrProvider getAttributeProvider(
				IModel pLogicalModel, ISemQLModel pSemQLModel,
				IDomainSubject pObject);

		/**
		 * By default the object owning the SemQL property is itself the subject to focus.
		 * Overrides pass a parent object (enricher, matcher, consolidator, form section, table
		 * view or model grant) up through this method instead.
		 */
		public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
			return pObjectOwningSemQLProp;
		}
	}

	/**
	 * Each key is a class name, an underscore and a property name. Only the constructor writes to
	 * this map, and a put with a repeated key would replace the earlier entry.
	 */
	private Map<String, SemQLMeta> mMap = new HashMap<String, SemQLMeta>();

	/**
	 * Registers every supported class/property pair. For a pair not registered here,
	 * getAttributeProvider throws and the other two lookups return null.
	 */
	public SemQLMetadata() {
		// Plugin enricher input expressions are resolved against the enricher's entity with the
		// enricher-input provider. For example, an input whose enricher works on an entity named
		// Customer looks up Customer in the logical model and returns that mapping's
		// enricher-input provider.
		mMap.put(key(PluginEnricherInput.class, "Expression"), new SemQLMeta(
				ElementType.EXPRESSION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				PluginEnricherInput enrichInput = (PluginEnricherInput) pObject;
				IEntity entity = pLogicalModel.getEntity(enrichInput
						.getEnricher().getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getEnricherInputAttrProvider();
			}

			// Focus moves from the input row to the enricher that owns it.
			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus(((PluginEnricherInput)pObjectOwningSemQLProp).getEnricher());
			}
		});

		// Output attribute names of a plugin enricher are resolved with the enricher-output
		// provider of the enricher's entity. Focus again goes to the enricher.
		mMap.put(key(PluginEnricherOutput.class, "AttributeName"), new SemQLMeta(
				ElementType.ATTRIBUTE_NAME) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				PluginEnricherOutput enrichOutput = (PluginEnricherOutput) pObject;
				IEntity entity = pLogicalModel.getEntity(enrichOutput
						.getEnricher().getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getEnricherOutputAttrProvider();
			}

			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus(((PluginEnricherOutput)pObjectOwningSemQLProp).getEnricher());
			}
		});

		// This class is registered twice, and both entries use the enricher's entity. Its
		// AttributeName is checked against the enricher-output provider, while its Expression
		// (next entry) is checked against the enricher-input provider.
		mMap.put(key(SemQLEnricherExpression.class, "AttributeName"), new SemQLMeta(
				ElementType.ATTRIBUTE_NAME) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				SemQLEnricherExpression semQLExpr = (SemQLEnricherExpression) pObject;
				IEntity entity = pLogicalModel.getEntity(semQLExpr
						.getEnricher().getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getEnricherOutputAttrProvider();
			}

			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus(((SemQLEnricherExpression)pObjectOwningSemQLProp).getEnricher());
			}
		});

		// Expression side of SemQLEnricherExpression, which uses the input provider, unlike the
		// AttributeName entry above.
		mMap.put(key(SemQLEnricherExpression.class, "Expression"), new SemQLMeta(
				ElementType.EXPRESSION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				SemQLEnricherExpression semQLExpr = (SemQLEnricherExpression) pObject;
				IEntity entity = pLogicalModel.getEntity(semQLExpr
						.getEnricher().getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getEnricherInputAttrProvider();
			}

			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus(((SemQLEnricherExpression)pObjectOwningSemQLProp).getEnricher());
			}
		});

		// A matcher condition on the matcher's own entity. There is no override, so the matcher
		// itself is focused.
		mMap.put(key(SemQLMatcher.class, "Expression"), new SemQLMeta(
				ElementType.CONDITION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				SemQLMatcher semQLMatcher = (SemQLMatcher) pObject;
				IEntity entity = pLogicalModel.getEntity(semQLMatcher
						.getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getMatcherConditionAttrProvider();
			}
		});

		// Binning expressions are plain expressions over the matcher-input provider, not the
		// condition provider used for matcher conditions. Focus goes to the owning matcher.
		mMap.put(key(MatcherBinningExpression.class, "Expression"), new SemQLMeta(
				ElementType.EXPRESSION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				MatcherBinningExpression binningExpr = (MatcherBinningExpression) pObject;
				IEntity entity = pLogicalModel.getEntity(binningExpr
						.getMatcher().getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getMatcherInputAttrProvider();
			}
			
			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus(((MatcherBinningExpression)pObjectOwningSemQLProp).getMatcher());
			}
		});

		// Plugin matcher inputs are conditions and share the matcher-condition provider with
		// SemQLMatcher, reached through getMatcher().
		mMap.put(key(PluginMatcherInput.class, "Expression"), new SemQLMeta(
				ElementType.CONDITION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				PluginMatcherInput matcherInput = (PluginMatcherInput) pObject;
				IEntity entity = pLogicalModel.getEntity(matcherInput.getMatcher()
						.getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getMatcherConditionAttrProvider();
			}
			
			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus(((PluginMatcherInput)pObjectOwningSemQLProp).getMatcher());
			}
			
		});

		// The two Consolidator entries differ only in property name. Both are order-by lists over
		// the consolidator-input provider of the consolidator's entity, and both focus on the
		// consolidator itself.
		mMap.put(key(Consolidator.class, "CustomRankingExpression"), new SemQLMeta(
				ElementType.ORDER_BY_LIST) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				Consolidator conso = (Consolidator) pObject;
				IEntity entity = pLogicalModel.getEntity(conso
						.getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getConsolidatorInputAttrProvider();
			}
		});

		mMap.put(key(Consolidator.class, "OrderByExpression"), new SemQLMeta(
				ElementType.ORDER_BY_LIST) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				Consolidator conso = (Consolidator) pObject;
				IEntity entity = pLogicalModel.getEntity(conso
						.getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getConsolidatorInputAttrProvider();
			}
		});

		// Per-attribute ranking reuses the consolidator-input provider, reached through the owning
		// consolidator. Focus goes to that consolidator.
		mMap.put(key(ConsolidatorAttribute.class, "CustomRankingExpression"), new SemQLMeta(
				ElementType.ORDER_BY_LIST) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				ConsolidatorAttribute conso = (ConsolidatorAttribute) pObject;
				IEntity entity = pLogicalModel.getEntity(conso
						.getConsolidator().getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getConsolidatorInputAttrProvider();
			}
			
			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus(((ConsolidatorAttribute)pObjectOwningSemQLProp).getConsolidator());
			}
		});

		// The attribute name of a consolidator attribute uses the consolidator-output provider
		// instead of the input one.
		mMap.put(key(ConsolidatorAttribute.class, "AttributeName"), new SemQLMeta(
				ElementType.ATTRIBUTE_NAME) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				ConsolidatorAttribute conso = (ConsolidatorAttribute) pObject;
				IEntity entity = pLogicalModel.getEntity(conso
						.getConsolidator().getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getConsolidatorOutputAttrProvider();
			}
			
			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus(((ConsolidatorAttribute)pObjectOwningSemQLProp).getConsolidator());
			}
		});

		// Form view expressions walk from form attribute to form section, form view and entity,
		// and use the cross-views superset provider.
		mMap.put(key(FormAttribute.class, "SemQLExpression"), new SemQLMeta(
				ElementType.EXPRESSION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				FormAttribute attribute = (FormAttribute) pObject;
				IEntity entity = pLogicalModel.getEntity(attribute
						.getFormSection().getFormView().getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getCrossViewsSupersetAttrProvider();
			}
			
			// Focus stops at the form section, one level below the form view used to find the
			// entity.
			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus(((FormAttribute)pObjectOwningSemQLProp).getFormSection());
			}
		});

		// Table view expressions use the same superset provider. The entity comes from the table
		// view, which also becomes the focus.
		mMap.put(key(TableAttribute.class, "SemQLExpression"), new SemQLMeta(
				ElementType.EXPRESSION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				TableAttribute attribute = (TableAttribute) pObject;
				IEntity entity = pLogicalModel.getEntity(attribute
						.getTableView().getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getCrossViewsSupersetAttrProvider();
			}
			
			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus(((TableAttribute)pObjectOwningSemQLProp).getTableView());
			}
		});

		// Business object filters are conditions on the entity of the root BO entity. They use the
		// cross-views common provider, not the superset provider used by form and table
		// attributes.
		mMap.put(key(BusinessObject.class, "Filter"), new SemQLMeta(
				ElementType.CONDITION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				BusinessObject bo = (BusinessObject) pObject;
				IEntity entity = pLogicalModel.getEntity(bo
						.getRootBOEntity().getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getCrossViewsCommonAttrProvider();
			}
			
			// Returns the business object itself. The cast only checks the type and throws
			// ClassCastException for any other object.
			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus((BusinessObject)pObjectOwningSemQLProp);
			}
		});

		// Transition filters use the entity of the transition's target BO entity. Focus stays on
		// the transition.
		mMap.put(key(BOTransition.class, "Filter"), new SemQLMeta(
				ElementType.CONDITION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				BOTransition trans = (BOTransition) pObject;
				IEntity entity = pLogicalModel.getEntity(trans
						.getTargetBOEntity().getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getCrossViewsCommonAttrProvider();
			}
			
			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus((BOTransition)pObjectOwningSemQLProp);
			}
			
		});

		// Privilege grant filters use the grant's entity. Focus goes up to the model privilege
		// grant returned by getModelPrivGrant.
		mMap.put(key(EntityPrivGrant.class, "Filter"), new SemQLMeta(
				ElementType.CONDITION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				EntityPrivGrant privGrant = (EntityPrivGrant) pObject;
				IEntity entity = pLogicalModel.getEntity(privGrant.getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getCrossViewsCommonAttrProvider();
			}
			
			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus(((EntityPrivGrant)pObjectOwningSemQLProp).getModelPrivGrant());
			}
		});

		// SemQL enricher conditions use the enricher-input provider of the enricher's entity. The
		// override focuses the enricher itself, just as the default does.
		mMap.put(key(SemQLEnricher.class, "Condition"), new SemQLMeta(
				ElementType.CONDITION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				SemQLEnricher privGrant = (SemQLEnricher) pObject;
				IEntity entity = pLogicalModel.getEntity(privGrant.getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getEnricherInputAttrProvider();
			}
			
			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus(pObjectOwningSemQLProp);
			}
		});

		// Same lookup and focus as the previous entry, for plugin enrichers.
		mMap.put(key(PluginEnricher.class, "Condition"), new SemQLMeta(
				ElementType.CONDITION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				PluginEnricher privGrant = (PluginEnricher) pObject;
				IEntity entity = pLogicalModel.getEntity(privGrant.getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getEnricherInputAttrProvider();
			}
			
			@Override
			public IDomainSubject getSubjectToFocus(IDomainSubject pObjectOwningSemQLProp) {
				return super.getSubjectToFocus(pObjectOwningSemQLProp);
			}
		});

		// Display name expressions of a BO view entity use the cross-views common provider of the
		// underlying BO entity's entity. Focus is the view entity itself.
		mMap.put(key(BOViewEntity.class, "DisplayNameExpression"), new SemQLMeta(
				ElementType.EXPRESSION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				BOViewEntity bove = (BOViewEntity)pObject;
				IEntity entity = pLogicalModel.getEntity(bove
						.getBOEntity().getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getCrossViewsCommonAttrProvider();
			}
		});

		// The sort expression uses the same entity and provider but is parsed as an order-by list.
		mMap.put(key(BOViewEntity.class, "SortExpression"), new SemQLMeta(
				ElementType.ORDER_BY_LIST) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				BOViewEntity bove = (BOViewEntity)pObject;
				IEntity entity = pLogicalModel.getEntity(bove
						.getBOEntity().getEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getCrossViewsCommonAttrProvider();
			}
		});

		// Second FormAttribute entry. The object is cast to AbstractDisplayAttribute and the
		// entity comes from getReferencedEntity, so names resolve against the referenced entity
		// rather than the form view's entity.
		mMap.put(key(FormAttribute.class, "ReferencedDisplayNameExpression"), new SemQLMeta(
				ElementType.EXPRESSION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {
				AbstractDisplayAttribute displayAttribute = (AbstractDisplayAttribute)pObject;
				IEntity entity = pLogicalModel.getEntity(displayAttribute
						.getReferencedEntity().getName());
				return pSemQLModel.getSemQLAttrMapping(entity)
						.getCrossViewsCommonAttrProvider();
			}
		});

		// Additional filter for editing a reference from a form. The key keeps the spelling
		// AdditionnalFilter, so the PropDef name must match it exactly.
		mMap.put(key(ReferenceAttributeEditionConfig.class, "AdditionnalFilter"), new SemQLMeta(
				ElementType.CONDITION) {
			@Override
			public ISemQLAttrProvider getAttributeProvider(
					IModel pLogicalModel, ISemQLModel pSemQLModel,
					IDomainSubject pObject) {

				ReferenceAttributeEditionConfig refEditionConfig = (ReferenceAttributeEditionConfig)pObject;
				// The provider is built from the form attribute's own SemQL expression, so the
				// result depends on that expression as well as on the form attribute's entity.
				String referenceExpression = refEditionConfig.getFormAttribute().getSemQLExpression();
				IEntity formEntity = pLogicalModel.getEntity(refEditionConfig.getFormAttribute().getEntity().getName());
				ISemQLAttrMapping attributeMapping = pSemQLModel.getSemQLAttrMapping(formEntity);
				return attributeMapping.getReferenceEditingFilterAttrProvider(referenceExpression);
			}
		});
		
	}

	/**
	 * Keys use the exact runtime class name, so an object whose class is a subclass of a
	 * registered class finds no entry. For example, Consolidator with "OrderByExpression" gives
	 * "com.drarara.platform.md.domain.model.Consolidator_OrderByExpression". Property names must
	 * match PropDef names character for character, including "AdditionnalFilter".
	 */
	private String key(Class<?> pClass, String pPropName) {
		return new StringBuilder(pClass.getName()).append("_")
				.append(pPropName).toString();
	}

	/**
	 * Resolves the provider for one property of one object. For example, a SemQLMatcher with a
	 * PropDef named Expression finds the CONDITION entry and returns the matcher-condition
	 * provider of the matcher's entity. A null link on the path to the entity surfaces as a
	 * NullPointerException from inside the entry.
	 */
	public ISemQLAttrProvider getAttributeProvider(IModel pLogicalModel,
			ISemQLModel pSemQLModel, IDomainSubject pObject, PropDef pPropDef) {
		SemQLMeta semMeta = mMap.get(key(pObject.getClass(),
				pPropDef.getName()));
		if (semMeta != null) {
			ISemQLAttrProvider attrProvider = semMeta.getAttributeProvider(
					pLogicalModel, pSemQLModel, pObject);
			// A registered pair whose mapping yields no provider is an error. The message also
			// gives the object's display name.
			if (attrProvider == null) {
				throw new RuntimeException("No SemQL " + "Attribute Provider "
						+ "for class " + pObject.getClass().getSimpleName()
						+ " property " + pPropDef.getName() + " on object "
						+ pObject.getDisplayName());
			}
			return attrProvider;
		} else {
			// Reached for any unregistered class/property pair, including a subclass of a
			// registered class.
			throw new RuntimeException("No SemQLMeta "
					+ "for class " + pObject.getClass().getSimpleName()
					+ " property " + pPropDef.getName());
		}
	}

	/**
	 * Unlike getAttributeProvider, an unregistered pair gives null instead of an exception, so
	 * callers must check the result.
	 */
	public IDomainSubject getSubjectToFocus(IDomainSubject pObject, PropDef pPropDef) {
		SemQLMeta semMeta = mMap.get(key(pObject.getClass(),
				pPropDef.getName()));
		if (semMeta != null) {
			return semMeta.getSubjectToFocus(pObject);
		}
		return null;
	}

	/**
	 * Takes a class rather than an object, so the element type can be read before any instance
	 * exists. Returns null for an unregistered pair.
	 */
	public ElementType getElementType(Class<?> pObjectClass, PropDef pPropDef){
		SemQLMeta semMeta = mMap.get(key(pObjectClass,
				pPropDef.getName()));
		if (semMeta != null) {
			return semMeta.getElementType();
		}
		return null;
	}
}
