package jump.conversion;

/**
 * Single callback that receives whether the response succeeded.
 */
public interface ExperimentListener {
    public void onResponse(boolean success);
}
