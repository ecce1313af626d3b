/*
 * Mutable table column definition whose fluent setters return the same instance, so display
 * settings can be chained after create. Its unique name joins the parent name passed to create
 * with the column's binding expression, and the prefixed form adds "TableColumn." in front.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.HashMap;

/**
 * Represents a table column object in the logical model. Prefix: TableColumn Settes the properties of the table column item in the UI
 */
public class TableColumn extends AbstractField {

    private String parentName;

    private String headerTextColor;
    private TextAlign columnAlign;

    /**
     * Stays false until its setter is called, just as the other display fields stay null until
     * theirs are.
     */
    private boolean visibleByDefault;
    private Integer defaultWidth;

    /**
     * Uses the binding expression as the column name and starts with an empty property map and
     * literal documentation interpretation; all three are fields inherited from AbstractField.
     */
    public static TableColumn create(String colUniqueName, String bindingExpression) {
        TableColumn tc = new TableColumn();
        tc.name = bindingExpression;
        tc.componentProperties = new HashMap<>();
        tc.parentName = colUniqueName;
        tc.documentationInterpreter = PropertyValueInterpreter.LITERAL;
        return tc;
    }

    @Override
    public String getUniqueName() {
        // With parent "Customer.List" and expression "FirstName" this gives
        // "Customer.List.FirstName".
        return parentName + "." + getName();
    }

    @Override
    public String getPrefixedUniqueName() {
        return "TableColumn." + getUniqueName();
    }

    public boolean isVisibleByDefault() {
        return visibleByDefault;
    }

    public Integer getDefaultWidth() {
        return defaultWidth;
    }

    public TableColumn headerTextColor(String color) {
        this.headerTextColor = color;
        return this;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public TableColumn columnAlign(TextAlign align) {
        this.columnAlign = align;
        return this;
    }

    public TextAlign getColumnAlign() {
        return columnAlign;
    }

    public TableColumn visibleByDefault(boolean def) {
        this.visibleByDefault = def;
        return this;
    }

    public TableColumn defaultWidth(Integer defaultWidth) {
        this.defaultWidth = defaultWidth;
        return this;
    }
}
