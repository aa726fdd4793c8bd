/*
 * Empty base type for the experiment, goal and variable messages that Payload holds.
 */
package jump.conversion.network.websocket.models;

public class Message {
}
