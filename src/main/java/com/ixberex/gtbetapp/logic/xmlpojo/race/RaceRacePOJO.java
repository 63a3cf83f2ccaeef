package com.ixberex.gtbetapp.logic.xmlpojo.race;

import com.ixberex.gtbetapp.logic.xmlpojo.meeting.RacePOJO;

/**
 * Adds runners, pools and payouts to the fields inherited from RacePOJO.
 */
public class RaceRacePOJO extends RacePOJO {
	/**
	 * Each of these three children stays null until its setter is called.
	 */
	private RunnersPOJO runnersPOJO;
	
	private PoolsPOJO poolsPOJO;
	
	private PayoutsPOJO payoutsPOJO;

	/**
	 * @return the runnersPOJO
	 */
	public RunnersPOJO getRunnersPOJO()
	{
		return runnersPOJO;
	}

	/**
	 * @param runnersPOJO the runnersPOJO to set
	 */
	public void setRunnersPOJO(RunnersPOJO runnersPOJO)
	{
		this.runnersPOJO = runnersPOJO;
	}

	/**
	 * @return the poolsPOJO
	 */
	public PoolsPOJO getPoolsPOJO()
	{
		return poolsPOJO;
	}

	/**
	 * @param poolsPOJO the poolsPOJO to set
	 */
	public void setPoolsPOJO(PoolsPOJO poolsPOJO)
	{
		this.poolsPOJO = poolsPOJO;
	}

	/**
	 * @return the payoutsPOJO
	 */
	public PayoutsPOJO getPayoutsPOJO()
	{
		return payoutsPOJO;
	}

	/**
	 * @param payoutsPOJO the payoutsPOJO to set
	 */
	public void setPayoutsPOJO(PayoutsPOJO payoutsPOJO)
	{
		this.payoutsPOJO = payoutsPOJO;
	}
}
