// Stand-in for the constants interface of the controller's ndio platform service: empty, since
// the ndio module uses none of its members.
package com.tridium.platNdio;

/**
 * Constants of the ndio platform service (none are used).
 */
public interface NdioPlatformServiceConstants
{
}
