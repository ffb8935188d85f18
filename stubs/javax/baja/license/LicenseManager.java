// Stand-in for the host framework's licence manager: it always refuses.
package javax.baja.license;

/** Answers which features this host is licensed for. The stand-in holds no licence at all. */
public final class LicenseManager
{
  /** The licensed feature of that vendor and name; the stand-in licenses nothing. */
  public Feature checkFeature(String vendor, String name) throws FeatureNotLicensedException
  {
    throw new FeatureNotLicensedException(vendor + ":" + name);
  }
}
