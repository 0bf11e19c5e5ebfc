package com.tridium.ndio.point;

import javax.baja.control.BControlPoint;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * NdioOutputProxyExt is the base for the NDIO outputs and does the
 * preliminary and common work for all outputs.
 *
 */
public abstract class BNdioOutputProxyExt extends BNdioProxyExt
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  /**
   * Slot for the hardwareOverride property.
   * Slot for alarm configuration on proxy to indicate hardware override has been
   * applied.
   * @see com.tridium.ndio.point.BNdioOutputProxyExt#getHardwareOverride
   * @see com.tridium.ndio.point.BNdioOutputProxyExt#setHardwareOverride
   */
  public static final Property hardwareOverride = newProperty(0, new BNdioHardwareOverride(), null);

  /**
   * Get the hardwareOverride property.
   * Slot for alarm configuration on proxy to indicate hardware override has been
   * applied.
   * @see com.tridium.ndio.point.BNdioOutputProxyExt#hardwareOverride
   */
  public BNdioHardwareOverride getHardwareOverride() { return (BNdioHardwareOverride)get(hardwareOverride); }

  /**
   * Set the hardwareOverride property.
   * Slot for alarm configuration on proxy to indicate hardware override has been
   * applied.
   * @see com.tridium.ndio.point.BNdioOutputProxyExt#hardwareOverride
   */
  public void setHardwareOverride(BNdioHardwareOverride v) { set(hardwareOverride, v, null); }

  ////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioOutputProxyExt.class);
  
  /**
   * @return true if the hardware override alarm is enabled, so the
   * point must be subscribed
   */
  public boolean requiresPointSubscription()
  {
    // The point must stay subscribed only while the override alarm is enabled, so reads keep
    // evaluating the override without a viewer.
    if (!getHardwareOverride().getAlarmEnable())
    {
      return false;
    }
    return true;
  }
  
  /**
   * Triggers a recheck as to whether or not the control
   * point needs to be subscribed to due to alarm conditions.
   */
  public void checkPointSubscription()
  {
    BControlPoint point = getParentPoint();
    if (point != null)
    {
      // The point asks all its extensions again. This extension alone does not decide whether the
      // point stays subscribed.
      point.checkExtensionsRequireSubscription();
    }
  }

  public void configOk()
  {
    super.configOk();
    // After the inherited config step, the tuning writes the desired value.
    getTuning().writeDesired();
  }
}
