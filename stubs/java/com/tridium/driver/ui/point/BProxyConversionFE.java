/*
 * Stand-in for Workbench's driver field editor com.tridium.driver.ui.point.BProxyConversionFE: the
 * driver's conversion chooser. Here it only holds the conversion it loaded.
 */
package com.tridium.driver.ui.point;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BProxyConversionFE extends BWbFieldEditor
{
  public static final Type TYPE = Sys.loadType(BProxyConversionFE.class);

  public Type getType() { return TYPE; }

  public BProxyConversionFE() {}
}
