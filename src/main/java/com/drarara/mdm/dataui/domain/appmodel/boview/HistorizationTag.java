package com.drarara.mdm.dataui.domain.appmodel.boview;

/**
 * RootView requires one of these. NOT_APPLICABLE covers views outside business object entities.
 */
public enum HistorizationTag {

    /**
     * Indicates that this tag is irrelevant, i.e. the view does not apply to a
     * business object entity and its reference entities (e.g. an aggregation entity).
     */
    NOT_APPLICABLE,

    /**
     * Indicates that the view is historized, i.e. bi-temporal.
     */
    HISTORIZED,

    /**
     * Indicates that the view is not historized (as in non-historized).
     */
    NOT_HISTORIZED;
}
