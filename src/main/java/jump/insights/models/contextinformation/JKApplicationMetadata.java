package jump.insights.models.contextinformation;

import java.util.HashMap;

/**
 * Free-form key/value data the app attaches to every event (metadata "applicationMetadata").
 */
public class JKApplicationMetadata extends HashMap<String, Object> {
}
