package com.tridium.ndio.point;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.BSourceState;
import javax.baja.log.Log;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Watches the hardware override on an NDIO output. It folds the override into the read status and
 * can raise one alarm per override episode.
 */
public class BNdioHardwareOverride extends BComponent implements BIAlarmSource
{

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  /**
   * Slot for the overridden property.
   * Indicates if the hardware override is active.
   * @see com.tridium.ndio.point.BNdioHardwareOverride#getOverridden
   * @see com.tridium.ndio.point.BNdioHardwareOverride#setOverridden
   */
  public static final Property overridden = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);

  /**
   * Get the overridden property.
   * Indicates if the hardware override is active.
   * @see com.tridium.ndio.point.BNdioHardwareOverride#overridden
   */
  public boolean getOverridden() { return getBoolean(overridden); }

  /**
   * Set the overridden property.
   * Indicates if the hardware override is active.
   * @see com.tridium.ndio.point.BNdioHardwareOverride#overridden
   */
  public void setOverridden(boolean v) { setBoolean(overridden, v, null); }

  /**
   * Slot for the faultEnable property.
   * Enabled causes a Fault condition on the proxy point when the hardware override
   * is engaged
   * @see com.tridium.ndio.point.BNdioHardwareOverride#getFaultEnable
   * @see com.tridium.ndio.point.BNdioHardwareOverride#setFaultEnable
   */
  public static final Property faultEnable = newProperty(0, true, null);

  /**
   * Get the faultEnable property.
   * Enabled causes a Fault condition on the proxy point when the hardware override
   * is engaged
   * @see com.tridium.ndio.point.BNdioHardwareOverride#faultEnable
   */
  public boolean getFaultEnable() { return getBoolean(faultEnable); }

  /**
   * Set the faultEnable property.
   * Enabled causes a Fault condition on the proxy point when the hardware override
   * is engaged
   * @see com.tridium.ndio.point.BNdioHardwareOverride#faultEnable
   */
  public void setFaultEnable(boolean v) { setBoolean(faultEnable, v, null); }

  /**
   * Slot for the alarmEnable property.
   * Set the output proxy point in alarm when the hardware override is active
   * @see com.tridium.ndio.point.BNdioHardwareOverride#getAlarmEnable
   * @see com.tridium.ndio.point.BNdioHardwareOverride#setAlarmEnable
   */
  public static final Property alarmEnable = newProperty(0, false, null);

  /**
   * Get the alarmEnable property.
   * Set the output proxy point in alarm when the hardware override is active
   * @see com.tridium.ndio.point.BNdioHardwareOverride#alarmEnable
   */
  public boolean getAlarmEnable() { return getBoolean(alarmEnable); }

  /**
   * Set the alarmEnable property.
   * Set the output proxy point in alarm when the hardware override is active
   * @see com.tridium.ndio.point.BNdioHardwareOverride#alarmEnable
   */
  public void setAlarmEnable(boolean v) { setBoolean(alarmEnable, v, null); }

  /**
   * Slot for the alarmClass property.
   * Enter the appropriate alarm class
   * @see com.tridium.ndio.point.BNdioHardwareOverride#getAlarmClass
   * @see com.tridium.ndio.point.BNdioHardwareOverride#setAlarmClass
   */
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", BFacets.make("fieldEditor", BString.make("alarm:AlarmClassFE")));

  /**
   * Get the alarmClass property.
   * Enter the appropriate alarm class
   * @see com.tridium.ndio.point.BNdioHardwareOverride#alarmClass
   */
  public String getAlarmClass() { return getString(alarmClass); }

  /**
   * Set the alarmClass property.
   * Enter the appropriate alarm class
   * @see com.tridium.ndio.point.BNdioHardwareOverride#alarmClass
   */
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  /**
   * Slot for the ackAlarm action.
   * @see com.tridium.ndio.point.BNdioHardwareOverride#ackAlarm(javax.baja.alarm.BAlarmRecord ar)
   */
  public static final Action ackAlarm = newAction(4, new BAlarmRecord(), null);

  /**
   * Invoke the ackAlarm action.
   * @see com.tridium.ndio.point.BNdioHardwareOverride#ackAlarm
   */
  public BBoolean ackAlarm(BAlarmRecord ar) { return (BBoolean)invoke(ackAlarm, ar, null); }

  ////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioHardwareOverride.class);
  
  /**
   Log.
*/
  protected final static Log log =
    Log.getLog("ndio");

  ////////////////////////////////////////////////////////////////
