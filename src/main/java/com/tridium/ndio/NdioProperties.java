package com.tridium.ndio;

/**
 * Decodes the configuration code of one ndio processor.
 * <pre>
 *   bits 0-3   UI count
 *   bits 4-8   BO count
 *   bits 9-11  AO count
 *   bit  12    UI boolean input enabled
 *   bit  13    UI high speed counter enabled
 *   bit  14    UI thermistor enabled
 *   bit  15    UI pulse enabled
 *   bit  16    UI voltage enabled
 *   bit  17    UI milliamp enabled
 *   bit  18    multiple processors
 * </pre>
 */
public class NdioProperties
{
  /** Decodes the config code 0: no points, nothing enabled, one processor. */
  public static final NdioProperties DEFAULT = make(0);

  /**
   * Decode a processor config code.
   */
  public static NdioProperties make(int configCode)
  {
    return new NdioProperties(configCode);
  }

  private NdioProperties(int code)
  {
    uiCount = code & 0xf;
    boCount = (code >> 4) & 0x1f;
    aoCount = (code >> 9) & 0x7;
    uiBi = (code & (1 << 12)) != 0;
    uiHs = (code & (1 << 13)) != 0;
    uiTh = (code & (1 << 14)) != 0;
    uiPl = (code & (1 << 15)) != 0;
    uiV  = (code & (1 << 16)) != 0;
    uiMa = (code & (1 << 17)) != 0;
    multi = (code & (1 << 18)) != 0;
  }

  public int getUiCount() { return uiCount; }
  public int getBoCount() { return boCount; }
  public int getAoCount() { return aoCount; }

  /** True when the board has a second processor. */
  public boolean getMultipleProcessors() { return multi; }

  public boolean getUiBiEnabled() { return uiBi; }
  public boolean getUiHsEnabled() { return uiHs; }
  public boolean getUiThEnabled() { return uiTh; }
  public boolean getUiPlEnabled() { return uiPl; }
  public boolean getUiVEnabled() { return uiV; }
  public boolean getUiMaEnabled() { return uiMa; }

  private final int uiCount;
  private final int boCount;
  private final int aoCount;
  private final boolean uiBi;
  private final boolean uiHs;
  private final boolean uiTh;
  private final boolean uiPl;
  private final boolean uiV;
  private final boolean uiMa;
  private final boolean multi;
}
