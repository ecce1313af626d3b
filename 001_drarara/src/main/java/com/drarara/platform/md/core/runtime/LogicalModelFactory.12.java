package com.drarara.platform.md.core.runtime;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Ordering;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.logical.AbstractNavigationGroup;
import com.drarara.mdm.runtime.model.logical.AppAction;
import com.drarara.mdm.runtime.model.logical.DefaultNavigationGroup;
import com.drarara.mdm.runtime.model.logical.FolderAction;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.ISearchParameter;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginEnricherOutputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginInputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginParamImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherExpressionImpl;
import com.drarara.platform.md.domain.model.AbstractInputExpression;
import com.drarara.platform.md.domain.model.AbstractParam;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BusinessEntitySearchTypeConfig;
import com.drarara.platform.md.domain.model.FolderNavigationGroup;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.domain.model.NavigationConfig;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.platform.md.domain.model.NavigationItem;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.platform.md.domain.model.Visibility;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTransitionValidation;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

@SuppressWarnings("boxing")
public class LogicalModelFactory {

    private static boolean isApplicationVisible(Application a) {
        // Only DISABLED hides an application. Any other visibility, including null, counts as
        // visible.
        return Visibility.DISABLED != a.getVisibility();
    }

    private static boolean matchesSearchTypeConfig(BusinessEntitySearchTypeConfig config, ISearchTypeConfig cfg) {
        // This switch expression has no default, so adding a search type breaks compilation until
        // a case is added here.
        return switch (config.getSearchType()) {
        case BUILTIN_BY_FORM -> cfg.isBuiltInByFormSearch();
        case BUILTIN_ADVANCED_VIEW -> cfg.isBuiltInAdvancedSearch();
        case BUILTIN_TEXT -> cfg.isBuiltInTextSearch();
        case BUILTIN_SEMQL -> cfg.isBuiltInSemQLSearch();
        // The form name is only compared when cfg is a custom search, so non-custom configs never
        // have their search form read. Both sides must use the same custom form name.
        case CUSTOM_FORM -> cfg.isCustomSearch() && cfg.getSearchForm().getName().equals(config.getCustomForm().getName());
        };
    }

    private static boolean hasSearchParameterNamed(GlobalSearchBoView g, ISearchParameter param) {
        return param.getName().equals(g.getSearchParameter().getName());
    }

    private static AbstractNavigationGroup toNavigationGroup(ImmutableMap<String, ?> map, NavigationConfig pConfig,
            DefaultLabelProviderImpl pLabelProviderImpl,
            com.drarara.platform.md.domain.model.AbstractNavigationGroup navGroup) {
        if (navGroup instanceof FolderNavigationGroup folderNavGroup) {
            String folderName = folderNavGroup.getUnderlyingFolder().getName();
            return com.drarara.mdm.runtime.model.logical.FolderNavigationGroup.builder()
                .name(navGroup.getName())
                .labelVisible(navGroup.isLabelVisible())
                .dividerVisible(navGroup.isDividerVisible())
                .folderAction((FolderAction) map.get(folderName))
                .build();
        } else if (navGroup instanceof NavigationGroup normalNavGroup) {
            // Items are ordered by ascending position. The sort is stable, so items sharing a
            // position keep their original order. A null position fails the sort.
            final ImmutableList<NavigationItem> sortedItems = Ordering.natural().onResultOf((NavigationItem pInput) -> pInput.getPosition()).immutableSortedCopy(normalNavGroup.getNavigationItems());
            // Every item's action name must be a key in map. A missing name yields a null element,
            // which the immutable list rejects, and a value of another type fails the AppAction
            // cast.
            final ImmutableList<AppAction> items =
                FluentIterable.from(sortedItems).
                transform((NavigationItem pNavigationItem) -> (AppAction) map.get(pNavigationItem.getAppAction().getName())).toList();
            DefaultNavigationGroup navGrp = DefaultNavigationGroup.builder()
                .name(navGroup.getName())
                .uniqueName(pConfig.getApplication().getName() + "." + navGroup.getName())
                .labelVisible(navGroup.isLabelVisible())
                .dividerVisible(navGroup.isDividerVisible())
                .items(items)
                .build();
            AbstractNavigationGroup res = navGrp;
            // Translations go onto the built group under the "Label" key, taken from the domain
            // group.
            setTranslations(pLabelProviderImpl, navGrp, navGroup, "Label");
            return res;
        } else {
            // Only folder groups and plain navigation groups can be converted.
            throw new IllegalArgumentException("Unexpected nav group " + navGroup);
        }
    }

    private static ISemQLEnricherExpression toSemQLEnricherExpression(SemQLEnricherExpression pElement) {
        ISemQLEnricherExpression res = new SemQLEnricherExpressionImpl(pElement.getAttributeName(), pElement.getExpression());
        return res;
    }

    private static IPluginEnricherOutput toPluginEnricherOutput(PluginEnricherOutput pElement) {
        IPluginEnricherOutput res = new PluginEnricherOutputImpl(pElement.getOutputName(), pElement.getAttributeName());
        return res;
    }

    private static boolean isNotBuiltin(WorkflowTask pTask) {
        return !pTask.isBuiltin();
    }

    private static boolean isNotSkipped(WorkflowTransitionValidation pValidation) {
        // Only SKIP excludes a validation. Any other behaviour, including null, keeps it.
        return com.drarara.platform.md.domain.model.ValidationBehavior.SKIP != pValidation.getOnTransitionCompleted();
    }

    private static class ToRTPluginParam implements Function<AbstractParam, IPluginParam> {

        @Override
        public IPluginParam apply(AbstractParam pElement) {
            IPluginParam res = new PluginParamImpl(pElement.getParamName(), pElement.getValue());
            return res;

        }
    }

    private static class ToRTPluginInput implements Function<AbstractInputExpression, IPluginInput> {

        @Override
        public IPluginInput apply(AbstractInputExpression pElement) {
            IPluginInput res = new PluginInputImpl(pElement.getInputName(), pElement.getExpression());
            return res;
        }
    }

    private static final Map<String, String> FUZZY_LOOKUP_ENRICHER_INPUTS;

    private static class ToFuzzyLookUpRTPluginInput implements Function<AbstractInputExpression, IPluginInput> {

        @Override
        public IPluginInput apply(AbstractInputExpression pElement) {
            IPluginInput res = new PluginInputImpl(pElement.getInputName(),
                    FUZZY_LOOKUP_ENRICHER_INPUTS.getOrDefault(pElement.getInputName(), pElement.getExpression()));
            return res;
        }
    }

    /**
     * Orders elements by unique name. It is Serializable so sorted collections built with it can
     * be serialized.
     */
    public static class UniquelyNamedComparator implements Comparator<IUniquelyNamed>, Serializable {
        @Override
        public int compare(IUniquelyNamed pO1, IUniquelyNamed pO2) {
            return ObjectUtils.defaultCompare(pO1.getUniqueName(), pO2.getUniqueName());
        }
    }
    
    /**
     * Describes what kind of logical model is expected
     */
    public enum BuildType {
        /** ONLY LOGICAL MODEL FOR SEMQL VALIDATION */
        SEMQL_VALIDATION, 
        /** LOGICAL MODEL FOR WELCOME PAGE */
        WELCOME_PAGE,
        /** FULL LOGICAL MODEL */
        FULL
        
    }
}
