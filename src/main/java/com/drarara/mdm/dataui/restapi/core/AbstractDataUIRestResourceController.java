/*
 * Holds request parameter names for DataUI REST controllers on top of the common base controller.
 * Every constant is deprecated. Because they are compile-time constants, the compiler copies their
 * string values into each class that uses them.
 */
package com.drarara.mdm.dataui.restapi.core;

import com.drarara.commons.rest.AbstractRestResourceController;

/**
 * Base REST Resource Controller class for the DataUI.
 *
 */
public abstract class AbstractDataUIRestResourceController extends AbstractRestResourceController {
    @Deprecated
    public static final String DLOC_NAME = "dlocName";
    @Deprecated
    public static final String APP_NAME = "appName";
    @Deprecated
    public static final String BOV_NAME = "bovName";
    @Deprecated
    public static final String VIEW_TYPE = "viewType";
    @Deprecated
    public static final String LOAD_ID = "loadId";
    @Deprecated
    public static final String IMPORT_ID = "importId";
    @Deprecated
    public static final String MAPPING_NAME = "name";


}
