/*
 * Describes a Kotlin function reference adapted to a function type. It holds an optional bound
 * receiver, the declaring class, the name and signature, the arity and packed flags. Equality and
 * hashing use all seven fields, and getOwner turns the declaring class into a Kotlin package or
 * class depending on the top-level bit.
 */
package kotlin.jvm.internal;

import java.io.Serializable;

import kotlin.SinceKotlin;
import kotlin.reflect.KDeclarationContainer;

@SinceKotlin(version = "1.4")
public class AdaptedFunctionReference implements FunctionBase, Serializable {
  /**
   * The receiver of this reference; {@link CallableReference#NO_RECEIVER} when none is bound.
   */
  protected final Object receiver;
  private final Class owner;
  private final String name;
  private final String signature;
  private final boolean isTopLevel;
  private final int arity;
  private final int flags;

  public
  AdaptedFunctionReference(int arity, Class owner, String name, String signature, int flags) {
    this(arity, CallableReference.NO_RECEIVER, owner, name, signature, flags);
  }

  public
  AdaptedFunctionReference(int arity, Object receiver, Class owner, String name,
      String signature, int flags) {
    this.receiver = receiver;
    this.owner = owner;
    this.name = name;
    this.signature = signature;
    // Bit 0 of flags marks a top-level function and the remaining bits are kept shifted down; for
    // example, flags 5 gives isTopLevel true and stored flags 2.
    this.isTopLevel = (flags & 1) == 1;
    this.arity = arity;
    this.flags = flags >> 1;
  }

  @Override
  public
  int getArity() {
    return arity;
  }

  @Override
  public
  boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof AdaptedFunctionReference)) return false;
    AdaptedFunctionReference adaptedFunctionReference = (AdaptedFunctionReference) other;
    // Receiver and owner are compared null-safely, while name and signature are dereferenced
    // directly and so must not be null.
    return isTopLevel == adaptedFunctionReference.isTopLevel
        && arity == adaptedFunctionReference.arity
        && flags == adaptedFunctionReference.flags
        && Intrinsics.areEqual(receiver, adaptedFunctionReference.receiver)
        && Intrinsics.areEqual(owner, adaptedFunctionReference.owner)
        && name.equals(adaptedFunctionReference.name)
        && signature.equals(adaptedFunctionReference.signature);
  }

  @Override
  public
  int hashCode() {
    int result = (receiver != null ? receiver.hashCode() : 0) * 31;
    result = (result + (owner != null ? owner.hashCode() : 0)) * 31;
    result = (result + name.hashCode()) * 31;
    result = (result + signature.hashCode()) * 31;
    // 1231 and 1237 are the hash codes Boolean gives true and false, folded in with a multiplier
    // of 31 like every other field.
    return ((result + (isTopLevel ? 1231 : 1237)) * 31 + arity) * 31 + flags;
  }

  @Override
  public
  String toString() {
    return Reflection.renderLambdaToString(this);
  }

  public
  KDeclarationContainer getOwner() {
    // A missing owner yields null; a top-level function belongs to a Kotlin package, and any other
    // function to a Kotlin class.
    if (owner == null) {
      return null;
    } else if (isTopLevel) {
      return Reflection.getOrCreateKotlinPackage(owner);
    } else {
      return Reflection.getOrCreateKotlinClass(owner);
    }
  }
}
