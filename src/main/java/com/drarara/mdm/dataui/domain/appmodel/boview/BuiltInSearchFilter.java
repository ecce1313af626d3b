/*
 * Immutable named search filter with a label key, a SemQL filter condition and a visibility flag,
 * which can be turned into a generic SearchFilter.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.SemqlSearchFilter;

@AutoValue
public abstract class BuiltInSearchFilter {

    public abstract String getName();

    public abstract MessageKey getLabelKey();
    
    public abstract FilterCondition getSemqlCondition();
    
    public abstract boolean isVisible();
    
    /**
     * Wraps the condition's text in a SemqlSearchFilter; the name, label and visibility are not
     * carried over.
     */
    public SearchFilter toSearchFilter() {
        return SemqlSearchFilter.create(getSemqlCondition().getCondition());
    }
    
    @AutoValue.Builder
    public static abstract class Builder {
        
        public abstract Builder name(String name);
        
        public abstract Builder labelKey(MessageKey key);
        
        public abstract Builder semqlCondition(FilterCondition condition);
        
        public abstract Builder visible(boolean visible);
        
        public abstract BuiltInSearchFilter build();
    }
    
    /**
     * Presets visible to true, so callers only need visible(false) to hide a filter. The other
     * properties must still be set before build.
     */
    public static Builder builder() {
        return new AutoValue_BuiltInSearchFilter.Builder().visible(true);
    }
    
}
