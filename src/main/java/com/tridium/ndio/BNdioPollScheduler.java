package com.tridium.ndio;

import com.tridium.ndio.point.BNdioProxyExt;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Poll scheduler of the ndio network: each poll reads the subscribed ndio proxy ext.
 */
public class BNdioPollScheduler
  extends BPollScheduler
{
  /* ########################################################################
   * Baja Client Methods (Slot-O-Matic)
   * ######################################################################## */

  public Type getType() { return TYPE; }
  public static final Type TYPE
    = Sys.loadType(com.tridium.ndio.BNdioPollScheduler.class);

  /* ########################################################################
   * Baja Server Methods and Logic
   * ######################################################################## */

  public void doPoll(BIPollable p)
  {
    ((BNdioProxyExt)p).read();
  }
}
