// Stand-in for the host framework's IVideoSession: only the members the driver calls.
package com.tridium.videoDriver.videoStream;

/** The session that streams video to a viewer; the driver only passes it along. */
public interface IVideoSession
{
}
