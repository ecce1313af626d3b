/*
 * Application action holding a URL and where to open it, a new browser tab unless set otherwise;
 * the URL may be null.
 */
package com.drarara.mdm.datahub.admin.model;

import javax.annotation.Nullable;

/**
 * Application action which redirects to an URL
 */
public class UrlAction extends AbstractAppAction {
	protected UrlActionTarget target = UrlActionTarget.NEW_BROWSER_TAB;
	protected String url;
	
	public UrlActionTarget getTarget() {
		return target;
	}
	public void setTarget(UrlActionTarget target) {
		this.target = target;
	}
	
	@Nullable
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
