/* Stand-in for the station framework's javax.baja.driver.point.BIPointFolder: a device ext or a point folder. */
package javax.baja.driver.point;

public interface BIPointFolder
{
  BPointDeviceExt getDeviceExt();
}
