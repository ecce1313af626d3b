/*
 * Adds nothing to AbstractParam; it gives the enricher cache's parameter list its own element
 * type.
 */
package com.drarara.mdm.datahub.admin.model;

public class EnricherCacheParam extends AbstractParam {

}
