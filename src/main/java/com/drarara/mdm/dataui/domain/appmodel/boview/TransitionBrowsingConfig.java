package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TransitionBrowsingConfig implements BrowsingConfig {

    /**
     * The name of the transition to use for browsing.
     *
     * @return the name of the transition, never {@code null}
     */
    public abstract String getTransitionName();

    /**
     * AutoValue rejects a null transition name with NullPointerException.
     */
    public static TransitionBrowsingConfig create(String transitionName) {
        return new AutoValue_TransitionBrowsingConfig(transitionName);
    }
}
