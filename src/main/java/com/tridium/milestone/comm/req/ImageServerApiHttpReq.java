package com.tridium.milestone.comm.req;

import com.tridium.milestone.comm.BMilestoneDvrHttpCommunicator;

/**
 * Milestone HTTP Req interface for Image Server API.
 */
public interface ImageServerApiHttpReq
{
    /**
     * All requests receive a Milestone DVR HTTP Communicator object.
     * It is the responsibility of each request type to extract
     * all necessary information from the communicator should it
     * be needed.
     *
     * @param comm the Milestone DVR HTTP Communicator.
     */
    void setCommunicator(BMilestoneDvrHttpCommunicator comm);
}
