// Stand-in for the host framework's BDdfVideoSourcePreferences: only the members the driver calls.
package com.tridium.ddfVideo.camera;

import javax.baja.sys.BStruct;

/** A camera's preferred video settings; the driver's subclass holds them. */
public class BDdfVideoSourcePreferences extends BStruct
{
}
