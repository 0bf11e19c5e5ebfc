/* Stand-in for the station framework's javax.baja.data.BIDataValue: a value that facets may hold. */
package javax.baja.data;

public interface BIDataValue
{
}
