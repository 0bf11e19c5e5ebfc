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
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioPollScheduler.class);

  public void doPoll(BIPollable p)
  {
    ((BNdioProxyExt)p).read();
  }
}
