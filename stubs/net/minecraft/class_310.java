// Stand-in for the Minecraft client (class_310), whose toasts print on standard output; its main
// stands in for Fabric Loader's start of the client entrypoints named in fabric.mod.json.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import net.fabricmc.api.ClientModInitializer;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    private final Executor thread = Executors.newSingleThreadExecutor();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        thread.execute(task);
    }

    public ToastManager method_1566() {
        return new ToastManager();
    }

    public static class ToastManager {
        public void method_1999(class_370 toast) {
            System.out.println(toast.title().text() + ": " + toast.description().text());
        }
    }

    public static void main(String[] args) throws Exception {
        JsonElement mod = JsonParser.parseReader(new InputStreamReader(class_310.class.getResourceAsStream("/fabric.mod.json")));
        for (JsonElement entrypoint : mod.getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
    }
}
