/*
 * Pairs a view attribute with an optional display form attribute, set once in the constructor and
 * exposed through getters.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IDisplayViewAttribute;

public class MappingAttribute {

    private IViewAttribute<?> m_ViewAttribute;
    /**
     * May be null, in which case isFormAttribute returns false.
     */
    private IDisplayViewAttribute m_FormAttribute;

    public MappingAttribute(IViewAttribute<?> pViewAttr, IDisplayViewAttribute pFormAttribute) {
        this.m_ViewAttribute = pViewAttr;
        this.m_FormAttribute = pFormAttribute;
    }

    public IViewAttribute<?> getViewAttribute() {
        return this.m_ViewAttribute;
    }

    public IDisplayViewAttribute getFormAttribute() {
        return this.m_FormAttribute;
    }

    /**
     * Reflects only whether the constructor received a non-null form attribute; the view attribute
     * is not checked.
     */
    public boolean isFormAttribute() {
        if (this.m_FormAttribute != null) {
            return true;
        }
        return false;
    }
}
