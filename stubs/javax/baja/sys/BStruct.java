// Stand-in for the host framework's BStruct: only the members the driver calls.
package javax.baja.sys;

/** A complex without a life cycle; its changes are reported to the component holding it. */
public abstract class BStruct extends BComplex
{
}
