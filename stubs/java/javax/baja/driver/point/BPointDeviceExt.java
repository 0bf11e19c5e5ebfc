/* Stand-in for the station framework's javax.baja.driver.point.BPointDeviceExt: a device's points. */
package javax.baja.driver.point;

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

  public Type getProxyExtType() { return BProxyExt.TYPE; }

  public Type getDeviceType() { return BDevice.TYPE; }

  public Type getPointFolderType() { return BPointFolder.TYPE; }

  /** The points under the ext, through its point folders. */
  public BControlPoint[] getPoints() { return (BControlPoint[])collect(BControlPoint.class, BPointFolder.class); }
}
