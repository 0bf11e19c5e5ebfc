/* Stand-in for the station framework's javax.baja.license.Feature: a granted licence feature. */
package javax.baja.license;

public class Feature
{
}
