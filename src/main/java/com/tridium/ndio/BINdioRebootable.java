package com.tridium.ndio;

import javax.baja.driver.ping.BIPingable;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A pingable ndio component that reports whether a reboot condition was met.
 */
public interface BINdioRebootable
        extends BIPingable
{

    /**
     * True once a condition that calls for a reboot has been seen; BNdioBoard only ever sets it to
     * true.
     */
    public boolean getRebootConditionMet();

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    public static final Type TYPE = Sys.loadType(BINdioRebootable.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
