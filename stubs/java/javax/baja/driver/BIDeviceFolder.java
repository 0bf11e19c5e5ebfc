/* Stand-in for the station framework's javax.baja.driver.BIDeviceFolder: a network or a device folder. */
package javax.baja.driver;

public interface BIDeviceFolder
{
  BDeviceNetwork getNetwork();
}
