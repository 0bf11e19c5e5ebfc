package com.tridium.ndio;

import com.tridium.platNdio.BNdioPlatformService;

/**
 * One processor of an ndio board.
 * Ordinals are 1-based within the processor; the platform service takes 0-based indexes.
 * Slot codes: 0 UI, 1 override input, 2 AO, 3 DO.
 */
public class NdioProcessor
  implements NdioConstants
{
  /**
   * An empty placeholder: no address, no points, firmware and config code "-".
   */
  public NdioProcessor()
  {
  }

  /**
   * The first or second processor of the board on the given io port. Its config code, firmware
   * version and AO types are read now; a failed read leaves the placeholder values.
   */
  public NdioProcessor(int ioPort, boolean first)
  {
    address = first ? IO_PORT_TO_PROC_0[ioPort] : IO_PORT_TO_PROC_1[ioPort];
    try
    {
      BNdioPlatformService svc = BNdioNetwork.getPlatformService();
      int code = svc.readConfigCode(address);
      NdioProperties p = NdioProperties.make(code);
      String fw = svc.getFirmwareIntfNum(address) + "." + svc.getFirmwareBuildNum(address);
      int[] types = new int[p.getAoCount()];
      for (int i = 0; i < types.length; i++)
        types[i] = svc.readAoType(address, i);

      configCode = String.valueOf(code);
      firmwareVersion = fw;
      props = p;
      aoTypes = types;
    }
    catch (Exception e)
    {
    }
  }

////////////////////////////////////////////////////////////////
// Configuration
////////////////////////////////////////////////////////////////

  /** The processor address 0..7 used with the platform service. */
  public int getHdwrAddress() { return address; }

  public boolean getMultipleProcessors() { return props.getMultipleProcessors(); }

  /** "interface.build", or "-" when not read. */
  public String getFirmwareVersion() { return firmwareVersion; }

  /** The decimal config code, or "-" when not read. */
  public String getConfigCode() { return configCode; }

  public int getUiCount() { return props.getUiCount(); }
  public int getBoCount() { return props.getBoCount(); }
  public int getAoCount() { return props.getAoCount(); }

  public boolean getUiBiEnabled() { return props.getUiBiEnabled(); }
  public boolean getUiHsEnabled() { return props.getUiHsEnabled(); }
  public boolean getUiThEnabled() { return props.getUiThEnabled(); }
  public boolean getUiPlEnabled() { return props.getUiPlEnabled(); }
  public boolean getUiVEnabled() { return props.getUiVEnabled(); }
  public boolean getUiMaEnabled() { return props.getUiMaEnabled(); }

  /**
   * The point count for a slot: 0 UI, 2 AO, 3 DO; any other slot gives 0.
   */
  public int getCount(int slot)
  {
    switch (slot)
    {
      case 0: return getUiCount();
      case 2: return getAoCount();
      case 3: return getBoCount();
      default: return 0;
    }
  }

  /**
   * The type of an AO as read when the processor was built (1 = voltage).
   */
  public int getAoType(int ordinal)
  {
    return aoTypes[ordinal - 1];
  }

////////////////////////////////////////////////////////////////
// Io
////////////////////////////////////////////////////////////////

  public int readUIType(int ordinal)
    throws Exception
  {
    return svc().readUIType(address, ordinal - 1);
  }

  public void writeUIType(int ordinal, int type)
    throws Exception
  {
    svc().writeUIType(address, ordinal - 1, type);
  }

  public int readValue(int slot, int ordinal)
    throws Exception
  {
    return svc().readValue(address, slot, ordinal - 1);
  }

  public void writeValue(int slot, int ordinal, int value)
    throws Exception
  {
    svc().writeValue(address, slot, ordinal - 1, value);
  }

  /**
   * The override input ordinal of a DO: DO n uses override input n.
   */
  public int getDoOverrideMap(int ordinal)
  {
    return ordinal;
  }

  /**
   * The override input ordinal of an AO: the AOs' override inputs follow the DOs' ones.
   */
  public int getAoOverrideMap(int ordinal)
  {
    return getBoCount() + ordinal;
  }

  public long readUICount(int ordinal)
    throws Exception
  {
    return svc().readUICount(address, ordinal - 1);
  }

  /** The pulses counted since the last delta read. */
  public long readUICountDelta(int ordinal)
    throws Exception
  {
    return svc().readUICountDelta(address, ordinal - 1);
  }

  /**
   * Throws an NdioException when the processor is absent or not configured, and an
   * NdioRebootException when it lost its configuration.
   */
  public void ping()
    throws Exception
  {
    BNdioPlatformService svc = svc();
    int ioType = svc.readIoType(address);
    int state = svc.readIoConfigState(address);
    if (ioType == 0 || state == 0)
      throw new NdioException("ndio processor " + address + " not found or not configured");
    if (state == 1)
      throw new NdioRebootException("ndio processor " + address + " lost its configuration");
  }

  private static BNdioPlatformService svc()
  {
    return BNdioNetwork.getPlatformService();
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private int address = -1;
  private String firmwareVersion = "-";
  private String configCode = "-";
  private NdioProperties props = NdioProperties.DEFAULT;
  private int[] aoTypes = new int[0];
}
