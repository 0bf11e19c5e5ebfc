/*
 * Builds the Workbench point manager for ndio device points, with its table columns, the list of
 * point types it can create, discovery of device I/O and the rows that discovery produces.
 * Controller.doDiscover submits a job through deviceExt, which init resolves. When the job
 * finishes, Learn.jobComplete passes it to updateDiscoveryRows, which caches the found entries in
 * lastLearn and shows them. State carries lastLearn across navigation. Each creatable type is an
 * NdioMgrTypeInfo that pairs a control point type with an ndio proxy ext type and a conversion.
 * Its newInstance assembles the point, its facets and any calibration extension.
 */
package com.tridium.ndio.ui;

import com.tridium.ndio.conv.BThermistorType3Conversion;
import com.tridium.ndio.enums.BNdioIoTypeEnum;
import com.tridium.ndio.ext.BLinearCalibrationExt;
import com.tridium.ndio.learn.BNdioPointEntry;
import com.tridium.ndio.point.BNdioPointDeviceExt;
import com.tridium.ndio.point.BNdioProxyExt;
import com.tridium.ndio.point.BNdioResistiveInputProxyExt;
import com.tridium.ndio.point.BNdioVoltageInputProxyExt;

import java.util.ArrayList;

import javax.baja.control.BControlPoint;
import javax.baja.control.BIWritablePoint;
import javax.baja.data.BIDataValue;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.log.Log;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BNdioPointManager
        extends BPointManager
{

  public static final Type TYPE = Sys.loadType(BNdioPointManager.class);

  /**
   * @return The type of this object.
   */
  public Type getType() { return TYPE; }

  static final Lexicon lex = Lexicon.make(MgrController.class);
  static Lexicon abstractLex = Lexicon.make(BPointManager.class);
  /**
   * Supplies the output column header, the default row names and every point type display name
   * used below.
   */
  static Lexicon ndioLex = Lexicon.make("ndio");

  /**
   * Learn rows use these icons: mixed for universal inputs, numeric for analog outputs and boolean
   * for every other io type.
   */
  static BImage ndioFloatIcon = BImage.make( "module://icons/x16/statusNumeric.png" );
  static BImage ndioBooleanIcon = BImage.make( "module://icons/x16/statusBoolean.png" );
  static BImage ndioMixIcon = BImage.make( "module://icons/x16/statusMixed.png" );
  /**
   * Logs discovered entries whose io type has no matching point types.
   */
  static final Log log = Log.getLog( "ndio" );

  MgrColumn colName;
  MgrColumn colType;
  MgrColumn colAddress;
  MgrColumn colPollFrequency;
  MgrColumn colConversion;
  MgrColumn colFacets;
  MgrColumn colString;
  MgrColumn[] cols;
  /**
   * Device extension of the folder being viewed; it stays null until init resolves it, and
   * doDiscover relies on it.
   */
  private BNdioPointDeviceExt deviceExt;
  /**
   * Entries from the most recent discovery job, kept so that State can restore them.
   */
  private BNdioPointEntry[] lastLearn;


  /**
   * Default constructor
   */
  public BNdioPointManager()
  {
    initFields();
  }

  private final void initFields()
  {
    colName = new MgrColumn.Name();
    colType = new MgrColumn.Type(1);
    // Reads the address through the point's proxy ext, so every row is expected to carry a
    // BNdioProxyExt.
    colAddress = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BNdioProxyExt.address}, 1);
    colPollFrequency = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BNdioProxyExt.pollFrequency}, 3 );
    colConversion = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.conversion}, 3 );
    colFacets = new MgrColumn.Prop( BControlPoint.facets, 3 );
    // Shows each point's toString text under a header taken from the ndio lexicon.
    colString = new MgrColumn.ToString( ndioLex.getText( "pointManager.out" ), 0 );

    // The order of this array sets the table's column order, so the output column sits before
    // facets.
    cols = new MgrColumn[] { colName, colType, colAddress, colPollFrequency, colConversion, colString, colFacets };

    deviceExt  = null;
    lastLearn = null;
  }

  /**
   * Looks up the device ext of the point folder being viewed. Component events from the device ext
   * are registered only when the view is on a different component, such as a point folder, than
   * the device ext itself. An IllegalStateException from the lookup is swallowed and leaves
   * deviceExt null.
   */
  protected void init()
  {
    super.init();
    try
    {
      deviceExt = (BNdioPointDeviceExt)((BIPointFolder)getCurrentValue()).getDeviceExt();
      if (getCurrentValue() != deviceExt)
        registerForComponentEvents(deviceExt);
    }
    catch (IllegalStateException e)
    {
      //ignore
    }
  }

  protected MgrModel makeModel()     { return new Model(this); }
  protected MgrLearn makeLearn()     { return new Learn(this); }
  protected MgrState makeState()     { return new State(); }
  protected MgrController makeController() { return new Controller(this); }


