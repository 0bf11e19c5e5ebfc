/*
 * Builds the list of discoverable points for one ndio board. It reads the universal input, boolean
 * output and analog output counts from the board that owns the device extension. It then adds one
 * BNdioPointEntry per point, numbering addresses from 1 within each io type. The job must be built
 * with the device-extension constructor, because run refuses a job whose extension is null.
 */
package com.tridium.ndio.learn;

import com.tridium.ndio.BNdioBoard;
import com.tridium.ndio.enums.BNdioIoTypeEnum;
import com.tridium.ndio.point.BNdioPointDeviceExt;

import javax.baja.job.BSimpleJob;
import javax.baja.log.Log;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNdioPointDiscoveryJob extends BSimpleJob
{

////////////////////////////////////////////////////////////////
//  Slot Meta-info
////////////////////////////////////////////////////////////////

  /*+ <slot>  */
  /*+ </slot> */

////////////////////////////////////////////////////////////////
//  Type
////////////////////////////////////////////////////////////////

  /*+ <type>  */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioPointDiscoveryJob.class);
  /*+ </type>  */

////////////////////////////////////////////////////////////////
//  BSimpleJob
////////////////////////////////////////////////////////////////

  public void run(Context cx)
  {
    // A job made with the no-argument constructor has no extension, and so no board to read counts
    // from.
    if(ext == null)
      throw new IllegalStateException("Must submit thru ndioPointDeviceExt.submitDiscoveryJob()");

    log().start("Point discovery");
    // Clears entries from a previous run so the slot names added below start fresh.
    removeAll();

    progress(0);

    //Point counts come from the board owning the device ext
    BNdioBoard board = (BNdioBoard)ext.getParent();

    for(int i = 0 ; i < board.getUiCount() ; i++)
    {
      // Addresses are 1-based: a board with 4 universal inputs yields universalInput1 through
      // universalInput4 with addresses 1 to 4. A count of 0 adds nothing.
      BNdioPointEntry entry = new BNdioPointEntry(BNdioIoTypeEnum.universalInput, i + 1);
      add("universalInput" + (i + 1), entry);
      log().success("Identified universal input @ " + (i + 1));
    }

    // Progress moves in fixed steps per io group, whatever the point counts are.
    progress(33);

    for(int i = 0 ; i < board.getBoCount() ; i++)
    {
      // Addresses restart at 1 for each io type, so a point is identified by io type and address
      // together.
      BNdioPointEntry entry = new BNdioPointEntry(BNdioIoTypeEnum.booleanOutput, i + 1);
      add("booleanOutput" + (i + 1), entry);
      log().success("Identified boolean output @ " + (i + 1));
    }

    progress(67);

    for(int i = 0 ; i < board.getAoCount() ; i++)
    {
      BNdioPointEntry entry = new BNdioPointEntry(BNdioIoTypeEnum.analogOutput, i + 1);
      add("analogOutput" + (i + 1), entry);
      log().success("Identified analog output @ " + (i + 1));
    }

    progress(100);
    log().success("Discovery done");
  }

///////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////

  private BNdioPointDeviceExt ext;

////////////////////////////////////////////////////////////////
//  Constructors and Initialization
////////////////////////////////////////////////////////////////

  { ext = null; }

  /**
   * Leaves ext null, so run throws if this job is submitted.
   */
  public BNdioPointDiscoveryJob() { }
  public BNdioPointDiscoveryJob(BNdioPointDeviceExt ext) { this.ext = ext; }

////////////////////////////////////////////////////////////////
//  Logging
////////////////////////////////////////////////////////////////

  /** @exclude */
  static final Log log = Log.getLog("ndio");
}
