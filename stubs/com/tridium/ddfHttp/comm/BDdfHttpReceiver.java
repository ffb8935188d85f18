// Stand-in for the host framework's BDdfHttpReceiver: only the members the driver calls.
package com.tridium.ddfHttp.comm;

import com.tridium.ddf.comm.defaultComm.BDdfReceiver;

/** Receives the bodies of HTTP replies as frames. */
public class BDdfHttpReceiver extends BDdfReceiver
{
}
