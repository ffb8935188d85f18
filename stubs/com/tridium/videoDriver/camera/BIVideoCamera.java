// Stand-in for the host framework's BIVideoCamera: only the members the driver calls.
package com.tridium.videoDriver.camera;

/** Marks a video camera. */
public interface BIVideoCamera
{
}
