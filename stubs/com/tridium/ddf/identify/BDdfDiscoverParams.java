// Stand-in for the host framework's BDdfDiscoverParams: only the members the driver calls.
package com.tridium.ddf.identify;

/** Identifying parameters that also step a discovery. */
public abstract class BDdfDiscoverParams extends BDdfIdParams implements BIDdfDiscoverParams
{
}
