// Stand-in for the IDE compiler's hooks through which the IDE allows or cancels each step.
package oracle.ojc.interfaces;

public interface IdeEnv {
  boolean authorizeParsing(Storage source, String reason);

  boolean authorizeChecking(Storage source, String reason);

  boolean authorizeWriting(Storage source, String qualifiedClassName, byte[] buffer, int offset, int len);
}
