package com.tridium.ndio;

import javax.baja.driver.ping.BPingMonitor;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Ping monitor of the ndio network. It adds the keep alive timeout that the ndio daemon is
 * given; an edit on a running network is pushed to the daemon.
 */
public class BNdioPingMonitor extends BPingMonitor
{

  /**
   * The daemon's keep alive window, 30 s as BNdioNetwork.NDIOD_KEEP_ALIVE_WINDOW names it; that
   * field is not read here, because it may not be set yet when this class is initialized.
   */
  public BRelTime getKeepAliveTimeout() { return (BRelTime)get(keepAliveTimeout); }
  
  public void setKeepAliveTimeout(BRelTime time) { set(keepAliveTimeout, time, null); }
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  /** Slot for the {@code keepAliveTimeout} property. */
  public static final Property keepAliveTimeout = newProperty(0,BRelTime.make(30000),null);

  //@formatter:on
  public static final Type TYPE;

  static { TYPE = Sys.loadType(BNdioPingMonitor.class); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public Type getType() { return TYPE; }

  public void changed(Property prop, Context context)
  {
    super.changed(prop, context);
    if (isRunning() && prop == keepAliveTimeout && getParent() instanceof BNdioNetwork)
      ((BNdioNetwork)getParent()).updateKeepAliveTimeout(getKeepAliveTimeout().getMillis());
  }
}
