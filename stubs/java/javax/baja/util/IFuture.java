/* Stand-in for the station framework's javax.baja.util.IFuture: the result of posted work. */
package javax.baja.util;

public interface IFuture
{
}
