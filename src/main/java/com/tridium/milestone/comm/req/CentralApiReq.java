package com.tridium.milestone.comm.req;

import com.tridium.milestone.comm.BMilestoneDvrCommunicator;

/**
 * Milestone DVR Req interface for Central API.
 */
public interface CentralApiReq
{
    /**
     * All requests receive a Milestone DVR Communicator object.
     * It is the responsibility of each request type to extract
     * all necessary information from the communicator should it
     * be needed.
     *
     * @param comm the Milestone DVR Communicator.
     */
    void setCommunicator(BMilestoneDvrCommunicator comm);
}
