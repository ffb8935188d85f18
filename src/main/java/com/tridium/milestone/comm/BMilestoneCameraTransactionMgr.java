package com.tridium.milestone.comm;

import com.tridium.ddf.comm.req.BIDdfRequest;
import com.tridium.ddf.comm.singleTransaction.BDdfSingleTransactionMgr;
import com.tridium.milestone.comm.req.BMilestoneEventRefreshAroundReq;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A transaction manager that uses a single question/reply transaction model.
 *
 */
public class BMilestoneCameraTransactionMgr extends BDdfSingleTransactionMgr
{

  /**
   * Set up timeout if it is a request that is expected to take a long time.
   */
  protected void beginTransaction(BIDdfRequest request) throws Exception
  {
    // Refresh-around requests are slow, so they get at least 2 retries and a timeout of at least
    // 20 seconds. Larger existing values are kept.
    if (request instanceof BMilestoneEventRefreshAroundReq)
    {
      if (request.getRemainingRetryCount() < 2)
      {
        request.setRemainingRetryCount(2);
      }
      if (request.getResponseTimeout().getMillis() < 20000L)
      {
        request.setResponseTimeout(BRelTime.make(20000L));
      }
    }

    // The limits must be raised before the base class starts the transaction, since that is when
    // it reads them.
    super.beginTransaction(request);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneCameraTransactionMgr.class);
}
