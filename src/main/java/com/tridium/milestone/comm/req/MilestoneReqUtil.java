/*
 * Helpers that turn DDF data frames into XML elements and read values from them, parse a text
 * timestamp into a UTC BAbsTime, and build the XML connect request for a camera. If a frame
 * already carries a parsed root, the frame readers reuse it; otherwise they parse the raw frame
 * bytes. Element lookups either throw DdfResponseException when a child is absent or, for text,
 * fall back to an empty string. Response classes call these readers on each incoming frame and
 * check the root tag before reading children.
 */
package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.milestone.comm.BMilestoneCameraCommunicator;
import com.tridium.milestone.comm.BMilestoneTcpXmlReceiver;

import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.timezone.BTimeZone;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XText;

public class MilestoneReqUtil
{
  /**
   * Accepts only frames whose XML root is named methodresponse; any other root, a missing root or
   * unparsable bytes raise DdfResponseException.
   */
  public static XElem getMilestoneMethodResponseElem(IDdfDataFrame ddfDataFrame)
    throws DdfResponseException
  {
    return getElem(ddfDataFrame, "methodresponse");
  }

  /**
   * Expects text laid out as year-month-day, one space, then hour:minute:second, and finds each
   * separator by searching after the previous one. A missing tag or separator gives
   * DdfResponseException, but a field that is not an integer gives NumberFormatException naming
   * that field. The result is always in UTC with zero milliseconds.
   */
  public static BAbsTime getTime(XElem dataElem, String cameraTimeTag)
    throws DdfResponseException
  {
    String milestoneTimeString = getText(dataElem, cameraTimeTag);
    if ((milestoneTimeString == null) || (milestoneTimeString.length() <= 0))
      throw new DdfResponseException("Time tag " + cameraTimeTag + " not found under " + dataElem.name());
  
    int firstDash = milestoneTimeString.indexOf('-');
    // A dash at index 0 would mean an empty year, so zero is rejected along with -1 for not found.
    if (firstDash <= 0)
      throw new DdfResponseException("Unrecognized time format. Cannot recognize year: " + milestoneTimeString);
   
    String yearString = milestoneTimeString.substring(0, firstDash);
    int secondDash = milestoneTimeString.indexOf('-', firstDash + 1);
    if (secondDash <= 0)
      throw new DdfResponseException("Unrecognized time format. Cannot recognize month: " + milestoneTimeString);
  
    String monthString = milestoneTimeString.substring(firstDash + 1, secondDash);
    int firstSpace = milestoneTimeString.indexOf(' ', secondDash + 1);
    if (firstSpace <= 0)
      throw new DdfResponseException("Unrecognized time format. Cannot recognize day: " + milestoneTimeString);
   
    String dayString = milestoneTimeString.substring(secondDash + 1, firstSpace);
    int firstColon = milestoneTimeString.indexOf(':', firstSpace + 1);
    if (firstColon <= 0)
      throw new DdfResponseException("Unrecognized time format. Cannot recognize 'hours' field: " + milestoneTimeString);
  
    String hourString = milestoneTimeString.substring(firstSpace + 1, firstColon);
    int secondColon = milestoneTimeString.indexOf(':', firstColon + 1);
    if (secondColon <= 0)
      throw new DdfResponseException("Unrecognized time format. Cannot recognize 'minutes' field: " + milestoneTimeString);
  
    String minuteString = milestoneTimeString.substring(firstColon + 1, secondColon);
  
    // The seconds are everything after the second colon, so any trailing characters make the
    // parseInt below fail.
    String secondsString = milestoneTimeString.substring(secondColon + 1);
  
    int year = 0;
    try
    {
      year = Integer.parseInt(yearString); } catch (NumberFormatException e) {
      throw new NumberFormatException("Unable to convert 'year' from String to int: " + e.toString()); }
  
    int month = 0;
    try {
      month = Integer.parseInt(monthString);
      // BMonth.make takes a zero-based month index, so a month field of 03 parses to 3 and is
      // passed on as 2.
      month--;
    }
    catch (NumberFormatException e) {
      throw new NumberFormatException("Unable to convert 'month' from String to int: " + e.toString()); }
  
    int day = 0;
    try {
      day = Integer.parseInt(dayString); } catch (NumberFormatException e) {
      throw new NumberFormatException("Unable to convert 'day' from String to int: " + e.toString()); }
  
    int hour = 0;
    try {
      hour = Integer.parseInt(hourString); } catch (NumberFormatException e) {
      throw new NumberFormatException("Unable to convert 'hour' from String to int: " + e.toString()); }
  
    int minutes = 0;
    try {
      minutes = Integer.parseInt(minuteString); } catch (NumberFormatException e) {
      throw new NumberFormatException("Unable to convert 'minute' from String to int: " + e.toString()); }
  
    int seconds = 0;
    try {
      seconds = Integer.parseInt(secondsString); } catch (NumberFormatException e) {
      throw new NumberFormatException("Unable to convert 'second' from String to int: " + e.toString());
    }
    return BAbsTime.make(year, BMonth.make(month), day, hour, minutes, seconds, 0, BTimeZone.UTC);
  }