///////////////////////////////////////////////////////////////
// Discovery
///////////////////////////////////////////////////////////////

  private final void updateDiscoveryRows(BComponent cmp)
  {
    // Takes the BNdioPointEntry children of the finished job and caches them in lastLearn so State
    // can save them. It loads each entry's slots before the learn table reads their ioType and
    // address, then replaces the learn roots.
    BNdioPointEntry[] children = (BNdioPointEntry[])cmp.getChildren(BNdioPointEntry.class);
    lastLearn = children;
    for(int i = 0; i < children.length; i++ )
      children[i].loadSlots();
    getLearn().updateRoots(children);
  }

///////////////////////////////////////////////////////////////
// Model
///////////////////////////////////////////////////////////////

  public class Model extends PointModel
  {
    /**
     * Returns the shared column array built in initFields.
     */
    protected MgrColumn[] makeColumns() { return cols; }

    Model(BNdioPointManager owner) { super(owner); this.owner = owner; }
    final BNdioPointManager owner;

    /**
     * The cast expects a type info from getNewTypes, toTypes or toType, all of which create
     * NdioMgrTypeInfo.
     */
    public BComponent newInstance(MgrTypeInfo typeInfo) throws Exception
    {
      return ((NdioMgrTypeInfo)typeInfo).newInstance();
    }

    /**
     * Derives the type info from an existing point, so the point's proxy ext must be a
     * BNdioProxyExt.
     */
    public MgrTypeInfo toType(BComponent cmp)
    {
      return new NdioMgrTypeInfo(cmp);
    }

    /**
     * Offers seven types. The thermistor entry is the resistive ext with a Type 3 thermistor
     * conversion; the two output exts use writable points, and the inputs use read-only points.
     */
    public MgrTypeInfo[] getNewTypes()
    {
      ArrayList types = new ArrayList();
      types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType( "ndio:NdioVoltageInputProxyExt" ), Sys.getRegistry().getType( "control:NumericPoint" ), null , "type.NdioVoltageInputProxyExtPoint") );
      types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType( "ndio:NdioResistiveInputProxyExt" ), Sys.getRegistry().getType( "control:NumericPoint" ), null , "type.NdioResistiveInputProxyExtPoint") );
      types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType( "ndio:NdioResistiveInputProxyExt" ), Sys.getRegistry().getType( "control:NumericPoint" ), BThermistorType3Conversion.DEFAULT , "type.NdioThermistorInputProxyExtPoint") );
      types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType( "ndio:NdioCounterInputProxyExt" ), Sys.getRegistry().getType( "control:NumericPoint" ), null , "type.NdioCounterInputProxyExtPoint") );
      types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType( "ndio:NdioBooleanInputProxyExt" ), Sys.getRegistry().getType( "control:BooleanPoint" ), null , "type.NdioBooleanInputProxyExtPoint") );
      types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType( "ndio:NdioVoltageOutputProxyExt" ), Sys.getRegistry().getType( "control:NumericWritable" ), null , "type.NdioVoltageOutputProxyExtWritable") );
      types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType( "ndio:NdioBooleanOutputProxyExt" ), Sys.getRegistry().getType( "control:BooleanWritable" ), null , "type.NdioBooleanOutputProxyExtWritable" ) );

      // The typed array passed in makes toArray return MgrTypeInfo[] instead of Object[].
      return (MgrTypeInfo[])types.toArray( new MgrTypeInfo[ types.size() ] ); //so java uses correct type
    }

  }

