package com.tridium.ndio;

import com.tridium.ndio.point.BNdioPointDeviceExt;
import com.tridium.platNdio.BNdioPlatformService;
import com.tridium.platNdio.NdioPlatformServiceConstants;

import java.util.Properties;

import javax.baja.driver.BDevice;
import javax.baja.log.Log;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * Ndio io board device.
 * A board is served by one or two processors.
 */
public class BNdioBoard
  extends BDevice
  implements BINdioRebootable, NdioConstants, NdioPlatformServiceConstants
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "ioPort"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code ioPort} property.
   * @see #getIoPort
   * @see #setIoPort
   */
  public static final Property ioPort = newProperty(0, 0, null);

  /** Get the {@code ioPort} property. */
  public int getIoPort() { return getInt(ioPort); }
  
  /** Set the {@code ioPort} property. */
  public void setIoPort(int v) { setInt(ioPort, v, null); }

////////////////////////////////////////////////////////////////
// Property "previousIoPort"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code previousIoPort} property.
   * @see #getPreviousIoPort
   * @see #setPreviousIoPort
   */
  public static final Property previousIoPort = newProperty(71, 0, null);

  /** Get the {@code previousIoPort} property. */
  public int getPreviousIoPort() { return getInt(previousIoPort); }
  
  /** Set the {@code previousIoPort} property. */
  public void setPreviousIoPort(int v) { setInt(previousIoPort, v, null); }

////////////////////////////////////////////////////////////////
// Property "multipleProcessors"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code multipleProcessors} property.
   * @see #getMultipleProcessors
   * @see #setMultipleProcessors
   */
  public static final Property multipleProcessors = newProperty(3, false, null);

  /** Get the {@code multipleProcessors} property. */
  public boolean getMultipleProcessors() { return getBoolean(multipleProcessors); }
  
  /** Set the {@code multipleProcessors} property. */
  public void setMultipleProcessors(boolean v) { setBoolean(multipleProcessors, v, null); }

////////////////////////////////////////////////////////////////
// Property "firmwareVersion"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code firmwareVersion} property.
   * @see #getFirmwareVersion
   * @see #setFirmwareVersion
   */
  public static final Property firmwareVersion = newProperty(3, "-", null);

  /** Get the {@code firmwareVersion} property. */
  public String getFirmwareVersion() { return getString(firmwareVersion); }
  
  /** Set the {@code firmwareVersion} property. */
  public void setFirmwareVersion(String v) { setString(firmwareVersion, v, null); }

////////////////////////////////////////////////////////////////
// Property "configCode"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code configCode} property.
   * @see #getConfigCode
   * @see #setConfigCode
   */
  public static final Property configCode = newProperty(3, "-", null);

  /** Get the {@code configCode} property. */
  public String getConfigCode() { return getString(configCode); }
  
  /** Set the {@code configCode} property. */
  public void setConfigCode(String v) { setString(configCode, v, null); }

////////////////////////////////////////////////////////////////
// Property "calibrated"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code calibrated} property.
   * @see #getCalibrated
   * @see #setCalibrated
   */
  public static final Property calibrated = newProperty(3, false, null);

  /** Get the {@code calibrated} property. */
  public boolean getCalibrated() { return getBoolean(calibrated); }
  
  /** Set the {@code calibrated} property. */
  public void setCalibrated(boolean v) { setBoolean(calibrated, v, null); }

////////////////////////////////////////////////////////////////
// Property "uiCount"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code uiCount} property.
   * @see #getUiCount
   * @see #setUiCount
   */
  public static final Property uiCount = newProperty(3, 0, null);

  /** Get the {@code uiCount} property. */
  public int getUiCount() { return getInt(uiCount); }
  
  /** Set the {@code uiCount} property. */
  public void setUiCount(int v) { setInt(uiCount, v, null); }

////////////////////////////////////////////////////////////////
// Property "boCount"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code boCount} property.
   * @see #getBoCount
   * @see #setBoCount
   */
  public static final Property boCount = newProperty(3, 0, null);

  /** Get the {@code boCount} property. */
  public int getBoCount() { return getInt(boCount); }
  
  /** Set the {@code boCount} property. */
  public void setBoCount(int v) { setInt(boCount, v, null); }

