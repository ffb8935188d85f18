package com.tridium.milestone.comm.req;

import com.tridium.milestone.comm.BMilestoneCameraCommunicator;

/**
 * Milestone TCP (RTF) Req interface for Image Server API.
 */
public interface ImageServerApiTcpRtfReq
{
    /**
     * All video requests receive a Milestone Camera Communicator object.
     * It is the responsibility of each request type to extract
     * all necessary information from the communicator should it
     * be needed.
     *
     * @param comm the Milestone Camera Communicator.
     */
    void setCommunicator(BMilestoneCameraCommunicator comm);
}
