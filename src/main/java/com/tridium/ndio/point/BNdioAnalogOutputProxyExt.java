package com.tridium.ndio.point;

import com.tridium.ndio.enums.BNdioIoTypeEnum;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base for NDIO analog output proxy extensions.
 */
public abstract class BNdioAnalogOutputProxyExt
  extends BNdioOutputProxyExt
{
  ////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioAnalogOutputProxyExt.class);

  /**
   * Get the IO type.
   */
  public BNdioIoTypeEnum getIoType()
  {
    // Analog outputs always report the analogOutput IO type, whatever subclass sits below this
    // one, unless that subclass overrides this method.
    return BNdioIoTypeEnum.analogOutput;
  }
}
