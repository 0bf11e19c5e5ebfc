/*
 * Runs the station's single ndio device network. It registers itself as a service, checks that the
 * ndio platform service exists, and once the station reaches steady state it sends a keep alive to
 * the daemon every NDIOD_KEEP_ALIVE_INTERVAL milliseconds, recording timing statistics in
 * read-only properties. Adding, removing or changing a board runs port validation: a board is
 * faulted if its ioPort is outside 1 to 4 or shared with another board, and it is reinstated once
 * it is alone on its port again. doPing reports the daemon's health, tries one daemon reset per
 * failed check, and latches rebootConditionMet if the daemon fails after once being healthy. The
 * platform service is cached in a static field shared by every instance, and keep alive state is
 * kept in instance fields changed under synchronized methods.
 */
package com.tridium.ndio;

import com.tridium.ndio.learn.BNdioBoardDiscoveryJob;
import com.tridium.ndio.learn.BNdioBoardEntry;
import com.tridium.platNdio.BNdioPlatformService;

import java.util.ArrayList;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.ping.BPingMonitor;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.license.Feature;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIService;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Ndio device network; manages the keep alive of the ndio daemon.
 *
 */
public class BNdioNetwork extends BDeviceNetwork implements BINdioRebootable, NdioConstants, BIService
{
    /**
     * doKeepAlive casts this monitor to BNdioPingMonitor to read the keep alive timeout, so
     * started() replaces a monitor of any other type.
     */
    public static final Property monitor = newProperty(0, new BNdioPingMonitor(), null);

