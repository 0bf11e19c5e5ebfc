/*
 * Stand-in for the station framework's licence manager. This machine holds no licence, so it
 * refuses every feature; no key, file or setting changes that.
 */
package javax.baja.license;

public class LicenseManager
{
  public Feature getFeature(String vendor, String feature)
  {
    throw new FeatureNotLicensedException(vendor + ":" + feature + " is not licensed");
  }
}
