/*
 * Empty marker interface tagging the basic golden and source-authoring id types.
 */
package com.drarara.mdm.datahub.domain.ids;

public interface BasicEntityRecordId {

}
