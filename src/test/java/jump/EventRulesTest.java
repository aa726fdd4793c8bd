/*
 * Checks event codes and categories across application and player events: every code is unique,
 * maps back to its own constant and decides the event's category. The category then decides where
 * an event's context string is stored.
 */
package jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import jump.insights.models.api.InsightsEvent;
import jump.insights.models.api.JKContextInformation;
import jump.insights.models.api.JKEvent;
import jump.insights.models.track.categories.JKCategory;
import jump.insights.models.track.events.JKApplicationEventType;
import jump.insights.models.track.events.JKEventSpecification;
import jump.insights.models.track.events.JKPlayerEventType;

public class EventRulesTest {

    @Test
    public void codesAreUniqueMapBackAndPickTheCategoryAndItsSlot() {
        Set<Integer> codes = new HashSet<>();
        for (JKEventSpecification[] family : new JKEventSpecification[][]{JKApplicationEventType.values(), JKPlayerEventType.values()}) {
            for (JKEventSpecification spec : family) {
                // HashSet.add returns false for a code already seen, which fails the check with
                // that event's name.
                assertTrue("unique " + spec, codes.add(spec.getCode()));
                assertSame(spec, JKEventSpecification.Utils.fromCode(spec.getCode()));
            }
        }
        // A code no event has gives null.
        assertNull(JKEventSpecification.Utils.fromCode(-1));

        JKEvent pause = JKEvent.newInstance(JKPlayerEventType.PLAYBACK_PAUSED, "ctx");
        assertEquals(JKCategory.PLAYER.getCode(), pause.getCategory());
        assertEquals(JKCategory.APPLICATION, JKCategory.fromEvent(JKApplicationEventType.FOREGROUND));

        InsightsEvent event = new InsightsEvent();
        // For the player category the string goes into a JKContextInformation as playerInfo; for
        // the application category it is kept as the context itself.
        event.setContextInformation("ctx", pause.getCategory());
        assertEquals("ctx", ((JKContextInformation) event.getContextInformation()).getPlayerInfo());
        event.setContextInformation("ctx", JKCategory.APPLICATION.getCode());
        assertEquals("ctx", event.getContextInformation());
    }
}
