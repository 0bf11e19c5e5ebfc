/* Stand-in for the station framework's javax.baja.spy.SpyWriter: writes a spy page as HTML. */
package javax.baja.spy;

import java.io.IOException;
import java.io.Writer;

public class SpyWriter
{
  public SpyWriter(Writer out) { this.out = out; }

  public void w(String html) throws IOException { out.write(html); }

  public void startProps() throws IOException { startTable(true); }

  public void endProps() throws IOException { endTable(); }

  public void startTable(boolean border) throws IOException { w("<table border='" + (border ? 1 : 0) + "'>\n"); }

  public void endTable() throws IOException { w("</table>\n"); }

  public void trTitle(String title, int colspan) throws IOException
  {
    w("<tr><th colspan='" + colspan + "'>" + title + "</th></tr>\n");
  }

  public void prop(String name, Object value) throws IOException
  {
    w("<tr><td>" + name + "</td><td>" + value + "</td></tr>\n");
  }

  public void prop(String name, int value) throws IOException { prop(name, (Object)value); }

  public void prop(String name, boolean value) throws IOException { prop(name, (Object)value); }

  private final Writer out;
}
