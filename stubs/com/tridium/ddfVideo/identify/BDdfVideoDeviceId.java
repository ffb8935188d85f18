// Stand-in for the host framework's BDdfVideoDeviceId: only the members the driver calls.
package com.tridium.ddfVideo.identify;

import com.tridium.ddf.identify.BDdfIdParams;

import javax.baja.sys.Context;
import javax.baja.sys.Property;

/** The id of a video device, with a description. */
public class BDdfVideoDeviceId extends BDdfIdParams
{
  public static final Property description = newProperty(0, "", null);
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }

  /** A device exists already when its id holds the same values. */
  public boolean isExisting(BDdfIdParams params, Context cx) { return equivalent(params); }
}
