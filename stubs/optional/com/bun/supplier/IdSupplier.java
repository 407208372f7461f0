// Compile-only declaration of the MSA OAID SDK, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}
