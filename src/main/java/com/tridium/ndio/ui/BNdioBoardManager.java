/*
 * Runs the Workbench table for the boards of an ndio network and lets the user discover boards and
 * add them. The discover command asks the network to start a discovery job and hands that job to
 * the learn pane. When the job completes, the learn pane collects the job's BNdioBoardEntry
 * children as its rows and keeps them in lastLearn. State copies lastLearn when the view is saved
 * and, on restore, puts it back and shows it again, so earlier discovery results survive
 * navigation. The network is read once from the current value and then cached.
 */
package com.tridium.ndio.ui;

import com.tridium.ndio.BNdioBoard;
import com.tridium.ndio.BNdioNetwork;
import com.tridium.ndio.learn.BNdioBoardEntry;

import javax.baja.driver.BDevice;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.job.BJob;
import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrState;

/**
 * BNdioBoardManager is the Workbench manager to edit the I/O boards
 * of an ndio network.
 */
public class BNdioBoardManager extends BDeviceManager
{////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BNdioBoardManager.class);

////////////////////////////////////////////////////////////////
// Statics
////////////////////////////////////////////////////////////////

  static javax.baja.util.Lexicon ndioLex = javax.baja.util.Lexicon.make("ndio");
  /**
   * One icon object is returned for every discovered row in the learn pane.
   */
  static javax.baja.gx.BImage ndioBoardIcon =
    javax.baja.gx.BImage.make("module://icons/x16/device.png");
  static final Log log = Log.getLog("ndio");

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Manager overrides
////////////////////////////////////////////////////////////////

  protected javax.baja.workbench.mgr.MgrModel makeModel()
  {
    // Model, Learn and Controller are inner classes, so they can reach this manager's columns, its
    // learned rows and its network. State is static and reaches the manager only through the
    // argument it is given.
    return new Model(this);
  }
  
  protected javax.baja.workbench.mgr.MgrLearn makeLearn()
  {
    return new Learn(this);
  }
  
  protected javax.baja.workbench.mgr.MgrState makeState()
  {
    return new State();
  }
  
  protected javax.baja.workbench.mgr.MgrController makeController()
  {
    return new Controller(this);
  }
  
  public BNdioNetwork getNetwork() 
  { 
    // The network is cached after the first lookup; only initColumns, at construction, resets it.
    if (net != null) return net;
    // The current value must be a BIDeviceFolder whose network is a BNdioNetwork; otherwise the
    // casts throw ClassCastException.
    net = (BNdioNetwork)(((BIDeviceFolder)getCurrentValue()).getNetwork()); 
    return net; 
  }

////////////////////////////////////////////////////////////////
// Learn
////////////////////////////////////////////////////////////////

  private final void updateDiscoveryRows(BComponent learnJob)
  {
    // Only children of type BNdioBoardEntry are kept, and this array replaces any earlier results.
    // It is the set that State later saves.
    lastLearn = (BNdioBoardEntry[])learnJob.getChildren(BNdioBoardEntry.class);
    // Every entry has loadSlots called before the array is handed to the learn pane as its roots.
    for(int i=0; i<lastLearn.length; ++i) lastLearn[i].loadSlots();
    getLearn().updateRoots(lastLearn);            
  }

