/*
 * Common base type for the design-time REST controllers; it adds nothing to
 * AbstractRestResourceController.
 */
package com.drarara.platform.md.designtime;

import com.drarara.commons.rest.AbstractRestResourceController;

public abstract class AbstractDesignTimeRestResourceController extends AbstractRestResourceController {

}
