/*
 * Checks the dashboard application, dashboard, chart, tab and parameter names referenced by
 * dashboard actions, form charts and form dashboards against the DashboardDomainService obtained
 * from the validation context. Each branch reads the names for its type and, when the names it
 * requires are set, checks the chart or tab and every named parameter. All supported types then
 * share the application-name check and, when a dashboard name was read, the dashboard-name check.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.ActionDashboardParameter;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormChartParameter;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormDashboardParameter;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Vérifie les noms d'applications, de dashboards, de graphiques, de tabs et de paramètres.
 *
 */
public class DashboardNamesValidator extends AbstractPropDefValidator {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		// Assigned in every branch that does not throw, so the shared checks after the branches
		// can read it.
		String dashboardApplicationName;
		// Stays null for form charts, which skips the dashboard-name check at the end.
		String dashboardName = null;
		final DashboardDomainService dashboardDomainService = ModelValidationContextFactory.getDashboardDomainService(pValidationContext);
		final ValidationReport report = new ValidationReport();
		if (pObject instanceof OpenDashboardAction) {
			dashboardApplicationName = ((OpenDashboardAction) pObject).getDashboardApplication();
			dashboardName = ((OpenDashboardAction) pObject).getDashboard();
			// Parameters are checked only when both application and dashboard names are set;
			// parameters without a name are ignored.
			if ((dashboardApplicationName != null) && (dashboardName != null)) {
				for (ActionDashboardParameter param : ((OpenDashboardAction) pObject).getParameters()) {
					if ((param.getName() != null)
							&& !dashboardDomainService.containsDashboardParameter(dashboardApplicationName, dashboardName, param.getName())) {
						report.addMessage(ModelValidationMessage.invalidDashboardParameter(param, param.getName()));
					}
				}
			}
		} else if (pObject instanceof FormChart) {
			dashboardApplicationName = ((FormChart) pObject).getDashboardApplication();
			final String chartName = ((FormChart) pObject).getChart();
			if ((dashboardApplicationName != null) && (chartName != null)) {
				// The chart's parameters below are looked up against the chart, not a dashboard.
				if(!dashboardDomainService.containsChart(dashboardApplicationName, chartName)) {
					report.addMessage(ModelValidationMessage.invalidChartName(pObject, chartName));
				}
				for (FormChartParameter param : ((FormChart) pObject).getQueryAttributes()) {
					if ((param.getName() != null)
							&& !dashboardDomainService.containsChartParameter(dashboardApplicationName, chartName, param.getName())) {
						report.addMessage(ModelValidationMessage.invalidDashboardParameter(param, param.getName()));
					}
				}
			}
		} else if (pObject instanceof FormDashboard) {
			dashboardApplicationName = ((FormDashboard) pObject).getDashboardApplication();
			dashboardName = ((FormDashboard) pObject).getDashboard();
			final String tabName = ((FormDashboard) pObject).getTab();
			// All three names are required before the tab and its parameters are checked; the
			// parameters are then checked against the dashboard, not the tab.
			if ((dashboardApplicationName != null) && (dashboardName != null) && (tabName != null)) {
				if(!dashboardDomainService.containsDashboardTab(dashboardApplicationName, dashboardName, tabName)) {
					report.addMessage(ModelValidationMessage.invalidDashboardTabName(pObject, tabName));
				}
				for (FormDashboardParameter param : ((FormDashboard) pObject).getParameters()) {
					if ((param.getName() != null)
							&& !dashboardDomainService.containsDashboardParameter(dashboardApplicationName, dashboardName, param.getName())) {
						report.addMessage(ModelValidationMessage.invalidDashboardParameter(param, param.getName()));
					}
				}
			}
		} else {
			// Any other object type throws instead of producing a report.
			throw new IllegalStateException("Not supported " + pObject.getClass().getName());
		}
		// Runs for every supported type whether or not the name was set, so the outcome for a null
		// name depends on the domain service.
		if (!dashboardDomainService.containsDashboardApplication(dashboardApplicationName)) {
			report.addMessage(ModelValidationMessage.invalidDashboardApplicationName(pObject, dashboardApplicationName));
		}
		// Checked separately from the application, so one object can receive both an application
		// message and a dashboard message.
		if ((dashboardName != null) && !dashboardDomainService.containsDashboard(dashboardApplicationName, dashboardName)) {
			report.addMessage(ModelValidationMessage.invalidDashboardName(pObject, dashboardName));
		}
		return report;
	}
}