    public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }
    public void setTuningPolicies(BTuningPolicyMap v) { set(tuningPolicies, v, null); }
    public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);

    public BNdioPollScheduler getPollScheduler() { return (BNdioPollScheduler)get(pollScheduler); }
    public void setPollScheduler(BNdioPollScheduler v) { set(pollScheduler, v, null); }
    public static final Property pollScheduler = newProperty(0, new BNdioPollScheduler(), null);

    public boolean getRebootConditionMet() { return getBoolean(rebootConditionMet); }
    public void setRebootConditionMet(boolean v) { setBoolean(rebootConditionMet, v, null); }
    /**
     * Set only by doPing, and only after the daemon was healthy at least once and then failed even
     * after a reset; nothing shown here clears it.
     */
    public static final Property rebootConditionMet = newProperty(71, false, null);

    public BRelTime getAverageKeepAliveLifetime() { return (BRelTime)get(averageKeepAliveLifetime); }
    public void setAverageKeepAliveLifetime(BRelTime v) { set(averageKeepAliveLifetime, v, null); }
    /**
     * Mean time per counted keep alive since the first one, computed as elapsed ticks divided by
     * keepAliveCount.
     */
    public static final Property averageKeepAliveLifetime = 
      newProperty(3, BRelTime.DEFAULT, BFacets.make("showMilliseconds", BBoolean.make(true)));

    public BRelTime getAverageKeepAliveRecent() { return (BRelTime)get(averageKeepAliveRecent); }
    public void setAverageKeepAliveRecent(BRelTime v) { set(averageKeepAliveRecent, v, null); }
    /**
     * Mean interval over at most the last five keep alives, taken from the keepAliveDeltas ring
     * buffer.
     */
    public static final Property averageKeepAliveRecent = 
      newProperty(3, BRelTime.DEFAULT, BFacets.make("showMilliseconds", BBoolean.make(true)));

    public BRelTime getKeepAlivePeak() { return (BRelTime)get(keepAlivePeak); }
    public void setKeepAlivePeak(BRelTime v) { set(keepAlivePeak, v, null); }
    /**
     * Longest interval seen between two consecutive keep alives; it only ever grows while the
     * instance lives.
     */
    public static final Property keepAlivePeak = 
      newProperty(3, BRelTime.DEFAULT, BFacets.make("showMilliseconds", BBoolean.make(true)));

    public long getTotalKeepAlives() { return getLong(totalKeepAlives); }
    public void setTotalKeepAlives(long v) { setLong(totalKeepAlives, v, null); }
    /**
     * Counts keep alives after the first one, because the first only records the start tick.
     */
    public static final Property totalKeepAlives = newProperty(3, 0L, null);

    public long getTotalKeepAliveLateStarts() { return getLong(totalKeepAliveLateStarts); }
    public void setTotalKeepAliveLateStarts(long v) { setLong(totalKeepAliveLateStarts, v, null); }
    /**
     * Counts intervals longer than 10000 ms, which is twice the default 5000 ms schedule.
     */
    public static final Property totalKeepAliveLateStarts = newProperty(3, 0L, null);

    public BOrd submitDiscoveryJob() { return (BOrd)invoke(submitDiscoveryJob, null, null); }
    /**
     * Handled by doSubmitDiscoveryJob, which returns the ord of the submitted job.
     */
    public static final Action submitDiscoveryJob = newAction(4, null);

    public void keepAlive() { invoke(keepAlive, null, null); }
    /**
     * Invoked by the periodic clock ticket set up in startKeepAlive and dispatched to doKeepAlive.
     */
    public static final Action keepAlive = newAction(4, null);

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BNdioNetwork.class);

    ///////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////
    /**
     * Upgrade the ping monitor if needed, verify this is the only
     * registered ndio network and start the keep alive.
     */
    public void started() throws Exception
    {
        // Each early return below calls configFail, which puts the network in fault, and
        // startKeepAlive refuses to schedule while isFault() is true.
        super.started();
        // Only pingEnabled and alarmOnFailure are carried over to the new monitor; other settings
        // of the old monitor get the BNdioPingMonitor defaults.
        if (getMonitor().getType() != BNdioPingMonitor.TYPE)
        {
            BPingMonitor oldMon = getMonitor();
            BNdioPingMonitor mon = new BNdioPingMonitor();
            mon.setPingEnabled(oldMon.getPingEnabled());
            mon.setAlarmOnFailure(oldMon.getAlarmOnFailure());
            setMonitor(mon);
            log.message("Upgraded ping monitor for ndio network");
        }
        // It is illegal to have more than one ndio network
        try {
            // The service lookup by this type must return this exact instance; a second network in
            // the station finds the first one and faults itself.
            if (Sys.getService(TYPE) != this)
            {
                String s = "Duplicate NdioNetwork, Only one NdioNetwork allowed per station!";
                log.error(s);
                configFail(s);
                return;
            }
        } catch(ServiceNotFoundException e)
        {
            String s = "NdioNetwork not registered as a service!";
            log.error(s);
            configFail(s);
            return;
        }

        if (getPlatformService() == null)
        {
            String s = "NdioPlatformService not found!";
            log.error(s);
            configFail(s);
            return;
        }
        // Before steady state this returns without scheduling, and atSteadyState() calls it again
        // to start the keep alive.
        startKeepAlive();
    }

    /**
     * Second start attempt; if the network went into fault in started(), this call does nothing.
     */
    public void atSteadyState() throws Exception { startKeepAlive(); }

    public void stopped() throws Exception
    {
        super.stopped();
        // Clearing the ticket lets startKeepAlive schedule a fresh one if the network starts
        // again.
        if (ticket != null) ticket.cancel();
        ticket = null;
    }

    public void pingOk() {
        super.pingOk();
        // Remembered so that a later daemon failure can be told apart from a daemon that never
        // came up.
        hadSuccessfulPing=true;
    }


    public Type getDeviceType() { return BNdioBoard.TYPE; }

    public Type getDeviceFolderType() { return BNdioBoardFolder.TYPE; }
    
    public static BNdioPlatformService getPlatformService()
    {
      // The cache is static and is filled only on a successful lookup; while the service is
      // missing, the method returns null and looks it up again on the next call.
      if (platSvc == null)
      {
         try
         { 
            platSvc = (BNdioPlatformService)Sys.getService(BNdioPlatformService.TYPE);
            // Runs only on the call that first finds the service, not on every call.
            platSvc.checkPropertiesLoaded();
         } catch (ServiceNotFoundException e) {}
      }
      return platSvc;
    }

    public BNdioBoard[] getBoards()
    {
        BDevice[] devs = getDevices();
        BNdioBoard[] retval = new BNdioBoard[devs.length];
        // The copy relies on every device being a BNdioBoard; otherwise System.arraycopy throws
        // ArrayStoreException.
        System.arraycopy(devs, 0, retval, 0, devs.length);
        return retval;
    }

    ///////////////////////////////////////////////////////////////
    // Board management
    ///////////////////////////////////////////////////////////////

    public void added(Property p, Context cx)
    {
        super.added(p, cx);
        // Board events that arrive while the network is not running are ignored here, so no port
        // validation happens for them.
        if (isRunning() && p.getType().is(BNdioBoard.TYPE))
        {
            BNdioBoard dev = (BNdioBoard)get(p);
            handleBoardAdded(dev);
        }
    }

    public void removed(Property p, BValue oldValue, Context cx)
    {
        super.removed(p, oldValue, cx);
        if (isRunning() && p.getType().is(BNdioBoard.TYPE))
        {
            // The board is already gone from the network, so the removed value is used to find the
            // port it held.
            BNdioBoard dev = (BNdioBoard)oldValue;
            handleBoardRemoved(dev);
        }
    }

    public void changed(Property prop, Context context)
    {
        super.changed(prop, context);

        if (!isRunning()) return;

        // Turning the network on starts the keep alive if none is scheduled; turning it off does
        // not cancel the ticket here.
        if (prop == enabled)
        {
            startKeepAlive();
        }
    }

    public void handleBoardChanged(BNdioBoard dev)
    {
        log.trace("handle board changed for " + dev.getName());
        // A board moved to an invalid port still releases the port it left.
        if (!checkInvalidBoard(dev, dev.getIoPort()))
        {
          // An invalid port has already faulted this board, so the only remaining work is to
          // reinstate a board left alone on the previous port.
          checkDuplicateBoardCleared(dev, dev.getPreviousIoPort());
        }
        else if (checkDuplicateBoard(dev, dev.getIoPort()))
        {
          dev.configOk();
          dev.initDevice();
        }
     }

    public void handleBoardAdded(BNdioBoard dev)
    {
        log.trace("handle board added for " + dev.getName());
        // The checks short-circuit, so a board with an out-of-range port is never compared against
        // the others.
        if (checkInvalidBoard(dev, dev.getIoPort()) && checkDuplicateBoard(dev, dev.getIoPort()))
        {
          dev.configOk();
          dev.initDevice();
        }
     }

    public void handleBoardRemoved(BNdioBoard dev)
    {
        log.trace("handle board removed for " + dev.getName());
        // If exactly one other board shares the port the removed board held, that board is no
        // longer a duplicate and is reinstated.
        checkDuplicateBoardCleared(dev, dev.getIoPort());
    }

    private final boolean checkInvalidBoard(BNdioBoard dev, int newIoPort)
    {
        // Valid ports are 1 to 4; for example, port 0 or port 5 faults the board and returns
        // false.
        if (newIoPort > 4 || newIoPort < 1)
        {
            dev.configFail("invalid ioPort provided (1 <= ioPort <= 4)");
            return false;
        }
        return true;
    }

    private final boolean checkDuplicateBoard(BNdioBoard dev, int newIoPort)
    {
        boolean dupFound = false;
        // The previous port is released first, so a board moving from port 2 to port 3 frees
        // whichever single board was left on port 2.
        checkDuplicateBoardCleared(dev, dev.getPreviousIoPort());
        // now see if we have any duplicates
        BNdioBoard cds[] = getBoards();
        // Every other board on the new port is faulted along with this one; with three boards on
        // port 3, all three end up in config fault.
        for(int j = 0; j < cds.length; j++)
        {
            if (cds[j] != dev && cds[j].getIoPort() == newIoPort)
            {
                dupFound = true;
                cds[j].configFail("duplicate ioPort: io ports must be unique/type"); // other duplicates
            }
        }
        if (dupFound)
        {
            dev.configFail("duplicate ioPort: io ports must be unique/type");
            return false;
        }
        return true;
    }

    private final void checkDuplicateBoardCleared(BNdioBoard dev, int previousIoPort)
    {
        BNdioBoard[] cds = getBoards();
        // A previous port of 0 means there is no earlier port to release.
        if (previousIoPort != 0)
        {
            ArrayList<BNdioBoard> al = new ArrayList<BNdioBoard>(cds.length);
            for(int j = 0; j < cds.length; j++)
            {
                if (cds[j] != dev && cds[j].getIoPort() == previousIoPort)
                {
                    al.add(cds[j]);
                }
            }
            // With two or more boards still sharing the port they stay faulted; only a board left
            // alone is reinstated.
            if(al.size() ==1)
            {
                BNdioBoard ccd = al.get(0);
                // The remaining board's own port is rechecked, so a board whose port is out of
                // range stays faulted.
                if (checkInvalidBoard(ccd, ccd.getIoPort()))
                {
                    ccd.configOk();
                    ccd.initDevice();
                    // It is pinged only if initDevice left it without a config fault, and ping
                    // errors are logged rather than thrown.
                    if (!ccd.isConfigFault())
                    {
                        try { ccd.doPing(); }
                        catch (Exception ee) { log.error("deviceChanged: " + ee.getMessage(), ee); }
                    }
                }
                ccd = null;
            }
            al = null;
        }
        cds = null;
    }

    ////////////////////////////////////////////////////////////////
    // Ping
    ///////////////////////////////////////////////////////////////


    /**
     * This ping status describes the ability of the station to
     * communicate with the platform daemon.
     */
    public synchronized void doPing() throws Exception
    {
        // Pings before steady state return without changing the ping status.
        if (!Sys.atSteadyState())
            return;
        try
        {
            log.trace("pinging network");
            BNdioPlatformService plat = getPlatformService();
            if (plat != null)
            {
                // daemon ok
                if (plat.isDaemonOk())
                {
                    pingOk();
                    pingState = PING_OK;
                }
                // daemon not ok - try to reset it
                else
                {
                    // One reset is tried per ping cycle, and the daemon is checked again straight
                    // afterwards.
                    plat.reset();
                    // re-examine after reset
                    if (plat.isDaemonOk())
                    {
                        pingOk();
                        pingState = PING_OK;
                    }
                    // officially not okay
                    else
                    {
                        // if the daemon has already said good, and then said bad,
                        // then mark the reboot condition as met.
                        if (hadSuccessfulPing)
                            setRebootConditionMet(true);
                        pingFail("network ping failed because it couldn't " +
                                 "find ndio daemon");
                        // pingState ensures each kind of failure is logged once when it first
                        // appears; pingFail is still called on every failed ping.
                        if (pingState != PING_FAILED_DAEMON)
                        {
                            log.error("network ping failed because it couldn't " +
                                      "find ndio daemon");
                            pingState = PING_FAILED_DAEMON;
                        }
                    }
                }
            }
            else
            {
                // getPlatformService returned null, which means the service lookup failed again on
                // this call.
                pingFail("network ping failed because it couldn't " +
                         "find the platform service");
                if (pingState != PING_FAILED_SERVICE)
                {
                    log.error("network ping failed because it couldn't " +
                              "find the platform service");
                    pingState = PING_FAILED_SERVICE;
                }
            }
        }
        catch(Exception e)
        {
            // Any exception from the platform service, including one thrown by reset, ends here
            // and is reported through pingFail.
            pingFail("network ping failed: " + e.getMessage());
            if (pingState != PING_FAILED_EXCEPTION)
            {
                log.error("network ping failed: " + e.getMessage());
                pingState = PING_FAILED_EXCEPTION;
            }
        }
    }

    ///////////////////////////////////////////////////////////////
    // Board discovery
    ///////////////////////////////////////////////////////////////

    public BOrd doSubmitDiscoveryJob(Context cx)
    {
        // The job gets this network and is submitted under the caller's context; the returned ord
        // identifies the running job.
        BNdioBoardDiscoveryJob job = new BNdioBoardDiscoveryJob(this);
        return job.submit(cx);
    }

    ///////////////////////////////////////////////////////////////
    // Keepalive management
    ///////////////////////////////////////////////////////////////

    public synchronized void startKeepAlive()
    {
        // Before steady state this returns without scheduling; atSteadyState() calls it again, so
        // the keep alive still starts. It is not started while the network is in fault (a config
        // fault: duplicate, not registered, no platform service).
        if (!Sys.atSteadyState() || isFault())
            return;
        // The ticket check prevents a second schedule when both started() and atSteadyState() get
        // this far.
        if (ticket == null && getEnabled())
        {
            ticket = Clock.schedulePeriodically(this, BRelTime.make(NDIOD_KEEP_ALIVE_INTERVAL),
                                                keepAlive, null);
            // Sends a keep alive at once instead of waiting for the first period to pass.
            doKeepAlive();
        }
    }

    public synchronized void updateKeepAliveTimeout(long timeout)
    {           
        // Returns until the first doKeepAlive has set keepAliveStarted; if it runs while
        // getPlatformService() returns null, the exception is swallowed but the trace below is
        // still written.
        if (!keepAliveStarted || !getEnabled())
            return;
        try
        {
            BNdioPlatformService plat = getPlatformService();
            plat.setKeepAliveInterval(timeout);
        }
        catch(Exception e) {}
        log.trace("Setting ndiod keep alive interval to " + timeout);
    }

    public synchronized void doKeepAlive()
    {
        // Only the first keep alive while enabled pushes the monitor's keepAliveTimeout to the
        // daemon; later calls skip this block.
        if (!keepAliveStarted)
        {
            // no point instantiating service if network is disabled
            if (!getEnabled())
                return;
            keepAliveStarted = true;
            long timeout = ((BNdioPingMonitor)getMonitor()).getKeepAliveTimeout().getMillis();
            updateKeepAliveTimeout(timeout);
        }
        try
        {
            log.trace("Sending ndiod keep alive");
            BNdioPlatformService platSvc = getPlatformService();
            // If this throws, the exception is discarded at the end and none of the statistics
            // below change for this cycle.
            platSvc.keepAlive();
          
            long ticks = Clock.ticks();
            long deltaTicks;            
            // A start tick of zero means no keep alive has succeeded yet, so the first one only
            // records when the series began.
            if (startKeepAliveTicks != 0)
            { 
              keepAliveCount++;
              deltaTicks = ticks - lastKeepAliveTicks;
              if (deltaTicks > keepAlivePeakTicks)
              {
                keepAlivePeakTicks = deltaTicks;
                setKeepAlivePeak(BRelTime.make(keepAlivePeakTicks));
              }
              if (deltaTicks > 10000L)//10 secs
              { 
                setTotalKeepAliveLateStarts(getTotalKeepAliveLateStarts() + 1);
              }
              // For example, if the series started at tick 0 and the third counted keep alive
              // comes at tick 15000, the average lifetime is 15000 / 3 = 5000 ms.
              setAverageKeepAliveLifetime(BRelTime.make((ticks - startKeepAliveTicks)/ keepAliveCount));             
              
              recentKeepAliveTicks += deltaTicks;
              keepAliveDeltas[deltaIndex] = deltaTicks;
              ++deltaIndex;              
              // deltaIndex wraps around the five-slot ring, so after this step it points to the
              // oldest stored interval.
              if (deltaIndex >= keepAliveDeltas.length) deltaIndex = 0;
              
              long avgRecent;
              // During the first four counted keep alives, the sum covers only that many intervals
              // and is divided by the count.
              if (keepAliveCount < keepAliveDeltas.length)
              {
                avgRecent = recentKeepAliveTicks / keepAliveCount;
              }
              else             
              {
                avgRecent = recentKeepAliveTicks / keepAliveDeltas.length;
                // Once the ring is full, the oldest interval, which is about to be overwritten
                // next time, is removed from the running sum. For example, after intervals d1 to
                // d5 the average is (d1+...+d5)/5 and d1 is subtracted, leaving d2 to d5 for the
                // next addition of d6.
                recentKeepAliveTicks-= keepAliveDeltas[deltaIndex];
              }             
              setAverageKeepAliveRecent(BRelTime.make(avgRecent)); 
            }
            else
            {
              startKeepAliveTicks = Clock.ticks();
            }            
            lastKeepAliveTicks = ticks;
            // The first keep alive is never counted; it only marks the start.
            setTotalKeepAlives(keepAliveCount);
        }
        catch(Exception e) {}
    }

    public boolean isKeepAliveStarted() { return keepAliveStarted; }

    public boolean hadSuccessfulPing() { return hadSuccessfulPing; }
    
    /**
     * Spy on current status of driver plugin and boards.
     */
    public void spy(SpyWriter out) throws Exception
    {
      // platSvc is the static cache, so until some call has found the platform service only the
      // base class spy output is written.
      if(platSvc != null)
      {
        if (platSvc.isDaemonOk())
        {
          out.startProps();
          out.trTitle("Ndio Network Extra Properties", 2);
          out.prop("daemonOk", "true");
          out.prop("initTicks", String.valueOf(
            platSvc.getInitTicks()));
          out.prop("heartbeatTicks", String.valueOf(
            platSvc.getHeartbeatTicks()));
          out.endProps();
              
          BNdioBoardEntry[] boards = new BNdioBoardEntry[4];
          // Even processor indexes 0, 2, 4 and 6 are scanned, one per board slot; PROC_TO_IO_PORT
          // maps each to a 1-based ioPort, which becomes a 0-based slot after subtracting 1.
          for(int i = 0; i < 8; i+=2)
          { 
            try { 
              int type = platSvc.readIoType(i);
              int configState = platSvc.readIoConfigState(i);
              // A processor with type 0 or config state 0 or 1 is skipped, leaving its slot empty.
              if (type == 0 || configState == 0 || configState == 1) continue;
              // A multiprocessor board counts as present only if its odd partner processor at i+1
              // also passes the same type and config state test.
              if (NdioProperties.make(platSvc.readConfigCode(i)).getMultipleProcessors())
              {
                type = platSvc.readIoType(i+1);
                configState = platSvc.readIoConfigState(i+1);
                if (type == 0 || configState == 0 || configState == 1) continue;
                boards[PROC_TO_IO_PORT[i]-1] = new BNdioBoardEntry(PROC_TO_IO_PORT[i]);
              }
              else
              {
                boards[PROC_TO_IO_PORT[i]-1] = new BNdioBoardEntry(PROC_TO_IO_PORT[i]);
              }
            }
            catch(Exception err) {}
          }
          
          out.startTable(true);
          out.trTitle("Ndio Boards", 9);
          out.w("<tr>");          
          out.w("<th align='center' nowrap='true' bgcolor='#d0d0d0'>ioPort</th>");
          out.w("<th align='center' nowrap='true' bgcolor='#d0d0d0'>calibrated</th>");
          out.w("<th align='center' nowrap='true' bgcolor='#d0d0d0'>multiProcessor</th>");
          out.w("<th align='center' nowrap='true' bgcolor='#d0d0d0'>firmwareVersion</th>");
          out.w("<th align='center' nowrap='true' bgcolor='#d0d0d0'>configCode</th>");
          out.w("<th align='center' nowrap='true' bgcolor='#d0d0d0'>uiCount</th>");
          out.w("<th align='center' nowrap='true' bgcolor='#d0d0d0'>boCount</th>");
          out.w("<th align='center' nowrap='true' bgcolor='#d0d0d0'>aoCount</th>");
          out.w("<th align='center' nowrap='true' bgcolor='#d0d0d0'>totalCount</th>");
          out.w("</tr>");
          for(int i=0; i<boards.length; i++)
          {
            if(boards[i] != null)
            {
              out.w("<tr>");    
              // The board name, when a child board is configured on this slot's port, becomes the
              // link target of the port cell.
              BNdioBoard[] children = (BNdioBoard[])getChildren(BNdioBoard.class);
              String boardName = null;
              for(int m=0;m<children.length;m++)
              {
                if(children[m].getIoPort() == i+1)
                {
                  boardName = children[m].getName();
                  break;
                }
              }
              if(boardName != null)
              {
                out.w("<td align='center' nowrap='true'><b><a href='" + boardName + "'>board " + (i+1) + "</a></b></td>");
              }
              else
              {
                out.w("<td align='center' nowrap='true'><b>board " + (i+1) + "</b></td>");
              }
              // Calibration is read for the first processor of the port through IO_PORT_TO_PROC_0,
              // indexed by the 1-based port number.
              out.w("<td align='center' nowrap='true'>" + (platSvc.isProcessorCalibrated(IO_PORT_TO_PROC_0[i+1])?"true":"false") + "</td>");
              out.w("<td align='center' nowrap='true'>" + (boards[i].getMultipleProcessors()?"true":"false") + "</td>");
              out.w("<td align='center' nowrap='true'>" + boards[i].getFirmwareVersion() + "</td>");
              out.w("<td align='center' nowrap='true'>" + boards[i].getConfigCode() + "</td>");
              out.w("<td align='center' nowrap='true'>" + boards[i].getUiCount() + "</td>");
              out.w("<td align='center' nowrap='true'>" + boards[i].getBoCount() + "</td>"); 
              out.w("<td align='center' nowrap='true'>" + boards[i].getAoCount() + "</td>");
              int total = boards[i].getUiCount() + boards[i].getBoCount() + boards[i].getAoCount();
              out.w("<td align='center' nowrap='true'><b>" + total +  "</b></td>");
              
              out.w("</tr>");      
            }
            else
            {
              out.w("<tr>");      
              out.w("<td nowrap='true' align='center'><i>board " + (i+1) + "</i></td>");
              out.w("<td nowrap='true' colspan='8' align='center'><i>not found</i></td>");
              out.w("</tr>\n");
            }
          }      
          out.endTable();
        }
        else
        {
          out.startProps();
          out.trTitle("Ndio Network", 2);
          out.prop("daemonOk", "false");
          out.endProps();         
        }
      }
      super.spy(out);
    }

    ///////////////////////////////////////////////////////////////
    // BIService
    ///////////////////////////////////////////////////////////////

    public final Feature getLicenseFeature()
    {
        // The license feature is looked up from the station's license manager each time this is
        // called.
        return Sys.getLicenseManager().getFeature("tridium", "ndio");
    }

    public Type[] getServiceTypes() { return serviceTypes; }

    public final void serviceStarted() {}
    public final void serviceStopped() {}

    /**
     * The network registers only under its own type, which is what the lookup in started() relies
     * on.
     */
    private static Type[] serviceTypes = { BNdioNetwork.TYPE };

    ///////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////

    public static final Log log = Log.getLog("ndio");

    /**
     * Static, so every network instance shares the first platform service that was found.
     */
    private static BNdioPlatformService platSvc = null;
    /**
     * Period of the keep alive schedule, in milliseconds.
     */
    public static int NDIOD_KEEP_ALIVE_INTERVAL = 5000; //5 secs
    public static long NDIOD_KEEP_ALIVE_WINDOW = 30000; //30 secs

    /**
     * Non-null while a periodic keep alive is scheduled; stopped() cancels it and sets it back to
     * null.
     */
    private Clock.Ticket ticket;
    private boolean keepAliveStarted;
    private long lastKeepAliveTicks;
    private long startKeepAliveTicks;    
    private long recentKeepAliveTicks;
    private long keepAliveCount;
    private long lastDeltaKeepAliveTicks;
    /**
     * Ring buffer of the most recent keep alive intervals; its length of 5 sets the window for
     * averageKeepAliveRecent.
     */
    private long[] keepAliveDeltas;
    private int deltaIndex;
    private long keepAlivePeakTicks;

    /**
     * Last reported ping outcome, used only to log each failure kind once until the outcome
     * changes.
     */
    public static int PING_OK               = 0;
    public static int PING_FAILED_DAEMON    = 1;
    public static int PING_FAILED_SERVICE   = 2;
    public static int PING_FAILED_EXCEPTION = 3;
    private int pingState;

    private boolean hadSuccessfulPing;
    
    { initFields(); }
    /**
     * Runs from the instance initializer, so every new network starts with empty keep alive
     * statistics, no ticket and a five-slot interval buffer.
     */
    private final void initFields()
    {
        ticket = null;
        keepAliveStarted = false;
        lastKeepAliveTicks = 0;
        startKeepAliveTicks = 0;
        recentKeepAliveTicks = 0;
        keepAliveCount = 0;
        lastDeltaKeepAliveTicks = 0;
        keepAliveDeltas = new long[5];
        deltaIndex = 0;
        keepAlivePeakTicks = 0;
        pingState = PING_OK;
        hadSuccessfulPing = false;
    }
}
