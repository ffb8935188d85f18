// Stand-in for the host framework's BIDdfPollScheduler: only the members the driver calls.
package com.tridium.ddf.poll;

/** Polls points of a communicator; nothing here polls. */
public interface BIDdfPollScheduler
{
}
