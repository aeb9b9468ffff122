/*
 * Decodes string constants through one shared StringFogImpl, using the same fixed key for every
 * call.
 */
package event.report;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringDecoder {

    public static final StringFogImpl fogDecoder = new StringFogImpl();

    public static String decrypt(String data) {
        return fogDecoder.decrypt(data, "53erUv8M8");
    }

}
