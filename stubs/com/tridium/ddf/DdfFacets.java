// Stand-in for the host framework's DdfFacets: only the members the driver calls.
package com.tridium.ddf;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;

/** Facets that place a slot in the driver manager views. */
public final class DdfFacets
{
  public static final BFacets MGR_INCLUDE = BComplex.MGR_INCLUDE;
  public static final BFacets MGR_OPTIONAL_IN_TABLE = BComplex.MGR_OPTIONAL_IN_TABLE;

  public static BFacets combine(BFacets... facets) { return BFacets.make(facets); }

  private DdfFacets() {}
}
