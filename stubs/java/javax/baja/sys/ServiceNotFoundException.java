/* Stand-in for the station framework's javax.baja.sys.ServiceNotFoundException. */
package javax.baja.sys;

public class ServiceNotFoundException extends RuntimeException
{
  public ServiceNotFoundException(String msg) { super(msg); }
}
