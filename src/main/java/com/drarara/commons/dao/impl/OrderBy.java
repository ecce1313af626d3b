/*
 * Holds a growable list of sort keys; the constructor seeds it and addProp appends less
 * significant keys after the existing ones.
 */
package com.drarara.commons.dao.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The sort keys of a DAO query, most significant first.
 */
public class OrderBy {

    private final List<OrderByProp> props = new ArrayList<>();

    public OrderBy(OrderByProp... props) {
        this.props.addAll(Arrays.asList(props));
    }

    public void addProp(OrderByProp prop) {
        props.add(prop);
    }

    public List<OrderByProp> getProps() {
        // The returned view is read-only but reflects later addProp calls.
        return Collections.unmodifiableList(props);
    }
}
