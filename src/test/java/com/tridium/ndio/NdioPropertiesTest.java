package com.tridium.ndio;

import org.junit.Test;
import static org.junit.Assert.*;

public class NdioPropertiesTest
{
  /** Config code: the BO count takes all five bits 4-8, and none of the UI or AO count bits. */
  @Test public void boCountIsFiveBitsWide()
  {
    NdioProperties p = NdioProperties.make(0x1f << 4);
    assertEquals("0 31 0", p.getUiCount() + " " + p.getBoCount() + " " + p.getAoCount());
  }
}
