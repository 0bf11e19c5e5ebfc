package com.tridium.ndio;

import org.junit.Test;
import static org.junit.Assert.*;

public class NdioPropertiesTest
{
  private static String flags(NdioProperties p)
  {
    return "" + (p.getUiBiEnabled() ? 'b' : '-') + (p.getUiHsEnabled() ? 'h' : '-') + (p.getUiThEnabled() ? 't' : '-')
      + (p.getUiPlEnabled() ? 'p' : '-') + (p.getUiVEnabled() ? 'v' : '-') + (p.getUiMaEnabled() ? 'm' : '-')
      + (p.getMultipleProcessors() ? 'M' : '-');
  }

  /** Config code: counts in bits 0-3, 4-8, 9-11 at full width; bits 12..18 each set only their own flag. */
  @Test public void decodesEachFieldAndBit()
  {
    NdioProperties p = NdioProperties.make(0xf);
    assertEquals("15 0 0", p.getUiCount() + " " + p.getBoCount() + " " + p.getAoCount());
    p = NdioProperties.make(0x1f << 4);
    assertEquals("0 31 0", p.getUiCount() + " " + p.getBoCount() + " " + p.getAoCount());
    p = NdioProperties.make(7 << 9);
    assertEquals("0 0 7 -------", p.getUiCount() + " " + p.getBoCount() + " " + p.getAoCount() + " " + flags(p));
    String all = "bhtpvmM";
    for (int bit = 12; bit <= 18; bit++)
    {
      p = NdioProperties.make(1 << bit);
      assertEquals("0 0 0 " + "-------".substring(0, bit - 12) + all.charAt(bit - 12) + "-------".substring(bit - 11),
                   p.getUiCount() + " " + p.getBoCount() + " " + p.getAoCount() + " " + flags(p));
    }
    assertEquals("-------", flags(NdioProperties.make(0)));
  }
}
