package com.valmeren.tools.properties;

import com.ms.wfc.ui.SwingDriver;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class ComponentSelectorTest {
  @Test
  void listsTheBusComponentsOfTheDirectory() throws Exception {
    // Only constructing the selector is needed to fill the list from the directory, and no window
    // is shown.
    ComponentSelector cs = new ComponentSelector();
    assertTrue(SwingDriver.rows(cs.listViewComponents).containsAll(Arrays.asList("cn=client, o=example", "cn=server, o=example")));
  }
}