  /**
   * A MilestoneTcpDataFrame already holds its parsed root, so it is not parsed again; other frames
   * have their first getFrameSize bytes parsed. The root name must equal expectedRootTag exactly,
   * case included.
   */
  public static XElem getElem(IDdfDataFrame ddfDataFrame, String expectedRootTag)
    throws DdfResponseException
  {
    XElem root;
    if ((ddfDataFrame instanceof BMilestoneTcpXmlReceiver.MilestoneTcpDataFrame))
    {
      root = ((BMilestoneTcpXmlReceiver.MilestoneTcpDataFrame)ddfDataFrame).root;
    }
    else
    {
      ByteBuffer byteBuffer = new ByteBuffer(ddfDataFrame.getFrameBytes(), ddfDataFrame.getFrameSize());
      try {
        root = XParser.make(byteBuffer.getInputStream()).parse();
      }
      catch (Exception e) {
        // Any parser failure is wrapped, so callers only need to handle DdfResponseException.
        throw new DdfResponseException(e);
      }
    }
    if (root == null)
    {
      throw new DdfResponseException("No XML in reply");
    }
    if (root.name().equals(expectedRootTag))
    {
      return root;
    }
    throw new DdfResponseException("Unexpected XML root: " + root.name() + " Expected:  " + expectedRootTag);
  }

  /**
   * Works like the tag-checked overload but returns whatever root is present, leaving the check of
   * its name to the caller.
   */
  public static XElem getElem(IDdfDataFrame ddfDataFrame)
    throws DdfResponseException
  {
    XElem root;
    if ((ddfDataFrame instanceof BMilestoneTcpXmlReceiver.MilestoneTcpDataFrame))
    {
      root = ((BMilestoneTcpXmlReceiver.MilestoneTcpDataFrame)ddfDataFrame).root;
    }
    else
    {
      ByteBuffer byteBuffer = new ByteBuffer(ddfDataFrame.getFrameBytes(), ddfDataFrame.getFrameSize());
      try {
        root = XParser.make(byteBuffer.getInputStream()).parse();
      }
      catch (Exception e)
      {
        throw new DdfResponseException(e);
      }
    }
    if (root == null)
      throw new DdfResponseException("No XML in reply");
    return root;
  }

  /**
   * Unlike getText, a missing child is an error here rather than an empty result.
   */
  public static XElem getElem(XElem parentElem, String childTag)
    throws DdfResponseException
  {
    XElem result = parentElem.elem(childTag);
    if (result == null)
      throw new DdfResponseException("Elem '" + childTag + "' not found under '" + parentElem.name() + '\'');
    return result;
  }

  /**
   * An absent child and a child without text both give an empty string, so callers cannot tell
   * either apart from an empty value.
   */
  public static String getText(XElem parentElem, String childTag)
  {
    XElem e = parentElem.elem(childTag);
    if (e == null)
      return "";
    return getText(e);
  }

  public static String getText(XElem elem)
  {
    XText textElem = elem.text();
    if (textElem == null)
      return "";
    return textElem.string();
  }

  /**
   * Each call takes the next video request id from BMilestoneCameraCommunicator. The two branches
   * differ only in the alwaysstdjpeg value, yes or no. User name, password and camera id are
   * escaped, and the message ends with a blank CRLF line.
   */
  public static String getCameraConnectXml(String userName, String password, String cameraId, boolean alwaysStdJpeg)
  {
    if (!alwaysStdJpeg)
    {
      return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + 
        "<methodcall>\r\n" + 
        "  <requestid>" + BMilestoneCameraCommunicator.getNextVideoRequestId() + "</requestid>\r\n" + 
        "  <methodname>connect</methodname>\r\n" + 
        "  <username>" + escapeXml(userName) + "</username>\r\n" + 
        "  <password>" + escapeXml(password) + "</password>\r\n" + 
        "  <cameraid>" + escapeXml(cameraId) + "</cameraid>\r\n" + 
        "  <alwaysstdjpeg>no</alwaysstdjpeg>\r\n" + 
        "</methodcall>\r\n\r\n";
    }
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + 
      "<methodcall>\r\n" + 
      "  <requestid>" + BMilestoneCameraCommunicator.getNextVideoRequestId() + "</requestid>\r\n" + 
      "  <methodname>connect</methodname>\r\n" + 
      "  <username>" + escapeXml(userName) + "</username>\r\n" + 
      "  <password>" + escapeXml(password) + "</password>\r\n" + 
      "  <cameraid>" + escapeXml(cameraId) + "</cameraid>\r\n" + 
      "  <alwaysstdjpeg>yes</alwaysstdjpeg>\r\n" + 
      "</methodcall>\r\n\r\n";
  }

  /**
   * Escapes XML markup characters so a value cannot change the structure
   * of the request it is placed in. Null is passed through unchanged.
   */
  static String escapeXml(String value)
  {
    if (value == null)
      return null;
    // Capacity starts at the input length and grows as entities lengthen the output; for example
    // a&b becomes a&amp;b.
    StringBuffer escaped = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&apos;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }
}
