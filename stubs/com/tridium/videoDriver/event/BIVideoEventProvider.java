// Stand-in for the host framework's BIVideoEventProvider: only the members the driver calls.
package com.tridium.videoDriver.event;

/** Marks a video device that reports events. */
public interface BIVideoEventProvider
{
}
