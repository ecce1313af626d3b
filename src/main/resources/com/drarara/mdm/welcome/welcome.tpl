<%
// The welcome page, a Groovy template: it reads the objects that WelcomePageConfigurationFilter puts in
// the servlet context, for the signed-in user of the security context.
def platformManager = application.getAttribute('platformManager')
def authorizations = application.getAttribute('platformAuthorizationsProvider').getPlatformAuthorizations(
		com.drarara.mdm.infra.security.SecurityContextHolder.getSecurityContext().getUserAuth().roles())
def info = application.getAttribute('welcomePageService').getWelcomePageInfo(request.getLocale())
def licenseKeyStatus = platformManager.getLicenseKeyStatus()
def h = { groovy.xml.XmlUtil.escapeXml(String.valueOf(it)) }
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${h(info.pageTitle)}</title>
<% if (info.faviconUrl) { %><link rel="icon" href="${h(info.faviconUrl)}">
<% } %></head>
<body>
<% if (info.headerImageUrl) { %><img src="${h(info.headerImageUrl)}" alt="">
<% } %><h1>${h(info.pageTitle)}</h1>
<% if (info.licenseWarningText) { %><p class="license-warning">${h(info.licenseWarningText)} ${h(info.manageLicenseLabel)}</p>
<% } else if (licenseKeyStatus != null && licenseKeyStatus.name() != 'VALID') { %><p class="license-warning">No valid license key (${licenseKeyStatus}): the platform is disabled until a license key is installed.</p>
<% } %><ul class="tools">
<% if (authorizations.workbenchAccessAuthorized) { %><li>${h(info.workbenchLabel)}</li>
<% } %><% if (authorizations.workflowBuilderAccessAuthorized) { %><li>${h(info.workflowBuilderLabel)}</li>
<% } %><% if (authorizations.dashboardDesignAuthorized) { %><li>${h(info.dashboardBuilderLabel)}</li>
<% } %><% if (authorizations.discoveryManagementAuthorized) { %><li>${h(info.discoveryLabel)}</li>
<% } %><% if (authorizations.adminAccessAuthorized) { %><li>${h(info.setupLabel)}</li>
<% } %><li>${h(info.restApiDocumentationLabel)}</li>
<li>${h(info.welcomePageLogoutLabel)}</li>
</ul>
<ul class="data-applications">
<% info.dataApplications.each { app -> %><li>${h(app.applicationLabel)}<% if (!app.available) { %> (${h(info.unavailableAppTooltip)})<% } %></li>
<% } %></ul>
<ul class="dashboard-applications">
<% info.dashboardApplications.each { app -> %><li>${h(app.label())}</li>
<% } %></ul>
<% if (!info.hasAvailableDataApplications() && !info.dashboardApplications) { %><p class="no-application">${h(info.noApplicationAvailableLabel)}</p>
<% } %></body>
</html>
