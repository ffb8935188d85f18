// Stand-in for the host framework's EscUtil: only the members the driver calls.
package com.tridium.util;

/**
 * Escaping of names into a restricted character set. EscUtil.slot is the slot-name escaping:
 * ASCII letters and digits stay as they are (except a leading digit); every other char is
 * written as '$' and two lower-case hex digits, or as "$u" and four hex digits above 0xff.
 */
public final class EscUtil
{
  public static final EscUtil slot = new EscUtil();

  private EscUtil()
  {
  }

  public String escape(String s)
  {
    StringBuilder sb = new StringBuilder(s.length() + 8);
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean plain = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (i > 0 && c >= '0' && c <= '9');
      if (plain)
        sb.append(c);
      else if (c <= 0xff)
        sb.append('$').append(hex(c, 2));
      else
        sb.append("$u").append(hex(c, 4));
    }
    return sb.toString();
  }

  /** Reverses escape; a '$' not followed by a valid escape is kept as it is. */
  public String unescape(String s)
  {
    if (s.indexOf('$') < 0)
      return s;
    StringBuilder sb = new StringBuilder(s.length());
    int i = 0;
    while (i < s.length())
    {
      char c = s.charAt(i);
      if (c == '$')
      {
        if (i + 1 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2, 4))
        {
          sb.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16));
          i += 6;
          continue;
        }
        if (isHex(s, i + 1, 2))
        {
          sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16));
          i += 3;
          continue;
        }
      }
      sb.append(c);
      i++;
    }
    return sb.toString();
  }

  private static String hex(char c, int digits)
  {
    String h = Integer.toHexString(c);
    while (h.length() < digits)
      h = "0" + h;
    return h;
  }

  private static boolean isHex(String s, int start, int len)
  {
    if (start + len > s.length())
      return false;
    for (int i = start; i < start + len; i++)
      if (Character.digit(s.charAt(i), 16) < 0)
        return false;
    return true;
  }
}
