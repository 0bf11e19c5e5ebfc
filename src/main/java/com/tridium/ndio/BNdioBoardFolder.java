package com.tridium.ndio;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Folder for Ndio boards.
 * Boards added to or removed from it are reported to the Ndio network.
 */
public class BNdioBoardFolder
  extends BDeviceFolder
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioBoardFolder.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  @Override
  public void added(Property prop, Context context)
  {
    super.added(prop, context);

    // Only boards added while running are reported; boards present at startup register through
    // their own started().
    if (isRunning() && prop.getType().is(BNdioBoard.TYPE))
    {
      ((BNdioNetwork)getNetwork()).handleBoardAdded((BNdioBoard)get(prop));
    }
  }

  @Override
  public void removed(Property prop, BValue value, Context context)
  {
    super.removed(prop, value, context);

    if (isRunning() && prop.getType().is(BNdioBoard.TYPE))
    {
      BNdioNetwork network = (BNdioNetwork)getNetwork();

      // The removed value is checked before the cast, and removals are reported only while
      // running.
      if (value instanceof BNdioBoard)
      {
        network.handleBoardRemoved((BNdioBoard)value);
      }
    }
  }
}
