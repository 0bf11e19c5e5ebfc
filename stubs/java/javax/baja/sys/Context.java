/* Stand-in for the station framework's javax.baja.sys.Context: an opaque call context. */
package javax.baja.sys;

public interface Context
{
}
