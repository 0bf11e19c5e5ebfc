/* Stand-in for the station framework's javax.baja.driver.ping.BIPingable: something the ping monitor pings. */
package javax.baja.driver.ping;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIPingable
{
  Type TYPE = Sys.loadType(BIPingable.class);

  void doPing() throws Exception;
}
