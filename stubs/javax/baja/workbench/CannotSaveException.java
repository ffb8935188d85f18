// Stand-in for the host framework's CannotSaveException: only the members the driver calls.
package javax.baja.workbench;

/** An editor's current input cannot be saved into its value. */
public class CannotSaveException extends Exception
{
  public CannotSaveException(String msg) { super(msg); }
}
