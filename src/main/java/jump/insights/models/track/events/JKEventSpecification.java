/*
 * Lets the event enums share getCode, and finds a constant from a stored code.
 */
package jump.insights.models.track.events;

/**
 * Implemented by every event enum. Codes are unique across all of them, so a stored code maps
 * back to exactly one constant.
 */
public interface JKEventSpecification {

    Integer getCode();

    class Utils {

        /**
         * An enum missing from this table is never found by fromCode, so a new event enum has to
         * be added here.
         */
        private static final JKEventSpecification[][] ALL = {
                JKApplicationEventType.values(),
                JKPlayerEventType.values(),
                JKRecommendationEffectivenessEventType.values()
        };

        /**
         * Null when no event enum has the code.
         */
        public static JKEventSpecification fromCode(Integer code) {
            // This is a linear scan in table order: fromCode(102) gives PLAYBACK_PAUSED, and
            // fromCode(5) or fromCode(null) gives null.
            for (JKEventSpecification[] specifications : ALL) {
                for (JKEventSpecification specification : specifications) {
                    if (specification.getCode().equals(code)) {
                        return specification;
                    }
                }
            }
            return null;
        }
    }
}
