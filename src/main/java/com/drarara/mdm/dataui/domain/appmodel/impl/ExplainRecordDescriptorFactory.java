/*
 * Builds one immutable explain-record descriptor for each explain-record action found in the
 * logical model. Entities are walked through their action sets to their child actions, and each
 * ExplainRecordAction becomes a descriptor. Each descriptor pairs a record id and header display
 * card with a duplicates descriptor. That duplicates descriptor has golden, master and suggestion
 * nodes, plus match rules copied from the entity's matcher. Each node gets its own
 * DataAccessContext for the same data location and entity, on the GD, MD or MS view type
 * respectively. All collaborators are set once in the constructor, and the class holds no other
 * state.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordDescriptor;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordName;
import com.drarara.mdm.dataui.domain.appmodel.explain.dups.ExplainDupsDescriptor;
import com.drarara.mdm.dataui.domain.appmodel.matcher.MatchRule;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.ActionSet;
import com.drarara.mdm.runtime.model.logical.DisplayCard;
import com.drarara.mdm.runtime.model.logical.ExplainRecordAction;
import com.drarara.mdm.runtime.model.logical.FormTab;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;

@ParametersAndReturnValuesAreNonnullByDefault
public class ExplainRecordDescriptorFactory {
    /**
     * Source of the entities scanned for explain-record actions.
     */
    private final IModel logicalModel;
    private final DisplayCardValueSourceFactory displayCardValueSourceFactory;
    private final FlexContainerFactory flexContainerFactory;
    private final MessageKeyFactory msgKeyFactory;
    /**
     * Data location shared by every DataAccessContext this factory creates.
     */
    private final DataLocationName dlocName;
    /**
     * Resolves the view behind a context's entity and view type for the detail forms.
     */
    private final IDataAccessModel dataAccessModel;
    private final IDataAccessParser expressionParser;
    private final DataModelService dataModelService;

    public ExplainRecordDescriptorFactory(IModel logicalModel, MessageKeyFactory msgKeyFactory,
                                          DisplayCardValueSourceFactory displayCardValueSourceFactory, FlexContainerFactory flexContainerFactory,
                                          DataLocationName dataLocationName, IDataAccessModel dataAccessModel, IDataAccessParser expressionParser, DataModelService dataModelService) {
        this.logicalModel = logicalModel;
        this.msgKeyFactory = msgKeyFactory;
        this.displayCardValueSourceFactory = displayCardValueSourceFactory;
        this.flexContainerFactory = flexContainerFactory;
        this.dlocName = dataLocationName;
        this.dataAccessModel = dataAccessModel;
        this.expressionParser = expressionParser;
        this.dataModelService = dataModelService;
    }

    /**
     * Walks entity, then action set, then child actions, and keeps only ExplainRecordAction
     * instances. For example, an entity with two action sets holding one explain-record action
     * between them yields one descriptor. A model with no such actions yields an empty set, and
     * descriptors that are equal collapse into one.
     */
    public ImmutableSet<ExplainRecordDescriptor> createExplainRecordDescriptors(IApplication application) {

                return logicalModel.getEntities().stream().flatMap(e ->
                        e.getActionSets().stream().flatMap(as ->
                            as.getChildActions().stream().filter(ExplainRecordAction.class::isInstance)
                                    .map(ExplainRecordAction.class::cast)
                                    .map(a -> createExplainRecordDescriptor(e, as, a))
                        )
                ).collect(GuavaCollectors.toImmutableSet());

    }


    /**
     * Record id and header display card both read the GD view of the entity.
     */
    private ExplainRecordDescriptor createExplainRecordDescriptor(IEntity e, ActionSet actionSet, ExplainRecordAction action) {
        // ctx for DisplayCard and idValueSource based on GD.
        DataAccessContext ctx = DataAccessContext.getContext(dlocName, e.getEntityName(), DataAccessViewType.GD);
        // The name combines the entity name with both the action set name and the action name. The
        // header card gets its own GD context built from the same location and entity as ctx.
        return ExplainRecordDescriptor.builder()
                .name(ExplainRecordName.create(e.getEntityName(), ExplainRecordDescriptor.descriptorName(actionSet.getName(), action.getName())))
                .recordIdValueSource(dataModelService.<String>forValueSource().getRecordIdValueSource(ctx))
                .explainTitle(msgKeyFactory.createLabelMessageKey(action))
                .recordHeaderDisplayCardValueSource(displayCardValueSourceFactory.createDisplayCardValueSource(action.getDisplayCard(), DataAccessContext.getContext(dlocName, e.getEntityName(), DataAccessViewType.GD)))
                .explainDupsDescriptor(createExplainMatchesDescriptor(e, action.getDisplayCard(), action.getFormName(), action.getFormTab()))
                .entityMatcherUsesTransitiveMatchScore(e.getMatcher().isUseTransitiveMatchScore())
                .build();
    }



    /**
     * The golden and master nodes receive the same display card, form name and form tab and differ
     * only by view type. The suggestion node receives the display card alone.
     */
    private ExplainDupsDescriptor createExplainMatchesDescriptor(IEntity e, DisplayCard displayCard, String formName, FormTab formTab) {
        return ExplainDupsDescriptor.builder()
                .goldenNodeDescriptor(createExplainMatchesGoldenNodeDescriptor(e, displayCard, formName, formTab))
                .masterNodeDescriptor(createExplainMatchesMasterNodeDescriptor(e, displayCard, formName, formTab))
                .suggestionNodeDescriptor(createExplainMatchesSuggestionNodeDescriptor(e, displayCard))
                .matchRules(createMatcheRules(e))
                .build();
    }

    /**
     * Maps each logical match rule of the entity's matcher to one MatchRule. The rule is copied
     * field by field, except that label and documentation become message keys rather than raw
     * text.
     */
    private ImmutableSet<MatchRule> createMatcheRules(IEntity e) {
        return e.
                getMatcher()
                .getMatchRules()
                .stream()
                .map(logicalMatchRule -> MatchRule.builder()
                        .name(logicalMatchRule.getRuleName())
                        .label(msgKeyFactory.createLabelMessageKey(logicalMatchRule))
                        .documentation(msgKeyFactory.createDocumentationMessageKey(logicalMatchRule))
                        .color(logicalMatchRule.getRuleColor())
                        .matchScore(logicalMatchRule.getMatchScore())
                        .matchOnExpression(logicalMatchRule.getMatchOnExpression())
                        .binningExpressions(logicalMatchRule.getBinningExpressions())
                        .matchCondition(logicalMatchRule.getMatchCondition())
                        .build())
                .collect(GuavaCollectors.toImmutableSet());
    }

    /**
     * Display card, detail form and record id are all resolved against the same GD context.
     */
    private ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor createExplainMatchesGoldenNodeDescriptor(IEntity e, DisplayCard displayCard, String formName, FormTab formTab) {
        // ctx for detail form, DisplayCard and idValueSource based on GD.
        DataAccessContext ctx = DataAccessContext.getContext(dlocName, e.getEntityName(), DataAccessViewType.GD);
        // The detail form is built from the GD view, so its fields follow that view's attributes.
        FormContainer detailForm = createDetailFormContainer(e, formTab, ctx);
        DisplayCardValueSource dcvs = createIdPrefixedDisplayCardValueSource(displayCard, ctx);
        return ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor.builder()
                .displayCardValueSource(dcvs)
                .detailFormName(formName)
                .detailForm(detailForm)
                .recordIdValueSource(dataModelService.<String>forValueSource().getRecordIdValueSource(ctx)).build();
    }

    /**
     * Mirrors the golden node but uses an MD context. Form, display card and record id therefore
     * come from the MD view.
     */
    private ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor createExplainMatchesMasterNodeDescriptor(IEntity e, DisplayCard displayCard, String formName, FormTab formTab) {
        // ctx for detail form, DisplayCard and idValueSource based on MD.
        DataAccessContext ctx = DataAccessContext.getContext(dlocName, e.getEntityName(), DataAccessViewType.MD);
        FormContainer detailForm = createDetailFormContainer(e, formTab, ctx);
        return ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor.builder()
                .displayCardValueSource(createIdPrefixedDisplayCardValueSource(displayCard, ctx))
                .detailFormName(formName)
                .detailForm(detailForm)
                .recordIdValueSource(dataModelService.<String>forValueSource().getRecordIdValueSource(ctx))
                .build();
    }

    /**
     * Suggestion nodes carry only an MS-based display card, with no detail form or record id.
     */
    private ExplainDupsDescriptor.ExplainMatchSuggestionNodeDescriptor createExplainMatchesSuggestionNodeDescriptor(IEntity e, DisplayCard displayCard) {
        // ctx for DisplayCard based on MS.
        DataAccessContext ctx = DataAccessContext.getContext(dlocName, e.getEntityName(), DataAccessViewType.MS);
        return ExplainDupsDescriptor.ExplainMatchSuggestionNodeDescriptor.builder()
                .displayCardValueSource(createIdPrefixedDisplayCardValueSource(displayCard, ctx))
                .build();
    }

    /**
     * Looks up the view named by ctx and builds a side-navigation detail form for the given tab
     * from it.
     */
    private FormContainer createDetailFormContainer(IEntity e, FormTab formTab, DataAccessContext ctx) {
        IView dataAccessView = getDataAccessView(ctx);

            return flexContainerFactory.createSidenavDetailFormContainer(dataAccessView, formTab);

    }

    private IView getDataAccessView(DataAccessContext ctx) {
        return dataAccessModel.getView(ctx.getEntity(), ctx.getViewType());
    }

    // Prefix DisplayCard secondary text with view ID.
    private DisplayCardValueSource createIdPrefixedDisplayCardValueSource(DisplayCard displayCard, DataAccessContext ctx) {
        // Builds the plain display card source for ctx first, then wraps it so its secondary text
        // starts with the view ID.
        return displayCardValueSourceFactory.prefixSecondaryTextWithViewId(displayCardValueSourceFactory.createDisplayCardValueSource(displayCard, ctx), ctx);
    }
}
