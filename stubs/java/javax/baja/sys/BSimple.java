/* Stand-in for the station framework's javax.baja.sys.BSimple: an immutable value. */
package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class BSimple extends BValue
{
  public void encode(DataOutput out) throws IOException { out.writeUTF(encodeToString()); }

  public BObject decode(DataInput in) throws IOException { return decodeFromString(in.readUTF()); }

  public String encodeToString() throws IOException { return toString(); }

  /**
   * This default throws here, where the framework's BSimple leaves it abstract for each subclass.
   */
  public BObject decodeFromString(String s) throws IOException
  {
    throw new IOException("cannot decode " + getType());
  }
}