///////////////////////////////////////////////////////////////
// Learn
///////////////////////////////////////////////////////////////

  class Learn extends MgrLearn
  {
    final BNdioPointManager owner;
    /**
     * Discovered entries show only their io type and hardware address.
     */
    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[]
      {
        new MgrColumn.Prop(BNdioPointEntry.ioType, 0),
        new MgrColumn.Prop(BNdioPointEntry.address, 0)
      };
    }

    /**
     * Discovered rows are never matched to existing database points.
     */
    public boolean isMatchable(Object row, BComponent source) { return false; }

    Learn(BNdioPointManager owner)
    {
      super(owner);
      this.owner=owner;
    }

    public void jobComplete(BJob job)
    {
        super.jobComplete(job);
        //cache the entries found by the job and show them
        owner.updateDiscoveryRows(job);
    }

    /**
     * The io type alone picks the icon; booleanOutput and any unknown type both get the boolean
     * icon.
     */
    public BImage getIcon(Object row)
    {
      BNdioPointEntry entry = (BNdioPointEntry) row;
      if ( entry.getIoType() == BNdioIoTypeEnum.universalInput )
        return ndioMixIcon;
      else if ( entry.getIoType() == BNdioIoTypeEnum.analogOutput )
        return ndioFloatIcon;
      else
        return ndioBooleanIcon;
    }

    /**
     * Maps an entry's io type to the point types the user may create from it. A universal input
     * offers the same five input choices as getNewTypes, and each output offers only its own
     * writable type. Any other io type is logged and yields an empty array.
     */
    public MgrTypeInfo[] toTypes(Object row)
    {
      ArrayList types = new ArrayList();

      BNdioPointEntry entry = (BNdioPointEntry) row;
      if ( entry.getIoType() == BNdioIoTypeEnum.universalInput )
      {
        types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType("ndio:NdioVoltageInputProxyExt"), Sys.getRegistry().getType( "control:NumericPoint" ), null , "type.NdioVoltageInputProxyExtPoint") );
        types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType("ndio:NdioResistiveInputProxyExt"), Sys.getRegistry().getType( "control:NumericPoint" ), null , "type.NdioResistiveInputProxyExtPoint") );
        types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType("ndio:NdioResistiveInputProxyExt"), Sys.getRegistry().getType( "control:NumericPoint" ), BThermistorType3Conversion.DEFAULT , "type.NdioThermistorInputProxyExtPoint") );
        types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType("ndio:NdioCounterInputProxyExt"), Sys.getRegistry().getType( "control:NumericPoint" ), null , "type.NdioCounterInputProxyExtPoint") );
        types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType("ndio:NdioBooleanInputProxyExt"), Sys.getRegistry().getType( "control:BooleanPoint"), null , "type.NdioBooleanInputProxyExtPoint") );
      }
      else if ( entry.getIoType() == BNdioIoTypeEnum.analogOutput )
      {
        types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType("ndio:NdioVoltageOutputProxyExt"), Sys.getRegistry().getType( "control:NumericWritable" ), null , "type.NdioVoltageOutputProxyExtWritable") );
      }
      else if ( entry.getIoType() == BNdioIoTypeEnum.booleanOutput )
      {
        types.add( new NdioMgrTypeInfo(Sys.getRegistry().getType("ndio:NdioBooleanOutputProxyExt"), Sys.getRegistry().getType( "control:BooleanWritable" ), null , "type.NdioBooleanOutputProxyExtWritable" ) );
      }
      else
      {
        log.error( "didn't find a valid point type: " + entry.getIoType() );
        return new MgrTypeInfo[0];
      }
      
      return (MgrTypeInfo[])types.toArray( new MgrTypeInfo[ types.size() ] ); //so java uses correct type
    }

    /**
     * Gives the new point a default name per io type and copies the discovered address into the
     * address column as a BInteger, so the created point's proxy ext gets that address.
     */
    public void toRow(Object rowObj, MgrEditRow row) throws Exception
    {
      BNdioPointEntry entry = (BNdioPointEntry)rowObj;
      if ( entry.getIoType() == BNdioIoTypeEnum.universalInput )
      {
        row.setDefaultName(ndioLex.getText("default.universalInputName"));
      }
      else if ( entry.getIoType() == BNdioIoTypeEnum.analogOutput )
      {
        row.setDefaultName(ndioLex.getText("default.analogOutputName"));
      }
      else if ( entry.getIoType() == BNdioIoTypeEnum.booleanOutput )
      {
        row.setDefaultName(ndioLex.getText("default.booleanOutputName"));
      }
      else
      {
        row.setDefaultName( "somethingWrong" );
      }
      row.setCell( owner.colAddress, BInteger.make(entry.getAddress()));
    }

    /**
     * Return if row obj exists as a child of the given database component.
     */
    public boolean isExisting(Object rowObj, BComponent target)
    {
      try
      {
        // Any exception, including a failed cast, counts as not existing.
        return ((BNdioPointEntry)rowObj).is(target);
      }
      catch(Throwable e) { return false; }
    }
  }

