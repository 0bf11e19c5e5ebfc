/*
 * Describes one discovered ndio point by io type and address. It matches that point against
 * existing control points so discovery can tell which points already exist. A match requires the
 * point's proxy extension to be a BNdioProxyExt with the same io type and address.
 */
package com.tridium.ndio.learn;

import com.tridium.ndio.enums.BNdioIoTypeEnum;
import com.tridium.ndio.point.BNdioProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNdioPointEntry extends BComponent
{

////////////////////////////////////////////////////////////////
//  Slot Meta-info
////////////////////////////////////////////////////////////////

  /*+ <slot>  */
  public static final Property ioType = newProperty(3, BNdioIoTypeEnum.universalInput, null);
  /**
   * The discovery job assigns addresses starting at 1 within each io type.
   */
  public static final Property address = newProperty(3, 0, null);
  /*+ </slot> */

  public BNdioIoTypeEnum getIoType() { return (BNdioIoTypeEnum)get(ioType); }

  public void setIoType(BNdioIoTypeEnum value) { set(ioType, value, null); }

  public int getAddress() { return getInt(address); }

  public void setAddress(int value) { setInt(address, value, null); }

////////////////////////////////////////////////////////////////
//  Type
////////////////////////////////////////////////////////////////

  /*+ <type>  */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioPointEntry.class);
  /*+ </type>  */

////////////////////////////////////////////////////////////////
//  BComponent
////////////////////////////////////////////////////////////////

  public boolean is(BComponent existing)
  {
    if (existing instanceof BControlPoint)
    {
      // Only control points are inspected; their proxy extension decides whether they are ndio
      // points.
      BProxyExt ext = (BProxyExt)((BControlPoint)existing).getProxyExt();
      if (ext instanceof BNdioProxyExt)
      {
        BNdioProxyExt xt = (BNdioProxyExt)ext;
        // Both fields must agree because addresses repeat across io types. For example, universal
        // input 1 and boolean output 1 are different points.
        if ((xt.getIoType() == getIoType()) &&
            (xt.getAddress() == getAddress()))
          return true;
      }
    }
    // Returns false for anything that is not a control point, for points whose proxy is not an
    // ndio proxy, and for mismatched type or address.
    return false;
  }

////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////

  public BNdioPointEntry() { }
  /**
   * Used by the point discovery job, which passes the io type and the 1-based address.
   */
  public BNdioPointEntry(BNdioIoTypeEnum ioType, int address)
  {
    setIoType(ioType);
    setAddress(address);
  }

////////////////////////////////////////////////////////////////
//  Logging
////////////////////////////////////////////////////////////////

  /** @exclude */
  public static Log log = Log.getLog("ndio");
}
