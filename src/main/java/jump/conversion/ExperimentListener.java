package jump.conversion;

/**
 * Single callback that receives whether the wait for experiments timed out before they loaded.
 */
public interface ExperimentListener {
    public void onResponse(boolean timedOut);
}
