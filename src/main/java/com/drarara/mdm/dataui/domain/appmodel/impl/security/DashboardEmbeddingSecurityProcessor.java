package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.dashboard.DashboardDomainService.DashboardMetadataException;
import com.drarara.mdm.dataui.domain.appmodel.embedding.DashboardEmbedding;

import javax.annotation.Nullable;

/**
 * Processes security for Dashboard embedding.
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
class DashboardEmbeddingSecurityProcessor {
    
    private final ApplicationModelSecuritySupport securitySupport;
    private final DashboardDomainService dashboardDomainService;
    
    DashboardEmbeddingSecurityProcessor(final ApplicationModelSecuritySupport securitySupport, 
            final DashboardDomainService dashboardDomainService) {
        this.securitySupport = checkNotNull(securitySupport);
        this.dashboardDomainService = checkNotNull(dashboardDomainService);
    }

    @Nullable
    /*default*/ DashboardEmbedding processDashboardEmbedding(final DashboardEmbedding dashboardEmbedding) {
        
        checkNotNull(dashboardEmbedding);
        
        String requiredRole;
        try {
            requiredRole = dashboardDomainService.getDashboardRequiredRole(
                    dashboardEmbedding.getDashboardApplicationName(), 
                    dashboardEmbedding.getDashboardName()).orElse(null);
        } catch (final  DashboardMetadataException e) {
            
            DebugIndentSupport.log(
                    "Removing DashboardEmbedding [{}] (" 
                    + "unable to get required role for dashboard {} in dashboard application {}: {}).", 
                    dashboardEmbedding.getName(),
                    dashboardEmbedding.getDashboardName(),
                    dashboardEmbedding.getDashboardApplicationName(),
                    e.getMessage());
            return null;
        }
        
        
        final boolean hasRequiredRole = securitySupport.hasRequiredRoleExplicitly(requiredRole);
        if (!hasRequiredRole) {
            
            DebugIndentSupport.log(
                    "Removing DashboardEmbedding [{}] (" 
                    + "required role for dashboard {} in dashboard application {} is {}).", 
                    dashboardEmbedding.getName(),
                    dashboardEmbedding.getDashboardName(),
                    dashboardEmbedding.getDashboardApplicationName(),
                    requiredRole);
            
            return null;
        }
        
        return dashboardEmbedding;
        
    }
}
