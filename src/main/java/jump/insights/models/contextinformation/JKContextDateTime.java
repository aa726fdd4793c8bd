/*
 * Stamps the moment of construction: the field initializer reads the clock once, when the object
 * is created.
 */
package jump.insights.models.contextinformation;

import jump.insights.utilities.Utilities;

/**
 * Context of an application event: the moment it happened, in milliseconds since the epoch.
 */
public class JKContextDateTime {

    private long dateTime = Utilities.getCurrentTime();
}
