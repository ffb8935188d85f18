// Stand-in for the host framework's FeatureNotLicensedException: only the members the driver calls.
package javax.baja.license;

public class FeatureNotLicensedException extends Exception
{
  public FeatureNotLicensedException(String feature) { super("Feature not licensed: " + feature); }
}
