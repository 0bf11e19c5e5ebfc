/* Stand-in for the station framework's javax.baja.driver.util.BPollFrequency. */
package javax.baja.driver.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPollFrequency extends BFrozenEnum
{
  public static final BPollFrequency fast = new BPollFrequency(0);
  public static final BPollFrequency normal = new BPollFrequency(1);
  public static final BPollFrequency slow = new BPollFrequency(2);

  public static final Type TYPE = Sys.loadType(BPollFrequency.class);

  private BPollFrequency(int ordinal) { super(ordinal); }
}
