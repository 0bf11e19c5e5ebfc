/*
 * Holds the configuration and fault state shared by every NDIO proxy extension and links each
 * point to its board, network and device extension. The device extension checks the address and
 * calls configFail or configOk. The local configFault flag is set at construction and keeps
 * pointSynchronized false until that check passes. Subclasses supply read and getIoType and call
 * pointSynchronized before touching the board. Subscription adds and removes the extension in the
 * network's poll scheduler.
 */
package com.tridium.ndio.point;

import com.tridium.ndio.BNdioBoard;
import com.tridium.ndio.BNdioNetwork;
import com.tridium.ndio.NdioConstants;
import com.tridium.ndio.enums.BNdioIoTypeEnum;
import com.tridium.ndio.enums.BNdioPointTypeEnum;
import com.tridium.platNdio.NdioPlatformServiceConstants;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is the base class for all NDIO Proxy extensions.
 *
 */
public abstract class BNdioProxyExt
  extends BProxyExt
  implements BIPollable, NdioConstants, NdioPlatformServiceConstants
{
  /* ########################################################################
   * Baja Client Methods (Slot-O-Matic)
   * ######################################################################## */

  public static final Property conversion = newProperty(0, BDefaultProxyConversion.DEFAULT, BFacets.make("fieldEditor", "ndio:NdioProxyConversionFE"));

  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }
  
  public static final Property pointType = newProperty(0, BNdioPointTypeEnum.counterInput, null);
  public BNdioPointTypeEnum getPointType() { return (BNdioPointTypeEnum)get(pointType); }
  public void setPointType(BNdioPointTypeEnum v) { set(pointType, v, null); }

  /**
   * The default of 0 lies outside the 1-to-count range the device extension accepts, so a new
   * point stays config-faulted until a valid address is set.
   */
  public static final Property address = newProperty(0, 0, null);
  public int getAddress() { return getInt(address); }
  public void setAddress(int v) { setInt(address, v, null); }

  /**
   * Holds the address last validated; on an address change the device extension uses it to release
   * the point that shared the old address before the new one is checked.
   */
  public static final Property previousAddress = newProperty(71, 0, null);
  public int getPreviousAddress() { return getInt(previousAddress); }
  public void setPreviousAddress(int v) { setInt(previousAddress, v, null); }

  public static final Property synced = newProperty(67, false, null);
  public boolean getSynced() { return getBoolean(synced); }
  public void setSynced(boolean v) { setBoolean(synced, v, null); }

  /**
   * Last unscaled board reading, truncated to a long by subclasses before conversion.
   */
  public static final Property raw = newProperty(67, 0L, null);
  public long getRaw() { return getLong(raw); }
  public void setRaw(long v) { setLong(raw, v, null); }

  public static final Type TYPE
    = Sys.loadType(com.tridium.ndio.point.BNdioProxyExt.class);

  public Type getType() { return TYPE; }
  
  /* ########################################################################
   * Fields
   * ######################################################################## */

  protected static final Log log = Log.getLog("ndio");
  
  private boolean configFault;  // for internal use only
  
  /* ########################################################################
   * Baja Server Methods and Logic
   * ######################################################################## */

  /**
   * Initialize the proxy extension.
   */
  public BNdioProxyExt() 
  { 
    // Starting faulted means read does nothing until the device extension's checks call configOk.
    initConfigFault();
  }

  /**
   * Initializes configFault.
   */
  private final void initConfigFault() { this.configFault = true; }

  public void started()
  throws Exception
  {
    super.started();
    // Validation runs before previousAddress is updated, so duplicate clearing still sees the
    // prior stored value; an extension with no parent point is skipped.
    if ( getParentPoint() != null )
      getNdioPointDeviceExt().handlePointChanged(getParentPoint());
    
    setPreviousAddress(getAddress());
  }

  /**
   * When we get subscribed, we join the network's poll scheduler.
   */
  public void readSubscribed(Context cx)
  throws Exception
  {
    getNdioNetwork().getPollScheduler().subscribe(this);
  }

  /**
   * When we get unsubscribed, we leave the network's poll scheduler.
   */
  public void readUnsubscribed(Context cx)
  throws Exception
  {
    getNdioNetwork().getPollScheduler().unsubscribe(this);
  }

  public boolean isParentLegal(BComponent c)
  {
    if (c instanceof BControlPoint)
      if (c.getParent() instanceof BNdioPointDeviceExt || c.getParent() instanceof BNdioPointFolder)
        return true;
    return false;
  }

  /**
   * Get the type of the parent point device extension.
   */
  public Type getDeviceExtType()
  {
    return BNdioPointDeviceExt.TYPE;
  }

  /**
   * Get the board that is the parent of the parent point device extension.
   */
  protected BNdioBoard getBoard()
  {
    return (BNdioBoard)getDevice();
  }

  /**
   * Get the parent NDIO network.
   */
  protected BNdioNetwork getNdioNetwork()
  {
    return (BNdioNetwork)getNetwork();
  }

  /**
   * Get the parent NDIO point device extension.
   */
  protected BNdioPointDeviceExt getNdioPointDeviceExt()
  {
    return (BNdioPointDeviceExt)getDeviceExt();
  }

  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (isRunning() && property.equals(address))
    {
      if (getParentPoint() != null)
      {
        // This runs while previousAddress still holds the old address. If A and B both used 3 and
        // A moves to 4, B alone remains at 3 and gets configOk when in range; then 4 is checked
        // for A. previousAddress is updated afterwards for the next change, and the read happens
        // only if no config fault was set.
        getNdioPointDeviceExt().handlePointChanged(getParentPoint());
        setPreviousAddress(getAddress());
        if(!isConfigFault())
          read();
      }
    }
  }

  /**
   * Read the point value from the board.
   */
  public abstract void read();
  
  public boolean write(Context c)
  {
    return false;
  }

  /**
   * Mark the point as having a configuration fault.
   */
  public void configFail(String fault)
  {
    // Clearing synced makes the next pointSynchronized call redo its checks before a read goes
    // through.
    setSynced(false);
    this.configFault = true;
    readFail(fault);
  }

  public void configOk()
  {
    // Clearing the flag lets pointSynchronized pass again on the next read.
    this.configFault = false;
    readReset();
  }

  public boolean isConfigFault() { return this.configFault; }

  /**
   * Get the NDIO io type.
   */
  public abstract BNdioIoTypeEnum getIoType();
  
  protected boolean pointSynchronized()
  {
    // Checks go from network and board state down to this point's own faults, and any failure
    // keeps read off the board. When all pass, the first call after synced was cleared sets it
    // again, and both paths return true.
    if (!getNdioNetwork().isKeepAliveStarted())
      return false;
    if (getBoard().isDown())
      return false;
    if (getBoard().isFault())
      return false;
    if (isFatalFault())
      return false;
    if (isConfigFault())
      return false;
    if (getSynced())
      return true;
    else
      setSynced(true);
    return true;
  }
}
