/* Stand-in for the station framework's javax.baja.driver.point.BPointDeviceExt: a device's points. */
package javax.baja.driver.point;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPointDeviceExt extends BComponent implements BIPointFolder
{
  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);

  public BDevice getDevice() { return getParent() instanceof BDevice ? (BDevice)getParent() : null; }

  public BPointDeviceExt getDeviceExt() { return this; }

  /** The device ext above a component, or null. */
  static BPointDeviceExt above(BComponent c)
  {
    for (c = c.getParent(); c != null; c = c.getParent())
      if (c instanceof BPointDeviceExt) return (BPointDeviceExt)c;
    return null;
  }

  public Type getProxyExtType() { return BProxyExt.TYPE; }

  public Type getDeviceType() { return BDevice.TYPE; }

  public Type getPointFolderType() { return BPointFolder.TYPE; }

  /** The points under the ext, through its point folders. */
  public BControlPoint[] getPoints()
  {
    List<BControlPoint> list = new ArrayList<BControlPoint>();
    collect(this, list);
    return list.toArray(new BControlPoint[list.size()]);
  }

  private static void collect(BComponent c, List<BControlPoint> list)
  {
    for (BComponent child : c.getChildComponents())
    {
      if (child instanceof BControlPoint) list.add((BControlPoint)child);
      else if (child instanceof BPointFolder) collect(child, list);
    }
  }
}
