/*
 * Holds the parsed experiments answer: running and finished experiments as two separate lists.
 */
package jump.conversion.models.api.experiments;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of GET experiments; both lists default to empty.
 */
public class ExperimentResponse {

    private List<Experiment> running = new ArrayList<>();
    private List<Experiment> finished = new ArrayList<>();

    public List<Experiment> getRunning() { return running; }

    public List<Experiment> getFinished() { return finished; }
}
