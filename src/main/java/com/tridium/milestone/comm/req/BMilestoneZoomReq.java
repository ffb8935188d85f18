/*
 * Builds a "ptz" method call for a zoom action and checks the server's reply to it. toByteArray
 * maps the zoom action to a command word and wraps it with a fresh request id. processReceive
 * returns an empty response when MilestoneReqUtil can read the reply's method response element,
 * and wraps any failure in a DdfResponseException.
 */
package com.tridium.milestone.comm.req;

import com.tridium.ddf.comm.IDdfDataFrame;
import com.tridium.ddf.comm.rsp.BDdfResponse;
import com.tridium.ddf.comm.rsp.BIDdfResponse;
import com.tridium.ddf.comm.rsp.DdfResponseException;
import com.tridium.ddfVideo.comm.req.BDdfZoomReq;
import com.tridium.milestone.BMilestoneCamera;
import com.tridium.milestone.comm.BMilestoneCameraCommunicator;
import com.tridium.videoDriver.enums.BVideoZoomEnum;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneZoomReq
    extends BDdfZoomReq
    implements ImageServerApiTcpRtfReq
{

    ///////////////////////////////////////////////////////////////////////////
    // Type
    ///////////////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BMilestoneZoomReq.class);

///////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////

    protected BMilestoneCameraCommunicator communicator;
    protected BMilestoneCamera milestoneCamera;


/////////////////////////////////////////////////////////////////
// Methods
/////////////////////////////////////////////////////////////////

    public BIDdfResponse processReceive(IDdfDataFrame readFrame)
        throws DdfResponseException
    {
        try {
            // The parsed element is not used; the call serves only to throw when the frame is not
            // a readable method response.
            MilestoneReqUtil.getMilestoneMethodResponseElem(readFrame);
            return new BDdfResponse();
        }
        catch (Exception e) {
            throw new DdfResponseException(e);
        }
    }

    public byte[] toByteArray() {
        // Each call draws a new id from the shared counter, so building the bytes twice uses two
        // ids; the trailing CR LF CR LF ends the call.
        String reqStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<methodcall>" +
            "<requestid>" + BMilestoneCameraCommunicator.getNextVideoRequestId() +
                "</requestid>" +
            "<methodname>" + "ptz" + "</methodname>" +
            "<ptzcommand>" + getMilestonePtzCommand() + "</ptzcommand>" +
            "</methodcall>" + "\r\n\r\n";

        return reqStr.getBytes();
    }

    public void setCommunicator(BMilestoneCameraCommunicator communicator) {
        this.communicator = communicator;
    }

    private String getMilestonePtzCommand() {
        // All three speeds collapse into one command, so the speed never reaches the server; reset
        // maps to "home", and any other action throws.
        BVideoZoomEnum videoZoomEnum = getZoomAction();
        if ((videoZoomEnum == BVideoZoomEnum.zoomInFast) ||
            (videoZoomEnum == BVideoZoomEnum.zoomInMedium) ||
            (videoZoomEnum == BVideoZoomEnum.zoomInSlow)) {
            return "zoomin";
        }
        else if ((videoZoomEnum == BVideoZoomEnum.zoomOutFast) ||
            (videoZoomEnum == BVideoZoomEnum.zoomOutMedium) ||
            (videoZoomEnum == BVideoZoomEnum.zoomOutSlow)) {
            return "zoomout";
        }
        else if (videoZoomEnum == BVideoZoomEnum.reset) {
            return "home";
        }
        else {
            throw new IllegalStateException("Unsupported zoomEnum: " + videoZoomEnum +
                ". Please have my program fixed.");
        }
    }
}
