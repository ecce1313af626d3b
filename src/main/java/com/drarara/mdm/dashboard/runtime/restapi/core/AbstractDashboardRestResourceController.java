/*
 * Base class for dashboard REST resources that gives subclasses the current user's roles and name,
 * read from the static security context holder on each call.
 */
package com.drarara.mdm.dashboard.runtime.restapi.core;

import com.drarara.commons.rest.jaxrs.ResourceSupport;
import com.drarara.mdm.infra.security.SecurityContextHolder;

import java.util.Set;

public abstract class AbstractDashboardRestResourceController extends ResourceSupport {

    protected Set<String> getUserRoles(){
        return SecurityContextHolder.getUserRoles();
    }

    protected String getUserName() {
        return SecurityContextHolder.getUserName();
    }

}