///////////////////////////////////////////////////////////////
// NdioMgrTypeInfo
///////////////////////////////////////////////////////////////

   static class NdioMgrTypeInfo extends MgrTypeInfo
   {
     /**
      * Display text comes from an ndio lexicon key rather than from the type itself.
      */
     public String getDisplayName() { return displayName; }
     private String displayName;
     
     public TypeInfo getPointTypeInfo() { return pntType; } 
     private TypeInfo pntType;
     
     public TypeInfo getExtTypeInfo() { return extType; }
     private TypeInfo extType;
     
     public BProxyConversion getConverter() { return converter; }     
     private BProxyConversion converter;
     
/**
 * No icon is supplied for these types.
 */
public BImage getIcon() { return null; }
     
     /**
      * Creates the point and its proxy ext, attaches the conversion to the ext and then the ext to
      * the point. Units are set next. For example, a thermistor type gets celsius units and a
      * celsius calibration extension, while a plain resistive input takes units from the ext's
      * device facets and gets an ohm calibration extension.
      */
     public BComponent newInstance()
     { 
      BControlPoint pnt = (BControlPoint)pntType.getInstance();
      BNdioProxyExt ext = (BNdioProxyExt)extType.getInstance();
      ext.setConversion(converter);     
      pnt.setProxyExt(ext);
            
      BFacets facets = pnt.getFacets();
      
      if (converter instanceof BThermistorType3Conversion)
        facets = BFacets.make(facets, "units", BUnit.getUnit("celsius"));
      else
      {
        // Only copies units when the ext's device facets define them; otherwise the point keeps
        // its default facets.
        BIDataValue units = (BIDataValue)ext.getDeviceFacets().get("units");
        if (units != null)
          facets = BFacets.make(facets, "units", units);
      }
      pnt.setFacets(facets);
      
      
      // Voltage and resistive inputs get a linearCalibration child in the unit of their raw or
      // converted reading; other ext types get none.
      if(ext instanceof BNdioVoltageInputProxyExt)
        pnt.add("linearCalibration", new BLinearCalibrationExt(BUnit.getUnit("volt")), 0);
        
      if(ext instanceof BNdioResistiveInputProxyExt)
      {
        if (converter instanceof BThermistorType3Conversion)
          pnt.add("linearCalibration", new BLinearCalibrationExt(BUnit.getUnit("celsius")), 0);
        else
          pnt.add("linearCalibration", new BLinearCalibrationExt(BUnit.getUnit("ohm")), 0);
      }

      return pnt;
     }
     
    public boolean isMatchable(BComponent comp) { return false; } 

    /**
     * A null conversion becomes the default conversion, so newInstance always sets a non-null
     * conversion.
     */
    NdioMgrTypeInfo(TypeInfo extType, TypeInfo pntType, BProxyConversion converter, String displayNameKey )
    {
      this.extType = extType;
      this.pntType = pntType;
      this.converter = converter;
      this.displayName = ndioLex.getText( displayNameKey );
      if (this.converter == null)
        this.converter = BDefaultProxyConversion.DEFAULT;
    }    
    
    /**
     * Rebuilds the type info from an existing point. A thermistor conversion wins; otherwise the
     * key is the ext type name plus "Writable" or "Point". For example, an
     * NdioBooleanOutputProxyExt on a writable point gives
     * "type.NdioBooleanOutputProxyExtWritable", the same key that getNewTypes uses.
     */
    NdioMgrTypeInfo(BComponent comp) {
      BControlPoint pnt = ((BControlPoint)comp);
      BNdioProxyExt ext = (BNdioProxyExt)pnt.getProxyExt();
      this.pntType = pnt.getType().getTypeInfo();
      this.extType = ext.getType().getTypeInfo();
      converter = ext.getConversion();
      
      if (converter instanceof BThermistorType3Conversion)
        this.displayName = ndioLex.getText("type.NdioThermistorInputProxyExtPoint");
      else
      {
        if (pntType.is(BIWritablePoint.TYPE))
          this.displayName = ndioLex.getText("type."+extType.getTypeName()+"Writable");
        else
          this.displayName = ndioLex.getText("type."+extType.getTypeName()+"Point");
      }
    }
  }
