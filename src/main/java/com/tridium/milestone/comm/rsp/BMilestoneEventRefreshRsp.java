/*
 * Turns a Milestone method-response XML frame for the "alarms" method into video events and into
 * the start and end times of the database range. Each static helper gets the response element
 * through MilestoneReqUtil and requires a non-empty methodname equal to "alarms". Depending on the
 * helper, it then reads the dblimit element's endTime or startTime, or the alarm children. A
 * missing name, a different name or an attribute read failure on dblimit becomes a
 * DdfResponseException. An instance only holds an event array handed to its constructor.
 */
package com.tridium.milestone.comm.rsp;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddfVideo.comm.rsp.BIDdfRefreshEventsRsp;
import com.tridium.milestone.comm.req.MilestoneReqUtil;
import com.tridium.milestone.event.BMilestoneEventPointId;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.videoDriver.event.BVideoEvent;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLong;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;

public class BMilestoneEventRefreshRsp
    extends BDdfResponse
    implements BIDdfRefreshEventsRsp
{
    public static final Type TYPE = Sys.loadType(BMilestoneEventRefreshRsp.class);

    public Type getType() { return TYPE; }

    public BMilestoneEventRefreshRsp() {}

    /**
     * Returns the endTime attribute of the dblimit element as a long, wrapping any XException in a
     * DdfResponseException.
     */
    public static long getLatestTime(IDdfDataFrame frame) throws DdfResponseException
    {
      long latestTime;

      XElem root = MilestoneReqUtil.getMilestoneMethodResponseElem(frame);

      String methodName = MilestoneReqUtil.getText(root, "methodname");
      // An empty method name and a name other than "alarms" are rejected with separate messages,
      // so the caller can tell a reply without a name from a reply for another method.
      if (methodName.length() > 0)
      {
         if ("alarms".equals(methodName))
         {
            XElem dblimit = MilestoneReqUtil.getElem(root, "dblimit");
            try
            {
              latestTime = dblimit.getl("endTime");
            }
            catch(XException e)
            {
              throw new DdfResponseException(e);
            }
         }
         else
         {
            throw new DdfResponseException("<methodname>...</methodname> text = " + methodName + " expected \"getalarmsaround\"");
         }
      }
      else
      {
         throw new DdfResponseException("No <methodname>...</methodname> in reply.");
      }

      return latestTime;
    }


    /**
     * Mirrors getLatestTime but reads the startTime attribute of dblimit.
     */
    public static long getEarliestTime(IDdfDataFrame frame) throws DdfResponseException
    {
      long earliestTime;

      XElem root = MilestoneReqUtil.getMilestoneMethodResponseElem(frame);

      String methodName = MilestoneReqUtil.getText(root, "methodname");
      if (methodName.length() > 0)
      {
         if ("alarms".equals(methodName))
         {
            XElem dblimit = MilestoneReqUtil.getElem(root, "dblimit");
            try
            {
              earliestTime = dblimit.getl("startTime");
            }
            catch(XException e)
            {
              throw new DdfResponseException(e);
            }
         }
         else
         {
            throw new DdfResponseException("<methodname>...</methodname> text = " + methodName + " expected \"getalarmsaround\"");
         }
      }
      else
      {
         throw new DdfResponseException("No <methodname>...</methodname> in reply.");
      }

      return earliestTime;
    }

    /**
     * Checks the method name of the reply and turns each of its alarm
     * elements into a video event.
     */
    public static BVideoEvent[] getEventsFor(IDdfDataFrame frame) throws DdfResponseException
    {
      // Every branch below either assigns an array or throws, so the method never returns this
      // null.
      BVideoEvent[] events = null;

      XElem root = MilestoneReqUtil.getMilestoneMethodResponseElem(frame);

      String methodName = MilestoneReqUtil.getText(root, "methodname");
      if (methodName.length() > 0)
      {
         if ("alarms".equals(methodName))
         {
            XElem alarms = MilestoneReqUtil.getElem(root, "alarms");
            XElem[] alarmElems = alarms.elems("alarm");
            // A reply with no alarm children yields an empty array rather than null, which lets
            // callers such as the around-response sort and copy it without a null check.
            if (alarmElems != null && alarmElems.length != 0)
            {
              events = new BVideoEvent[alarmElems.length];
              for(int ii = 0; ii < alarmElems.length; ii++)
              {
                // Every alarm becomes an off-normal custom event whose description is taken from
                // the lexicon key MilestoneRecording.
                events[ii] = BVideoEvent.makeOffNormalEvent();

                events[ii].setDescription(BMilestoneEventPointId.LEX.getText("MilestoneRecording"));
                events[ii].setEventType(BVideoEventTypesEnum.customEvent);

                // All three attributes are read before anything is set. If one read fails, that
                // event stays in the array with its description and type but without the timestamp
                // or metadata set here, and the loop goes on with the next alarm.
                try
                {
                  long startTime = alarmElems[ii].getl("startTime");
                  long alarmTime = alarmElems[ii].getl("alarmTime");
                  long endTime   = alarmElems[ii].getl("endTime"  );

                  // The event timestamp is the alarm's start time, which is the value the
                  // around-response sorts on. All three raw values are also kept in the metadata
                  // facets under milestone-prefixed keys.
                  events[ii].setTimestamp(BAbsTime.make(startTime));
                  events[ii].setMetaData(BFacets.make(
                      "milestoneStartTime", BLong.make(startTime),
                      "milestoneAlarmTime", BLong.make(alarmTime),
                      "milestoneEndTime", BLong.make(endTime)));
                }
                catch(XException e)
                {
                  e.printStackTrace();
                }
              }
            }
            else
            {
               events = new BVideoEvent[0];
            }
         }
         else
         {
            throw new DdfResponseException("<methodname>...</methodname> text = " + methodName + " expected \"getalarmsaround\"");
         }
      }
      else
      {
         throw new DdfResponseException("No <methodname>...</methodname> in reply.");
      }

      return events;
    }

    /**
     * Stores the given array reference as the events that getVideoEvents returns.
     */
    public BMilestoneEventRefreshRsp(BVideoEvent[] events)
    {
      this.milestoneEvents = events;
    }

    public BVideoEvent[] getVideoEvents()
    {
      return milestoneEvents;
    }

    protected BVideoEvent[] milestoneEvents;
}
