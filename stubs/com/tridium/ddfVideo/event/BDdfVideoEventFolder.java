// Stand-in for the host framework's BDdfVideoEventFolder: only the members the driver calls.
package com.tridium.ddfVideo.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/** A folder of event points under a camera's event extension. */
public class BDdfVideoEventFolder extends BFolder
{
  public static final Type TYPE = Sys.loadType(BDdfVideoEventFolder.class);
}
