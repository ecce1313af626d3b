package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * index is stored apart from this route's position in Router's list. Nothing here keeps the two in
 * step or stops two routes from sharing an index.
 */
public class Route extends Transition {
    protected String condition;
    /**
     * Defaults to 0.
     */
    protected int index;
    protected String label;

    /**
     * Get condition.
     *
     * @return condition as String
     */
    public String getCondition() {
        return condition;
    }

    /**
     * Get index.
     *
     * @return index as int
     */
    public int getIndex() {
        return index;
    }

    /**
     * Get label.
     *
     * @return label as String
     */
    public String getLabel() {
        return label;
    }

    /**
     * Set condition.
     *
     * @param condition
     *        the condition to set
     */
    public void setCondition(final String condition) {
        this.condition = condition;
    }

    /**
     * Set index.
     *
     * @param index
     *        the index to set
     */
    public void setIndex(final int index) {
        this.index = index;
    }

    /**
     * Set label.
     *
     * @param label
     *        the label to set
     */
    public void setLabel(final String label) {
        this.label = label;
    }
}
