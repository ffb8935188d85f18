// Stand-in for the host framework's BDdfDeviceFolder: only the members the driver calls.
package com.tridium.ddf;

import javax.baja.util.BFolder;

/** A folder grouping devices of a network. */
public class BDdfDeviceFolder extends BFolder
{
}
