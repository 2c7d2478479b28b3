// Stand-in for Minecraft's resource/Resource, only what CompanionAI calls.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** One data file. */
public class class_3298 {
    private final java.net.URL url;

    class_3298(java.net.URL url) {
        this.url = url;
    }

    public BufferedReader method_43039() throws IOException { // getReader
        return new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
    }
}
