/*
 * Jackson module that adds the seven core-domain serializers to any ObjectMapper it is registered
 * with. setupModule hands them over as one SimpleSerializers, which keys each by the type its
 * constructor gave StdSerializer.
 */
package com.drarara.mdm.dataui.infra.json.corert;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleSerializers;

import java.util.Arrays;

public class CoreRtModule extends Module {

  @Override
  public void setupModule(SetupContext context) {
    context.addSerializers(
        new SimpleSerializers(Arrays.asList(new DataLocationNameSerializer(), new ApplicationNameSerializer(),
                                            new ModelNameSerializer(),
                                            new EntityNameSerializer(),
                                            new SurvivorshipRuleNameSerializer(),
                                            new LoadIdSerializer(), new BatchIdSerializer())));
  }

  /**
   * Jackson identifies the module by this name, here the simple class name CoreRtModule.
   */
  @Override
  public String getModuleName() {
    return getClass().getSimpleName();
  }

  @Override
  public Version version() {
    return Version.unknownVersion();
  }
}