  private final void initColumns()
  {
    /*
        Model Columns
    */
    colName       = new MgrColumn.Name();
    colType       = new MgrColumn.Type();
    colExts       = new DeviceExtsColumn(new BNdioBoard());
    colIoPort     = new MgrColumn.Prop(BNdioBoard.ioPort, 1);
    colMultiProc  = new MgrColumn.Prop(BNdioBoard.multipleProcessors);
    colFirmware   = new MgrColumn.Prop(BNdioBoard.firmwareVersion);
    colConfig     = new MgrColumn.Prop(BNdioBoard.configCode);
    colUiCount    = new MgrColumn.Prop(BNdioBoard.uiCount);
    colBoCount    = new MgrColumn.Prop(BNdioBoard.boCount);
    colAoCount    = new MgrColumn.Prop(BNdioBoard.aoCount);
    colStatus     = new MgrColumn.Prop(BDevice.status);
    colEnabled    = new MgrColumn.Prop(BDevice.enabled, 3);
    colHealth     = new MgrColumn.Prop(BDevice.health, 2);
    // The order of this array is the column order of the board table. colIoPort must remain a
    // field, because Learn.toRow fills that same column object.
    cols = new MgrColumn[] { colName, colType, colExts, colIoPort, colMultiProc, 
                             colFirmware, colConfig, colUiCount, 
                             colBoCount, colAoCount, colStatus, colEnabled, colHealth};
    
    /*
        State
    */
    net = null;
    // Clearing net makes getNetwork do a fresh lookup the first time it is used.
    lastLearn = null;
  }
  
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  public BNdioBoardManager()
  {
    initColumns();
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  MgrColumn colName;
  MgrColumn colType;
  MgrColumn colExts;
  MgrColumn colIoPort;
  MgrColumn colMultiProc;
  MgrColumn colFirmware;
  MgrColumn colConfig;
  MgrColumn colUiCount;
  MgrColumn colBoCount;
  MgrColumn colAoCount;
  MgrColumn colStatus;
  MgrColumn colEnabled;
  MgrColumn colHealth;
  MgrColumn[] cols;
  
////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////

  private BNdioNetwork net;
  BNdioBoardEntry[] lastLearn;  //learn results from last time

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  class Model extends DeviceModel
  {
    Model(BNdioBoardManager mgr) { super(mgr); }
    /**
     * Returns the one array built in initColumns, so the model and Learn.toRow work with the same
     * column instances.
     */
    protected MgrColumn[] makeColumns() { return cols; }
  }
  
////////////////////////////////////////////////////////////////
// Learn
////////////////////////////////////////////////////////////////

  class Learn extends javax.baja.workbench.mgr.MgrLearn
  {    

    Learn(BNdioBoardManager mgr) { super(mgr); }
        
    protected MgrColumn[] makeColumns()
    {
      // These columns read properties of discovered BNdioBoardEntry rows, not of existing boards,
      // so they are built separately from the model columns.
      MgrColumn[] cols = new MgrColumn[]
        {
          new MgrColumn.Prop(BNdioBoardEntry.ioPort),
          new MgrColumn.Prop(BNdioBoardEntry.multipleProcessors),
          new MgrColumn.Prop(BNdioBoardEntry.firmwareVersion),
          new MgrColumn.Prop(BNdioBoardEntry.configCode),
          new MgrColumn.Prop(BNdioBoardEntry.uiCount),
          new MgrColumn.Prop(BNdioBoardEntry.boCount),
          new MgrColumn.Prop(BNdioBoardEntry.aoCount)
        };
      return cols;
    }
    /**
     * Because this always returns false, discovered rows are never paired automatically with
     * existing boards.
     */
    public boolean isMatchable(Object row, BComponent node) { return false; }
    public javax.baja.gx.BImage getIcon(Object item) { return ndioBoardIcon; }
    public javax.baja.workbench.mgr.MgrTypeInfo[] toTypes(Object item)
    {
      // Any discovered entry may be added as any type the board model offers for new components.
      return BNdioBoardManager.this.getModel().getNewTypes();
    }
    public void toRow(Object item, javax.baja.workbench.mgr.MgrEditRow row) throws Exception 
    {
      BNdioBoardEntry dev = (BNdioBoardEntry)item;
      // Only the io port is copied into the new row, and the other cells keep their defaults. For
      // example, an entry with io port 3 gives a row whose ioPort cell holds BInteger 3.
      row.setCell(BNdioBoardManager.this.colIoPort, BInteger.make(dev.getIoPort()));
    }
    public boolean isExisting(Object item, BComponent node)
    {   
      try
      {
        BNdioBoardEntry dev = (BNdioBoardEntry)item;
        // Any throwable, including a ClassCastException when the item is not an entry, counts as
        // "not existing".
        return dev.is(node);
      } 
      catch(Throwable err) { return false; }
    }    
    public void jobComplete(BJob job) 
    {
      super.jobComplete(job);
      // The learn rows are replaced only after the base class has handled the completed job.
      BNdioBoardManager.this.updateDiscoveryRows(job);
    }
  }
  
////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////
  static class State extends MgrState
  {
    protected void saveForOrd(BAbstractManager mgr)
    {
      super.saveForOrd(mgr);
      // The unqualified name refers to State's own field, since State is static. The saved value
      // is the same array reference, not a copy.
      lastLearn = ((BNdioBoardManager)mgr).lastLearn;  //learn results from last time
    }

    protected void restoreForOrd(BAbstractManager mgr)
    {
      super.restoreForOrd(mgr);
      
      BNdioBoardManager boardMgr = (BNdioBoardManager)mgr;
      // If no discovery results were saved, the restore leaves the manager's lastLearn and the
      // learn roots as they are.
      if (lastLearn != null)
      {  
        boardMgr.lastLearn = lastLearn;
        boardMgr.getLearn().updateRoots(lastLearn);
      }
    }

    private final void initState()
    {
      lastLearn = null;
    }
    BNdioBoardEntry[] lastLearn;  //learn results from last time
    State() { initState(); }
  }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

  class Controller extends DeviceController
  {
    Controller(BDeviceManager mgr) { super(mgr); }
    protected IMgrCommand[] makeCommands()
    {
      return new IMgrCommand[] 
      { 
        newCommand,
        newFolder,
        allDescendants,
        edit, 
        learnMode,
        discover,
        add
      };        
    }   
    
    public javax.baja.ui.CommandArtifact doDiscover(Context cx)
            throws Exception
    {
      super.doDiscover(cx);
      // The network starts the discovery job and the learn pane takes it over. Rows appear later,
      // when Learn.jobComplete runs for that job.
      BNdioBoardManager.this.getLearn().setJob(BNdioBoardManager.this.getNetwork().submitDiscoveryJob());
      return null;
    }

  }
}
