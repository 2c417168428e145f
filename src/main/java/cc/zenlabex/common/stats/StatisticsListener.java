/*
 * Receives each StatisticsRequest that BaseStatisticsAgent.report builds, through the agent's
 * static listener field.
 */
package cc.zenlabex.common.stats;

public interface StatisticsListener {
	public void onRequest(final StatisticsRequest request);
}
