// Stand-in for the host framework's TextUtil: only the members the driver calls.
package javax.baja.nre.util;

/**
 * Text helpers.
 */
public class TextUtil
{
  /**
   * Turns an identifier into a display name: the first letter is capitalized, and a space goes
   * before an upper-case letter that follows a lower-case one and between letters and digits,
   * so "frontDoor" becomes "Front Door" and "door1" becomes "Door 1".
   */
  public static String toFriendly(String s)
  {
    StringBuilder sb = new StringBuilder(s.length() + 8);
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (i == 0)
      {
        sb.append(Character.toUpperCase(c));
        continue;
      }
      char prev = s.charAt(i - 1);
      if ((Character.isUpperCase(c) && Character.isLowerCase(prev))
          || (Character.isDigit(c) && Character.isLetter(prev))
          || (Character.isLetter(c) && Character.isDigit(prev)))
        sb.append(' ');
      sb.append(c);
    }
    return sb.toString();
  }
}
