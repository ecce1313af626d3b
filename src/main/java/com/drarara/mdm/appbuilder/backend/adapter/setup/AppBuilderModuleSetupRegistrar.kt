/*
 * Registers AppBuilderModuleSetup with the platform manager under the APP_BUILDER module name, so
 * the platform can call its install and upgrade steps.
 */
package com.drarara.mdm.appbuilder.backend.adapter.setup

import com.drarara.platform.setup.AbstractPlatformModuleSetupRegistrar
import com.drarara.platform.setup.IPlatformManager
import com.drarara.platform.setup.PlatformModuleName

internal class AppBuilderModuleSetupRegistrar(
  platformManager: IPlatformManager,
  moduleSetup: AppBuilderModuleSetup
) : AbstractPlatformModuleSetupRegistrar(platformManager, PlatformModuleName.APP_BUILDER, moduleSetup)
