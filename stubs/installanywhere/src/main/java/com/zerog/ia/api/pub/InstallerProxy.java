/*
 * Stand-in for the InstallAnywhere API (see CustomCodeAction): the install-time proxy, which also
 * keeps the installer variables ($NAME$) and substitutes them into text.
 */
package com.zerog.ia.api.pub;

import java.util.LinkedHashMap;
import java.util.Map;

public class InstallerProxy extends UninstallerProxy {
  private final Map<String, Object> variables = new LinkedHashMap<String, Object>();

  public InstallerProxy(Object... services) {
    super(services);
  }

  public void setVariable(String name, Object value) {
    variables.put(name, value);
  }

  /** The text with every variable name in it replaced by that variable's value. */
  public String substitute(String text) {
    for (Map.Entry<String, Object> variable : variables.entrySet()) {
      text = text.replace(variable.getKey(), String.valueOf(variable.getValue()));
    }
    return text;
  }
}
