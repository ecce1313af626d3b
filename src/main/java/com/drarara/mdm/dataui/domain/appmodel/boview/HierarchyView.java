/*
 * Immutable hierarchy description pairing a value source for record nodes with an ordered list of
 * transition nodes. The builder's build() runs the generated _build() first, then rejects any list
 * in which two nodes share a transition name.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultiset;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import java.util.List;

@AutoValue
public abstract class HierarchyView {

    public abstract DisplayCardValueSource getRecordNodesValueSource();

    public abstract ImmutableList<TransitionNode> getTransitionNodes();

    public abstract Builder toBuilder();

    public static Builder builder() {
        // Transition nodes default to an empty list, so only the record nodes value source must be
        // set before build().
        return new AutoValue_HierarchyView.Builder()
                .transitionNodes(ImmutableList.of());
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder recordNodesValueSource(DisplayCardValueSource displayCardConfig);

        public abstract Builder transitionNodes(List<TransitionNode> transitionNodes);

        public abstract Builder transitionNodes(TransitionNode... transitionNodes);

        /*package*/ abstract HierarchyView _build();
        public HierarchyView build() {
            HierarchyView hv = _build();

            // Counting names in a multiset finds repeats in one pass: names [a, b, a] give a count
            // of 2 for a, and build() throws IllegalStateException.
            ImmutableMultiset<String> transitions = hv.getTransitionNodes()
                    .stream().map(TransitionNode::getTransitionName)
                    .collect(GuavaCollectors.toImmutableMultiset());

            for (String transitionName : transitions) {
                Preconditions.checkState(transitions.count(transitionName) <= 1, "Duplicate transitionName found");
            }

            return hv;
        }
    }
}
