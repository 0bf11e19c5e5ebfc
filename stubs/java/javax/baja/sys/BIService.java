/* Stand-in for the station framework's javax.baja.sys.BIService: a component the station registers as a service. */
package javax.baja.sys;

import javax.baja.license.Feature;

public interface BIService
{
  Type[] getServiceTypes();

  void serviceStarted();

  void serviceStopped();

  /** The licence feature the service needs, or null when it needs none. */
  Feature getLicenseFeature();
}
