package com.tridium.ndio.learn;

import com.tridium.ndio.BNdioBoard;
import com.tridium.ndio.BNdioNetwork;
import com.tridium.ndio.NdioConstants;
import com.tridium.ndio.NdioProperties;
import com.tridium.platNdio.BNdioPlatformService;

import java.util.Properties;

import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Discovery result for one ndio board. It is matched to an existing BNdioBoard by io port alone,
 * and it fills its read-only properties from the board's processors when built with a port.
 */
public class BNdioBoardEntry extends BComponent implements NdioConstants
{

////////////////////////////////////////////////////////////////
//  Properties
////////////////////////////////////////////////////////////////

  /*+ <slot>  */
  public static final Property ioPort = newProperty(3, -1, null);
  public static final Property multipleProcessors = newProperty(3, false, null);
  public static final Property firmwareVersion = newProperty(3, "-", null);
  public static final Property configCode = newProperty(3, "-", null);
  public static final Property uiCount = newProperty(3, 0, null);
  public static final Property boCount = newProperty(3, 0, null);
  public static final Property aoCount = newProperty(3, 0, null);
  public static final Property uiBiEnabled = newProperty(3, false, null);
  public static final Property uiHsEnabled = newProperty(3, false, null);
  public static final Property uiThEnabled = newProperty(3, false, null);
  public static final Property uiPlEnabled = newProperty(3, false, null);
  public static final Property uiVEnabled = newProperty(3, false, null);
  public static final Property uiMaEnabled = newProperty(3, false, null);
  /*+ </slot> */

  public int getIoPort() { return getInt(ioPort); }

  public void setIoPort(int value) { setInt(ioPort, value, null); }

  public boolean getMultipleProcessors() { return getBoolean(multipleProcessors); }

  public void setMultipleProcessors(boolean value) { setBoolean(multipleProcessors, value, null); }

  public String getFirmwareVersion() { return getString(firmwareVersion); }

  public void setFirmwareVersion(String value) { setString(firmwareVersion, value, null); }

  public String getConfigCode() { return getString(configCode); }

  public void setConfigCode(String value) { setString(configCode, value, null); }

  public int getUiCount() { return getInt(uiCount); }

  public void setUiCount(int value) { setInt(uiCount, value, null); }

  public int getBoCount() { return getInt(boCount); }

  public void setBoCount(int value) { setInt(boCount, value, null); }

  public int getAoCount() { return getInt(aoCount); }

  public void setAoCount(int value) { setInt(aoCount, value, null); }

  public boolean getUiBiEnabled() { return getBoolean(uiBiEnabled); }

  public void setUiBiEnabled(boolean value) { setBoolean(uiBiEnabled, value, null); }

  public boolean getUiHsEnabled() { return getBoolean(uiHsEnabled); }

  public void setUiHsEnabled(boolean value) { setBoolean(uiHsEnabled, value, null); }

  public boolean getUiThEnabled() { return getBoolean(uiThEnabled); }

  public void setUiThEnabled(boolean value) { setBoolean(uiThEnabled, value, null); }

  public boolean getUiPlEnabled() { return getBoolean(uiPlEnabled); }

  public void setUiPlEnabled(boolean value) { setBoolean(uiPlEnabled, value, null); }

  public boolean getUiVEnabled() { return getBoolean(uiVEnabled); }

  public void setUiVEnabled(boolean value) { setBoolean(uiVEnabled, value, null); }

  public boolean getUiMaEnabled() { return getBoolean(uiMaEnabled); }

  public void setUiMaEnabled(boolean value) { setBoolean(uiMaEnabled, value, null); }

////////////////////////////////////////////////////////////////
//  Type
////////////////////////////////////////////////////////////////

  /*+ <type>  */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioBoardEntry.class);
  /*+ </type>  */