// Component lifecycle
///////////////////////////////////////////////////////////////
  public void started()
  {
    // Alarm support exists only while running. changed() returns early when not running, so it
    // never uses a null alarmSupport.
    alarmSupport = new AlarmSupport(this, getAlarmClass());
  }

  public void stopped()
  {
    alarmSupport = null;
  }

  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);

    if (!isRunning())
    {
      return;
    }
    // Keeps alarm support on the same alarm class as the property.
    if (prop.equals(alarmClass))
    {
      alarmSupport.setAlarmClass(getAlarmClass());
    }
    if (prop.equals(alarmEnable))
    {
      // Changing alarmEnable clears any alarm this component raised. A failure to clear is logged
      // and inAlarm stays true. evaluate holds the same lock while it reads and sets inAlarm.
      synchronized (this)
      {
        if (inAlarm)
        try
        {
          alarmSupport.toNormal(null);
          inAlarm = false;
        }
        catch (Exception e)
        {
          log.error("Unable to clear alarm", e);
        }
      }
      // requiresPointSubscription depends on alarmEnable, so the parent point is asked to recheck
      // whether it must stay subscribed.
      BNdioOutputProxyExt parent = (BNdioOutputProxyExt) getParent();

      if (parent != null)
      {
        parent.checkPointSubscription();
      }
    }
  }

  /**
   * Override can only exist inside of an NDIO output proxy extension.
   *
   */
  public boolean isParentLegal(BComponent parent)
  {
    // The parent must be an NDIO output proxy extension. changed() casts the parent to that type.
    return  super.isParentLegal(parent) && (parent instanceof BNdioOutputProxyExt);
  }

  /**
   * Apply the hardware override state to the status value, raising
   * or clearing the override alarm as configured.
   *
   */
  public synchronized void evaluate(BStatusValue statusValue,
                       boolean override)
  {
    // The unacked alarm flag on the status reflects only this component's own unacknowledged
    // alarm. It is cleared here and set again at the end if one is held.
    if (!haveUnackedAlarm)
    {
      statusValue.setStatusUnackedAlarm(false);
    }

    setOverridden(override);

    // status before override is applied
    boolean statusValueOverriden = statusValue.getStatus().isOverridden();
    // Flags are captured after the unacked alarm flag has been cleared, so the restore below does
    // not bring it back.
    boolean statusValueFault = statusValue.getStatus().isFault();
    boolean statusValueAlarm = statusValue.getStatus().isAlarm();
    boolean statusValueUnackedAlarm = statusValue.getStatus().isUnackedAlarm();

    // While overridden, the status is marked overridden, in fault if faultEnable is set, and in
    // alarm if alarmEnable is set.
    if (override)
    {
      statusValue.setStatusOverridden(true);

      if (getFaultEnable())
      {
        statusValue.setStatusFault(true);
      }

      if (getAlarmEnable())
      {
        statusValue.setStatusInAlarm(true);
        // One alarm is raised per override episode. inAlarm is set only after the alarm is sent,
        // so a failed send is tried again on the next evaluate.
        if  (!inAlarm)
        {
          try
          {
            // The source name is the grandparent's name: the point that holds the proxy extension.
            BFacets f =
              BFacets.make("msgText", BString.make("ndio hardware override activated"),
                           "sourceName", BString.make(getParent().getParent().getName()));
            // With faultEnable set, the alarm is a fault alarm; otherwise it is an offnormal
            // alarm. Each checks whether its own source state needs an ack.
            if (getFaultEnable())
            {
              alarmSupport.newFaultAlarm(f);
              if (alarmSupport.isAckRequired(BSourceState.fault))
              {
                haveUnackedAlarm = true;
              }
            }
            else
            {
              alarmSupport.newOffnormalAlarm(f);
              if (alarmSupport.isAckRequired(BSourceState.offnormal))
              {
                haveUnackedAlarm = true;
              }
            }
            inAlarm = true;
          }
          catch (Exception e)
          {
            log.error("Unable to generate alarm", e);
          }
        }
      }
    }
    else
    {
      // With no override, the flags are set back to the values captured at the start of this call.
      statusValue.setStatusFault(statusValueFault);
      statusValue.setStatusInAlarm(statusValueAlarm);
      statusValue.setStatusOverridden(statusValueOverriden);
      statusValue.setStatusUnackedAlarm(statusValueUnackedAlarm);
      // When the override ends, the alarm goes back to normal. On failure inAlarm stays true, so
      // the next evaluate without override tries again.
      if (inAlarm)
      {
        try
        {
          alarmSupport.toNormal(null);
          inAlarm = false;
        }
        catch (Exception e)
        {
          log.error("Unable to clear alarm", e);
        }
      }
    }
    // An alarm that has returned to normal but is not yet acknowledged still shows as unacked on
    // the status.
    if (haveUnackedAlarm)
    {
      statusValue.setStatusUnackedAlarm(true);
    }
  }

  /**
   * Acknowledge the given alarm record.
   *
   * @param ar the alarm record to acknowledge
   * @return true if the acknowledgement succeeded
   */
  public synchronized BBoolean doAckAlarm(BAlarmRecord ar)
  {
    try
    {
      boolean ret = alarmSupport.ackAlarm(ar);
      if (ret)
      {
        // Only a successful ack clears the unacked flag. The next evaluate then stops marking the
        // status unacked.
        haveUnackedAlarm = false;
      }
      return BBoolean.make(ret);
    }
    catch (Exception e)
    {
      // Any failure, including alarm support being null while stopped, returns false and the
      // unacked flag stays set.
      return BBoolean.FALSE;
    }
  }

  /**
   Alarm support.
*/
  private AlarmSupport alarmSupport;

  /**
   Flag check to see if the alarm is active.
*/
  private boolean inAlarm;

  private boolean haveUnackedAlarm;

  private final void initialize()
  {
    inAlarm = false;
    haveUnackedAlarm = false;
  }

  public BNdioHardwareOverride()
  {
    initialize();
  }
}
