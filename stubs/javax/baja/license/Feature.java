// Stand-in for the host framework's licensed Feature: only the members the driver calls.
package javax.baja.license;

/** A licensed feature and its attributes; the stand-in's licence manager never hands one out. */
public interface Feature
{
  int geti(String attribute, int def);
}
