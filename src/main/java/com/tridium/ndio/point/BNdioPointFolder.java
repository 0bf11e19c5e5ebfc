/*
 * Forwards control points added to or removed from this folder to the NDIO device extension, so
 * address range and duplicate checks also cover points kept in folders. Both handlers act only
 * while the folder is running and only for control point slots.
 */
package com.tridium.ndio.point;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is a proxy folder for the NDIO system.
 * 
 */
public class BNdioPointFolder
  extends BPointFolder
{
  /* ########################################################################
   * Baja Client Methods (Slot-O-Matic)
   * ######################################################################## */

  public Type getType() { return TYPE; }
  public static final Type TYPE
    = Sys.loadType(com.tridium.ndio.point.BNdioPointFolder.class);  

  /* ########################################################################
   * Baja Server Methods and Logic
   * ######################################################################## */

  public void added(Property p, Context context)
  {
    super.added(p, context);
    if (this.isRunning())
    {
      if (p.getType().is(BControlPoint.TYPE))
      {
        // The child is read back by property after super.added, so the handler sees the point as
        // it now sits here.
        BControlPoint control = (BControlPoint)get(p);
        BNdioPointDeviceExt ext = (BNdioPointDeviceExt)getDeviceExt();        
        ext.handlePointAdded(control);        
      }
    }
  }

  public void removed(Property p, BValue oldValue, Context context)
  {
    super.removed(p, oldValue, context);
    if (this.isRunning())
    {
      if (p.getType().is(BControlPoint.TYPE))
      {
        // The slot no longer holds the point, so the old value is passed on and a remaining point
        // that shared its address can leave the duplicate fault.
        BControlPoint control = (BControlPoint)oldValue;
        BNdioPointDeviceExt ext = (BNdioPointDeviceExt)getDeviceExt();        
        ext.handlePointRemoved(control);
      }
    }
  }
}