////////////////////////////////////////////////////////////////
// Helper Methods
////////////////////////////////////////////////////////////////

  /**
   * This method reads the firmware version and config code from
   * the ndio processors associated by ioPort and sets the board
   * properties from them.
   */
  private final void readInfo()
  {
    // These defaults stay in place for anything not read because of an early return or an
    // exception.
    String firmVersionStr = "";
    String configCodeStr = "";
    int configCode = 0;
    int configCode0 = 0;
    int configCode1 = 0;

    //NdioProperties used to get information from the configCode
    NdioProperties ndioProp = NdioProperties.DEFAULT;

    //Get pointer to the NdioPlatformService for board discovery
    BNdioPlatformService platformService = BNdioNetwork.getPlatformService();

    //Log error and exit if platformService not found
    if(platformService == null)
    {
      // Returning here leaves the strings at "-" and the counts and enablements at their defaults.
      log.error("Unable to find NdioPlatformService.");
      return;
    }

    //The procNum identifies which address to read from
    int procNum = IO_PORT_TO_PROC_0[getIoPort()];

    try
    {
      //Read firmwareInterfaceVersion and firmwareBuildVersion from proc 0
      int firmInterfaceNum0 = platformService.getFirmwareIntfNum(procNum);
      int firmBuildNum0 = platformService.getFirmwareBuildNum(procNum);

      //Create firmwareVersion string
      firmVersionStr = firmInterfaceNum0 + "." + firmBuildNum0;

      //Read configuration code from proc 0
      configCode0 = platformService.readConfigCode(procNum);
      // Proc 0's code alone decides whether a second processor is read.
      configCode = configCode0;

      //Create configCode string
      configCodeStr = Integer.toString(configCode);

      //Decode board properties from the config code
      ndioProp = NdioProperties.make(configCode);

      //Set multipleProcessors boolean based on configCode
      setMultipleProcessors(ndioProp.getMultipleProcessors());

      //Deal with second processor
      if(getMultipleProcessors())
      {
        //Get the address of the second processor
        procNum = IO_PORT_TO_PROC_1[getIoPort()];

        //Read information from the second processor
        int firmInterfaceNum1 = platformService.getFirmwareIntfNum(procNum);
        // The version text has the form "interface.build". For example, 2 and 15 give "2.15", and
        // a second processor appends "/2.16".
        int firmBuildNum1 = platformService.getFirmwareBuildNum(procNum);

        //Append second proc information to firmwareVersion
        firmVersionStr += "/" + firmInterfaceNum1 + "." + firmBuildNum1;

        //Read and append configCode for second processor
        configCode1 = platformService.readConfigCode(procNum);
        // The config code text is decimal codes joined by "/", for example "12/34".
        configCodeStr += "/" + Integer.toString(configCode1);
      }

      //Set the firmware's version number
      setFirmwareVersion(firmVersionStr);

      //Set the configCode as a string
      setConfigCode(configCodeStr);
    }
    catch(Exception ex)
    {
      // On failure only the strings reset to "-". If the exception came after NdioProperties.make,
      // the counts and enablements below still use what was decoded. multipleProcessors keeps
      // whatever was set before the failure.
      log.error("Unable to readInfo for board entry", ex);
      setFirmwareVersion("-");
      setConfigCode("-");
    }

    //Set board properties from configCode
    setUiCount(ndioProp.getUiCount());
    // Counts start from proc 0. The second processor's counts are added below.
    setAoCount(ndioProp.getAoCount());
    setBoCount(ndioProp.getBoCount());

    setUiBiEnabled(ndioProp.getUiBiEnabled());
    setUiHsEnabled(ndioProp.getUiHsEnabled());
    setUiThEnabled(ndioProp.getUiThEnabled());
    setUiPlEnabled(ndioProp.getUiPlEnabled());
    setUiVEnabled(ndioProp.getUiVEnabled());
    setUiMaEnabled(ndioProp.getUiMaEnabled());

    //Read properties from second configCode (0 if there is no second processor)
    ndioProp = NdioProperties.make(configCode1);

    //Increment values based on second processors configuration
    setUiCount(getUiCount() + ndioProp.getUiCount());
    // Counts sum across processors, so 4 inputs on each processor give 8. With one processor,
    // configCode1 stays 0 and whatever make(0) decodes is added.
    setAoCount(getAoCount() + ndioProp.getAoCount());
    setBoCount(getBoCount() + ndioProp.getBoCount());

    //In the case of the enablements, being enabled in either processor
    // is what counts
    setUiBiEnabled(
      ndioProp.getUiBiEnabled() || getUiBiEnabled());
    setUiHsEnabled(
      ndioProp.getUiHsEnabled() || getUiHsEnabled());
    setUiThEnabled(
      ndioProp.getUiThEnabled() || getUiThEnabled());
    setUiPlEnabled(
      ndioProp.getUiPlEnabled() || getUiPlEnabled());
    setUiVEnabled(
      ndioProp.getUiVEnabled() || getUiVEnabled());
    setUiMaEnabled(
      ndioProp.getUiMaEnabled() || getUiMaEnabled());
  }

////////////////////////////////////////////////////////////////
//  BComponent
////////////////////////////////////////////////////////////////

  /**
   * This method compares a BNdioBoardEntry to a BNdioBoard.
   * If they have the same ioPort, the method returns true.
   */
  public boolean is(BComponent existing)
  {
    // Only the io port is compared. Firmware, config code and counts play no part in matching.
    return (existing instanceof BNdioBoard) &&
           (((BNdioBoard)existing).getIoPort() == getIoPort());
  }

////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////

  public BNdioBoardEntry() { }
  /**
   * getIoPort() indexes IO_PORT_TO_PROC_0 outside the try in readInfo, so a port beyond that table
   * throws from this constructor.
   */
  public BNdioBoardEntry(int ioPort)
  {
    setIoPort(ioPort);

    // Building an entry reads the hardware right away. The no-argument constructor skips this and
    // leaves the defaults.
    readInfo();
  }

////////////////////////////////////////////////////////////////
//  Logging
////////////////////////////////////////////////////////////////

  private static Properties ndioProps = null;
  public static Log log = Log.getLog("ndio");
}
