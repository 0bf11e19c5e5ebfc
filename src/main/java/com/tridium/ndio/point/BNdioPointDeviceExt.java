package com.tridium.ndio.point;

import com.tridium.ndio.BNdioBoard;
import com.tridium.ndio.learn.BNdioPointDiscoveryJob;

import java.util.ArrayList;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class is the device extension for the NDIO system.  It's available actions include
 * 'submitDiscoveryJob' which provides access to the NDIO point learn mode.  The extension also
 * provides point management logic to ensure that point state is properly configured for all
 * NDIO types.
 * 
 */
public class BNdioPointDeviceExt 
  extends BPointDeviceExt
{
  /* ########################################################################
   * Baja Client Methods (Slot-O-Matic)
   * ######################################################################## */
  public static final Action submitDiscoveryJob = newAction(4, null);

  public BOrd submitDiscoveryJob() { return (BOrd)invoke(submitDiscoveryJob, null, null); }

  public static final Type TYPE
    = Sys.loadType(com.tridium.ndio.point.BNdioPointDeviceExt.class);  

  public Type getType() { return TYPE; }

  
  /* ########################################################################
   * Fields
   * ######################################################################## */

  protected static final Log log = Log.getLog("ndio");


  /* ########################################################################
   * Baja Server Methods and Logic
   * ######################################################################## */

  /**
   * Is the parent of this device extension legal.
   */
  public boolean isParentLegal(BComponent c)
  {
    return c instanceof BNdioBoard;
  }

  /**
   * Return the point proxy extension type.
   */
  public Type getProxyExtType()
  {
    return BNdioProxyExt.TYPE;
  }

  /**
   * Return the device type.
   */
  public Type getDeviceType()
  {
    return BNdioBoard.TYPE;
  }

  /**
   * Return the point folder type
   */
  public Type getPointFolderType()
  {
    return BNdioPointFolder.TYPE;
  }  

  /**
   * Get the board for this point device extension.
   */
  public BNdioBoard getBoard()
  {
    return (BNdioBoard)getDevice();
  }

  /**
   * A point has been added to the device.
   */
  public void added(Property prop, Context context)
  {
    super.added(prop, context);
    // Acts only while running; at station start each proxy ext validates itself in started(),
    // because this hook does nothing before then.
    if ( this.isRunning() )
    {
      if ( prop.getType().is(BControlPoint.TYPE) )
      {
        BControlPoint p = (BControlPoint)get(prop);
        handlePointAdded(p);
      }
    }
  }

  /**
   * A point has been removed from the device.
   */
  public void removed(Property prop, BValue value, Context context)
  {
    super.removed(prop, value, context);
    if ( this.isRunning() )
    {
      if ( prop.getType().is(BControlPoint.TYPE) )
      {
        // The point has already been removed from this component, so it is taken from the old
        // value rather than from get(prop).
        BControlPoint p = (BControlPoint)value;
        handlePointRemoved(p);
      }
    }
  }

  /**
   * Clears synced so the next read re-checks the board. configOk is reached only when the address
   * is both in range and unique. An out-of-range address still goes through the duplicate check,
   * which releases faults left on its previous address.
   */
  public void handlePointChanged(BControlPoint p)
  {
    if(!(p.getProxyExt() instanceof BNdioProxyExt)) return;
    log.trace("handle point changed for " + p.getName());

    BNdioProxyExt ext = (BNdioProxyExt)p.getProxyExt();

    ext.setSynced(false);
    if(checkInvalidPoint(p, ext.getAddress()))
    {
      if(checkDuplicatePoint(p, ext.getAddress()))
        ext.configOk();
    }
    else
      checkDuplicatePoint(p, ext.getAddress());
  }

  public void handlePointAdded(BControlPoint p)
  {
    // Points whose proxy ext is not an NDIO one are ignored here, in handlePointChanged and
    // handlePointRemoved, and by the duplicate checks.
    if(!(p.getProxyExt() instanceof BNdioProxyExt)) return;
    log.trace("handle point added for " + p.getName());

    BNdioProxyExt ext = (BNdioProxyExt)p.getProxyExt();
    // Unlike handlePointChanged, the duplicate check runs only for an in-range address.
    if(checkInvalidPoint(p, ext.getAddress()))
      if(checkDuplicatePoint(p, ext.getAddress()))
        ext.configOk();
  }

  public void handlePointRemoved(BControlPoint p)
  {
    if(!(p.getProxyExt() instanceof BNdioProxyExt)) return;
    log.trace("handle point removed for " + p.getName());

    BNdioProxyExt ext = (BNdioProxyExt)p.getProxyExt();
    // Removing the point may leave exactly one other point at its address, which can then be
    // cleared.
    checkDuplicatePointCleared(p, ext.getAddress());
  }

  private final boolean checkInvalidPoint(BControlPoint p, int address)
  {
    BNdioProxyExt ext = (BNdioProxyExt)p.getProxyExt();
    // The valid range is 1 to the board's count for this io type. With a count of 8, addresses 1
    // to 8 pass, and 0 (the default) always fails.
    if(address > getBoard().getCount(ext.getIoType().getOrdinal()) || address < 1)
    {
      ext.configFail("invalid address provided (1 <= addr <= " + getBoard().getCount(ext.getIoType().getOrdinal()) + ')');
      return false;
    }
    return true;

  }

  /**
   * Faults every other point of the same io type at this address and also this point. Returns true
   * only when no duplicate exists.
   */
  private final boolean checkDuplicatePoint(BControlPoint p, int address)
  {
    boolean fault = false;
    BNdioProxyExt ext = (BNdioProxyExt)p.getProxyExt();

    // first must clear any duplicate faults on the point if the address changed
    checkDuplicatePointCleared(p, ext.getPreviousAddress());

    // now must check for any new duplicate points
    BControlPoint[] points = getDeviceExt().getPoints();
    for (int i = 0; i < points.length; i++)
    {
      if (!(points[i].getProxyExt() instanceof BNdioProxyExt)) continue;
      BNdioProxyExt e = (BNdioProxyExt)points[i].getProxyExt();
      if (e.getIoType() == ext.getIoType() && e != ext && e.getAddress() == address)
      {
        fault = true;
        e.configFail("duplicate address: addresses must be unique/type");
      }
    }

    // the original 'this' point is also faulted if any duplicate was found
    if (fault)
    {
      ext.configFail("duplicate address: addresses must be unique/type");
      return false;
    }
    return true;
  }

  private final void checkDuplicatePointCleared(BControlPoint p, int address)
  {
    BNdioProxyExt ext = (BNdioProxyExt)p.getProxyExt();
    BControlPoint[] points = getDeviceExt().getPoints();
    // Address 0 is the unset default, so it never clears anything.
    if ( address != 0 )
    {
      ArrayList dups = new ArrayList(points.length);
      for (int i = 0; i < points.length; i++)
      {
        if (!(points[i].getProxyExt() instanceof BNdioProxyExt)) continue;
        BNdioProxyExt e = (BNdioProxyExt)points[i].getProxyExt();
        if (e.getIoType() == ext.getIoType() && e != ext && e.getAddress() == address)
          dups.add(points[i]);
      }
      
      // only a single remaining point with this address can be cleared
      if(dups.size() == 1)
      {
        // The lone survivor still has to pass its own range check before its fault is cleared.
        BControlPoint d = (BControlPoint)dups.get(0);
        BNdioProxyExt e = (BNdioProxyExt)d.getProxyExt();
        if(checkInvalidPoint(d, e.getAddress()))
          e.configOk();
      }
    }
    //else it was 0, nothing to clear
  }
  
  /**
   * Re-runs the range and duplicate validation on every point, and clears synced on each.
   */
  public void resetPoints()
  {
    BControlPoint[] points = getPoints();
    for (int i = 0; i < points.length; i++)
      handlePointChanged(points[i]);
  }

  /**
   * Submit a discovery job for the board.
   * 
   * @return A handle to the discovery job.
   */
  public BOrd doSubmitDiscoveryJob(Context cx)
  {
    // The returned ord refers to the submitted job.
    BNdioPointDiscoveryJob job = new BNdioPointDiscoveryJob(this);
    return job.submit(cx);
  } 
}
