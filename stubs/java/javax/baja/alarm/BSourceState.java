/* Stand-in for the station framework's javax.baja.alarm.BSourceState. */
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Only three states here; the framework's enum also has alert.
 */
public final class BSourceState extends BFrozenEnum
{
  public static final BSourceState normal = new BSourceState(0);
  public static final BSourceState offnormal = new BSourceState(1);
  public static final BSourceState fault = new BSourceState(2);

  public static final Type TYPE = Sys.loadType(BSourceState.class);

  private BSourceState(int ordinal) { super(ordinal); }
}
