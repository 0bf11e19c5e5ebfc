package com.tridium.ndio.learn;

import com.tridium.ndio.BNdioNetwork;
import com.tridium.ndio.NdioConstants;
import com.tridium.ndio.NdioProperties;
import com.tridium.platNdio.BNdioPlatformService;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNdioBoardDiscoveryJob checks each io port for ndio boards and
 * adds a BNdioBoardEntry for every board found.
 */
public class BNdioBoardDiscoveryJob extends BSimpleJob implements NdioConstants
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /*+ <slot>  */
  /*+ </slot> */

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /*+ <type>  */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioBoardDiscoveryJob.class);
  /*+ </type>  */

////////////////////////////////////////////////////////////////
// BSimpleJob
////////////////////////////////////////////////////////////////

  public void run(Context cx)
    throws Exception
  {
    // network is only set by the one-argument constructor, so a job built with the no-argument
    // constructor stops here.
    if(network == null)
      throw new IllegalStateException("Must submit thru ndioNetwork.submitDiscoveryJob()");

    log().start("Board discovery");
    // Entries from a previous run are cleared before new ones are added.
    removeAll();

    //Get pointer to the NdioPlatformService for board discovery
    BNdioPlatformService platformService = BNdioNetwork.getPlatformService();

    //Log failure and exit if platformService not found
    if(platformService == null)
    {
      log().failed("Unable to find NdioPlatformService.");
      return;
    }

    BNdioBoardEntry entry = null;
    int boardType = 0;
    int configState = 0;

    // The loop visits processors 0, 2, 4 and 6. Each is the low address of a processor pair, and
    // procNum + 1 is the second processor.
    progress(0);
    //Check each possible io port for boards. (Remember, two processors to each board).
    for(int procNum = 0 ; procNum < 8 ; procNum += 2)
    {
      //Read using the low board address (proc 0)
      try
      {
        // Any exception while reading a port is swallowed, and that port is skipped without an
        // entry. A board type of 0 means no board. Config states 0 and 1 are treated as not
        // configured.
        boardType = platformService.readIoType(procNum);

        //Read the config state of the first processor
        configState = platformService.readIoConfigState(procNum);

        //Board present and configured
        if(boardType != 0 && configState != 0 && configState != 1)
        {
          //First returned a valid boardType, so read config code to check for second proc
          int procConfigCode0 = platformService.readConfigCode(procNum);
          NdioProperties procProp0 = NdioProperties.make(procConfigCode0);

          boolean readable = true;

          //Has 2 procs, so board at procNum and at (procNum+1)
          if(procProp0.getMultipleProcessors())
          {
            //Read using the high board address (proc 1)
            int boardType2 = platformService.readIoType(procNum+1);
            // A two-processor board is listed only if its second processor also reports a type and
            // a usable config state.
            int configState2 = platformService.readIoConfigState(procNum+1);

            //This board can't be read, so skip it
            if( boardType2 == 0 ||
                configState2 == 0 ||
                configState2 == 1 )
              readable = false;
          }

          if(readable)
          {
            // The entry gets the port mapped through PROC_TO_IO_PORT, not the raw processor
            // address.
            entry = new BNdioBoardEntry(PROC_TO_IO_PORT[procNum]);
            log().success("Found ndio board @ io port " + entry.getIoPort());
            // Slot names follow the loop index, for example s0 or s6.
            add("s" + procNum, entry, 1);
          }
        }
      }
      //Port can't be read, so continue
      catch(Exception ex) { }

      //Update status bar
      progress((int)(((float)(procNum + 1) / 8.0F) * 100.0F));
    }

    // The last in-loop update reaches only 87 ((6 + 1) / 8 * 100), so this sets completion
    // explicitly.
    progress(100);
    log().success("Discovery done");
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  BNdioNetwork network;

///////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////

  public BNdioBoardDiscoveryJob() { }
  public BNdioBoardDiscoveryJob(BNdioNetwork network)  { this.network = network; }
}
