/*
 * Declares the public JumpConversion class, which has no members.
 */
package jump.conversion;

public class JumpConversion {
}