////////////////////////////////////////////////////////////////
// Property "aoCount"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code aoCount} property.
   * @see #getAoCount
   * @see #setAoCount
   */
  public static final Property aoCount = newProperty(3, 0, null);

  /** Get the {@code aoCount} property. */
  public int getAoCount() { return getInt(aoCount); }
  
  /** Set the {@code aoCount} property. */
  public void setAoCount(int v) { setInt(aoCount, v, null); }

////////////////////////////////////////////////////////////////
// Property "uiBiEnabled"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code uiBiEnabled} property.
   * @see #getUiBiEnabled
   * @see #setUiBiEnabled
   */
  public static final Property uiBiEnabled = newProperty(3, false, null);

  /** Get the {@code uiBiEnabled} property. */
  public boolean getUiBiEnabled() { return getBoolean(uiBiEnabled); }
  
  /** Set the {@code uiBiEnabled} property. */
  public void setUiBiEnabled(boolean v) { setBoolean(uiBiEnabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "uiHsEnabled"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code uiHsEnabled} property.
   * @see #getUiHsEnabled
   * @see #setUiHsEnabled
   */
  public static final Property uiHsEnabled = newProperty(3, false, null);

  /** Get the {@code uiHsEnabled} property. */
  public boolean getUiHsEnabled() { return getBoolean(uiHsEnabled); }
  
  /** Set the {@code uiHsEnabled} property. */
  public void setUiHsEnabled(boolean v) { setBoolean(uiHsEnabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "uiThEnabled"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code uiThEnabled} property.
   * @see #getUiThEnabled
   * @see #setUiThEnabled
   */
  public static final Property uiThEnabled = newProperty(3, false, null);

  /** Get the {@code uiThEnabled} property. */
  public boolean getUiThEnabled() { return getBoolean(uiThEnabled); }
  
  /** Set the {@code uiThEnabled} property. */
  public void setUiThEnabled(boolean v) { setBoolean(uiThEnabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "uiPlEnabled"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code uiPlEnabled} property.
   * @see #getUiPlEnabled
   * @see #setUiPlEnabled
   */
  public static final Property uiPlEnabled = newProperty(3, false, null);

  /** Get the {@code uiPlEnabled} property. */
  public boolean getUiPlEnabled() { return getBoolean(uiPlEnabled); }
  
  /** Set the {@code uiPlEnabled} property. */
  public void setUiPlEnabled(boolean v) { setBoolean(uiPlEnabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "uiVEnabled"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code uiVEnabled} property.
   * @see #getUiVEnabled
   * @see #setUiVEnabled
   */
  public static final Property uiVEnabled = newProperty(3, false, null);

  /** Get the {@code uiVEnabled} property. */
  public boolean getUiVEnabled() { return getBoolean(uiVEnabled); }
  
  /** Set the {@code uiVEnabled} property. */
  public void setUiVEnabled(boolean v) { setBoolean(uiVEnabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "uiMaEnabled"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code uiMaEnabled} property.
   * @see #getUiMaEnabled
   * @see #setUiMaEnabled
   */
  public static final Property uiMaEnabled = newProperty(3, false, null);

  /** Get the {@code uiMaEnabled} property. */
  public boolean getUiMaEnabled() { return getBoolean(uiMaEnabled); }
  
  /** Set the {@code uiMaEnabled} property. */
  public void setUiMaEnabled(boolean v) { setBoolean(uiMaEnabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "points"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code points} property.
   * @see #getPoints
   * @see #setPoints
   */
  public static final Property points = newProperty(0, new BNdioPointDeviceExt(), null);

  /** Get the {@code points} property. */
  public BNdioPointDeviceExt getPoints() { return (BNdioPointDeviceExt)get(points); }
  
  /** Set the {@code points} property. */
  public void setPoints(BNdioPointDeviceExt v) { set(points, v, null); }

////////////////////////////////////////////////////////////////
// Property "rebootConditionMet"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rebootConditionMet} property.
   * @see #getRebootConditionMet
   * @see #setRebootConditionMet
   */
  public static final Property rebootConditionMet = newProperty(71, false, null);

  /** Get the {@code rebootConditionMet} property. */
  public boolean getRebootConditionMet() { return getBoolean(rebootConditionMet); }
  
  /** Set the {@code rebootConditionMet} property. */
  public void setRebootConditionMet(boolean v) { setBoolean(rebootConditionMet, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioBoard.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /** Registers the board with its network, records the current io port and pings the board. */
  @Override
  public void started()
    throws Exception
  {
    super.started();

    // The network is told about the board before previousIoPort is updated, so during that call
    // previousIoPort still holds the port recorded last time.
    getNdioNetwork().handleBoardChanged(this);

    // From here until the next port change, previousIoPort equals ioPort; changed() repeats this
    // same sequence when ioPort is edited.
    setPreviousIoPort(getIoPort());
    
    // Do an initial ping of board
    doPing();
  }

  /** Boards are linked under Ndio networks */
  @Override
  public Type getNetworkType() { return BNdioNetwork.TYPE; }

  /** Boards can only be added under an Ndio network or an Ndio board folder */
  @Override
  public boolean isParentLegal(BComponent comp)
  {
    // Any other parent, including a plain device folder, is refused.
    return comp instanceof BNdioNetwork || comp instanceof BNdioBoardFolder;
  }

  /** Adds some extra useful props to the spy page */
  @Override
  public void spy(SpyWriter out)
    throws Exception
  {
    BNdioPlatformService svc = BNdioNetwork.getPlatformService();

    try
    {
      // Processor tables are shown only when the daemon is up and the port is 1 to 4, the indexes
      // looked up in the IO_PORT_TO_PROC tables. Any exception inside is dropped, so the standard
      // spy output below still prints.
      if (svc.isDaemonOk() && (getIoPort() > 0) && (getIoPort() <= 4))
      {
        processorSpyProps(out, NdioConstants.IO_PORT_TO_PROC_0[getIoPort()]);

        // determine if board has two processors
        if (getMultipleProcessors())
        {
          // The second processor is listed only when the board reported two.
          processorSpyProps(out, NdioConstants.IO_PORT_TO_PROC_1[getIoPort()]);
        }
      }
    } // end try
    catch (Exception e)
    {
    }
    super.spy(out);
  } //end spy

  /**
   * {@code processorSpyProps} private method displays all properties associated
   * with the given processor, or an undefined state if the processor is not configured.
   */
  private final void processorSpyProps(SpyWriter out, int processorNum)
    throws Exception
  {
    BNdioPlatformService svc = BNdioNetwork.getPlatformService();

    out.startProps();
    out.trTitle("Ndio Processor " + processorNum + "Extra Properties", 2);

    int boardType = 0;
    int configState = 0;

    try
    {
      boardType = svc.readIoType(processorNum);
      configState = svc.readIoConfigState(processorNum);
    } catch (Exception e)
    {
    }

    // A failed read leaves boardType and configState at 0, which also lands here; a config state
    // of 0 or 1 is treated the same as an unknown board type.
    if ((boardType == 0) || (configState == 0) || (configState == 1))
    {
      out.prop("state", "undefined");
    } else
    {
      out.prop("firstReadTicks", String.valueOf(svc.getFirstReadTicks(processorNum)));

      out.prop("ioBoardType", boardType);
      out.prop("ioFirmware", svc.getFirmwareIntfNum(processorNum) + "."
                               + svc.getFirmwareBuildNum(processorNum));

      // Only the low 24 bits are shown; for example 0x12345678 displays as 3430008 (0x345678).
      out.prop("configCode", svc.readConfigCode(processorNum) & 0xffffff);
      out.prop("ioConfigState", configState);
      out.prop("calibrated", svc.isProcessorCalibrated(processorNum));
      out.prop("successTicks", String.valueOf(svc.getSuccessTicks(processorNum)));

      //------------------------------------- TYPE INFORMATION -----------------------------
      StringBuffer buf = new StringBuffer();
      // Fixed sizes are dumped per processor (8 UIs, 16 override inputs, 16 DOs, 4 AOs),
      // regardless of the counts the board reported.
      for (int i = 0; i < 8; i++)
      {
        buf.append("[" + svc.readUIType(processorNum, i) + "]");
      } //end for
      out.prop("definitionUIs", buf.toString());

      //**********************************************************************************
      //------------------------------------- VALUE Information -----------------------------
      //========================================
      // UI TYPES
      //========================================
      buf = new StringBuffer();
      for (int i = 0; i < 8; i++)
      {
        // Slot 0 is UI here; slots 1, 2 and 3 are override input, AO and DO as labelled below.
        buf.append("[" + svc.readValue(processorNum, 0, i) + "]");
      } //end for
      out.prop("uiInValues", buf.toString());

      //*************************************************************************
      buf = new StringBuffer();
      for (int i = 0; i < 8; i++)
      {
        buf.append("[" + svc.readUICount(processorNum, i) + "]");
      } //end for
      out.prop("uiInCounts", buf.toString());

      //**********************************************************************************

      //========================================
      // OVR IN
      //========================================
      buf = new StringBuffer();
      for (int i = 0; i < 16; i++)
      {
        buf.append("[" + svc.readValue(processorNum, 1, i) + "]");
      } //end for
      out.prop("ovrInValues", buf.toString());

      //**********************************************************************************
      //========================================
      // DO
      //========================================
      buf = new StringBuffer();
      for (int i = 0; i < 16; i++)
      {
        buf.append("[" + svc.readValue(processorNum, 3, i) + "]");
      } //end for
      out.prop("doInValues", buf.toString());

      buf = new StringBuffer();
      for (int i = 0; i < 16; i++)
      {
        buf.append("[" + svc.readOutValue(processorNum, 3, i) + "]");
      } //end for
      out.prop("doOutValues", buf.toString());

      //*************************************************************************
      //========================================
      // AO
      //========================================
      buf = new StringBuffer();
      for (int i = 0; i < 4; i++)
      {
        buf.append("[" + svc.readValue(processorNum, 2, i) + "]");
      } //end for
      out.prop("aoInValues", buf.toString());


      buf = new StringBuffer();
      for (int i = 0; i < 4; i++)
      {
        buf.append("[" + svc.readOutValue(processorNum, 2, i) + "]");
      } //end for
      out.prop("aoOutValues", buf.toString());
    } // end if

    out.endProps();
  } //end processorSpyProps

  /**
   * {@code getNdioNetwork} returns the parent network as a BNdioNetwork.
   */
  public BNdioNetwork getNdioNetwork()
  {
    // The cast relies on boards sitting under a BNdioNetwork, which getNetworkType and
    // isParentLegal require.
    return (BNdioNetwork)getNetwork();
  } //end getNdioNetwork

  /**
   * Pings synchronously on the calling thread and returns no future; exceptions are only printed,
   * so a failure never reaches the caller.
   */
  protected IFuture postPing()
  {
    try
    {
      doPing();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Pings the board's processors and updates the ping status; a failure is
   * logged only when the ping state changes.
   */
  public synchronized void doPing()
  {
    /* if we're not in steady state, don't ping */
    if (!Sys.atSteadyState())
    {
      // Pings before the station reaches steady state are skipped, leaving the ping status
      // unchanged.
      return;
    }

    // Faulted boards are not pinged, so their fault status is left as is.
    if (isConfigFault() || isFatalFault())
    {
      return;
    }

    log.trace("pinging board @ " + getIoPort());

    // Without the platform service there is nothing to ask, and the status is left unchanged.
    if (BNdioNetwork.getPlatformService() == null)
    {
      return;
    }

    // check if the daemon is ok
    if (!BNdioNetwork.getPlatformService().isDaemonOk())
    {
      // Losing the daemon counts as a reboot condition only after the network has had a successful
      // ping; a daemon that was never up does not set it.
      if (getNdioNetwork().hadSuccessfulPing())
      {
        setRebootConditionMet(true);
      }
      // pingFail runs on every failed ping, but the error is logged only on the first failure of
      // this kind, as tracked by pingState.
      pingFail("board @ " + getIoPort() + " failed because it couldn't find ndio daemon");

      if (pingState != PING_FAILED_DAEMON)
      {
        log.error("board @ " + getIoPort() + " failed because it couldn't find ndio daemon");
        pingState = PING_FAILED_DAEMON;
      }
      return;
    }

    // ping the processors
    try
    {
      // On a two-processor board both must answer; the first exception skips pingOk and any
      // remaining ping.
      proc0.ping();
      if (getMultipleProcessors())
      {
        proc1.ping();
      }
      pingOk();
      // Resetting pingState lets the next failure be logged again.
      pingState = PING_OK;
    }
    catch (NdioRebootException e)
    {
      // A reboot exception sets the flag and shares PING_FAILED_EXCEPTION with other errors, so
      // switching between the two kinds logs nothing new.
      setRebootConditionMet(true);
      pingFail(e.getMessage());

      if (pingState != PING_FAILED_EXCEPTION)
      {
        log.error(e.getMessage());
        pingState = PING_FAILED_EXCEPTION;
      }
    }
    catch (Exception e)
    {
      pingFail(e.getMessage());
      if (pingState != PING_FAILED_EXCEPTION)
      {
        log.error(e.getMessage());
        pingState = PING_FAILED_EXCEPTION;
      }
    }
  }

  /**
   * Slot codes are 0 UI, 2 AO and 3 BO; any other slot, including 1, gives 0.
   */
  public int getCount(int slot)
  {
    int count = 0;

    switch (slot)
    {
      case 2: // AO
        count = getAoCount();
        break;
      case 3: // BO
        count = getBoCount();
        break;
      case 0: // UI
        count = getUiCount();
        break;
      default:
    }

    return count;
  }

  public int getAoType(int ordinal)
  {
    // AO ordinals greater than the first processor's AO count go to the second, offset by that
    // count. With 4 on the first, ordinal 6 reads AO 2 of the second, while ordinal 4 stays on the
    // first.
    int numProc0Aos = proc0.getAoCount();

    if (ordinal > numProc0Aos)
    {
      return proc1.getAoType(ordinal - numProc0Aos);
    }
    return proc0.getAoType(ordinal);
  }

  public void changed(Property prop, Context context)
  {
    super.changed(prop, context);
    
    // Reacts only while running with the platform service present; started() does the same
    // registration for edits made while stopped.
    if (isRunning() && (BNdioNetwork.getPlatformService() != null))
    {
      if (prop == ioPort)
      {
        getNdioNetwork().handleBoardChanged(this);
        // Existing points are reset after the network has seen the new port.
        getPoints().resetPoints();
        setPreviousIoPort(getIoPort());
        if (!isConfigFault())
          try
          {
            doPing();
          } catch (Exception e)
          {
            log.error("deviceChanged: " + e.getMessage(), e);
          }
      }
    }
  }

  /**
   * <p>
   * Function {@code readUIType} reads and returns the type of
   * UI associated with the passed in ordinal.
   *
   * @param ordinal - UI number on the board.
   * @return UI type
   * @throws Exception
   */
  public int readUIType(int ordinal)
    throws Exception
  {
    //ordinals past the first processor's UIs belong to the second processor
    int readNum = ordinal;
    NdioProcessor proc;

    // Ordinals above the first processor's UI count go to the second, offset by that count. With 8
    // UIs on the first, ordinal 10 becomes UI 2 of the second, while ordinal 8 stays on the first.
    if (readNum > proc0.getUiCount())
    {
      proc = proc1;
      readNum -= proc0.getUiCount();
    } else
    {
      proc = proc0;
    }

    return proc.readUIType(readNum);
  }

  /**
   * <p>
   * Function {@code writeUIType} sets the type of the UI on the associated
   * ordinal to the value given.
   *
   * @param ordinal  - UI number on the board.
   * @param typeDesc - UI type to write.
   * @throws Exception
   */
  public void writeUIType(int ordinal, int typeDesc)
    throws Exception
  {
    //ordinals past the first processor's UIs belong to the second processor
    int writeNum = ordinal;
    NdioProcessor proc;

    // Same split as readUIType.
    if (writeNum > proc0.getUiCount())
    {
      proc = proc1;
      writeNum -= proc0.getUiCount();
    } else
      proc = proc0;

    proc.writeUIType(writeNum, typeDesc);
  }

  /**
   * Reads a value from the processor that owns the given ordinal. Ordinals past
   * the first processor's count are offset into the second processor.
   *
   * @param slot     the value index to be read.
   * @param ordinal  the value's ordinal to be read.
   */
  public int readValue(int slot, int ordinal)
    throws Exception
  {
    //ordinals past the first processor's count belong to the second processor
    int reqOrdinal = ordinal;
    NdioProcessor proc;

    // The split uses the first processor's count for this slot. With 4 AOs on it, slot 2 ordinal 5
    // goes to the second processor as ordinal 1.
    if (reqOrdinal > proc0.getCount(slot))
    {
      proc = proc1;
      reqOrdinal -= proc0.getCount(slot);
    } else
    {
      proc = proc0;
    }

    return proc.readValue(slot, reqOrdinal);
  }

  /**
   * Returns true when the override input mapped to the given AO or DO output reads 0;
   * other slots return false.
   */
  public boolean readOverrideValue(int slot, int ordinal)
    throws Exception
  {
    //ordinals past the first processor's count belong to the second processor
    int reqOrdinal = ordinal;
    NdioProcessor proc;

    // Same split as readValue.
    if (reqOrdinal > proc0.getCount(slot))
    {
      proc = proc1;
      reqOrdinal -= proc0.getCount(slot);
    } else
    {
      proc = proc0;
    }

    // The AO or DO ordinal maps to an override input index, which is read from slot 1; a reading
    // of 0 returns true. Other slots return false before any read.
    int overrideInput = 0;
    switch (slot)
    {
      case 3: // DO
        overrideInput = proc.getDoOverrideMap(reqOrdinal);
        break;
      case 2: // AO
        overrideInput = proc.getAoOverrideMap(reqOrdinal);
        break;
      default:
        return false;
    }
    return proc.readValue(1, overrideInput) == 0;
  }

  /**
   * Writes a value to the processor that owns the given ordinal. Ordinals past
   * the first processor's count are offset into the second processor.
   *
   * @param slot     the value index to be written.
   * @param ordinal  the value's ordinal to be written.
   * @param newTenth the desired value to be written
   */
  public void writeValue(int slot, int ordinal, int newTenth)
    throws Exception
  {
    //ordinals past the first processor's count belong to the second processor

    int reqOrdinal = ordinal;
    NdioProcessor proc;

    // Same split as readValue.
    if (reqOrdinal > proc0.getCount(slot))
    {
      proc = proc1;
      reqOrdinal -= proc0.getCount(slot);
    } else
      proc = proc0;

    proc.writeValue(slot, reqOrdinal, newTenth);
  }

  /**
   * Function {@code readUICount} reads the pulse count of a UI.
   *
   * @param ordinal - Ui number.
   */
  public long readUICount(int ordinal)
    throws Exception
  {
    //ordinals past the first processor's UIs belong to the second processor
    int reqOrdinal = ordinal;
    NdioProcessor proc;

    // Same split as readUIType.
    if (ordinal > proc0.getUiCount())
    {
      reqOrdinal -= proc0.getUiCount();
      proc = proc1;
    } else
    {
      proc = proc0;
    }

    return proc.readUICount(reqOrdinal);
  }

  /**
   * Function {@code readUICountDelta} reads the change in the pulse count of a UI.
   *
   * @param ordinal - Ui number.
   */
  public long readUICountDelta(int ordinal)
    throws Exception
  {
    //ordinals past the first processor's UIs belong to the second processor
    int reqOrdinal = ordinal;
    NdioProcessor proc;

    // Same split as readUIType.
    if (ordinal > proc0.getUiCount())
    {
      reqOrdinal -= proc0.getUiCount();
      proc = proc1;
    } else
    {
      proc = proc0;
    }

    return proc.readUICountDelta(reqOrdinal);
  }

  /**
   * Creates the board's processors and copies their properties onto the board.
   */
  public void initDevice()
  {
    // With no platform service, the processors keep their previous objects and the board
    // properties are left untouched.
    if (BNdioNetwork.getPlatformService() == null)
    {
      return;
    }

    try
    {
      // Processor objects are rebuilt from the current ioPort on every call.
      proc0 = new NdioProcessor(getIoPort(), true);
      boolean isCalibrated = BNdioNetwork.getPlatformService().isProcessorCalibrated(proc0.getHdwrAddress());
      BNdioNetwork.getPlatformService().readConfigCode(proc0.getHdwrAddress());

      setMultipleProcessors(proc0.getMultipleProcessors());
      if (getMultipleProcessors()) //have two processors
      {
        //create processor1
        proc1 = new NdioProcessor(getIoPort(), false);

        // The board counts as calibrated only when each processor it has is calibrated.
        isCalibrated &= BNdioNetwork.getPlatformService().isProcessorCalibrated(proc1.getHdwrAddress());

        // On two-processor boards, values are joined as first/second.
        setFirmwareVersion(proc0.getFirmwareVersion() + "/" + proc1.getFirmwareVersion());
        setConfigCode(String.valueOf(proc0.getConfigCode()) + "/" + String.valueOf(proc1.getConfigCode()));
      } else
      {
        // A single-processor board still gets a second processor object, so the sums below and the
        // ordinal split never meet a null.
        proc1 = new NdioProcessor();

        setFirmwareVersion(proc0.getFirmwareVersion());
        setConfigCode(String.valueOf(proc0.getConfigCode()));
      }
      setCalibrated(isCalibrated);
      // Counts are summed and capability flags ORed across both processors, so a capability
      // present on either one is reported for the board.
      setUiCount(proc0.getUiCount() + proc1.getUiCount());
      setBoCount(proc0.getBoCount() + proc1.getBoCount());
      setAoCount(proc0.getAoCount() + proc1.getAoCount());
      setUiBiEnabled(proc0.getUiBiEnabled() | proc1.getUiBiEnabled());
      setUiHsEnabled(proc0.getUiHsEnabled() | proc1.getUiHsEnabled());
      setUiThEnabled(proc0.getUiThEnabled() | proc1.getUiThEnabled());
      setUiPlEnabled(proc0.getUiPlEnabled() | proc1.getUiPlEnabled());
      setUiVEnabled(proc0.getUiVEnabled() | proc1.getUiVEnabled());
      setUiMaEnabled(proc0.getUiMaEnabled() | proc1.getUiMaEnabled());
    }
    catch (Exception e)
    {
      log.error("Unable to init ndio device at ioPort <" + getIoPort() + '>');
      // Nothing read from the previous port is kept, and the second processor is a placeholder.
      resetDevice();
      proc1 = new NdioProcessor();
      return;
    }
  }

  /**
   * Restores each descriptive property to the default it is declared with.
   */
  private final void resetDevice()
  {
    setMultipleProcessors(false);
    setFirmwareVersion("-");
    setConfigCode("-");
    setCalibrated(false);
    setUiCount(0);
    setBoCount(0);
    setAoCount(0);
    setUiBiEnabled(false);
    setUiHsEnabled(false);
    setUiThEnabled(false);
    setUiPlEnabled(false);
    setUiVEnabled(false);
    setUiMaEnabled(false);
  }

  public boolean isConfigFault()
  {
    // A board fault counts as a config fault only when it is not fatal and the network is not also
    // in fault.
    return isFault() && !isFatalFault() && !getNetwork().isFault();
  }    

  /**
   * The board's first and second processors.
   */
  private NdioProcessor proc0;
  /**
   * Never null; on single-processor boards this is a placeholder object.
   */
  private NdioProcessor proc1;
  
  /**
   * Last ping outcome, kept so each kind of failure is logged once until a ping succeeds.
   */
  private int pingState;
  
  private final static Log log = Log.getLog("ndio");

  /** constructor */
  public BNdioBoard()
  {
    initState();
  }

  /**
   * {@code initState} private method initializes the processors and the ping state
   */
  private final void initState()
  {
    // Both processors start as placeholder objects, so calls made before initDevice never meet a
    // null.
    proc0 = new NdioProcessor();
    proc1 = new NdioProcessor();
    pingState = PING_OK;
  }

  private static Properties ndioProps = null;
  
  static public int PING_OK = 0;
  static public int PING_FAILED_DAEMON = 1;
  static public int PING_FAILED_EXCEPTION = 3;

}
