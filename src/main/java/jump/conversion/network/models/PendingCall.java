/*
 * Base type for a request to be replayed later; execute receives the RestManager to send it
 * through.
 */
package jump.conversion.network.models;

import jump.conversion.network.RestManager;

/**
 * A request that failed and is to be made again later by PendingCallsManager.
 */
public abstract class PendingCall {

    public abstract void execute(RestManager restManager);
}
