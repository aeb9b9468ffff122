/*
 * Stand-in for StringFog's XOR string decoder (the registry serves only a version whose
 * decrypt takes byte arrays). It decodes nothing: decrypt returns the data as given.
 */
package com.github.megatronking.stringfog.xor;

public final class StringFogImpl {

    public String decrypt(String data, String key) {
        return data;
    }
}
