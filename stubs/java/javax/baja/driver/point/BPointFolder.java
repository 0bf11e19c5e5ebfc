/* Stand-in for the station framework's javax.baja.driver.point.BPointFolder. */
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPointFolder extends BComponent implements BIPointFolder
{
  public static final Type TYPE = Sys.loadType(BPointFolder.class);

  public BPointDeviceExt getDeviceExt()
  {
    BPointDeviceExt ext = above(BPointDeviceExt.class);
    if (ext != null) return ext;
    throw new IllegalStateException("No device ext above " + getName());
  }
}
