/*
 * Makes ProfileData leave out of its JSON any property that is null or empty, such as empty
 * strings and collections.
 */
package com.drarara.mdm.dataui.restapi.json.userprofile;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.drarara.mdm.platform.userprofile.ProfileData;

@JsonInclude(value = Include.NON_EMPTY)
abstract class ProfileDataMixin extends ProfileData {

}
