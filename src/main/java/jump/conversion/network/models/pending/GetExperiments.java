/*
 * A replayable experiments fetch. It starts a new getExperiments on the given RestManager, and a
 * failure of that fetch can queue another one.
 */
package jump.conversion.network.models.pending;

import jump.conversion.network.RestManager;
import jump.conversion.network.models.PendingCall;

public class GetExperiments extends PendingCall {

    public GetExperiments() {
    }

    @Override
    public void execute(RestManager restManager) {
        restManager.getExperiments();
    }
}
