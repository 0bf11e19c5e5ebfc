/* Stand-in for the station framework's javax.baja.sys.Sys: types, registry, services, licence, steady state. */
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;

import javax.baja.license.LicenseManager;
import javax.baja.registry.Registry;

public final class Sys
{
  public static Type loadType(Class<?> cls) { return Registry.get().loadType(cls); }

  public static Registry getRegistry() { return Registry.get(); }

  public static LicenseManager getLicenseManager() { return LICENSES; }

  public static boolean atSteadyState() { return steadyState; }

  /** The running station, or null. */
  public static BStation getStation() { return station; }

  /**
   * Registers a service under each of its service types. The station start calls this for the
   * services whose licence is granted; tests and try-outs may call it themselves.
   */
  public static synchronized void registerService(BIService service)
  {
    services.add(service);
  }

  public static synchronized BIService getService(Type type)
  {
    for (BIService s : services)
      for (Type t : s.getServiceTypes())
        if (t.is(type)) return s;
    throw new ServiceNotFoundException(type.toString());
  }

  static synchronized BIService[] getServices() { return services.toArray(new BIService[services.size()]); }

  static synchronized void clearServices() { services.clear(); }

  static volatile BStation station;
  static volatile boolean steadyState;
  private static final List<BIService> services = new ArrayList<BIService>();
  private static final LicenseManager LICENSES = new LicenseManager();
}