///////////////////////////////////////////////////////////////
// Controller
///////////////////////////////////////////////////////////////

  public class Controller extends PointController
  {
    final BNdioPointManager owner;
    /**
     * This order sets the order of the manager's command buttons.
     */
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

    /**
     * No command has a drop-down menu.
     */
    public IMgrCommand[] getDropDownCommands(IMgrCommand combo)
    {
      return null;
    }

    /**
     * After the base discovery step, submits a discovery job on the device ext and hands it to the
     * learn pane; its completion arrives in Learn.jobComplete. No command artifact is returned.
     */
    public CommandArtifact doDiscover(Context cx)
            throws Exception
    {
      super.doDiscover(cx);
      owner.getLearn().setJob(owner.deviceExt.submitDiscoveryJob());
      return null;
    }

    Controller(BNdioPointManager owner)
    {
      super(owner);
      this.owner=owner;
    }
  }

///////////////////////////////////////////////////////////////
// State
///////////////////////////////////////////////////////////////

  static class State extends MgrState
  {
    /**
     * Holds the discovery entries between saveForOrd and restoreForOrd for the same ord.
     */
    BNdioPointEntry[] lastLearn;
    protected void saveForOrd(BAbstractManager x)
    {
      super.saveForOrd(x);
      lastLearn = ((BNdioPointManager)x).lastLearn;
    }

    /**
     * Restores entries only when some were saved, so a manager with no earlier discovery keeps an
     * empty learn table.
     */
    protected void restoreForOrd(BAbstractManager x)
    {
      super.restoreForOrd(x);
      BNdioPointManager mgr = (BNdioPointManager) x;
      if (lastLearn!=null)
      {
        mgr.lastLearn = lastLearn;
        mgr.getLearn().updateRoots(lastLearn);
      }
    }

    State() { initFields(); }
    private void initFields() { lastLearn = null; }
  }
}
