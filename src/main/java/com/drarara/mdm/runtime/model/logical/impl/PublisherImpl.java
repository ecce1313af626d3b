/*
 * Models a publisher of a model with a name, a code and a display color, all fixed at
 * construction. The code, not the name, serves as the unique name. For code FIN and name Finance,
 * the prefixed unique name is Publisher.FIN and toString gives FIN - Finance.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPublisher;

public class PublisherImpl implements IPublisher {

    private String code;
    private String name;
    private IModel model;
    private String color;

    public PublisherImpl(IModel model, String name, String code, String color) {
        this.model = model;
        this.name = name;
        this.code = code;
        this.color = color;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public IModel getModel() {
        return this.model;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getUniqueName() {
        return this.getCode();
    }

    @Override
    public String getPrefixedUniqueName() {
        return "Publisher" + "." + this.getUniqueName();
    }

    @Override
    public String toString() {
        return this.getCode() + " - " + this.getName();
    }

    @Override
    public String getColor() {
        return this.color;
    }
}
