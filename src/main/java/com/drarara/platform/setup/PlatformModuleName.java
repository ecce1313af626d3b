package com.drarara.platform.setup;

/**
 * The modules of the platform that bring a setup of their own, run when the repository is
 * installed or upgraded.
 */
public enum PlatformModuleName {
	APP_BUILDER
}
