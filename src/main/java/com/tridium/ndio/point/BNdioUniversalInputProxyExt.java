/*
 * Shared base for universal inputs: it reports the universal input io type and makes sure the
 * board's UI type at the point's address matches the configured point type before any read. The
 * type is written once at start and checked again whenever synced is false, using a write followed
 * by a read-back.
 */
package com.tridium.ndio.point;

import com.tridium.ndio.enums.BNdioIoTypeEnum;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is the base class for all universal input classes for NDIO.
 * 
 */
public abstract class BNdioUniversalInputProxyExt
  extends BNdioProxyExt
{
  /* ########################################################################
   * Baja Client Methods (Slot-O-Matic)
   * ######################################################################## */

  public static final Type TYPE
    = Sys.loadType(com.tridium.ndio.point.BNdioUniversalInputProxyExt.class);

  public Type getType() { return TYPE; }

  /* ########################################################################
   * Baja Server Methods and Logic
   * ######################################################################## */

  public void started()
  throws Exception
  {
    super.started();

    // need to set the ui type of the point on the board
    try
    {
      // Runs after super.started has checked the address; a failure is only traced, because
      // pointSynchronized retries the write before the first read.
      getBoard().writeUIType(getAddress(), getUiType());
    }
    catch (Exception e)
    {
      log.trace("Unable to initialize ui type", e);
    }
  }

  public BNdioIoTypeEnum getIoType()
  {
    return BNdioIoTypeEnum.universalInput;
  }

  private final int getUiType()
  {
    int ui_type;
    // Maps point type ordinals 0, 1, 2 and 3 to board codes 1, 2, 3 and 5; any other ordinal logs
    // an error and yields -1.
    switch (getPointType().getOrdinal())
    {
      case 0:
        ui_type = 1;
        break;
      case 1:
        ui_type = 2;
        break;
      case 2:
        ui_type = 3;
        break;
      case 3:
        ui_type = 5;
        break;
      default:
        log.error("BNdioProxyExt: getIOType returned invalid ui type");
        ui_type = -1;
    }
    return ui_type;
  }

  protected boolean pointSynchronized()
  {
    if (!getNdioNetwork().isKeepAliveStarted())
      return false;
    if (getBoard().isDown())
      return false;
    if (getBoard().isFault())
      return false;
    if (isFatalFault())
      return false;
    if (isConfigFault())
      return false;
    if (getSynced())
      return true;
    try
    {
      log.trace("checkSynchronization: checking synchronization for " + getPointType() + " @ " + getAddress());
      int ui_type = getUiType();
      // Writes only on a mismatch and reads back to confirm. synced is set only after a match, so
      // a failed write leaves it false and the check repeats on the next read.
      if (getBoard().readUIType(getAddress()) != ui_type)
      {
        getBoard().writeUIType(getAddress(), ui_type);
        if (getBoard().readUIType(getAddress()) != ui_type)
        {
          readFail("synchronization failed trying to update " + getPointType() + " @ " + getAddress());
          return false;
        }
      }
    }
    catch (Exception e)
    {
      readFail("unable to synchronize ui type: " + e.getMessage());
      return false;
    }
    setSynced(true);
    return true;
  }  
}
