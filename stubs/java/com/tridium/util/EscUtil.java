/* Stand-in for the framework's com.tridium.util.EscUtil: reversible escaping of text for slot names. */
package com.tridium.util;

import java.io.IOException;

public final class EscUtil
{
  public static final Escaper slot = new Escaper();

  /** Letters, digits and '_' stay; any other char becomes '$' and four hex digits. */
  public static final class Escaper
  {
    public String escape(String s)
    {
      StringBuilder b = new StringBuilder();
      for (char c : s.toCharArray())
      {
        if (Character.isLetterOrDigit(c) && c < 128 || c == '_') b.append(c);
        else b.append('$').append(String.format("%04x", (int)c));
      }
      return b.toString();
    }

    public String unescape(String s) throws IOException
    {
      StringBuilder b = new StringBuilder();
      for (int i = 0; i < s.length(); i++)
      {
        char c = s.charAt(i);
        if (c != '$') { b.append(c); continue; }
        if (i + 5 > s.length()) throw new IOException("Bad escape in " + s);
        try { b.append((char)Integer.parseInt(s.substring(i + 1, i + 5), 16)); }
        catch (NumberFormatException e) { throw new IOException("Bad escape in " + s); }
        i += 4;
      }
      return b.toString();
    }
  }
}
