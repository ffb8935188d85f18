/*
 * Builds a refresh-events response from a Milestone alarms reply by letting
 * BMilestoneEventRefreshRsp.getEventsFor parse the frame into video events. It then orders the
 * events by timestamp and keeps a window of them. A positive count keeps that many from the newest
 * end, and a negative count keeps that many from the oldest end. getVideoEvents hands back the
 * resulting array.
 */
package com.tridium.milestone.comm.rsp;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddfVideo.comm.rsp.BIDdfRefreshEventsRsp;
import com.tridium.videoDriver.event.BVideoEvent;

import java.util.Comparator;

import javax.baja.nre.util.SortUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneEventRefreshAroundRsp
    extends BDdfResponse
    implements BIDdfRefreshEventsRsp
{
   public static final Type TYPE = Sys.loadType(BMilestoneEventRefreshAroundRsp.class);
   public Type getType() { return TYPE; }

   public BMilestoneEventRefreshAroundRsp() {}

   /**
    * Sorts the events by timestamp and keeps the latest numEvents of them
    * when numEvents is positive, or the earliest |numEvents| when negative.
    */
   public BMilestoneEventRefreshAroundRsp(IDdfDataFrame frame, int numEvents) throws DdfResponseException
   {
     // The window size is the same for both directions, and the sign of numEvents only picks which
     // end of the list is kept.
     int absValue = Math.abs(numEvents);

     BVideoEvent[] allEvents = BMilestoneEventRefreshRsp.getEventsFor(frame);
     // The comparator orders events from the earliest to the latest timestamp, so the tail holds
     // the newest events and the head holds the oldest.
     SortUtil.sort(allEvents, allEvents,
        new Comparator()
        {
           public int compare(Object o1, Object o2)
           {
               BVideoEvent e1 = (BVideoEvent) o1;
               BVideoEvent e2 = (BVideoEvent) o2;
               return e1.getTimestamp().compareTo(e2.getTimestamp());
           }
        }
     );

     // Trimming happens only when there are more events than requested. For example, with 10
     // events and numEvents 3, elements 7 to 9 are copied. With numEvents -3, elements 0 to 2 are
     // copied.
     if (allEvents.length > absValue)
     {
        if (numEvents > 0)
        {
          videoEvents = new BVideoEvent[numEvents];
          System.arraycopy(allEvents, allEvents.length - numEvents, videoEvents, 0, numEvents);
        }
        else if (numEvents < 0)
        {
           videoEvents = new BVideoEvent[absValue];
           System.arraycopy(allEvents, 0, videoEvents, 0, absValue);
        }
        else
        {
          // A zero count reaches this branch only when at least one event was parsed; with an
          // empty list the else branch returns the empty array instead.
          throw new IllegalStateException("Assummed that numEvents would not be = 0. Please have my program fixed.");
        }
      }
      else
      {
        // When there are too few events, all of them are kept, so the result can be shorter than
        // the absolute value of numEvents.
        videoEvents = allEvents;
      }

   }

   public BVideoEvent[] getVideoEvents()
   {
     return videoEvents;
   }

   protected BVideoEvent[] videoEvents;
   protected int numEvents;
}
